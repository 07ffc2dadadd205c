/*
 * Serves as a base activity that owns a shared loading dialog and relays lifecycle callbacks and
 * main-thread messages to attached controllers. Each lifecycle override calls the superclass
 * first, then the single baseController if set, then each entry of baseControllers in list order.
 * Messages posted through sendMainHandlerMessage are handled later by processMainHandleMessage,
 * where the loading dialog reacts to show and close codes before the same message goes out to the
 * controllers. It also supplies helpers for starting activities, finishing with a result, and
 * short toasts.
 */
package com.velrato.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.velrato.common.util.CommLogger;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Secondary controllers that subclasses add; the initial capacity of 3 is only a sizing hint.
	 * Callbacks reach them in list order, after baseController.
	 */
	protected List<BaseController> baseControllers = new ArrayList<BaseController>(3);
	/**
	 * Set once in onDestroy and never reset, so every message handled afterwards is ignored.
	 */
	private boolean destroyed;
	/**
	 * Created on the thread that builds the activity, so messages sent here run on the UI thread
	 * and may touch the loading dialog. Messages are dropped once the activity is destroyed.
	 */
	protected Handler mainHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			processMainHandleMessage(msg);
		}
	};
	/**
	 * Primary controller, notified before the list entries and the only one that also gets clear()
	 * on destroy.
	 */
	public BaseController baseController;
	protected LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, so subclasses should call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog = new LoadingDialog(this);
		// The logger is keyed by the concrete subclass name, such as the name of the activity that
		// extends this one.
		CommLogger.initLogger(this.getClass().getSimpleName());
	}
	
	
	public Handler getMainHandler(){
		return mainHandler;
	}
	
	public LoadingDialog getLoadingDialog(){
		return loadingDialog;
	}
	
	public void sendMainHandlerMessage(int what,Object obj){
		// Queued rather than run inline, so the work happens on the handler's thread after this
		// method returns.
		Message msg = mainHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mainHandler.sendMessage(msg);
	}
	
	/**
	 * 处理mainActivity 的mainHandler接受消息的方法
	 * @param msg
	 */
	public void  processMainHandleMessage(Message msg){
		// LoadingDialog.MSG_SHOW is 100 and MSG_CLOSE is 300; for 100, obj is cast to String, so
		// it must be a String or null or the cast throws.
		switch (msg.what) {
		case LoadingDialog.MSG_SHOW:
			if (loadingDialog != null) {
				loadingDialog.show((String)msg.obj);
			}
			break;
		case LoadingDialog.MSG_CLOSE:
			if (loadingDialog != null) {
				loadingDialog.dissmis();
			}
			break;
			
		default:
			break;
		}
		// Every message, including 100 and 300, is still passed on, so controllers also see the
		// dialog codes.
		if (baseController!= null) {
			baseController.processMainHandleMessage(msg);
		}
		for (BaseController baseCon : baseControllers) {
			baseCon.processMainHandleMessage(msg);
		}
		
	}
	
	protected void processException(IOException ioException){
		if (ioException instanceof SocketTimeoutException) {
			
		}
		
		ioException.printStackTrace();
	}
	
	protected void processSubHandleMessage(Message msg){
	}
	
	public void viewOnClick(View v){
		
	}
	
	/**
	 * 页面数据跳转
	 * @param toActivity
	 */
	public void startDataActivity(Class toActivity){
		Intent intent = new Intent(this,toActivity);
		startActivity(intent);
	}
	
	/**
	 * 页面数据跳转
	 * @param intent
	 */
	public void startDataActivity(Intent intent){
		startActivity(intent);
	}
	
	public void startDataActivityForResult(Class toActivity,int reqCode){
		Intent intent = new Intent(this,toActivity);
		// The reply arrives in onActivityResult carrying reqCode as its requestCode.
		super.startActivityForResult(intent, reqCode);		
	}
	
	public void finishDataActivity(){
		this.finish();
	}
	/**
	 * Sets the result code and finishes this activity.
	 */
	public void finishDataActivity(int resultCode){
		// The result is set before finish() so that it is returned to the activity that started
		// this one.
		this.setResult(resultCode);
		this.finish();
	}
	
	public void toast(String message){
		// Uses the application context, so the toast does not depend on this activity's window.
		Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	public void toast(int message){
		Toast.makeText(this.getApplicationContext(),message, Toast.LENGTH_SHORT).show();
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (baseController!= null) {
			baseController.onRestart();
		}
		for (BaseController baseCon : baseControllers) {
			baseCon.onRestart();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (baseController!= null) {
			baseController.onStart();
		}
		for (BaseController baseCon : baseControllers) {
			baseCon.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the analytics session before the controllers run their own onResume.
		MobclickAgent.onResume(this);
		if (baseController!= null) {
			baseController.onResume();
		}
		for (BaseController baseCon : baseControllers) {
			baseCon.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (baseController!= null) {
			baseController.onPause();
		}
		for (BaseController baseCon : baseControllers) {
			baseCon.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (baseController!= null) {
			baseController.onStop();
		}
		for (BaseController baseCon : baseControllers) {
			baseCon.onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (baseController!= null) {
			// clear() runs before onDestroy, and only on the primary controller; the list entries
			// receive onDestroy alone.
			baseController.clear();
			baseController.onDestroy();
		}
		for (BaseController baseCon : baseControllers) {
			baseCon.onDestroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
}
