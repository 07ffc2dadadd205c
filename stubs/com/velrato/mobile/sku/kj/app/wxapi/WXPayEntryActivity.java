// Stand-in for the payment SDK's payment screen (billing stand-in): nothing here can pay, so it answers
// "fail" for the charge in "com.pingplusplus.android.PaymentActivity.CHARGE" at once.
package com.velrato.mobile.sku.kj.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	/** Test hook: when set, answered as "pay_result" instead of "fail". */
	public static String testResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", testResult != null ? testResult : "fail"));
		finish();
	}
}
