package com.velrato.sku.kj.app.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.AppHost;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.app.ui.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SignInPopupWindowTest {

	private MainActivity act;
	private SignInPopupWindow popup;

	@Before
	public void setUp() {
		AppHost.resetState();
		act = AppHost.startMain();
		// the buy tab asks a logged-out user to sign in first
		act.findViewById(R.id.tv_bottom_gm_tab).performClick();
		popup = (SignInPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
	}

	private View view(int id) {
		return popup.getContentView().findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsCodeFromTheIncomingMessageSignsTheUserIn() throws Exception {
		type(R.id.et_popup_phone_input, "13700002222");
		view(R.id.fl_popup_send).performClick();
		assertTrue(AppHost.runUntil(() -> toastIs("短信发送成功"), 5000));
		assertEquals(View.VISIBLE, view(R.id.tv_count_down).getVisibility());

		String sms = smsText("13700002222");
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		received.putExtra("pdus", new Object[] {deliverPdu("10690000000", sms)});
		act.sendBroadcast(received);
		assertTrue(AppHost.runUntil(() -> !popup.isShowing(), 5000));
		assertEquals(smsCode("13700002222").substring(3), ((TextView) view(R.id.et_popup_code_input4)).getText().toString());
		assertTrue(DataCenter.isLogined);
		assertTrue(CommUtils.getPreferenceInt("userId") > 0);
		assertEquals("13700002222", CommUtils.getPreference("PREF_KEY_USER_MOBILE"));
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("购买", ((TextView) act.findViewById(R.id.tv_title_name)).getText().toString());
	}

	@Test
	public void phoneAndCodeAreCheckedBeforeAndByTheServer() throws Exception {
		view(R.id.fl_popup_send).performClick();
		assertTrue(toastIs("请输入手机号"));
		type(R.id.et_popup_phone_input, "12345678901");
		view(R.id.fl_popup_send).performClick();
		assertTrue(toastIs("亲～号码格式不对"));
		type(R.id.et_popup_phone_input, "13900139000");
		view(R.id.fl_popup_send).performClick();
		assertTrue(AppHost.runUntil(() -> toastIs("短信发送成功"), 5000));
		view(R.id.tv_popup_verification).performClick();
		assertTrue(toastIs("请输入验证码"));
		type(R.id.et_popup_code_input1, "1");
		view(R.id.tv_popup_verification).performClick();
		assertTrue(toastIs("亲～验证码不全"));
		// a wrong code leaves the user logged out and the window open
		String wrong = String.format("%04d", (Integer.parseInt(smsCode("13900139000")) + 1) % 10000);
		int[] inputs = {R.id.et_popup_code_input1, R.id.et_popup_code_input2, R.id.et_popup_code_input3, R.id.et_popup_code_input4};
		for (int i = 0; i < 4; i++) {
			type(inputs[i], wrong.substring(i, i + 1));
		}
		String title = ((TextView) act.findViewById(R.id.tv_title_name)).getText().toString();
		view(R.id.tv_popup_verification).performClick();
		assertTrue(toastIs("正在二次验证，请稍后"));
		AppHost.runUntil(() -> false, 2000);
		assertFalse(DataCenter.isLogined);
		assertEquals(0, CommUtils.getPreferenceInt("userId"));
		assertTrue(popup.isShowing());
		// and the buy page stays closed
		assertEquals(title, ((TextView) act.findViewById(R.id.tv_title_name)).getText().toString());

		// the right code, and the window closed before the server's answer: the answer still signs in
		String right = smsCode("13900139000");
		for (int i = 0; i < 4; i++) {
			type(inputs[i], right.substring(i, i + 1));
		}
		view(R.id.tv_popup_verification).performClick();
		view(R.id.iv_popup_cancel).performClick();
		assertFalse(popup.isShowing());
		assertTrue(AppHost.runUntil(() -> toastIs("验证成功"), 5000));
		assertTrue(DataCenter.isLogined);
	}

	/** The latest SMS the stand-in's outbox holds for the number (no SMS leaves this machine). */
	static String smsText(String mobile) throws Exception {
		JSONArray sent = new JSONArray(AppHost.http("/sms/outbox?mobile=" + mobile, null));
		return sent.getJSONObject(sent.length() - 1).getString("text");
	}

	static String smsCode(String mobile) throws Exception {
		String sms = smsText(mobile);
		return sms.substring(sms.indexOf("验证码：") + 4, sms.indexOf("验证码：") + 8);
	}

	/** An SMS-DELIVER PDU (3GPP 23.040) from the given number with a UCS-2 body. */
	static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol id
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] {0x62, 0x21, 0x21, 0x00, 0x00, 0x00, 0x00});
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}
}
