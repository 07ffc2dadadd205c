/*
 * Base for a controller bound to a BaseActivity, a BaseFragmentActivity, or a fragment inside one.
 * Each constructor copies the host's loading dialog and main handler, then calls initView and
 * initEventListener. Lifecycle, result, receiver and input hooks default to no-ops, and the host
 * calls them.
 */
package com.velrato.common.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.gensee.api.ReceiveCast;
import com.gensee.room.RtSdk;

/**
 * 控制器基类.
 */
public abstract class BaseController {
	protected LoadingDialog loadingDialog;
	protected Handler mainHandler;
	protected BaseActivity currAct;
	protected BaseFragment currFrag;
	protected BaseFragmentActivity currFragAct;
	protected View currFragView;
	
	
	/**
	 * initView and initEventListener run inside this constructor, before the subclass's own field
	 * initializers, so they must not rely on those fields.
	 */
	public BaseController(BaseActivity act){
		this.currAct = act;
		this.loadingDialog = act.getLoadingDialog();
		this.mainHandler = act.getMainHandler();
		
		initView();
		initEventListener();
	}
	
	public BaseController(BaseFragmentActivity act){
		this.currFragAct = act;
		this.loadingDialog = act.getLoadingDialog();
		this.mainHandler = act.getMainHandler();
		
		initView();
		initEventListener();
	}
	/**
	 * The handler and dialog come from the activity; frag and view are only stored.
	 */
	public BaseController(BaseFragmentActivity act,BaseFragment frag,View view){
		this.currFragAct= act;
		this.currFrag = frag;
		this.currFragView = view;
		this.mainHandler = act.getMainHandler();
		this.loadingDialog = act.getLoadingDialog();
		
		initView();
		initEventListener();
	}
	protected abstract void initView();
	protected abstract void initEventListener();
	/**
	 * [简要描述]:主线程里处理消息
	 */
	public void processMainHandleMessage(Message msg){};
	
	/**
	 * mainHandler is null after clear, so calling this afterwards throws NullPointerException.
	 */
	public void sendMainHandlerMessage(int what,Object obj){
		Message msg = mainHandler.obtainMessage();
		msg.what=what;
		msg.obj=obj;
		mainHandler.sendMessage(msg);
	}
	
	public void onRestart(){}
	public void onStart(){}
	public void onPause(){}
	public void onStop(){}
	public void onDestroy(){
	}
	/**
	 * currFragView is kept. Hosts call this only on their baseController, just before its
	 * onDestroy.
	 */
	public void clear(){
		mainHandler = null;
		loadingDialog =null;
		currAct = null;
		currFrag= null;
		currFragAct= null;
	}
	public void onResume(){}
	public abstract void onViewClick(View v);
	public void castReceiver(Intent i, ReceiveCast cast){};
	public void chatReceiver(Intent i, ReceiveCast cast){};
	public void questionReceiver(Intent i, ReceiveCast cast){};
	public void onConfigurationChanged(Configuration newConfig) {}
	public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {}
	
	public void onInit(RtSdk sdk) {}
	/**
	 * false means the key event was not consumed; the default never consumes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {}
}
