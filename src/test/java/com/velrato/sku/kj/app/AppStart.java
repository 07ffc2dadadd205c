package com.velrato.sku.kj.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrato.sku.kj.app.ui.activity.MainActivity;
import com.velrato.sku.kj.app.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test): runs the app in its host as a user starts it. mvn -q test -Dtest=AppStart
 * (add -Dbackend=off to start without the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		if (!"off".equals(System.getProperty("backend"))) {
			AppHost.backend();
		}
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		AppHost.runUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 20000);
		Activity shown = welcome;
		if (next[0] != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
			shown = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
			AppHost.runUntil(() -> false, 3000);
		}
		System.out.println("== " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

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
