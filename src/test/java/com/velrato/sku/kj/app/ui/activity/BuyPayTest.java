/*
 * Tests the purchase path: the product list on the buy tab, a product's web detail page and its
 * pay button, then the order screen paying through the payment screen. The order screen starts the
 * payment activity; the test builds that activity from the started intent and passes its result
 * back by hand. The static WXPayEntryActivity.testResult chooses the payment outcome. The backend
 * is started before each test because the product list and the ownership check come from it.
 */
package com.velrato.sku.kj.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrato.common.util.CommUtils;
import com.velrato.common.view.SdWebView;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.mobile.sku.kj.app.wxapi.WXPayEntryActivity;
import com.velrato.sku.kj.app.AppHost;
import com.velrato.sku.kj.app.ui.view.SignInPopupWindow;
import com.velrato.sku.kj.model.vo.ProductVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyPayTest {

	@Before
	public void setUp() {
		AppHost.resetState();
		AppHost.backend();
	}

	@After
	public void tearDown() {
		// testResult is static and outlives a test; resetting it to null restores the failing
		// outcome that the first payment below relies on.
		WXPayEntryActivity.testResult = null;
	}

	private static ListView productList(MainActivity act) {
		// lv_buy_list is looked up inside the content pager.
		return (ListView) act.findViewById(R.id.nvp_content).findViewById(R.id.lv_buy_list);
	}

	@Test
	public void productPageAndPayButtonOpenTheOrder() {
		CommUtils.savePreference("userId", 1002);
		MainActivity act = AppHost.startMain();
		act.findViewById(R.id.tv_bottom_gm_tab).performClick();
		assertEquals("购买", ((TextView) act.findViewById(R.id.tv_title_name)).getText().toString());
		ListView list = productList(act);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 5000));
		// Three products; row 0 shows 60 hours in total.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("共60小时", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_buy_lesson_hours))
				.getText().toString());

		// Position 1 with id 1 opens the second product, whose detail page is that of product 2.
		list.performItemClick(null, 1, 1);
		SdWebView detail = act.findViewById(R.id.wv_buy_lesson_detail);
		assertEquals(View.VISIBLE, detail.getVisibility());
		String page = shadowOf(detail).getLastLoadedUrl();
		assertTrue(page.startsWith("http://127.0.0.1:17097/page/product/2.html?"));
		// Robolectric never finishes a page load, so the page-finished hook is called by hand; it
		// then runs changeName with the product's name.
		shadowOf(detail).getWebViewClient().onPageFinished(detail, page);
		assertEquals("javascript:changeName('会计基础冲刺班')", shadowOf(detail).getLastLoadedUrl());

		act.findViewById(R.id.tv_buy_detail_pay).performClick();
		Intent order = shadowOf(act).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), order.getComponent().getClassName());
		// The order screen gets the chosen product as a serializable extra, here product id 2.
		assertEquals(2, ((ProductVo.ProductInformation) order.getSerializableExtra("productInformation")).productId);

		act.findViewById(R.id.ib_title_back_btn).performClick();
		// Back closes the detail view rather than leaving the screen.
		assertEquals(View.GONE, detail.getVisibility());
	}

	@Test
	public void payButtonAsksALoggedOutUserToSignIn() {
		// No user id is stored in this test, so the pay button shows the sign-in popup and no
		// order screen starts.
		MainActivity act = AppHost.startMain();
		ListView list = productList(act);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 5000));
		list.performItemClick(null, 0, 0);
		act.findViewById(R.id.tv_buy_detail_pay).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof SignInPopupWindow && popup.isShowing());
		assertEquals(null, shadowOf(act).getNextStartedActivity());
	}

	private static PayOrderActivity orderFor(int productId) {
		// ProductInformation is an inner class, so creating it needs a ProductVo instance.
		ProductVo.ProductInformation info = new ProductVo().new ProductInformation();
		info.productId = productId;
		info.productName = "会计基础冲刺班";
		// A fee of 380 shows as ¥380 on the order screen.
		info.orderFee = 380;
		info.productNumber = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class)
				.putExtra("productInformation", info);
		return Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
	}

	/** Runs the payment screen the order started and hands its answer back to the order screen. */
	private static void pay(PayOrderActivity act) {
		act.findViewById(R.id.tv_pay_confirm).performClick();
		Intent[] started = new Intent[1];
		assertTrue(AppHost.runUntil(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null, 5000));
		// The payment intent carries the charge in this extra; order_no in it shows that the
		// backend created an order.
		assertTrue(started[0].getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("order_no"));
		WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup().get();
		// receiveResult hands the payment screen's result code and intent to the order screen, as
		// the system would on return.
		shadowOf(act).receiveResult(started[0], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void orderIsPaidThroughThePaymentScreen() {
		CommUtils.savePreference("userId", 1002);
		CommUtils.savePreference("PREF_KEY_USER_MOBILE", "13900139000");
		PayOrderActivity act = orderFor(2);
		assertEquals("¥380", ((TextView) act.findViewById(R.id.tv_total_amount)).getText().toString());
		// The condition never holds, so this just gives the order screen 1000 ms to finish its
		// start-up before paying.
		AppHost.runUntil(() -> false, 1000);
		pay(act);
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		// With testResult null the payment screen reports failure, shown as "payment failed,
		// please pay again".
		assertEquals("支付失败\n请重新支付", shadowOf(result).getMessage().toString());

		// "success" makes the second payment succeed; the order screen then shows success and
		// finishes.
		WXPayEntryActivity.testResult = "success";
		pay(act);
		assertEquals("支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(act.isFinishing());
	}

	@Test
	public void anOwnedProductGetsNoOrder() {
		// User 1001 already owns product 1, so the order screen shows the "已购买" toast and its
		// confirm button starts no payment.
		CommUtils.savePreference("userId", 1001);
		PayOrderActivity act = orderFor(1);
		assertTrue(AppHost.runUntil(() -> "已购买".equals(ShadowToast.getTextOfLatestToast()), 5000));
		act.findViewById(R.id.tv_pay_confirm).performClick();
		AppHost.runUntil(() -> false, 1000);
		assertEquals(null, shadowOf(act).getNextStartedActivity());
	}
}
