/*
 * Robolectric tests that drive the dictionary's screens and DictService through the TestEnv
 * helpers, with the local TranslationServer and ConfigServer answering the online translation.
 * Each test starts from BravoDict, follows the intents it fires into the next activity and reads
 * the visible texts there. The clipboard tests read the application's shadow queues of started
 * activities and services. Tests that stop both servers restart them in a finally block, so a
 * failed assertion still leaves them running for later tests.
 */
package com.drabetia.dictionary.korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import localserver.ConfigServer;
import localserver.TranslationServer;

/** Jobs 5, 6 and 10: online translation with its cache, the sentence analyzer, copy-to-translate. */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest extends TestEnv {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void analyzerListsTheWordsOfEachLineAndTranslatesTheText() {
		// The query_select extra makes the main screen hand its text, one Korean and one English
		// line, to the analyzer.
		BravoDict main = TestEnv.launch(new Intent().putExtra("query_select", "사과를 먹다\nI eat an apple"));
		Analyzer analyzer = TestEnv.follow(main, Analyzer.class);
		waitForTranslation(analyzer);
		assertEquals("apple eat\nI eat an apple", analyzer.translation_view.getText().toString());
		String none = analyzer.getString(R.string.analyzer_not_found);
		assertEquals(Arrays.asList("사과를 먹다", "사과", "sagwa", "(noun) apple", "를", none, "먹다", "meokda", "(verb) eat",
				"I eat an apple", "I", none, "eat", "iːt", "(verb) 먹다", "an", none, "apple", "ˈæpəl", "(noun) 사과"),
				TestEnv.visibleTexts(analyzer.result_view));
		// Child 0 is the line title, so child 1 is the 사과 row; clicking it opens that entry's page
		// by its dictionary id.
		analyzer.result_view.getChildAt(1).performClick();
		Intent page = TestEnv.next(analyzer, ResultDetails.class).intent;
		assertEquals(1013, page.getIntExtra("id", 0));
		assertEquals("사과", page.getStringExtra("word"));
	}

	@Test
	public void translationErrorsShowTheirMessagesWhileTheWordsAreStillListed() throws Exception {
		BravoDict main = TestEnv.launch(null);
		main.findViewById(R.id.home_analyzer).performClick();
		Analyzer analyzer = TestEnv.follow(main, Analyzer.class);

		// A text with % is not sent for translation, and the wildcard message takes its place,
		// while the lookup still lists the word as typed.
		analyze(analyzer, "사과%");
		assertEquals(analyzer.getString(R.string.analyzer_wildcard), analyzer.translation_view.getText().toString());
		assertEquals(Arrays.asList("사과%", "사과%", "sagwa", "(noun) apple"), TestEnv.visibleTexts(analyzer.result_view));

		// Each pass adds two characters, so the loop stops at 502 characters after 251 lines, just
		// past 500.
		StringBuilder longText = new StringBuilder();
		while (longText.length() <= 500)
			longText.append("물\n");
		analyze(analyzer, longText.toString());
		assertEquals(analyzer.getString(R.string.analyzer_too_long), analyzer.translation_view.getText().toString());
		assertEquals("each of the 251 lines: its title and the entry 물", 2 * 251, analyzer.result_view.getChildCount());

		// With both servers down the online call fails, yet the words are still listed.
		TranslationServer.stop();
		ConfigServer.stop();
		try {
			analyze(analyzer, "사과");
			assertEquals(analyzer.getString(R.string.details_translate_fail), analyzer.translation_view.getText().toString());
			assertEquals(Arrays.asList("사과", "사과", "sagwa", "(noun) apple"), TestEnv.visibleTexts(analyzer.result_view));
		} finally {
			TestEnv.startServers();
		}
	}

	@Test
	public void searchWithoutHitTranslatesOnlineAndALaterSearchOpensTheCachedWordOffline() throws Exception {
		BravoDict main = TestEnv.launch(null);
		main.findViewById(R.id.home_search).performClick();
		SearchActivity search = TestEnv.follow(main, SearchActivity.class);
		RecyclerView list = search.findViewById(R.id.result_list);
		type(search, "고양이");
		// 고양이 has no dictionary entry, so the list holds only the online section title and the
		// word to translate.
		assertEquals(Arrays.asList(search.getString(R.string.online_title), "고양이"), TestEnv.visibleTexts(list));
		row(list, "고양이").performClick();
		Intent page = TestEnv.next(search, ResultDetails.class).intent;
		// -1 is the id of the online row before a translation is cached; its page fetches one,
		// hence the long wait.
		assertEquals(-1, page.getIntExtra("id", 0));
		ResultDetails online = Robolectric.buildActivity(ResultDetails.class, page).setup().get();
		TestEnv.waitFor("the translation", 10000, () -> TestEnv.visibleTexts(online.findViewById(android.R.id.content)).contains("cat"));
		// a text with % is not sent, and the page says why
		type(search, "하늘%");
		row(list, "하늘%").performClick();
		ResultDetails wildcard = Robolectric.buildActivity(ResultDetails.class, TestEnv.next(search, ResultDetails.class).intent).setup().get();
		String why = search.getString(R.string.analyzer_wildcard);
		TestEnv.waitFor("the message", 5000, () -> TestEnv.visibleTexts(wildcard.findViewById(android.R.id.content)).contains(why));

		TranslationServer.stop();
		ConfigServer.stop();
		try {
			// With no server, the prefix 고양 still lists the cached 고양이 with its translation under
			// the online title.
			type(search, "고양");
			assertEquals(Arrays.asList(search.getString(R.string.online_title), "고양이", "cat"), TestEnv.visibleTexts(list));
			row(list, "고양이").performClick();
			page = TestEnv.next(search, ResultDetails.class).intent;
			// -2 marks the cached word; its page needs no server, so idling the main looper is
			// enough.
			assertEquals(-2, page.getIntExtra("id", 0));
			ResultDetails offline = Robolectric.buildActivity(ResultDetails.class, page).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(TestEnv.visibleTexts(offline.findViewById(android.R.id.content)).contains("cat"));
		} finally {
			TestEnv.startServers();
		}
	}

	@Test
	public void textCopiedWhileTheAppIsAwayOpensCopyHandlerWithItsEntry() throws Exception {
		ActivityController<BravoDict> controller = TestEnv.start(null);
		BravoDict main = controller.get();
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(DictService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records started services, so the service is created and given one start
		// command by hand. The loop below empties the started-activity queue, so the asserts see
		// only what the copies open.
		Robolectric.buildService(DictService.class, service).create().startCommand(0, 1);
		while (shadowOf(app).getNextStartedActivity() != null) ;

		copy("사과"); // the app is in front: nothing opens
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing and stopping the main screen puts the app in the background, where a copy opens
		// CopyHandler.
		controller.pause().stop();
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip(); // no clip: nothing opens
		copy("학교");
		TestEnv.waitFor("CopyHandler", 5000, () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(CopyHandler.class.getName(), popup.getComponent().getClassName());
		assertEquals("학교", popup.getStringExtra("word"));
		// Only 학교 opened a page: neither the copy made in front nor the cleared clip started one.
		assertNull(shadowOf(app).getNextStartedActivity());
		CopyHandler handler = Robolectric.buildActivity(CopyHandler.class, popup).setup().get();
		assertEquals(Arrays.asList("학교", "(noun) school"), TestEnv.visibleTexts(handler.result_view));
	}

	@Test
	public void serviceStartedAtBootOpensTheDictionaryItselfAndTranslatesACopyItLacks() {
		ActivityController<BravoDict> controller = TestEnv.start(null);
		// The loops below empty both start queues, so only the boot broadcast's own starts are
		// seen.
		controller.pause().stop().destroy();
		TestEnv.resetApp(); // the process ends; the installed dictionary stays
		while (shadowOf(app).getNextStartedService() != null) ;
		while (shadowOf(app).getNextStartedActivity() != null) ;

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestEnv.waitFor("the boot broadcast", 2000, () -> shadowOf(app).peekNextStartedService() != null);
		Robolectric.buildService(DictService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// The service opened the database by itself, with no activity running.
		assertTrue(SharedClass.dbConnect.isOpen());
		copy("고양이");
		TestEnv.waitFor("CopyHandler", 5000, () -> shadowOf(app).peekNextStartedActivity() != null);
		CopyHandler handler = Robolectric.buildActivity(CopyHandler.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TestEnv.waitFor("the translation", 10000, () -> TestEnv.visibleTexts(handler.result_view).contains("cat"));
		// The online translation of the copied word is stored in the history database's cache.
		assertEquals("cat", SharedClass.historyDB.getCache("고양이"));
	}

	private void copy(String text) {
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copied", text));
	}

	/**
	 * Runs the analyzer on a new text as the go button does, returning once the result is shown.
	 */
	private static void analyze(Analyzer analyzer, String text) {
		analyzer.input.setText(text);
		analyzer.findViewById(R.id.analyzer_go).performClick();
		waitForTranslation(analyzer);
	}

	/**
	 * Waits up to 15 seconds until the progress block is gone and the translation view no longer
	 * holds the translating placeholder, so an error message also ends the wait.
	 */
	private static void waitForTranslation(Analyzer analyzer) {
		String translating = analyzer.getString(R.string.details_translating);
		TestEnv.waitFor("the analysis", 15000, () -> analyzer.progress_block.getVisibility() == View.GONE
				&& !translating.contentEquals(analyzer.translation_view.getText()));
	}

	/**
	 * Types into the search box and waits up to a second for more than one row to appear.
	 */
	private static void type(SearchActivity search, String text) {
		((TextView) search.findViewById(R.id.search_input)).setText(text);
		TestEnv.waitFor("the rows", 1000, () -> ((RecyclerView) search.findViewById(R.id.result_list)).getChildCount() > 1);
	}

	/**
	 * Returns the first row whose visible texts include the word, failing the test when none does.
	 */
	private static View row(RecyclerView list, String word) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (TestEnv.visibleTexts(list.getChildAt(i)).contains(word))
				return list.getChildAt(i);
		throw new AssertionError("no row " + word);
	}
}
