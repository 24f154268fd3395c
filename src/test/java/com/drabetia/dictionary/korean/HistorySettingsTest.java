/*
 * Robolectric tests for the History, Settings and random-word paths of the main screen. Each test
 * launches BravoDict and taps a button; follow then checks the request code of the screen asked
 * for and builds that screen. When the screen finishes, returnResult delivers its result back to
 * BravoDict, so the main screen's reaction can be checked. Word pages are reached through
 * openWord, which also puts the word in history. tearDown resets the configuration server's
 * config.txt after the test that changed it.
 */
package com.drabetia.dictionary.korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import localserver.ConfigServer;

/** Jobs 7, 8 and 9 from the main screen: History, Settings and the random word. */
@RunWith(RobolectricTestRunner.class)
public class HistorySettingsTest extends TestEnv {

	@After
	public void tearDown() {
		// Serving null for config.txt after every test undoes the mandatory-update body served in
		// closeFromSettingsFinishesTheApp.
		ConfigServer.serve("config.txt", null);
	}

	/** TestEnv.follow, checked for its request code. */
	private <T extends Activity> T follow(Activity from, Class<T> type, int requestCode) {
		ShadowActivity.IntentForResult next = TestEnv.next(from, type);
		// Fails early if the screen was started with a different request code than the caller
		// expects.
		assertEquals(requestCode, next.requestCode);
		return Robolectric.buildActivity(type, next.intent).setup().get();
	}

