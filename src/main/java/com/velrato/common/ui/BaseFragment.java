/*
 * Base for support-library fragments that forwards lifecycle calls to an optional baseController
 * and then to each entry of baseControllers. onResume and onPause also report page start and end
 * to MobclickAgent. onRestart is not a Fragment lifecycle callback, so it runs only when a host
 * calls it.
 */
package com.velrato.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velrato.common.util.CommLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment{
	
	public BaseController baseController;
	
	protected List<BaseController> baseControllers = new ArrayList<BaseController>(3);

	public abstract void refresh();
	
	public abstract void onSelected();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The log tag joins the activity and fragment names, for example
		// "MainActivity-ListFragment". getActivity() is non-null here because the fragment is
		// attached.
		CommLogger.initLogger(getActivity().getClass().getSimpleName()+"-"+getClass().getSimpleName());
	}

	public void onRestart() {
		if(baseController!=null){
			baseController.onRestart();
		}
		
		for (BaseController baseCon : baseControllers) {
			baseCon.onRestart();
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		if(baseController!=null){
			baseController.onStart();
		}
		
		for (BaseController baseCon : baseControllers) {
			baseCon.onStart();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		if(baseController!=null){
			baseController.onResume();
		}
		for (BaseController baseCon : baseControllers) {
			baseCon.onResume();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		if(baseController!=null){
			baseController.onPause();
		}
		
		for (BaseController baseCon : baseControllers) {
			baseCon.onPause();
		}
	}
	@Override
	public void onStop() {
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
		
		if(baseController!=null){
			// As in BaseActivity, only baseController is cleared before its onDestroy; controllers
			// in the list are not.
			baseController.clear();
			baseController.onDestroy();
		}
		
		for (BaseController baseCon : baseControllers) {
			baseCon.onDestroy();
		}
	}

	/**
	 * Not a Fragment callback: a host must pass key events in; the default leaves them unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
