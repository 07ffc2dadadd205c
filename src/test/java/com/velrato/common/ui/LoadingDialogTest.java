/*
 * Shows a LoadingDialog on a started Activity and reaches the real Dialog as Robolectric's latest
 * one. It checks the message text, then checks that progress mode makes the close button visible
 * and that dissmis hides the dialog.
 */
package com.velrato.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.velrato.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

	@Test
	public void showsMessageAndSwitchesToProgressMode() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog dialog = new LoadingDialog(act);
		dialog.show("加载中");
		// LoadingDialog exposes no Dialog, so the shown one is looked up through ShadowDialog.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("加载中", ((TextView) shown.findViewById(R.id.loadingMessage)).getText().toString());
		// Progress mode takes a string resource, here the update download message.
		dialog.openShowProgressMessage(R.string.update_downloading_message);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.btnClose).getVisibility());
		dialog.dissmis();
		assertTrue(!shown.isShowing());
	}
}
