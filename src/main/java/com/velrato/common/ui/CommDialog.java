/*
 * Wraps a ProgressDialog whose content is replaced by an inflated custom view with a message line.
 * The second constructor also wires confirm and cancel views to a CommDialogListener. show()
 * installs the view on first display and later only updates the text, while dissmis() closes the
 * dialog when it is showing.
 */
package com.velrato.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrato.common.R;
import com.velrato.common.util.CommLogger;

public class CommDialog {
	TextView hintMessage;
	ProgressDialog pd;
	View viewBase;
	View dialogView;
	CommDialogListener commListener;
	
	/**
	 * These match LoadingDialog's values, so the switch in BaseFragmentActivity treats them the
	 * same way.
	 */
	public static final int MSG_SHOW = 100;
	public static final int MSG_CLOSE = 300;
	
	private Context ctx;
	
	PopupWindow dialog;
	
	public CommDialog(Context ctx){
		this.ctx = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The default view_loading layout wires no buttons and has no listener.
		dialogView = inflater.inflate(R.layout.view_loading, null);
		hintMessage = (TextView) dialogView.findViewById(R.id.loadingMessage);
		
		pd = new ProgressDialog(ctx);
		// A touch outside the dialog does not close it.
		pd.setCanceledOnTouchOutside(false);
	}
	
	public CommDialog(Context ctx,int viewLayoutId,int messageViewId,int confirmViewId,int cancelViewId,CommDialogListener listener){
		this.ctx = ctx;
		this.commListener = listener;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(viewLayoutId, null);
		// confirmViewId and cancelViewId must exist in the layout, or setOnClickListener below
		// throws NullPointerException.
		hintMessage = (TextView) dialogView.findViewById(messageViewId);
		dialogView.findViewById(confirmViewId).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (commListener!= null) {
					commListener.onClickConfirm(v);
				}
			}
		});
		
		dialogView.findViewById(cancelViewId).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (commListener!= null) {
					commListener.onclickCancel(v);
				}
			}
		});
		
		pd = new ProgressDialog(ctx);
		pd.setCanceledOnTouchOutside(false);
	}
	
	
	public void show(int resString){
		CommLogger.d("show.... ");
		if (pd != null){
			if (pd.isShowing()) {
				hintMessage.setText(resString);
			} else {
				// The custom view replaces the dialog's own content after pd.show(); once the
				// dialog is showing, calls only change the message.
				pd.show();
				pd.setContentView(dialogView);
				hintMessage.setText(resString);
			}
		}
	}
	
	public void show(String resString){
		CommLogger.d("show.... ");
		if (pd != null){
			if (pd.isShowing()) {
				hintMessage.setText(resString);
			} else {
				pd.show();
				pd.setContentView(dialogView);
				hintMessage.setText(resString);
			}
		}
	}
	
	public void dissmis(){
		try{
		// Does nothing when the dialog is closed, and any exception from dismiss is swallowed.
		if (pd != null && pd.isShowing())
			pd.dismiss();
		}catch (Exception e) {
			
		}
	}
	
	public interface CommDialogListener{
		public void onClickConfirm(View v);
		public void onclickCancel(View v);
	}
}
