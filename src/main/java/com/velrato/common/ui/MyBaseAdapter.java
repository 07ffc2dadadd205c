/*
 * Base list adapter that keeps a context and a handler for subclasses, returns no item objects and
 * uses the position as the item id; subclasses supply getCount and getView.
 */
package com.velrato.common.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context context;
	protected Handler handler;

	public MyBaseAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