	/** Hands a finished screen's result back to BravoDict, as the system does. */
	private void returnResult(BravoDict app, Activity done) {
		// Uses the finished screen's own intent, result code and result intent, so BravoDict sees
		// exactly what that screen set.
		shadowOf(app).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private TextView pageWord(ResultDetails page) {
		return page.findViewById(R.id.details_word);
	}

	/** Opens a word's page as a tapped search row does, and leaves it. */
	private ResultDetails openWord(BravoDict app, String word) {
		// The call takes the id as a string, hence the "" + id.
		SharedClass.openWord(app, "" + SharedClass.dbConnect.getIdByWord(word), word, null);
		ResultDetails page = follow(app, ResultDetails.class, BravoDict.RESULT_DETAILS);
		assertEquals(word, pageWord(page).getText().toString());
		// Leaving the page at once lets the caller open another word from the main screen.
		page.onBackPressed();
		return page;
	}

	@Test
	public void historyListsOpenedWordsNewestFirstAndPickingOneOpensIt() {
		BravoDict app = TestEnv.launch(null);
		// 사과 is opened twice, so history must hold it once and first, as the newest.
		openWord(app, "사과");
		openWord(app, "apple");
		openWord(app, "사과");

		app.findViewById(R.id.home_history).performClick();
		History history = follow(app, History.class, BravoDict.READ_HISTORY);
		RecyclerView list = history.findViewById(R.id.history_list);
		List<String> words = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			words.add(((TextView) list.getChildAt(i).findViewById(R.id.history_word)).getText().toString());
		// Only two rows: opening 사과 again moved it to the front rather than adding a row.
		assertEquals(Arrays.asList("사과", "apple"), words);
		// a release the screen did not ask for is ignored
		History.finish_handler.sendMessage(new Message());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(history.isFinishing());

		// Row 1 is apple.
		list.getChildAt(1).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue("a non-pro user waits for the interstitial attempt", wait instanceof ProgressDialog && wait.isShowing());
		TestEnv.waitFor("History to close", 5000, history::isFinishing);
		assertFalse(wait.isShowing());
		returnResult(app, history);
		ResultDetails page = follow(app, ResultDetails.class, BravoDict.RESULT_DETAILS);
		// The page is opened for the id stored with the picked row.
		assertEquals(SharedClass.dbConnect.getIdByWord("apple"), page.getIntent().getIntExtra("id", 0));
		assertEquals("apple", pageWord(page).getText().toString());
	}

	@Test
	public void historyKeepsOneRowPerWordAndAtMostTheLimit() {
		TestEnv.launch(null);
		HistoryDBHelper db = SharedClass.historyDB;
		db.addHistory(1, "a", "");
		db.addHistory(2, "b", "");
		// Adding id 1 again replaces its row: two rows remain, with id 1 first and carrying the
		// newer word and definition.
		db.addHistory(1, "a2", "x");
		ArrayList<SearchResultList> rows = db.getHistory(10);
		assertEquals(2, rows.size());
		assertEquals(1, rows.get(0).getId());
		assertEquals("a2", rows.get(0).getDisplayWord());
		assertEquals("x", rows.get(0).getTranslate());
		// older rows (ids 10.., oldest first) filling the store to the limit; the next word pushes out id 10
		db.getWritableDatabase().execSQL("WITH RECURSIVE n(i) AS (SELECT 10 UNION ALL SELECT i + 1 FROM n WHERE i < ?)"
				+ " INSERT INTO history (id, word, def, time) SELECT i, 'w' || i, '', i FROM n", new Object[]{SharedClass.HISTORY_LIMIT + 7});
		// The recursive insert added ids 10 to HISTORY_LIMIT + 7, which is HISTORY_LIMIT - 2 rows
		// whose times equal their ids. With ids 1 and 2 that is exactly HISTORY_LIMIT rows, so
		// adding id 3 must drop the row with the smallest time, id 10.
		db.addHistory(3, "c", "");
		rows = db.getHistory(SharedClass.HISTORY_LIMIT + 10);
		assertEquals(SharedClass.HISTORY_LIMIT, rows.size());
		assertEquals("c", rows.get(0).getDisplayWord());
		assertEquals("a2", rows.get(1).getDisplayWord());
		// With id 10 gone, the oldest row left is id 11.
		assertEquals(11, rows.get(rows.size() - 1).getId());
	}

	@Test
	public void settingsTakeEffectOnTheMainScreenAndTheWordPage() {
		BravoDict app = TestEnv.launch(null);
		float before = pageWord(openWord(app, "apple")).getTextSize();
		TextView home_word = app.findViewById(R.id.home_word);
		float home_before = home_word.getTextSize();

		app.findViewById(R.id.home_settings).performClick();
		Settings settings = follow(app, Settings.class, BravoDict.SETTING);
		((RadioGroup) settings.findViewById(R.id.settings_font_size)).getChildAt(4).performClick();
		((RadioGroup) settings.findViewById(R.id.settings_word_lang)).getChildAt(1).performClick();
		// Child 4 of the font-size group and child 1 of the word-language group were picked above;
		// the checks below show they mean a 1.3 size factor and English words.
		settings.onBackPressed();
		TestEnv.waitFor("Settings to close", 5000, settings::isFinishing);
		returnResult(app, settings);
		assertFalse(app.isFinishing());

		// Half a pixel of tolerance covers rounding of the scaled size.
		assertEquals(home_before * 1.3f, home_word.getTextSize(), 0.5f);
		// Each refreshed word is looked up by its text and must be an English entry.
		for (int i = 0; i < 10; i++) {
			assertTrue("English words only", MyDBHelper.isEnglish(SharedClass.dbConnect.getIdByWord(home_word.getText().toString())));
			app.findViewById(R.id.home_word_refresh).performClick();
		}
		// The word page opened after the change uses the same factor.
		assertEquals(before * 1.3f, pageWord(openWord(app, "apple")).getTextSize(), 0.5f);
	}

	@Test
	public void settingsRateTheAppAndOpenTheSocialPagesWithoutDeadSwitches() {
		BravoDict app = TestEnv.launch(null);
		app.findViewById(R.id.home_settings).performClick();
		Settings settings = follow(app, Settings.class, BravoDict.SETTING);
		List<String> rows = TestEnv.visibleTexts(settings.getWindow().getDecorView());
		// These two row labels must not be shown at all.
		assertFalse(rows.contains("Phonetic search") || rows.contains("List mode"));

		settings.findViewById(R.id.settings_rate).performClick();
		ShadowActivity.IntentForResult store = shadowOf(settings).getNextStartedActivityForResult();
		// The store page is started for a result with request code 7, and that result brings up
		// the rate dialog.
		assertEquals(7, store.requestCode);
		assertEquals(SharedClass.getAppLink(settings), store.intent.getDataString());
		shadowOf(settings).receiveResult(store.intent, Activity.RESULT_OK, null);
		assertEquals(settings.getString(R.string.rate_result_msg), TestEnv.message((AlertDialog) ShadowDialog.getLatestDialog()));

		// no Facebook app on the device, a browser for web pages
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		// Only an https browser is registered, so the Facebook page can only open as a web link.
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(settings.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(browser, web);
		// With activity checking on, starting an intent that no registered activity can handle
		// throws instead of passing silently.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		settings.findViewById(R.id.settings_facebook).performClick();
		assertEquals(SharedClass.fbPage, shadowOf(settings).getNextStartedActivity().getDataString());
	}

	@Test
	public void closeFromSettingsFinishesTheApp() {
		BravoDict app = TestEnv.launch(null);
		// Waiting for the start's own configuration keeps it from answering the update check
		// below.
		TestEnv.waitFor("the start's configuration", 10000, () -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("config", false));
		app.findViewById(R.id.home_settings).performClick();
		Settings settings = follow(app, Settings.class, BravoDict.SETTING);
		// a mandatory update: its OK button closes Settings with "close"
		ConfigServer.serve("config.txt", "verify=com.drabetia.dictionary.korean\nversion=10.0\nminOS=21\nappUpdate=2\n");
		// The tap makes the app fetch config.txt again, and it now gets the body served above.
		settings.findViewById(R.id.settings_check_update).performClick();
		TestEnv.waitFor("the update prompt", 10000, () -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestEnv.waitFor("Settings to close", 5000, settings::isFinishing);
		returnResult(app, settings);
		// The "close" passed back from Settings makes BravoDict finish itself.
		assertTrue(app.isFinishing());
	}

	@Test
	public void mainScreenShowsARandomKoreanWordThatChangesOnRefreshAndOpensItsPage() {
		BravoDict app = TestEnv.launch(null);
		TextView word = app.findViewById(R.id.home_word);
		Set<String> shown = new HashSet<>();
		// Ten words: the first as launched, then nine after refreshes.
		for (int i = 0; i < 10; i++) {
			if (i > 0)
				app.findViewById(R.id.home_word_refresh).performClick();
			// a Korean entry (the default word language), its first sense under its part of speech
			int id = SharedClass.dbConnect.getIdByWord(word.getText().toString());
			assertTrue(word.getText() + " is a Korean entry", id > 0 && !MyDBHelper.isEnglish(id));
			String sense = TestEnv.visibleTexts(app.findViewById(R.id.home_word_def)).get(0);
			// The first visible text must be a bracketed, comma-separated list of lower-case
			// words, a space and then the sense.
			assertTrue(sense, sense.matches("\\[[a-z]+(, [a-z]+)*\\] .+"));
			try (Cursor row = SharedClass.dbConnect.getReadableDatabase().rawQuery("SELECT explanations FROM korWordList WHERE _id = ?", new String[]{"" + id})) {
				assertTrue(row.moveToFirst());
				// The sense after "] " must occur in the row's explanations column.
				assertTrue(sense, row.getString(0).contains(sense.substring(sense.indexOf("] ") + 2)));
			}
			shown.add(word.getText().toString());
		}
		assertTrue("it changes on refresh", shown.size() > 1);

		app.findViewById(R.id.home_word_card).performClick();
		ResultDetails page = follow(app, ResultDetails.class, BravoDict.RESULT_DETAILS);
		// Tapping the card opens the page for the shown word's id.
		assertEquals(SharedClass.dbConnect.getIdByWord(word.getText().toString()), page.getIntent().getIntExtra("id", 0));
		assertEquals(word.getText().toString(), pageWord(page).getText().toString());
	}
}
