package com.velrato.sku.kj.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.app.AppHost;
import com.velrato.sku.kj.model.vo.PaymentMessageVo;
import com.velrato.sku.kj.model.vo.RLAccountInfoVo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SkuManagerTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void smsCodeRequestRepliesByCode() {
		IUserManager users = SkuManager.getUserManager();
		for (int i = 0; i < 3; i++) {
			assertEquals("短信发送成功", AppHost.result(cb -> users.addUserInfo("13600136000", cb)));
		}
		assertEquals("failed: 当前手机号当天发送次数已超过三次", AppHost.result(cb -> users.addUserInfo("13600136000", cb)));
		assertEquals("failed: 短信发送失败", AppHost.result(cb -> users.addUserInfo("1360013", cb)));
	}

	@Test
	public void orderCodesAndPayReplies() {
		IPayManager pay = SkuManager.getPayManager();
		CommUtils.savePreference("userId", 1001);
		assertEquals("failed: 已购买", AppHost.result(cb -> pay.getOrderNumber(1, "0", 980, 1, cb)));
		String order = (String) AppHost.result(cb -> pay.getOrderNumber(2, "0", 380, 1, cb));
		assertTrue(order, order.matches("KJ\\d{18}"));
		assertEquals("failed: 已售完", AppHost.result(cb -> pay.getOrderNumber(3, "0", 198, 1, cb)));
		assertEquals("failed: 生成订单号失败", AppHost.result(cb -> pay.getOrderNumber(99, "0", 1, 1, cb)));

		PaymentMessageVo vo = new PaymentMessageVo();
		vo.orderNumber = order;
		vo.channel = "wx";
		String charge = (String) AppHost.result(cb -> pay.pay(vo.toString(), cb));
		assertTrue(charge, charge.startsWith("{\"id\":\"ch_" + order + "\",") && charge.contains("\"amount\":38000,"));
		vo.orderNumber = "KJ0";
		assertEquals("failed: 获取支付凭证失败", AppHost.result(cb -> pay.pay(vo.toString(), cb)));
	}

	@Test
	public void accountReplyIsReadByTheSavedSubAccount() {
		IUserManager users = SkuManager.getUserManager();
		RLAccountInfoVo sub = (RLAccountInfoVo) AppHost.result(users::requestUserSubAccountInfo);
		assertTrue(sub.userVoipAccount.matches("8001\\d{4}") && sub.userSubAccountSid.length() == 32);
		assertEquals(null, sub.serviceSubVoipId);

		CommUtils.savePreference("userSubAccont", sub.toString());
		RLAccountInfoVo service = (RLAccountInfoVo) AppHost.result(users::requestCustomServiceInfo);
		assertEquals("80009001", service.serviceSubVoipId);
		assertEquals("答疑老师", service.serviceSubAccountName);
		assertEquals(7, service.serviceId);
		assertEquals("failed: 解析学员信息数据异常", AppHost.result(users::requestUserSubAccountInfo));

		// no saved sub account and none in the reply: a parse error as well
		CommUtils.savePreference("userSubAccont", "");
		assertThrows(JSONException.class, () -> sub.parseJSONObject(new JSONObject("{\"code\":0, \"subAccountDTOList\":[]}")));
	}
}
