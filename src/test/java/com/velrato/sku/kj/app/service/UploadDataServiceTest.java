/*
 * Checks that the upload service sends unsent viewing records and pending chat messages to the
 * backend and marks them sent locally. The test fills both local tables, starts the service, and
 * waits until neither table has rows of status 0 left. It then asks the backend through the
 * managers what it received. A second service run checks that a chat added later is sent on its
 * own.
 */
package com.velrato.sku.kj.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.app.AppHost;
import com.velrato.sku.kj.app.SkuKjApp;
import com.velrato.sku.kj.model.dao.BehaviorStatisticsDao;
import com.velrato.sku.kj.model.dao.ConsultationChatDao;
import com.velrato.sku.kj.model.manager.SkuManager;
import com.velrato.sku.kj.model.vo.BehaviorStatisticsVo;
import com.velrato.sku.kj.model.vo.ChatRecordVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadDataServiceTest {

	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * A viewing record of user 4711 over the given span, with the given upload status.
	 */
	private static BehaviorStatisticsVo viewing(long start, long end, int status) {
		BehaviorStatisticsVo vo = new BehaviorStatisticsVo();
		vo.userId = 4711;
		vo.startTime = start;
		vo.endTime = end;
		vo.uploadStatus = status;
		return vo;
	}

	private static ChatRecordVo chat(long time, String text) {
		ChatRecordVo vo = new ChatRecordVo();
		vo.classVideoId = 777;
		vo.message = text;
		vo.serviceSubId = "5ac0000000000000000000000000svc1";
		vo.serviceSubName = "答疑老师";
		vo.type = ChatRecordVo.MODE_ASK;
		vo.createTime = time;
		vo.fkYtxServiceId = 7;
		vo.userSubId = "5ac00000000000000000000000000001";
		return vo;
	}

	/** The consultation chat of class 777 the stand-in holds around the given time. */
	@SuppressWarnings("unchecked")
	private static List<ChatRecordVo> serverChats(long time) {
		// The query is a text-less chat from the same template, so it carries class 777 and the
		// same sub ids; its searchTime starts 60000 ms before the given time.
		ChatRecordVo query = chat(0, null);
		query.searchTime = time - 60000;
		query.second = 120;
		// AppHost.result hands the manager call a callback and returns what that callback
		// delivers.
		return (List<ChatRecordVo>) AppHost.result(cb -> SkuManager.getChatRecordManager().getChatRecord(query, cb));
	}

	@Test
	public void uploadsUnsentViewingsThenChatAndMarksThemSent() {
		AppHost.backend();
		// The service uploads as this user, so the user id and mobile number are stored before it
		// runs.
		CommUtils.savePreference("userId", 4711);
		CommUtils.savePreference("PREF_KEY_USER_MOBILE", "13700004711");
		long now = System.currentTimeMillis();
		BehaviorStatisticsDao viewings = new BehaviorStatisticsDao(SkuKjApp.context);
		viewings.addData(viewing(now - 3 * HOUR, now - 2 * HOUR, BehaviorStatisticsVo.BS_UNUPLOAD));
		viewings.addData(viewing(now - 2 * HOUR, now, BehaviorStatisticsVo.BS_UNUPLOAD));
		viewings.addData(viewing(now - 9 * HOUR, now - 4 * HOUR, BehaviorStatisticsVo.BS_UPLOADED));
		ConsultationChatDao chats = new ConsultationChatDao(SkuKjApp.context);
		chats.replaceData(chat(now, "请问\"权责发生制\"怎么理解？"));
		ChatRecordVo guest = chat(now + 1, "游客的问题");
		// A guest question with user id 0; the size check below shows that only the logged-in
		// user's question is among the backend's chats.
		guest.userId = 0;
		chats.replaceData(guest);

		Robolectric.buildService(UploadDataService.class).create();
		// Waits up to 10000 ms until neither table has rows of status 0 left.
		assertTrue(AppHost.runUntil(() -> viewings.findDataByUploadStatus(0).isEmpty()
				&& chats.findDataByChatStatus(0).isEmpty(), 10000));
		// the stand-in counts what it received: 1 h + 2 h unsent, not the 5 h sent before
		Map<?, ?> hours = (Map<?, ?>) AppHost.result(cb -> SkuManager.getProductManager().getLessonSchedule(cb));
		assertEquals(3, hours.get("classDoneTime"));
		List<ChatRecordVo> sent = serverChats(now);
		assertEquals(1, sent.size());
		assertEquals("请问\"权责发生制\"怎么理解？", sent.get(0).message);

		// nothing left to view: the chat goes at once
		chats.replaceData(chat(now + 2, "第二个问题"));
		Robolectric.buildService(UploadDataService.class).create();
		assertTrue(AppHost.runUntil(() -> chats.findDataByChatStatus(0).isEmpty(), 10000));
		// The earlier question stays first, so the new one is at index 1.
		assertEquals("第二个问题", serverChats(now).get(1).message);
	}
}
