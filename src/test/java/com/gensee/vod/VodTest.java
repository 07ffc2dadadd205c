/*
 * Tests on-demand playback against the local backend on port 17097. initVod builds the init
 * parameters for one recording, and the receiver in setUp keeps the last extra of the init, error
 * and vote actions in got. The main test plays the recording on a shadow media player and advances
 * the main looper's clock with play to reach timed pages, annotations and a vote. It then answers
 * the vote and plays a second recording on the same player. The other tests check the login form
 * encoding, the error for a wrong password, and the parsing of the sample record, annotation and
 * history files.
 */
package com.gensee.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.SurfaceView;

import com.gensee.api.VodComp;
import com.gensee.common.ServiceType;
import com.gensee.common.VodConfig;
import com.gensee.entity.InitParam;
import com.gensee.entity.VodParam;
import com.gensee.entity.VoteMsg;
import com.gensee.net.IHttpHandler;
import com.gensee.net.VodHttpAction;
import com.gensee.parse.AnnoParse;
import com.gensee.parse.MsgParse;
import com.gensee.parse.VodParse;
import com.gensee.view.DocView;
import com.gensee.vod.media.VodConf;
import com.gensee.vodpdu.AbsAnno;
import com.gensee.vodpdu.AnnoCleaner;
import com.gensee.vodpdu.PduPage;
import com.velrato.sku.kj.app.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class VodTest {
	static final String VIDEO_ID = "8b24d6f0c3a94e17b5e2a7c0d1f39b22", DIR = "stubs/backend/vod/";

	private final Application app = RuntimeEnvironment.getApplication();
	/** last broadcast extra of each action */
	private final Map<String, Serializable> got = new ConcurrentHashMap<>();

	@Before
	public void setUp() {
		AppHost.backend();
		IntentFilter filter = new IntentFilter("gsvodinitres");
		filter.addAction("errorres");
		filter.addAction("gs.action.rec.msg.vote");
		filter.addAction("gs.action.rec.msg.vote.submit");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.put(i.getAction(), i.getSerializableExtra(i.hasExtra("data") ? "data" : "responsedata"));
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Starts init for VIDEO_ID on the backend as 小王. The result arrives later as a gsvodinitres or
	 * errorres broadcast, and the returned component is kept only for answering votes.
	 */
	private VodComp initVod(String password) {
		InitParam p = new InitParam();
		p.setVodDomain("127.0.0.1:17097");
		p.setLiveId(VIDEO_ID);
		p.setJoinPwd(password);
		p.setNickName("小王");
		p.setVodSType(ServiceType.ST_CASTLINE);
		VodComp comp = new VodComp();
		comp.initVod(app, p);
		return comp;
	}

	/**
	 * Advances the main looper's clock by the given number of seconds and runs every message due
	 * in that span. This is how the test moves playback time forward.
	 */
	private static void play(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void playsTheLessonWithPagesAnnotationsVoteAndKeepAlive() {
		// Registered before play so the shadow player knows this URL as 60 s long, which
		// getDuration then reads back as 60000.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:17097/vod/" + VIDEO_ID + "/hls/record.m3u8"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		VodComp comp = initVod("888888");
		assertTrue(AppHost.runUntil(() -> got.containsKey("gsvodinitres"), 10000));
		VodParam param = (VodParam) got.get("gsvodinitres");
		GSMediaPlayer player = new GSMediaPlayer();
		DocView doc = new DocView(app);
		player.setVideoDisplay(new SurfaceView(app).getHolder());
		player.setDocDispay(doc);
		assertTrue(player.play(app, param, false));
		assertTrue(AppHost.runUntil(() -> player.getState() == GSMediaPlayer.PlayState.STATE_PLAYING, 5000));
		assertEquals(60000, player.getDuration());
		// The pages of the first document in this recording's config, held by the VodConfig
		// singleton.
		List<PduPage> pages = VodConfig.getIns().getVodConf(VIDEO_ID).getDocs().get(0).getPages();
		assertTrue(AppHost.runUntil(() -> doc.isShowPage(pages.get(0)) && pages.get(0).getBitmap() != null, 5000));
		// keep-alive: the licence server refuses, its answer stands as the session and playback goes on
		assertTrue(AppHost.runUntil(() -> "0".equals(param.getSessionId()), 5000));

		// play(11), then play(10), reaches 21 s, past the cleaner at 20 s, so the count drops from
		// 4 to 3. A further play(25) reaches 46 s, past page 2 at 30 s and the vote at 45 s.
		play(11);
		assertEquals(4, pages.get(0).showAnnoSize());
		assertTrue(param.lastPlayTime >= 9000);
		play(10); // the cleaner at 20 s removes annotation 2
		assertEquals(3, pages.get(0).showAnnoSize());
		play(25); // page 2 from 30 s with its annotations, the vote at 45 s
		assertTrue(doc.isShowPage(pages.get(1)));
		assertEquals(2, pages.get(1).showAnnoSize());

		VoteMsg vote = (VoteMsg) got.get("gs.action.rec.msg.vote");
		vote.getQuests().get(0).setAnswer("a");
		// Answers q1 with "a". The result comes back as the vote.submit broadcast, and "1" is
		// expected as its extra.
		comp.answerVote(app, param, vote);
		assertTrue(AppHost.runUntil(() -> got.containsKey("gs.action.rec.msg.vote.submit"), 5000));
		assertEquals("1", got.get("gs.action.rec.msg.vote.submit"));
		player.stop();
		// The state is STOP directly after the call, with no waiting.
		assertEquals(GSMediaPlayer.PlayState.STATE_STOP, player.getState());

		// a second recording, 30 s long, on the same player
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:17097/vod/" + VIDEO_ID + "/hls/second.m3u8"),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		// Pointing the same config at the second playlist makes the next play load the 30 s entry,
		// as the getDuration of 30000 confirms.
		VodConfig.getIns().getVodConf(VIDEO_ID).setHls("hls/second.m3u8");
		assertTrue(player.play(app, param, false));
		assertTrue(AppHost.runUntil(() -> player.getState() == GSMediaPlayer.PlayState.STATE_PLAYING, 5000));
		assertEquals(30000, player.getDuration());
	}

	@Test
	public void loginSendsPasswordsAsFormValues() {
		List<String> sent = new ArrayList<>();
		// Overriding doPostRequest records each form body instead of posting it.
		new VodHttpAction(app) {
			@Override
			protected void doPostRequest(String url, String param, IHttpHandler.Response response) {
				sent.add(param);
			}
		}.loginVod(VIDEO_ID, "127.0.0.1:17097", "13700001111", "a&b", "小王", "88+8%8", ServiceType.ST_CASTLINE);
		// a&b becomes a%26b and 88+8%8 becomes 88%2B8%258, so both passwords travel as encoded
		// form values.
		assertTrue(sent.get(0), sent.get(0).contains("&loginPassword=a%26b&password=88%2B8%258&"));
	}

	@Test
	public void wrongPasswordGivesError16() {
		// 123456 instead of 888888 yields error code "16" through the errorres broadcast.
		initVod("123456");
		assertTrue(AppHost.runUntil(() -> got.containsKey("errorres"), 10000));
		assertEquals("16", got.get("errorres"));
	}

	@Test
	public void parsesTheSampleRecordAnnotationsAndHistory() throws Exception {
		// record.xml gives a 60 s duration, its playlist, page 2 starting at 30000 ms and a vote
		// at 45000 ms with question q1. These are the times the playback test reaches.
		VodConf conf = new VodParse().vodParse(new FileInputStream(DIR + "record.xml"));
		assertEquals(60000, conf.getDuration());
		assertEquals("hls/record.m3u8", conf.getHls());
		assertEquals(30000, conf.getDocs().get(0).getPages().get(1).getStartTs());
		assertEquals(45000, conf.getVoteMsgs().get(0).getTimestamp());
		assertEquals("q1", conf.getVoteMsgs().get(0).getQuests().get(0).getId());
		// a recording without annotations: its annotation module has no command
		conf = new VodParse().vodParse(new ByteArrayInputStream(
				"<conf id=\"7\"><module name=\"annotation\"></module><document id=\"1\"/></conf>".getBytes("UTF-8")));
		// An annotation module with no command must not stop the document after it from being
		// parsed.
		assertEquals(1, conf.getDocs().size());

		// Seven annotations are parsed. The fifth is a cleaner that removes id 2, the annotation
		// the playback test sees removed at 20 s.
		List<AbsAnno> annos = new AnnoParse().annoParse(new FileInputStream(DIR + "anno.xml"));
		assertEquals(7, annos.size());
		assertEquals(2, ((AnnoCleaner) annos.get(4)).getRemovedId());

		MsgParse parse = new MsgParse();
		// parseQa returns one question. The same parser also collects the chat messages, read
		// through getChatMsgs, and the second of these is 老师好.
		assertEquals(1, parse.parseQa(new String(Files.readAllBytes(Paths.get(DIR + "history.xml")), "UTF-8")).size());
		assertEquals("老师好", parse.getChatMsgs().get(1).getContent());
	}
}
