/*
 * Shows a ProgressDialog with a custom view in one of two modes. One mode is an indeterminate
 * spinner with a message; the other is a determinate bar with a close button.
 * openShowProgressMessage switches to the bar mode and shows the dialog, onProgressShow moves the
 * bar, and closeShowProess returns to the spinner without closing. BaseFragmentActivity calls show
 * and dissmis through the message codes 100 and 300.
 */
package com.velrato.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrato.common.R;
import com.velrato.common.util.CommLogger;

public class LoadingDialog {
	TextView loadingMessage;
	ProgressDialog pd;
	View viewBase;
	View dialogView;
	ProgressBar progressBarLarge;
	ProgressBar progressBarSeek;
	
	Button btnClose;
	CloseListener closeListener;
	
	public static final int MSG_SHOW = 100;
	public static final int MSG_CLOSE = 300;
	
	private Context ctx;
	public LoadingDialog(Context ctx){
		this.ctx = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.view_loading, null);
		loadingMessage = (TextView) dialogView.findViewById(R.id.loadingMessage);
		progressBarLarge = (ProgressBar) dialogView.findViewById(R.id.progressBarLarge);
		progressBarSeek = (ProgressBar) dialogView.findViewById(R.id.progressBarSeek);
		btnClose = (Button) dialogView.findViewById(R.id.btnClose);
		// The close button only notifies the listener; closing the dialog is up to that listener.
		btnClose.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.onCloseDialog();
				}
				
			}
		});
		
		// The view starts in spinner mode: bar and close button hidden.
		btnClose.setVisibility(View.GONE);
		progressBarSeek.setVisibility(View.GONE);
		
		pd = new ProgressDialog(ctx);
		pd.setCanceledOnTouchOutside(false);
	}
	
	public ProgressDialog getDialog(){
		return pd;
	}
	
	public void setOnCloseListener(CloseListener closeListener){
		this.closeListener = closeListener;
	}
	
	/**
	 * tag is a View visibility constant, such as View.VISIBLE (0) or View.GONE (8).
	 */
	public void setCloseButtonShow(int tag){
		btnClose.setVisibility(tag);
	}
	
	public void openShowProgressMessage(int resString){

		if (pd != null) {
			// The mode changes even when the dialog is already showing, so a running spinner turns
			// into the bar.
			progressBarLarge.setVisibility(View.GONE);
			progressBarSeek.setVisibility(View.VISIBLE);
			btnClose.setVisibility(View.VISIBLE);
			if (pd.isShowing()) {
				loadingMessage.setText(resString);
			} else {
				pd.show();
				pd.setContentView(dialogView);
				loadingMessage.setText(resString);
			}
		}
	
	}
	
	public void onProgressShow(int progress){
		if (pd != null) {
			if (progressBarSeek != null) {
				// The value is measured against the bar's max, which comes from the layout or
				// defaults to 100.
				progressBarSeek.setProgress(progress);
			}
		}
	}
	
	public void closeShowProess(){
		// Restores spinner mode but leaves the dialog open; call dissmis() to close it.
		if (pd != null) {
			progressBarSeek.setVisibility(View.GONE);
			btnClose.setVisibility(View.GONE);
			progressBarLarge.setVisibility(View.VISIBLE);
		}
	}
	
	public void show(int resString){
		CommLogger.d("show.... ");
		if (pd != null){
			if (pd.isShowing()) {
				loadingMessage.setText(resString);
				// The message is made visible again on each call.
				loadingMessage.setVisibility(View.VISIBLE);
				loadingMessage.invalidate();
			} else {
				pd.show();
				pd.setContentView(dialogView);
				loadingMessage.setText(resString);
				loadingMessage.setVisibility(View.VISIBLE);
				loadingMessage.invalidate();
			}
		}
	}
	
	public void show(String resString){
		CommLogger.d("show.... ");
		if (pd != null){
			if (pd.isShowing()) {
				loadingMessage.setText(resString);
				loadingMessage.setVisibility(View.VISIBLE);
				loadingMessage.invalidate();
			} else {
				// Unlike the int overload, any failure while first showing the dialog is swallowed
				// here.
				try{
				pd.show();
				pd.setContentView(dialogView);
				loadingMessage.setText(resString);
				loadingMessage.setVisibility(View.VISIBLE);
				loadingMessage.invalidate();
				}catch (Exception e) {
					
				}
			}
		}
	}
	
	public void dissmis(){
		try{
		if (pd != null && pd.isShowing())
			pd.dismiss();
		}catch (Exception e) {
			
		}
	}
	
	
	public interface CloseListener{
		public void onCloseDialog();
	}
}
