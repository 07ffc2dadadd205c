// Stand-in for xUtils 2's BitmapUtils: loads an image from an http(s) URL or a file path into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	/**
	 * Loads uri off the main thread and sets the bitmap on the main thread; null/empty uri is ignored.
	 * A list row reused for another uri before the load ends keeps the newer one.
	 */
	public void display(final ImageView view, final String uri) {
		if (uri == null || uri.length() == 0) {
			return;
		}
		view.setTag(uri);
		// This stub has no memory or disk cache, unlike xUtils, which caches loaded bitmaps.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
						return BitmapFactory.decodeFile(uri);
					}
					InputStream in = new URL(uri).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && uri.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
