package com.velrato.sku.kj.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.AppHost;
import com.velrato.sku.kj.app.ui.view.SignInPopupWindow;
import com.velrato.sku.kj.model.vo.ProductVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WoTest {

	@Before
	public void setUp() {
		AppHost.resetState();
	}

	private static View woPage(MainActivity act) {
		act.findViewById(R.id.tv_bottom_wo_tab).performClick();
		shadowOf(act.getMainLooper()).idle();
		return act.findViewById(R.id.rl_wo_layout_container).getRootView();
	}

	@Test
	public void signedInUserSeesHeaderAndOwnProducts() {
		CommUtils.savePreference("userId", 1001);
		CommUtils.savePreference("PREF_KEY_USER_NAME", "张同学");
		CommUtils.savePreference("PREF_KEY_USER_MOBILE", "13800138000");
		MainActivity act = AppHost.startMain();
		View page = woPage(act);
		assertEquals("张同学", ((TextView) page.findViewById(R.id.tv_wo_username)).getText().toString());
		assertEquals("13800138000", ((TextView) page.findViewById(R.id.tv_wo_user_phone)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.tv_wo_login_btn).getVisibility());
		ListView list = page.findViewById(R.id.lv_wo_list);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 5000));
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_wo_amount_lesson)).getText().toString());
		assertEquals("会计从业全科精讲班", ((ProductVo) list.getAdapter().getItem(0)).productInformation.productName);
	}

	@Test
	public void loggedOutUserIsOfferedSignInAndSettings() {
		MainActivity act = AppHost.startMain();
		View page = woPage(act);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_wo_login_btn).getVisibility());
		page.findViewById(R.id.rl_wo_layout_container).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof SignInPopupWindow && popup.isShowing());
		act.findViewById(R.id.tv_wo_frag_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
