/*
 * Robolectric tests of the settings screen. They cover navigation from the main screen and on to
 * feedback and about, the manual version check with its progress dialog and outcomes, and the back
 * arrow. Each started intent is read from the shadow and launched by hand, since a click only
 * records it.
 */
package com.quabezo.translation.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quabezo.translation.AppHarness;
import com.quabezo.translation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppHarness {

	@Test
	public void settingsIconOpensSettingsWhoseRowsOpenFeedbackAndAbout() throws Exception {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.tv_setting).performClick();
		// The click only records the intent; the next activity is built explicitly from it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
		assertEquals("设置", text(setting, R.id.titleTextView));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_backBtn).getVisibility());
		// A sub-screen shows the back arrow and hides the settings icon, the reverse of the main
		// screen.
		assertEquals(View.GONE, setting.findViewById(R.id.tv_setting).getVisibility());
		setting.findViewById(R.id.suggest).performClick();
		assertEquals(SuggestActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.instruction).performClick();
		Intent about = shadowOf(setting).getNextStartedActivity();
		assertEquals("关于", text(Robolectric.buildActivity(AboutActivity.class, about).setup().get(), R.id.titleTextView));
	}

	@Test
	public void checkVersionOffersTheUpdateOrSaysWhyNot() throws Exception {
		SettingActivity setting = launch(SettingActivity.class);
		setting.findViewById(R.id.check_version).performClick();
		// The check shows a progress dialog at once, before any reply; its text is read from the
		// framework's message view.
		TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("正在检测...", progress.getText().toString());
		// Once the stub server's reply arrives, a newer version brings up the update dialog.
		settle();
		assertEquals("软件升级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Direct replies cover the other outcomes: versionCode 1 gives the up-to-date toast, and
		// an empty data list gives the failure toast.
		setting.onSuccess("{\"ret\":200,\"data\":[{\"versionCode\":\"1\"}]}", 1);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		setting.onSuccess("{\"ret\":200,\"data\":[]}", 1);
		assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backArrowClosesSettingsWithoutAsking() throws Exception {
		SettingActivity setting = launch(SettingActivity.class);
		setting.findViewById(R.id.iv_backBtn).performClick();
		assertTrue(setting.isFinishing());
		// No dialog was ever shown, so the back arrow finishes the screen without asking.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
