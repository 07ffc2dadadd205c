package com.velrato.sku.kj.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() {
		AppHost.resetState();
		AppHost.backend();
	}

	@After
	public void tearDown() {
		AppHost.backend().latestVersionCode = 12;
		AppHost.backend().serviceInfoFails = false;
	}

	private static Intent nextStarted(WelcomeActivity act) {
		final Intent[] next = new Intent[1];
		AppHost.runUntil(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null, 15000);
		return next[0];
	}

	@Test
	public void opensMainScreenWithAccountsAndLessonHours() {
		WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(act);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(act.isFinishing());
		assertEquals("05", ((TextView) act.findViewById(R.id.tv_splash_top)).getText().toString());
		assertEquals("00", ((TextView) act.findViewById(R.id.tv_splash_bottom)).getText().toString());
		assertTrue(CommUtils.getPreference("userSubAccont").contains("userVoipAccount"));
		assertTrue(CommUtils.getPreference("serviceSubAccont").contains("80009001"));
	}

	@Test
	public void aFailedServiceAccountRequestIsAskedAgainOnTheNextStart() {
		AppHost.backend().serviceInfoFails = true;
		WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		TextView message = act.findViewById(R.id.textViewMessage);
		assertTrue(AppHost.runUntil(() -> message.getText().toString().contains("客服"), 10000));
		AppHost.backend().serviceInfoFails = false;
		nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertTrue(CommUtils.getPreference("serviceSubAccont").contains("80009001"));
	}

	@Test
	public void dismissedUpdateOrInstallQuestionGoesOn() throws Exception {
		AppHost.backend().latestVersionCode = 13;
		for (int i = 0; i < 2; i++) {
			WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			ShadowAlertDialog.getLatestAlertDialog().cancel();
			assertEquals(MainActivity.class.getName(), nextStarted(act).getComponent().getClassName());
			// the next start finds a downloaded newer APK and asks to install it
			CommUtils.savePreference("appFilePath", File.createTempFile("kj-update", ".apk").getPath());
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void withoutNetworkOffersReload() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		View reload = act.findViewById(R.id.layout_reload);
		assertTrue(AppHost.runUntil(() -> reload.getVisibility() == View.VISIBLE, 5000));
		assertTrue(((TextView) act.findViewById(R.id.textViewMessage)).getText().toString().contains("没有网络"));
		reload.performClick();
		assertEquals(View.GONE, reload.getVisibility());
	}

	@Test
	public void newVersionIsDownloadedAndInstalled() {
		AppHost.backend().latestVersionCode = 13;
		WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(13, CommUtils.getPreferenceInt("versionCode"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted(act);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(apk.getPath(), CommUtils.getPreference("appFilePath"));
		assertTrue(apk.length() > 0);
	}

	@Test
	public void downloadedNewerApkIsOfferedFirst() throws Exception {
		File apk = File.createTempFile("kj-update", ".apk");
		CommUtils.savePreference("versionCode", 13);
		CommUtils.savePreference("appFilePath", apk.getPath());
		WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(apk.getPath(), nextStarted(act).getData().getPath());
	}
}
