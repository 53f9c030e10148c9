/*
 * Robolectric tests of the feedback screen: a sent message reaches the stub server, which appends
 * each submission as one JSON line to its SUGGESTIONS file, and a blank or refused message keeps
 * the screen open.
 */
package com.quabezo.translation.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.Gson;
import com.quabezo.translation.AppHarness;
import com.quabezo.translation.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stub.StubServer;

public class SuggestActivityTest extends AppHarness {

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		SuggestActivity suggest = launch(SuggestActivity.class);
		// A two-line message checks that line breaks survive the form encoding.
		submit(suggest, R.id.et_suggest, "第一行\n第二行");
		List<String> stored = Files.readAllLines(StubServer.SUGGESTIONS.toPath());
		Map<?, ?> last = new Gson().fromJson(stored.get(stored.size() - 1), Map.class);
		assertEquals("第一行\n第二行", last.get("msg"));
		// The stub server records the uid field the app sends alongside msg, here 007.
		assertEquals("007", last.get("uid"));
		assertTrue(suggest.isFinishing());
		assertEquals("您的反馈已提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankOrRefusedFeedbackSaysSo() throws Exception {
		SuggestActivity suggest = launch(SuggestActivity.class);
		// Input made only of spaces counts as blank, so nothing is sent.
		submit(suggest, R.id.et_suggest, "   ");
		assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
		// success false with ret 200 gives a generic retry toast, while a non-200 ret shows the
		// server's msg_text; neither finishes the screen.
		suggest.onSuccess("{\"ret\":200,\"success\":false}", 1);
		assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
		suggest.onSuccess("{\"ret\":403,\"msg_text\":\"请勿重复提交\"}", 1);
		assertEquals("请勿重复提交", ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());
	}
}
