/*
 * Drives the consultation page of the main screen against the backend. Each test starts from reset
 * state and lets the download service that the page starts run to its stop. It then compares the
 * chat rows on screen with what was sent, with what the backend's IM endpoints deliver and with
 * what the local chat table stores. The rows helper reads sent and received bubbles alike, so an
 * expected list can be built in the order the messages appear.
 */
package com.velrato.sku.kj.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrato.common.util.CommUtils;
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
import org.robolectric.android.controller.ServiceController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AskTest {

	@Before
	public void setUp() {
		AppHost.resetState();
	}

	/**
	 * The tab click brings the page up; the page is then looked for inside the content pager only.
	 */
	private static View askPage(MainActivity act) {
		act.findViewById(R.id.tv_bottom_zx_tab).performClick();
		return act.findViewById(R.id.nvp_content).findViewById(R.id.ll_ask);
	}

	/**
	 * With no stored records the ask page starts the download service: run it as the system would, to its stop;
	 * the downloaded records are stored by then.
	 */
	private static void runStartedDownload(MainActivity act, String... downloaded) {
		Intent[] started = new Intent[1];
		// Robolectric only records the start request, and nothing runs the service until it is
		// built here; the request must come within 5000 ms.
		assertTrue(AppHost.runUntil(() -> (started[0] = shadowOf(act).getNextStartedService()) != null, 5000));
		assertEquals(DownChatRecordService.class.getName(), started[0].getComponent().getClassName());
		ServiceController<DownChatRecordService> service =
				Robolectric.buildService(DownChatRecordService.class, started[0]).create().startCommand(0, 1);
		// The service counts as done once it has called stopSelf.
		assertTrue(AppHost.runUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 5000));
		List<String> stored = new ArrayList<>();
		// Class id 0 holds the consultation chat; every downloaded message must be stored there,
		// and with no messages given the check always passes.
		for (ChatRecordVo record : new ConsultationChatDao(act).selectChatRecordVoByClassId(0)) {
			stored.add(record.message);
		}
		assertTrue(stored.containsAll(Arrays.asList(downloaded)));
		// Destroying the service ends its life cycle before the test goes on.
		service.destroy();
	}

	/** The messages the chat list shows on screen, row by row. */
	private static List<String> rows(ListView list) {
		// Only rows laid out as child views are read, not every adapter item; a row counts as sent
		// when its send bubble is visible, and its text comes from that bubble or else from the
		// receive bubble.
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			boolean sent = row.findViewById(R.id.ll_send).getVisibility() == View.VISIBLE;
			shown.add(((TextView) row.findViewById(sent ? R.id.tv_send_content : R.id.tv_receive_content)).getText().toString());
		}
		return shown;
	}

	@Test
	public void sentAndReceivedMessagesShowAtOnceAndAreStored() throws Exception {
		MainActivity act = AppHost.startMain();
		runStartedDownload(act);
		View ask = askPage(act);
		assertEquals(View.VISIBLE, ask.getVisibility());
		ListView list = ask.findViewById(R.id.lv_chat_list);
		assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 5000));
		// Whatever the list already shows is the baseline that new messages are appended to.
		List<String> expected = rows(list);

		((EditText) ask.findViewById(R.id.et_chat_input)).setText("请问怎么报名？");
		ask.findViewById(R.id.iv_chat_send_btn).performClick();
		expected.add("请问怎么报名？");
		// The sent message must show within 1000 ms, before any reply from the backend.
		assertTrue(AppHost.runUntil(() -> rows(list).equals(expected), 1000));
		StringBuilder inbox = new StringBuilder();
		// Each poll of the service account's inbox is appended, so a message delivered in an
		// earlier poll still counts.
		assertTrue(AppHost.runUntil(() -> inbox.append(AppHost.http("/im/poll?account=80009001", null)).indexOf("请问怎么报名？") >= 0,
				5000));

		// two replies at once: both are stored and listed
		String user = new org.json.JSONObject(CommUtils.getPreference("userSubAccont"))
				.getString("userVoipAccount");
		for (String reply : new String[] {"点购买页的课程即可", "基础班有回放"}) {
			// Sent from service account 80009001, the one the question went to.
			AppHost.http("/im/send", "from=80009001&to=" + user + "&text=" + URLEncoder.encode(reply, "UTF-8"));
			expected.add(reply);
		}
		assertTrue(AppHost.runUntil(() -> rows(list).equals(expected), 8000));
		ConsultationChatDao dao = new ConsultationChatDao(act);
		// Every listed row must also be stored, one record each.
		assertTrue(AppHost.runUntil(() -> dao.selectChatRecordVoByClassId(0).size() == expected.size(), 5000));
		Map<String, Integer> stored = new HashMap<>();
		for (ChatRecordVo record : dao.selectChatRecordVoByClassId(0)) {
			stored.put(record.message, record.messageType);
		}
		// The stored direction of each message: the question is a sent one, and both replies are
		// received ones.
		assertEquals(ChatRecordVo.MESSAGE_TYPE_SEND, (int) stored.get("请问怎么报名？"));
		assertEquals(ChatRecordVo.MESSAGE_TYPE_RECE, (int) stored.get("点购买页的课程即可"));
		assertEquals(ChatRecordVo.MESSAGE_TYPE_RECE, (int) stored.get("基础班有回放"));
	}

	@Test
	public void withoutLocalRecordsTheDownloadedOnesAreShown() throws Exception {
		AppHost.backend();
		// another student's discussion message, as the upload service of their phone saves it
		AppHost.http("/appscluster-war-service/appsCluster/mobileUser/saveChatRecord.action", "userMessageListJson=" + URLEncoder.encode(
				"[{\"skuId\":12, \"classVideoId\":0, \"createTime\":" + System.currentTimeMillis() + ", \"genseeTime\":0, "
						+ "\"message\": \"这一节的重点是什么？\", \"serviceSubId\":\"\", \"serviceSubName\":\"\", \"messageType\":0, "
						+ "\"type\":0, \"userId\":1002, \"userSubId\":\"\", \"fkYtxServiceId\":7, \"mobileNumber\":\"13900139000\"}]",
				"UTF-8"));
		MainActivity act = AppHost.startMain();
		View ask = askPage(act);
		ListView list = ask.findViewById(R.id.lv_chat_list);
		// The page is already open when the download runs, so the downloaded record must be added
		// to the list already shown.
		runStartedDownload(act, "这一节的重点是什么？");
		assertTrue(AppHost.runUntil(() -> rows(list).contains("这一节的重点是什么？"), 5000));
	}
}
