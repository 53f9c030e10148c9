/*
 * Robolectric checks of behaviour shared by the app's screens. A cancelled progress dialog closes
 * the screen only when the most recent showProgressDialog call passed true. With the harness's
 * server stopped, every screen toasts the server-down message on launch. The failed translate,
 * version-check and suggestion requests must then leave no progress dialog showing.
 */
package com.quabezo.translation.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quabezo.translation.AppHarness;
import com.quabezo.translation.R;
import com.quabezo.translation.avtivity.AboutActivity;
import com.quabezo.translation.avtivity.MainActivity;
import com.quabezo.translation.avtivity.SettingActivity;
import com.quabezo.translation.avtivity.SuggestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class BaseActivityTest extends AppHarness {

	@Test
	public void cancellingTheProgressClosesTheScreenOnlyWhenTheLatestCallAsked() throws Exception {
		AboutActivity about = launch(AboutActivity.class);
		about.showProgressDialog("请稍候...", true);
		about.dismissDialog();
		assertFalse(about.isProgressShowing());
		// Shown again without the flag, so the earlier true must no longer apply, and the cancel
		// below has to leave the screen open.
		about.showProgressDialog("请稍候...");
		assertTrue(about.isProgressShowing());
		ShadowDialog.getLatestDialog().cancel();
		// Idling the main looper runs the callbacks queued by cancel() before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isFinishing());
		// Now the latest call asks to close, so the same cancel must finish the activity.
		about.showProgressDialog("请稍候...", true);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(about.isFinishing());
	}

	@Test
	public void serverDownIsToldOnEveryScreenAndClosesTheProgress() throws Exception {
		server.stop(0);
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, SettingActivity.class, SuggestActivity.class, AboutActivity.class)) {
			// Cleared for each screen, so a toast left by the previous launch cannot pass the
			// check.
			ShadowToast.reset();
			launch(screen);
			assertEquals(screen.getSimpleName(), "服务器发烧了，正在吃药...", ShadowToast.getTextOfLatestToast());
		}
		MainActivity main = launch(MainActivity.class);
		submit(main, R.id.et_word, "hello");
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		// The request failed, so the progress dialog it opened must already be dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		SettingActivity setting = launch(SettingActivity.class);
		setting.findViewById(R.id.check_version).performClick();
		settle();
		// The string is only the failure message; the check is that the latest dialog was
		// dismissed after the failed version check.
		assertFalse("正在检测...", ShadowDialog.getLatestDialog().isShowing());
		submit(launch(SuggestActivity.class), R.id.et_suggest, "好");
		assertFalse("正在提交反馈...", ShadowDialog.getLatestDialog().isShowing());
	}
}
