/*
 * Drives the live-class receiver end to end against the local backend. A receiver registered in
 * setUp keeps the last extra of each action in got, and the tests poll it with AppHost.runUntil.
 * Joining with the right watchword yields a broadcast carrying the webcast id. The cast view then
 * starts playback, the document view shows a downloaded page image, and chat and question messages
 * come back as broadcasts. An answer posted from a second session also arrives. The other tests
 * check the error code for a wrong watchword, the form encoding of the watchword, and the parsing
 * of a keep-alive reply.
 */
package com.gensee.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.gensee.common.ReceiveConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.BaseMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.KeepLiveEntity;
import com.gensee.entity.PageMsg;
import com.gensee.entity.QAMsg;
import com.gensee.net.IHttpHandler;
import com.gensee.net.OnResult;
import com.gensee.net.RecHttpAction;
import com.gensee.net.RecHttpHandler;
import com.gensee.view.DocView;
import com.gensee.view.GSCastView;
import com.velrato.sku.kj.app.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ReceiveCastTest {
	static final String DOMAIN = "127.0.0.1:17097", NUMBER = "70415626", WATCHWORD = "666666";
	static final String STREAM_CMD = "/httpstreamcmd/", WEBCAST_ID = "5f2d8c1a7e9b4c03a6d1e8f0b2c47d55";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ReceiveCast cast = new ReceiveCast();
	/**
	 * The text is unique per test instance through nanoTime. It holds &, < and >, so escaping on
	 * both send and receive is exercised, and the receiver uses it to tell this run's messages
	 * apart.
	 */
	private final String text = "同学们好 & <欢迎> " + System.nanoTime();
	/** last broadcast extra of each action */
	private final Map<String, Serializable> got = new ConcurrentHashMap<>();

	@Before
	public void setUp() {
		AppHost.backend();
		IntentFilter filter = new IntentFilter("gsreceiveres");
		filter.addAction("errorres");
		filter.addAction(ReceiveConfig.GS_ACTION_REC_MSG_CHAT);
		filter.addAction(ReceiveConfig.GS_ACTION_REC_MSG_QUEST);
		filter.addAction(ReceiveConfig.GS_ACTION_REC_MSG_ANSWER);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				// Each intent carries its extra under either "data" or "responsedata", and the key
				// is chosen per intent.
				Serializable data = i.getSerializableExtra(i.hasExtra("data") ? "data" : "responsedata");
				// messages of earlier classes in this JVM are left out
				if (!(data instanceof ChatMsg) && !(data instanceof QAMsg) || text.equals(data instanceof ChatMsg
						? ((ChatMsg) data).getContent() : ((QAMsg) data).getQuestion())) {
					// Extras that are neither ChatMsg nor QAMsg, such as the join result or an
					// error code, are always stored. A ChatMsg is stored only when its content
					// equals text, and a QAMsg only when its question does.
					got.put(i.getAction(), data);
				}
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() {
		// Runs after each test, including the one whose join fails.
		cast.exitCast();
	}

	@Test
	public void joinsPlaysShowsPagesChatsAndAsksThroughKeepAlive() throws Exception {
		DocView doc = new DocView(app);
		// Joins as 小王 with watchword 666666, the one that wrongWatchWordGivesLoginError replaces.
		// The outcome arrives later as a broadcast, not as a return value.
		cast.initWithGensee(app, DOMAIN, NUMBER, "小王", WATCHWORD, ServiceType.ST_CASTLINE);
		cast.setDocHolder(doc);
		assertTrue(AppHost.runUntil(() -> got.containsKey("gsreceiveres"), 10000));
		assertTrue(got.get("gsreceiveres").toString().contains("webcastId=" + WEBCAST_ID));

		GSCastView view = new GSCastView(app);
		boolean[] started = {false};
		view.setPlayListener(new GSCastView.PlayListener() {
			public String onPostPlayUrl(String url) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
				// For each URL the view reports, a 60 s media entry is registered so that the
				// shadow player can prepare it. The listener returns null for a URL on the
				// backend's /live/ path whose sessionid starts with L, and "bad:" plus the URL for
				// anything else.
				return url.startsWith("http://" + DOMAIN + "/live/") && url.contains("?sessionid=L") ? null : "bad:" + url;
			}
			public void onStart() {
				started[0] = true;
			}
			public void onPause() {}
			public void onResume() {}
			public void onStop() {}
			public void onCastStatus(int status) {}
		});
		// as on a device, a player refuses a call in a state that does not allow it
		ShadowMediaPlayer.setCreateListener((p, s) -> s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		view.surfaceCreated(view.getHolder());
		view.startPlay(false);
		view.startPlay(false); // started again while the first player is still preparing
		// Waits up to 5 s for onStart after the two starts, with every player created under ASSERT
		// so that an out-of-state call on any of them raises an error.
		assertTrue(AppHost.runUntil(() -> started[0], 5000));
		// the class's document: page 1 after the teacher's fetchPage, its image downloaded
		assertTrue(AppHost.runUntil(() -> {
			CastDoc d = CastDoc.getInstance();
			// CastDoc is read through its shared instance. The wait ends once it holds two pages
			// and the first one is both shown in doc and has a bitmap.
			return d.pduPages.size() == 2 && doc.isShowPage(d.pduPages.get(0)) && d.pduPages.get(0).getBitmap() != null;
		}, 10000));
		File temp = File.createTempFile("page", ".png");
		temp.deleteOnExit();
		// Downloads page 1 straight into a temporary file. Its length must equal that of page1.png
		// on disk, so the whole image arrived.
		assertNotNull(RecHttpAction.getBitmap("http://" + DOMAIN + "/live/" + WEBCAST_ID + "/1_1.png", temp));
		assertEquals(new File("stubs/backend/vod/doc/page1.png").length(), temp.length());

		ChatMsg chat = new ChatMsg();
		chat.setContent(text);
		// -1 marks that the send callback has not run yet.
		int[] result = {-1};
		// The send returns 0 at once. The callback sets result[0] later, so it is checked only
		// after the chat broadcast has been received.
		assertEquals(0, cast.sendChatMsg(app, chat, r -> result[0] = r));
		assertTrue(AppHost.runUntil(() -> got.containsKey(ReceiveConfig.GS_ACTION_REC_MSG_CHAT), 12000));
		assertEquals(OnResult.OK, result[0]);

		// a question, then the teacher's answer from another session of the class
		QAMsg question = new QAMsg("qa");
		question.setId("q1");
		question.setQuestion(text);
		// With a null callback, only the return code and the echoed question broadcast are
		// checked.
		assertEquals(0, cast.sendQuest(app, question, null));
		assertTrue(AppHost.runUntil(() -> got.containsKey(ReceiveConfig.GS_ACTION_REC_MSG_QUEST), 12000));
		assertEquals("q1", ((QAMsg) got.get(ReceiveConfig.GS_ACTION_REC_MSG_QUEST)).getId());
		// Opens a second session as user 1 named t. The regex replaces the whole reply with its
		// capture group, leaving just the sessionid value.
		String teacher = AppHost.http(STREAM_CMD + "open/" + WEBCAST_ID + "?userid=1&username=t", null)
				.replaceAll(".*\"sessionid\":\"(\\w+)\".*", "$1");
		// Posts a qa module that answers q1 from that session. The question attribute is
		// HTML-encoded so that text's &, < and > stay valid inside the XML attribute, and the
		// whole form value is then URL-encoded as UTF-8.
		AppHost.http(STREAM_CMD + "send/" + WEBCAST_ID + "?sessionid=" + teacher, "data=" + URLEncoder.encode("<module name=\"qa\">"
				+ "<qa id=\"q1\" question=\"" + TextUtils.htmlEncode(text) + "\" answer=\"先借后贷\" answerowner=\"王老师\"/></module>", UTF_8));
		// The receiver stores this answer only because its question equals text; an answer to any
		// other question would be dropped.
		assertTrue(AppHost.runUntil(() -> got.containsKey(ReceiveConfig.GS_ACTION_REC_MSG_ANSWER), 12000));
		QAMsg answer = (QAMsg) got.get(ReceiveConfig.GS_ACTION_REC_MSG_ANSWER);
		assertEquals("先借后贷", answer.getAnswer());
		assertEquals("王老师", answer.getAnswerOwner());
	}

	@Test
	public void wrongWatchWordGivesLoginError() {
		// Watchword 111111 instead of 666666. The backend answers with error code "4" and sends no
		// join broadcast.
		cast.initWithGensee(app, DOMAIN, NUMBER, "小王", "111111", ServiceType.ST_CASTLINE);
		assertTrue(AppHost.runUntil(() -> got.containsKey("errorres"), 10000));
		assertEquals("4", got.get("errorres"));
		assertNull(got.get("gsreceiveres"));

		String[] sent = new String[1];
		// Overriding doPostRequest captures the login form body without sending it, so loginById
		// is checked only for how it encodes its values.
		new RecHttpAction(new RecHttpHandler(app)) {
			@Override
			protected void doPostRequest(String url, String param, IHttpHandler.Response response) {
				sent[0] = param;
			}
		}.loginById(DOMAIN, WEBCAST_ID, 1, "小王", "66&6+6%", ServiceType.ST_CASTLINE);
		// The watchword 66&6+6% must appear as 66%266%2B6%25, with & as %26, + as %2B and % as
		// %25, so it cannot split or change the form fields. The assertion message prints the
		// whole body when the check fails.
		assertTrue(sent[0], sent[0].contains("&watchword=66%266%2B6%25&"));
	}

	@Test
	public void keepAliveReplyGivesEveryModulesMessagesAndPublishStatus() {
		String chat = "<module name='ems'><ems type='chat' sender='t'>hi</ems><ems type='pause'/></module>";
		String page = "<module name='document'><page width='320' height='240' hls='1_2.png'/></module>";
		// The reply is JSON whose data field is a string holding a JSON array of modules, each
		// with a type and XML content. The escaped quotes nest that array inside the string.
		String reply = "{\"timestamp\":\"9\",\"lasttimestamp\":\"7\",\"data\":\"[{\\\"type\\\":\\\"ems\\\",\\\"content\\\":\\\""
				+ chat + "\\\"},{\\\"type\\\":\\\"qa\\\",\\\"content\\\":\\\"\\\"},{\\\"type\\\":\\\"document\\\",\\\"content\\\":\\\""
				+ page + "\\\"}]\"}";
		// Parses the reply directly, with no network.
		KeepLiveEntity e = new RecHttpHandler(app).onKeepLive(reply);
		// The lasttimestamp field is read, not timestamp: the result is 7, not 9.
		assertEquals("7", e.getLasttimestamp());
		assertEquals("pause", e.getPublishStatus());
		List<BaseMsg> msgs = e.getMsgs();
		// Three messages in module order: the chat and the pause from ems, nothing from the empty
		// qa module, and the page from document. The ems pause also sets the publish status.
		assertEquals(3, msgs.size());
		assertEquals("hi", ((ChatMsg) msgs.get(0)).getContent());
		assertEquals("pause", msgs.get(1).getType());
		assertEquals("1_2.png", ((PageMsg) msgs.get(2)).getContent());
	}
}
