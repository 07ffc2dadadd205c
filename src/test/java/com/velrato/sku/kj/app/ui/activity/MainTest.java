package com.velrato.sku.kj.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrato.common.ui.LoadingDialog;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.AppHost;
import com.velrato.sku.kj.app.service.UploadDataService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() {
		AppHost.resetState();
	}

	private static String text(MainActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsSwitchPagesAndUnreadMessagesShowABadge() throws Exception {
		MainActivity act = AppHost.startMain();
		assertEquals("听课", text(act, R.id.tv_title_name));
		act.findViewById(R.id.tv_bottom_wo_tab).performClick();
		assertEquals("我", text(act, R.id.tv_title_name));
		assertEquals(View.VISIBLE, act.findViewById(R.id.tv_wo_frag_setting).getVisibility());
		assertEquals(2, act.mViewPager.getCurrentItem());

		// the service account writes to the user over the IM relay, as another client would
		String user = new JSONObject(CommUtils.getPreference("userSubAccont")).getString("userVoipAccount");
		assertTrue(AppHost.http("/im/send", "from=80009001&to=" + user + "&text=" + URLEncoder.encode("你好", "UTF-8"))
				.contains("\"code\":0"));
		View tips = act.findViewById(R.id.tv_bottom_zx_tips);
		assertTrue(AppHost.runUntil(() -> tips.getVisibility() == View.VISIBLE, 8000));
		assertEquals("1", text(act, R.id.tv_bottom_zx_tips));

		act.findViewById(R.id.tv_bottom_zx_tab).performClick();
		assertEquals("咨询", text(act, R.id.tv_title_name));
		assertEquals(View.INVISIBLE, tips.getVisibility());
	}

	@Test
	public void backTwiceExitsAndUploadsWhenLoggedIn() {
		MainActivity act = AppHost.startMain();
		CommUtils.savePreference("userId", 1002);
		com.velrato.sku.kj.app.DataCenter.isLogined = true;
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!act.isFinishing());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
		Intent service;
		do {
			service = shadowOf(act).getNextStartedService();
		} while (!UploadDataService.class.getName().equals(service.getComponent().getClassName()));

		// a background task's message that comes after the screen is gone shows nothing
		assertTrue(AppHost.runUntil(() -> ((ListView) act.findViewById(R.id.lv_buy_list)).getAdapter() != null, 8000));
		act.onDestroy();
		act.sendMainHandlerMessage(LoadingDialog.MSG_SHOW, "加载中");
		shadowOf(act.getMainLooper()).idle();
		assertFalse(act.getLoadingDialog().getDialog().isShowing());
	}
}
