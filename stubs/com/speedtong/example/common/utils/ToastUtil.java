// Stand-in for the IM SDK's ToastUtil: a short Toast on the application context.
package com.speedtong.example.common.utils;

import android.widget.Toast;

import com.speedtong.example.ECApplication;

public class ToastUtil {

	public static void showMessage(String msg) {
		Toast.makeText(ECApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
