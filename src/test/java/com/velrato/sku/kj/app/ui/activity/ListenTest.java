/*
 * Covers the listen tab of the main screen: the lesson guide, playing a recorded lesson with its
 * document pages, class chat and floating video window, the presentation web page and its
 * JavaScript bridge, the discussion chat with its rotating banner, and the mobile-data question
 * asked off WiFi. For playback, tests first register media durations and WiFi and log in as user
 * 1001, then fire the surface callback by hand, because the player starts as soon as the main
 * screen opens. Player state is read through the controller that MainController holds and through
 * the seek bar, whose maximum is the lesson length in seconds.
 */
package com.velrato.sku.kj.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.common.VodConfig;
import com.gensee.view.DocView;
import com.velrato.common.util.CommUtils;
import com.velrato.common.view.SdWebView;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.AppHost;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.model.dao.BehaviorStatisticsDao;
import com.velrato.sku.kj.app.ui.fragment.ReplaySurfaceView;
import com.velrato.sku.kj.app.ui.view.SignInPopupWindow;
import com.velrato.sku.kj.model.vo.CatalogInfoVo;
import com.velrato.sku.kj.model.vo.ChatRecordVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {

	/**
	 * Recording ids of the first and second lessons; the media URLs and the saved play-time key
	 * are built from them.
	 */
	static final String VIDEO_ID = "3f1c9a0e5b7d42e8a6c1d09b7e2f4a11";
	static final String SECOND_VIDEO_ID = "8b24d6f0c3a94e17b5e2a7c0d1f39b22";

	@Before
	public void setUp() {
		AppHost.resetState();
	}

	private static ListenGenseeController listen(MainActivity act) {
		// The listen controller lives on the main controller, reached through baseController.
		return ((MainController) act.baseController).mListenGenseeController;
	}

	@Test
	public void guideListsCatalogsAndLocksLaterLessonsWhenLoggedOut() {
		MainActivity act = AppHost.startMain();
		// No user id is stored here, so the user is logged out.
		act.findViewById(R.id.rb_listen_guide).performClick();
		ListView list = act.findViewById(R.id.lv_listen_guide_content);
		assertEquals(View.VISIBLE, list.getVisibility());
		ListAdapter adapter = list.getAdapter();
		// Seven rows mix chapter headers and lessons: row 0 is a header and row 1 a lesson.
		assertEquals(7, adapter.getCount());
		assertEquals("第一章 总论", ((TextView) adapter.getView(0, null, list)).getText().toString());
		View row = adapter.getView(1, null, list);
		assertEquals("会计的概念与目标", ((TextView) row.findViewById(R.id.tv_guide_lesson_name)).getText().toString());
		ImageView lock = adapter.getView(5, null, list).findViewById(R.id.iv_lesson_open_status);
		// The lock image is checked through the resource it was created from; row 5 is a later
		// lesson, locked for a logged-out user.
		assertEquals(R.mipmap.listen_guide_suo, shadowOf(lock.getDrawable()).getCreatedFromResId());

		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the locked row shows no new dialog; idling the main looper first runs anything
		// the click posted.
		list.performItemClick(null, 5, 5);
		shadowOf(act.getMainLooper()).idle();
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
		list.performItemClick(null, 2, 2);
		shadowOf(act.getMainLooper()).idle();
		// An open lesson (row 2) does bring up a new dialog.
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Logged in on WiFi, the first lesson starts by itself: returns the main screen once it plays. */
	private static MainActivity playFirstLessonOnWifi() {
		for (String video : new String[] {VIDEO_ID, SECOND_VIDEO_ID}) {
			// 60000 ms for the first lesson and 30000 ms for the second, so the seek bar maximum
			// tells them apart: 60 or 30.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:17097/vod/" + video + "/hls/record.m3u8"),
					new ShadowMediaPlayer.MediaInfo(video.equals(VIDEO_ID) ? 60000 : 30000, 0));
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		CommUtils.savePreference("userId", 1001);
		MainActivity act = AppHost.startMain();
		ListenGenseeController listen = listen(act);
		// the window system then creates the floating surface
		assertTrue(AppHost.runUntil(() -> listen.surfaceCastView != null, 10000));
		for (SurfaceHolder.Callback cb : shadowOf(listen.surfaceCastView).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(listen.surfaceCastView.getHolder());
		}
		SeekBar seekBar = act.findViewById(R.id.seekBar);
		// The seek bar counts seconds, so a maximum of 60 means the first lesson's 60000 ms
		// recording is loaded.
		assertTrue(AppHost.runUntil(() -> seekBar.getMax() == 60, 10000));
		return act;
	}

	@Test
	public void playsTheFirstLessonWithPagesChatAndViewingRecord() {
		MainActivity act = playFirstLessonOnWifi();
		SeekBar seekBar = act.findViewById(R.id.seekBar);
		assertEquals(VIDEO_ID, CommUtils.getPreference("PREF_KEY_CURRENT_VIDEO_ID"));
		DocView docView = act.findViewById(R.id.replayDocView);
		// Waits until the document view shows the first page of the first document in this
		// lesson's configuration.
		assertTrue(AppHost.runUntil(() -> docView.isShowPage(
				VodConfig.getIns().getVodConf(VIDEO_ID).getDocs().get(0).getPages().get(0)), 5000));
		// a tap on the document shows its toolbar, the next hides it
		View toolbar = act.findViewById(R.id.castDocToolbar);
		assertEquals(View.INVISIBLE, toolbar.getVisibility());
		for (int visibility : new int[] {View.VISIBLE, View.INVISIBLE}) {
			docView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals(visibility, toolbar.getVisibility());
		}

		// the floating video window follows a drag, also one straight down
		ReplaySurfaceView cast = listen(act).surfaceCastView;
		// Down at (500, 400), right to (520, 400), then straight down to (520, 600): 200 px of
		// vertical travel in all.
		for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 500, 400}, {MotionEvent.ACTION_MOVE, 520, 400},
				{MotionEvent.ACTION_MOVE, 520, 600}}) {
			cast.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], touch[2], 0));
		}
		// The floating window's layout y ends at 200, matching the downward travel.
		assertEquals(200, cast.getViewRootImpl().mWindowAttributes.y);

		// the class chat stored from msgUrl shows when playback reaches its second
		ListView chat = act.findViewById(R.id.lv_chat_list);
		assertTrue(AppHost.runUntil(() -> seekBar.getProgress() >= 4, 10000));
		// Once playback passes second 4, the first chat item must be that stored message.
		assertEquals("同学们好，今天学习会计的概念。", ((ChatRecordVo) chat.getAdapter().getItem(0)).message);
		// dragging back to that second lists it no second time
		seekBar.setProgress(3);
		// setProgress alone does not seek; the app acts on the listener's stop-tracking call, as
		// when a finger lifts.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		shadowOf(act.getMainLooper()).idle();
		// Still one item: the message's second is passed again, but it is not listed twice.
		assertEquals(1, chat.getAdapter().getCount());

		// dragging to the end finishes the lesson and keeps a viewing record
		seekBar.setProgress(59);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		BehaviorStatisticsDao dao = new BehaviorStatisticsDao(act);
		assertTrue(AppHost.runUntil(() -> dao.findDataByUploadStatus(0).size() == 1, 10000));
		// One viewing record of status 0, for class video 101.
		assertEquals(101, dao.findDataByUploadStatus(0).get(0).classVideoId);
	}

	@Test
	public void aLessonPlayedPartWayResumesWhereItStopped() {
		MainActivity act = playFirstLessonOnWifi();
		SeekBar seekBar = act.findViewById(R.id.seekBar);
		assertTrue(AppHost.runUntil(() -> seekBar.getProgress() >= 4, 10000));
		ListView guide = act.findViewById(R.id.lv_listen_guide_content);
		// Row 2 starts the second lesson, whose maximum of 30 shows it loaded; leaving the first
		// lesson stored its position under replayPlayTime_ plus its id.
		guide.performItemClick(null, 2, 2);
		assertTrue(AppHost.runUntil(() -> seekBar.getMax() == 30, 10000));
		int saved = CommUtils.getPreferenceInt("replayPlayTime_" + VIDEO_ID);
		// At least 4000 ms, since progress had reached 4 s before the switch.
		assertTrue(saved >= 4000);

		guide.performItemClick(null, 1, 1);
		assertTrue(AppHost.runUntil(() -> seekBar.getMax() == 60, 10000));
		// Back on the first lesson, within 300 ms the player position must be at or past the saved
		// milliseconds and the bar at or past saved/1000 seconds; for example a saved 4200 needs
		// progress 4, so playback resumed instead of starting from 0.
		assertTrue(AppHost.runUntil(() -> listen(act).mPlayer.getCurrentPosition() >= saved && seekBar.getProgress() >= saved / 1000, 300));
	}

	@Test
	public void presentationPageAsksToSignInThroughItsBridge() {
		MainActivity act = AppHost.startMain();
		act.findViewById(R.id.rb_listen_presentation).performClick();
		// Idling lets the tab switch and the page load request finish.
		shadowOf(act.getMainLooper()).idle();
		SdWebView web = act.findViewById(R.id.wv_listen_presentation_content);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:17097/page/sku/12.html?"));
		// links stay in the page's own site; another site's page goes to the browser, away from the bridge
		assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:17097/page/sku/13.html"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/a.html"));
		((SdWebView.DoJSAction) shadowOf(web).getJavascriptInterface("android")).startFunction("login", "12");
		shadowOf(act.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup instanceof SignInPopupWindow && popup.isShowing());
	}

	@Test
	public void discussionSendsToTheServiceAccountAndRotatesTheBanner() throws Exception {
		MainActivity act = AppHost.startMain();
		View ask = act.findViewById(R.id.ll_ask);
		// the first message after start stands for the "online" notice and is not listed
		for (String text : new String[] {"老师好", "老师，第二节什么时候讲？"}) {
			((EditText) ask.findViewById(R.id.et_chat_input)).setText(text);
			ask.findViewById(R.id.iv_chat_send_btn).performClick();
		}
		StringBuilder inbox = new StringBuilder();
		assertTrue(AppHost.runUntil(() -> inbox.append(AppHost.http("/im/poll?account=80009001", null))
				.indexOf("第二节什么时候讲") >= 0, 5000));
		ListView chat = ask.findViewById(R.id.lv_chat_list);
		// The second message is listed first, since the first one is not listed.
		assertEquals("老师，第二节什么时候讲？", ((ChatRecordVo) chat.getAdapter().getItem(0)).message);

		// The banner is the first child of the chat top bar.
		TextView banner = (TextView) ((ViewGroup) ask.findViewById(R.id.ll_common_chat_top)).getChildAt(0);
		assertEquals("开始上课", banner.getText().toString());
		// Advances the main looper's clock by 61 seconds, running every delayed banner update due
		// in that time.
		shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// After that the banner shows a purchase notice with a two-digit student number.
		assertTrue(banner.getText().toString().matches("学员\\d\\d已购买机考专家班 ¥ 498"));

		// closing the screen ends the banner loop and its thread pool
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(act);
		// Destroying the activity must shut down the chat controller's executor and leave no
		// message with that what-code on the main handler.
		assertTrue(listen(act).mListenGenseeChatController.executorService.isShutdown());
		assertFalse(act.getMainHandler().hasMessages(12315));
	}

	/** The question the listen tab asks off WiFi before a lesson starts, once it is shown after the given one. */
	private static AlertDialog mobileDataQuestion(AlertDialog before) {
		// ProgressDialog is itself an AlertDialog, so loading spinners are passed over; the wait
		// ends at the first other dialog newer than the given one, within 2000 ms.
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 2000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void controlsWaitForALessonAndTheFirstLessonRowStarts() {
		// No WiFi network is set in this test, so the main screen asks before starting a lesson.
		MainActivity act = AppHost.startMain();
		// the mobile-data question is dismissed: no lesson loads, and the controls do nothing
		AlertDialog first = mobileDataQuestion(null);
		// Cancelling the question leaves no lesson loaded.
		first.cancel();
		// Play, pause and close, then a seek-bar release, each with no lesson loaded; none of them
		// may fail.
		for (int id : new int[] {R.id.videoPlay, R.id.play_pause, R.id.viewCastClose}) {
			act.findViewById(id).performClick();
		}
		SeekBar seekBar = act.findViewById(R.id.seekBar);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

		// a first catalog with no lessons yet: its header is passed over
		CatalogInfoVo empty = new CatalogInfoVo();
		empty.catalogName = "绪论";
		empty.classVideoVoList = new ArrayList<>();
		// The empty catalog goes first in the shared lesson data, then a second main screen is
		// built so that the guide is read again.
		DataCenter.skuInfoVo.catalogInfoVoList.add(0, empty);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Agreeing to mobile data starts the first lesson row; with the empty catalog first it is
		// still VIDEO_ID, so the catalog with no lessons was skipped.
		mobileDataQuestion(first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(act.getMainLooper()).idle();
		assertEquals(VIDEO_ID, CommUtils.getPreference("PREF_KEY_CURRENT_VIDEO_ID"));
	}
}
