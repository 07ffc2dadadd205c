/*
 * Builds a compound view from view_text_progressbar, with a title, a message and a progress bar.
 * initTextProgressbar must run before any other method, because the child fields stay null until
 * it does. setBtnOnClickListener attaches its listener to the title view.
 */
package com.velrato.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrato.common.R;

public class TextProgressBar extends LinearLayout {
	private TextView textViewTitle;
	private TextView textViewMessage;
	private ProgressBar progressBar;
	private View contView;
	
	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextProgressBar(Context context) {
		super(context);
	}

	public void initTextProgressbar(){
		// Each call adds another copy of the layout, so call it once.
		contView = View.inflate(getContext(), R.layout.view_text_progressbar, null);
		textViewMessage = (TextView) contView.findViewById(R.id.textViewMessage);
		progressBar = (ProgressBar) contView.findViewById(R.id.progressBar);
		textViewTitle = (TextView) contView.findViewById(R.id.textViewTitle);
		
		textViewTitle.setVisibility(View.GONE);
		addView(contView);
	}
	
	/**
	 * Net effect: the title and the bar end up GONE, while the message stays as it was.
	 */
	public void progressStop(){
		textViewTitle.setVisibility(View.VISIBLE);
		textViewTitle.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
	
	public void progressStart(){
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void setText(String message){
		textViewMessage.setText(message);
	}
	
	public void setText(int message){
		textViewMessage.setText(message);
	}
	
	public void setBtnOnClickListener(OnClickListener listener){
		// The listener goes on the title view, which initTextProgressbar and progressStop leave
		// GONE.
		textViewTitle.setOnClickListener(listener);
	}
}
