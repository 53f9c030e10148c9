/*
 * Robolectric tests of the main screen against the stub server. They cover the launch layout,
 * translating a word, the submit button's enabled state, the ad flag from the settings reply, the
 * update offer at start and its download, and the exit confirmation. Several tests call onSuccess
 * directly with hand-written JSON to reach replies the stub server does not send. As these calls
 * show, token 500 routes to the settings reply and token 1 to the version reply.
 */
package com.quabezo.translation.avtivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quabezo.translation.AppHarness;
import com.quabezo.translation.R;
import com.quabezo.translation.Setting;
import com.quabezo.translation.util.SharedPreferenceUtil;

import net.youmi.android.banner.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.StubServer;

public class MainActivityTest extends AppHarness {

	@Test
	public void launcherOpensTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Main is the root screen, so the settings icon shows and the back arrow is hidden.
		assertEquals("随手翻译", text(main, R.id.titleTextView));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_setting).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_backBtn).getVisibility());
		for (int id : new int[] { R.id.et_word, R.id.tv_commit, R.id.tv_translation, R.id.tv_result, R.id.tv_group }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
	}

	@Test
	public void translatesTheTypedWord() throws Exception {
		MainActivity main = launch(MainActivity.class);
		submit(main, R.id.et_word, "hello");
		// The expected text follows the stub server's reply for hello: translations one per line,
		// then the explanations, then each web phrase followed by its values and a blank line.
		assertEquals("查询：hello   你好\n喂\n", text(main, R.id.tv_translation));
		assertEquals("int. 喂；哈罗\nn. 表示问候\n", text(main, R.id.tv_result));
		assertEquals("hello world\n你好世界\n世界你好\n\nsay hello\n打招呼\n\n", text(main, R.id.tv_group));
	}

	@Test
	public void submitIsGreyAndUnclickableWhileTheWordIsEmpty() throws Exception {
		MainActivity main = launch(MainActivity.class);
		TextView commit = (TextView) main.findViewById(R.id.tv_commit);
		// With an empty word the tap still reaches the activity and shows a prompt toast.
		commit.performClick();
		assertEquals("请输入要翻译的单词", ShadowToast.getTextOfLatestToast());
		EditText word = (EditText) main.findViewById(R.id.et_word);
		word.setText("a");
		assertEquals(R.drawable.selector_submit_blue, shadowOf(commit.getBackground()).getCreatedFromResId());
		assertTrue(commit.isClickable());
		// Clearing the text after typing turns the button grey and unclickable; the initial state
		// is checked only through the toast above.
		word.setText("");
		assertEquals(R.drawable.selector_submit_grey, shadowOf(commit.getBackground()).getCreatedFromResId());
		assertFalse(commit.isClickable());
	}

	@Test
	public void adFlagShowsOrHidesTheAdsAndABadReplyShowsItsMessage() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// The stub server's settings reply turns ads on at launch, and the flag is saved as
		// is_open_ad, which another screen such as About reads to add its AdView.
		assertEquals(View.VISIBLE, main.findViewById(R.id.adLayout).getVisibility());
		assertEquals(1, SharedPreferenceUtil.getInt("is_open_ad", 0));
		ViewGroup ads = (ViewGroup) launch(AboutActivity.class).findViewById(R.id.adLayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		// A flag of "0" hides the ad layout and saves 0; the default of 1 passed to getInt proves
		// that a value was written.
		main.onSuccess("{\"ret\":200,\"success\":true,\"data\":[{\"flag\":\"0\"}]}", 500);
		assertEquals(View.GONE, main.findViewById(R.id.adLayout).getVisibility());
		assertEquals(0, SharedPreferenceUtil.getInt("is_open_ad", 1));
		// A ret other than 200 shows the server's msg_text as a toast.
		main.onSuccess("{\"ret\":503,\"msg_text\":\"服务器维护中\"}", 500);
		assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionAtStartOffersTheUpdateElseTheStaleFileGoes() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// The stub server reports a newer version at launch, so the update dialog appears straight
		// away.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals("软件升级", shadowOf(update).getTitle());
		assertEquals("1.1：查询更快，新增常用词组", shadowOf(update).getMessage());
		File stale = new File(Setting.downloadDir, Setting.appName);
		// Using | rather than || runs both calls, so the file is created even when the folder had
		// to be made first; at least one call must report a change.
		assertTrue(stale.getParentFile().mkdirs() | stale.createNewFile());
		// A reply with versionCode 1 removes a leftover package file instead of offering an
		// update.
		main.onSuccess("{\"ret\":200,\"data\":[{\"versionCode\":\"1\"}]}", 1);
		assertFalse(stale.exists());
	}

	@Test
	public void updateDownloadsTheFileAndOpensTheInstaller() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// Accepting the update starts DownloadFileService; idling the main looper lets the click's
		// work finish before the service intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The service runs until it stops itself, so the file and the installer intent both exist
		// afterwards.
		runService(shadowOf(main).getNextStartedService());
		File file = new File(Setting.downloadDir, Setting.appName);
		// The saved bytes must equal the stub server's update.apk exactly.
		assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "update.apk").toPath()), Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void backAsksBeforeClosingTheApp() throws Exception {
		MainActivity main = launch(MainActivity.class);
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("退出程序", ((TextView) exit.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("谢谢使用", ((TextView) exit.findViewById(R.id.txt_msg)).getText().toString());
		// Back on the exit dialog leaves it open, because it is not cancelable.
		exit.onBackPressed();
		assertTrue(exit.isShowing());
		// The negative button closes the dialog and leaves the activity running; the positive one,
		// tapped below, finishes it.
		exit.findViewById(R.id.btn_neg).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(main.isFinishing());
	}
}
