/*
 * Base activity that registers each instance in the static listActivity from onCreate to onDestroy
 * and creates its LoadingDialog. Lifecycle calls, activity results and main-handler messages are
 * forwarded first to baseController, if set, then to each entry of baseControllers. onResume and
 * onPause also report page start/end and resume/pause to MobclickAgent. Messages posted with
 * sendMainHandlerMessage by the activity or its controllers are handled on the handler's thread,
 * where MSG_EXCEPTION is dealt with before the message is forwarded.
 */
package com.velrato.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.velrato.common.util.CommLogger;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * activity基类.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener{
	
	/**
	 * msg.obj for this code must be an IOException, as processMainHandleMessage casts it.
	 */
	protected static final int MSG_EXCEPTION = -100;
	
	/**
	 * Static, so it keeps references to every activity that has not yet been destroyed.
	 */
	public static ArrayList<BaseActivity> listActivity = new ArrayList<BaseActivity>(5);
	
	protected String subLogTag = "BaseAct";
	
	protected LoadingDialog loadingDialog;
	protected List<BaseController> baseControllers = new ArrayList<BaseController>(3);
	public BaseController baseController;
	/**
	 * Set in onDestroy so that late messages don't reach the dismissed dialog or the cleared
	 * controller.
	 */
	private boolean destroyed;
	/**
	 * Handler on the creating thread's looper. What LoadingDialog.MSG_SHOW shows the loading dialog
	 * with msg.obj as a String, and MSG_CLOSE dismisses it. Every message is then passed to
	 * processMainHandleMessage.
	 * Messages are dropped once the activity is destroyed.
	 */
	public Handler mainHandler =  new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case LoadingDialog.MSG_SHOW: {
				if (loadingDialog != null) {
					loadingDialog.show((String)msg.obj);
				}
				break;
			}
			case LoadingDialog.MSG_CLOSE:{
				if (loadingDialog != null) {
					loadingDialog.dissmis();
				}
				break;
			}
			}
			// Runs for the dialog messages too, so subclasses and controllers see MSG_SHOW and
			// MSG_CLOSE as well.
			processMainHandleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before content is set, so subclasses should call setContentView after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		listActivity.add(this);
		loadingDialog = new LoadingDialog(this);
		CommLogger.initLogger(getClass().getSimpleName());
	}
	
	public Handler getMainHandler() {
		return mainHandler;
	}
	
	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}
	/**
	 * The message is queued, not handled inline; it is processed later on mainHandler's looper.
	 */
	protected void sendMainHandlerMessage(int what,Object obj){
		Message msg = mainHandler.obtainMessage();
		msg.what=what;
		msg.obj=obj;
		mainHandler.sendMessage(msg);
	}
	/**
	 * [简要描述]:主线程里处理消息
	 */
	protected  void processMainHandleMessage(Message msg){
		switch (msg.what) {
			case MSG_EXCEPTION:
				processException((IOException)msg.obj);
				break;
			default:
				break;
			}
		CommLogger.d("baseact processMainHandleMessage");
		if(baseController!=null){
			baseController.processMainHandleMessage(msg);
		}
		
		for (BaseController baseCon : baseControllers) {
			baseCon.processMainHandleMessage(msg);
		}
	};
	/**
	 * Overriding classes can react to the failure; the default only prints the stack trace.
	 */
	protected void processException(IOException exception) {
		if(exception instanceof SocketTimeoutException){
			
		}
		exception.printStackTrace();
	}
	protected  void processSubHandleMessage(Message msg){};
	public void viewOnClick(View v){};
	@Override
	public void onClick(View v) {
	}
	
	public void startDataActivity(Class toActivity){
		Intent intent = new Intent(this,toActivity);
		this.startActivity(intent);
	}
	public void startDataActivity(Intent intent){
		this.startActivity(intent);
	}
	public void startDataActivityForResult(Class toActivity,int requestCode){
		Intent intent = new Intent(this,toActivity);
		super.startActivityForResult(intent, requestCode);
	}
	public void finishDataActivity(){
		finish();
	}
	public void finishDataActivity(int resultCode){
		setResult(resultCode);
		finish();
	}
	public void toast(String s){
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}
	public void toast(int s){
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}

	public String getSubLogTag() {
		return subLogTag;
	}

	public void setSubLogTag(String subLogTag) {
		this.subLogTag = subLogTag;
	}

	/**
	 * Controllers built before this call keep the handler they copied in their constructor.
	 */
	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
			if(baseController!=null){
				baseController.onRestart();
			}
			
			for (BaseController baseCon : baseControllers) {
				baseCon.onRestart();
			}
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		if(baseController!=null){
			baseController.onStart();
		}
		
		for (BaseController baseCon : baseControllers) {
			baseCon.onStart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CommLogger.d("onResume："+getClass().getSimpleName());
		MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
		MobclickAgent.onResume(this);
		
		if(baseController!=null){
			baseController.onResume();
		}
		for (BaseController baseCon : baseControllers) {
			baseCon.onResume();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		CommLogger.d(getClass().getSimpleName());
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		
		MobclickAgent.onPause(this);
		if(baseController!=null){
			baseController.onPause();
		}
		
		for (BaseController baseCon : baseControllers) {
			baseCon.onPause();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
			if(baseController!=null){
				baseController.onStop();
			}
			
			for (BaseController baseCon : baseControllers) {
				baseCon.onStop();
			}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set first, so messages still queued are dropped from now on.
		destroyed = true;
		if(listActivity!=null){
			listActivity.remove(this);
		}
		if(baseController!=null){
			// clear runs before onDestroy, so baseController's onDestroy sees a null handler,
			// dialog and activity. Controllers in the list are not cleared.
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
		if(baseController!=null){
			baseController.onActivityResult(requestCode, resultCode, data);
		}
		
		for (BaseController baseCon : baseControllers) {
			baseCon.onActivityResult(requestCode, resultCode, data);
		}
	}
}
