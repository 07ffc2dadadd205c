/*
 * Runs the app under Robolectric as a user would start it and reports what the screen then holds:
 * its visible texts, any open dialog, the latest toast and a PNG of the window. Host state
 * (backend, media info, WiFi) is set before the first activity exists, because the welcome and
 * main screens read it as they start. The main screen is only built when the welcome screen itself
 * asks for it.
 */
package com.velrato.sku.kj.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.ui.activity.ListenGenseeController;
import com.velrato.sku.kj.app.ui.activity.MainActivity;
import com.velrato.sku.kj.app.ui.activity.MainController;
import com.velrato.sku.kj.app.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): runs the app in its host as a user starts it and prints what the screen shows.
 * mvn -q test -Dtest=AppStart (add -Dbackend=off to start without the backend stand-in). The host's part: the
 * stand-in in this JVM, a WiFi network, the decoder's knowledge of the sample lesson's media, and the floating
 * video window's surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Any value other than "off", including no property at all, starts the backend.
		if (!"off".equals(System.getProperty("backend"))) {
			AppHost.backend();
		}
		// Robolectric's media player only knows sources registered this way; this one reports a
		// 60000 ms (60 s) duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
				"http://127.0.0.1:17097/vod/3f1c9a0e5b7d42e8a6c1d09b7e2f4a11/hls/record.m3u8"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active, connected WiFi network, so the app sees WiFi rather than no network at all.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// A one-slot array, because the lambda below may only capture effectively final locals yet
		// must hand the started intent out.
		final Intent[] next = new Intent[1];
		// Waits up to 20000 ms for the welcome screen to start another activity; on timeout
		// next[0] stays null and the welcome screen is the one reported.
		AppHost.runUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 20000);
		Activity shown = welcome;
		if (next[0] != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
			// Built from the welcome screen's own intent, so any extras it carries reach the main
			// screen.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
			shown = main;
			ListenGenseeController listen = ((MainController) main.baseController).mListenGenseeController;
			// Robolectric creates no real surface, so once the floating view exists its holder
			// callbacks are told by hand that the surface was created; if the view does not appear
			// within 10000 ms this step is skipped.
			if (AppHost.runUntil(() -> listen.surfaceCastView != null, 10000)) {
				for (SurfaceHolder.Callback cb : shadowOf(listen.surfaceCastView).getFakeSurfaceHolder().getCallbacks()) {
					cb.surfaceCreated(listen.surfaceCastView.getHolder());
				}
			}
			// The condition never holds, so only the 5000 ms limit ends this wait, which gives
			// playback time to run.
			AppHost.runUntil(() -> false, 5000);
			// the lesson guide tab
			main.findViewById(R.id.rb_listen_guide).performClick();
			AppHost.runUntil(() -> false, 500);
		}
		System.out.println("== " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView(), "");
		// Only a dialog that is still showing is printed; a dismissed latest dialog is ignored.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		View root = shown.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which the w360dp-h720dp qualifiers fix;
		// the NATIVE graphics mode makes draw produce real pixels.
		Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		// The path is relative to the working directory, so under Maven the file lands in the
		// module's target folder.
		File file = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== window: " + file.getAbsolutePath());
	}

	/**
	 * Prints each non-empty text of a visible view, two spaces deeper per level; an invisible or
	 * gone view is skipped together with its whole subtree.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
