package com.velrato.sku.kj.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.AppHost;
import com.velrato.sku.kj.app.service.DownChatRecordService;
import com.velrato.sku.kj.model.dao.ConsultationChatDao;
import com.velrato.sku.kj.model.vo.ChatRecordVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AskTest {

	@Before
	public void setUp() {
		AppHost.resetState();
	}

	private static String http(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:17097" + path).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static View askPage(MainActivity act) {
		act.findViewById(R.id.tv_bottom_zx_tab).performClick();
		return act.findViewById(R.id.nvp_content).findViewById(R.id.ll_ask);
	}

	@Test
	public void consultationIsSentAndReceivedThroughImAndStored() throws Exception {
		MainActivity act = AppHost.startMain();
		View ask = askPage(act);
		assertEquals(View.VISIBLE, ask.getVisibility());
		((EditText) ask.findViewById(R.id.et_chat_input)).setText("请问怎么报名？");
		ask.findViewById(R.id.iv_chat_send_btn).performClick();
		StringBuilder inbox = new StringBuilder();
		assertTrue(AppHost.runUntil(() -> {
			try {
				return inbox.append(http("/im/poll?account=80009001", null)).indexOf("请问怎么报名？") >= 0;
			} catch (Exception e) {
				return false;
			}
		}, 5000));

		String user = new org.json.JSONObject(com.velrato.common.util.CommUtils.getPreference("userSubAccont"))
				.getString("userVoipAccount");
		http("/im/send", "from=80009001&to=" + user + "&text=" + URLEncoder.encode("点购买页的课程即可", "UTF-8"));
		ConsultationChatDao dao = new ConsultationChatDao(act);
		assertTrue(AppHost.runUntil(() -> dao.selectChatRecordVoByClassId(0).size() == 2, 8000));
		List<ChatRecordVo> stored = dao.selectChatRecordVoByClassId(0);
		assertEquals("请问怎么报名？", stored.get(0).message);
		assertEquals(ChatRecordVo.MESSAGE_TYPE_SEND, stored.get(0).messageType);
		assertEquals("点购买页的课程即可", stored.get(1).message);
		assertEquals(ChatRecordVo.MESSAGE_TYPE_RECE, stored.get(1).messageType);

		// the stored records are the list the next visit shows
		askPage(act);
		ListView list = ask.findViewById(R.id.lv_chat_list);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
	}

	@Test
	public void withoutLocalRecordsTheServiceDownloadsThem() throws Exception {
		AppHost.backend();
		// another student's discussion message, as the upload service of their phone saves it
		http("/appscluster-war-service/appsCluster/mobileUser/saveChatRecord.action", "userMessageListJson=" + URLEncoder.encode(
				"[{\"skuId\":12, \"classVideoId\":0, \"createTime\":" + System.currentTimeMillis() + ", \"genseeTime\":0, "
						+ "\"message\": \"这一节的重点是什么？\", \"serviceSubId\":\"\", \"serviceSubName\":\"\", \"messageType\":0, "
						+ "\"type\":0, \"userId\":1002, \"userSubId\":\"\", \"fkYtxServiceId\":7, \"mobileNumber\":\"13900139000\"}]",
				"UTF-8"));
		MainActivity act = AppHost.startMain();
		Intent[] started = new Intent[1];
		assertTrue(AppHost.runUntil(() -> (started[0] = shadowOf(act).getNextStartedService()) != null, 5000));
		assertEquals(DownChatRecordService.class.getName(), started[0].getComponent().getClassName());
		Robolectric.buildService(DownChatRecordService.class, started[0]).create().startCommand(0, 1);
		ConsultationChatDao dao = new ConsultationChatDao(act);
		assertTrue(AppHost.runUntil(() -> dao.selectChatRecordVoByClassId(0).size() == 1, 5000));
		View ask = askPage(act);
		ListView list = ask.findViewById(R.id.lv_chat_list);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
		assertEquals("这一节的重点是什么？", ((ChatRecordVo) list.getAdapter().getItem(0)).message);
	}
}
