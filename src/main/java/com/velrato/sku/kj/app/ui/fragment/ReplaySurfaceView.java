/*
 * Shows a video surface in its own window-manager window that the user can drag, hide and restore.
 * Dragging writes the window origin into the shared layout params and pushes them with
 * updateViewLayout. Hiding shrinks the window to one pixel and sets isCastViewHidden, which makes
 * drawing relocate the view and leaves touches unhandled. Only the four-argument constructor
 * stores the window manager and params, so show, hidden, reShow, clear and every position update
 * need an instance built that way.
 */
package com.velrato.sku.kj.app.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;

public class ReplaySurfaceView extends SurfaceView {
	WindowManager.LayoutParams wmlp;
	WindowManager wm;

	/**
	 * Raw screen coordinates of the latest touch; minus startX/startY they give the window origin.
	 */
	private float x;
	private float y;
	/**
	 * Touch point inside the view at ACTION_DOWN, subtracted so the window keeps its offset under
	 * the finger while dragged.
	 */
	private float startX;
	private float startY;

	DisplayMetrics dm;
	int screenWidth;
	/**
	 * Last origin pushed to the window manager, compared against to skip layout updates that would
	 * change nothing.
	 */
	int lastX;
	int lastY;

	Context context;
	public boolean isCastViewHidden = false;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		
		if(isCastViewHidden){
			layout(CommUtils.screenWidth+wmlp.width, 0, 0, 0);
		}
		CommLogger.d("ReplaySurfaceView dispatchDraw");
	}

	public ReplaySurfaceView(Context context) {
		super(context);
	}

	public ReplaySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ReplaySurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ReplaySurfaceView(Context context, WindowManager wm, WindowManager.LayoutParams wmlp) {
		super(context);
		this.wmlp = wmlp;
		this.wm = wm;
		this.context = context;
	}
	
	/**
	 * 控制该视频流对应的窗口显示或隐藏
	 */
	public void show(){
		isCastViewHidden = false;
		wm.updateViewLayout(this, wmlp);
	}
	public void hidden(){
		// The window stays attached but one pixel square, and a failing layout update is only
		// logged, so the flag stays set either way.
		isCastViewHidden = true;
		wmlp.width = 1;
		wmlp.height = 1;
		try{
			wm.updateViewLayout(this, wmlp);
			CommLogger.d("ReplaySurfaceView hidden:"+CommUtils.screenWidth);
		}catch(Exception e){
			CommLogger.d("ReplaySurfaceView hidden Exception");
		}
		
	}
	public void reShow(int width,int height){
		isCastViewHidden = false;
		wmlp.width = width;
		wmlp.height = height;
		wm.updateViewLayout(this, wmlp);
		CommLogger.d("ReplaySurfaceView reShow:"+CommUtils.screenWidth);
	}
	public void closeWindow(){
		isCastViewHidden = true;
		CommLogger.d("ReplaySurfaceView closeWindow:");
	}
		
	public void clear(){
		wm.removeView(this);
	}
	public void initScreen(){
		
		//init param
		lastX = 0;
		lastY = 0;

		this.setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		// Since lastX and lastY were just zeroed, this pushes an update unless the computed origin
		// is also (0,0).
		updateViewPosition();
	}
	public void onScreenLandscape(){
		//init param
		lastX = 0;
		lastY = 0;

		this.setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		updateViewPosition();
		
		
		
	}
	@Override
	public void draw(Canvas canvas){
		super.draw(canvas);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While hidden, the event is reported unhandled so the view does not react to it.
		return isCastViewHidden?false:super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isCastViewHidden){
			return super.onTouchEvent(event);
		}
		x = event.getRawX();
		y = event.getRawY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// touch point relative to this view
				startX = event.getX();
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition();
				break;
			case MotionEvent.ACTION_UP:
				updateViewPosition();
				// Clears the grab offset after the final move, so a later position update uses the
				// raw coordinates alone.
				startX = startY = 0;
				break;
		}
		return true;
	}

	private void updateViewPosition() {
		// For example, grabbed at (20,30) inside the view and moved to raw (220,430), the window
		// origin becomes (200,400).
		wmlp.x = (int) (x - startX);
		wmlp.y = (int) (y - startY);

		// Skips the layout update only when neither x nor y changed.
		if (Math.abs(lastX-wmlp.x) == 0 && Math.abs(lastY-wmlp.y) == 0)
		{
			return;
		}
		lastX = wmlp.x;
		lastY = wmlp.y;

		try {	
			wm.updateViewLayout(ReplaySurfaceView.this, wmlp);
		} catch(Exception e) {			
			CommLogger.d("wm.updateViewLayout(this, wmlp)" + e.toString());
		}
	}
}
