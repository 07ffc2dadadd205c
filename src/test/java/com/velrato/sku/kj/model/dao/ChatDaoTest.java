package com.velrato.sku.kj.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrato.sku.kj.model.vo.ChatRecordVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatDaoTest {

	private static ChatRecordVo chat(long time, String text) {
		ChatRecordVo vo = new ChatRecordVo();
		vo.classVideoId = 101;
		vo.userId = 1002;
		vo.createTime = time;
		vo.genseeTime = time;
		vo.message = text;
		vo.sender = "李老师";
		vo.richText = text;
		vo.serviceSubId = "svc";
		vo.serviceSubName = "答疑老师";
		vo.mobileNumber = "13900139000";
		vo.userSubId = "sub";
		return vo;
	}

	@Test
	public void storedChatIsReplacedNotDuplicated() {
		ConsultationChatDao ask = new ConsultationChatDao(RuntimeEnvironment.getApplication());
		ask.replaceData(chat(1000, "旧的"));
		ask.replaceData(chat(1000, "新的"));
		ask.replaceData(chat(2000, "另一条"));
		List<ChatRecordVo> asked = ask.selectChatRecordVoByClassId(101);
		assertEquals(2, asked.size());
		assertEquals("新的", asked.get(0).message);
		assertEquals("另一条", asked.get(1).message);
		// a row is found and marked sent by the id the select gives
		assertEquals("新的", ask.findDataById(asked.get(0).id).message);
		ask.updateData(asked.get(0).id);
		assertEquals(1, ask.findDataByChatStatus(0).size());

		// a lesson's class chat is saved anew each time it is played
		DiscussionChatDao discuss = new DiscussionChatDao(RuntimeEnvironment.getApplication());
		List<ChatRecordVo> lesson = Arrays.asList(chat(12, "老师好！"), chat(12, "同学们好"), chat(40, "核算和监督"));
		for (int i = 0; i < 2; i++) {
			discuss.deleteAll(101);
			discuss.addListData(lesson);
		}
		List<ChatRecordVo> at12 = discuss.selectChatRecordVoByClassIdAndTime(101, 12);
		assertEquals(2, at12.size());
		assertEquals("同学们好", at12.get(1).message);
		assertEquals("李老师", at12.get(1).sender);
		assertTrue(at12.get(1).isGenseeChat);
		assertEquals(1, discuss.selectChatRecordVoByClassIdAndTime(101, 40).size());
		discuss.deleteAll(101);
		assertEquals(0, discuss.selectChatRecordVoByClassIdAndTime(101, 40).size());
	}
}
