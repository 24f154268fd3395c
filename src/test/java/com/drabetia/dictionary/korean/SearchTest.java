/*
 * Types into the search screen and reads back the visible rows of its result list. Rows come in
 * groups: a "Suggestions" header with word and meaning pairs, and an "Online translation" group
 * for unknown input and for earlier online lookups. The SUGGEST preference decides whether English
 * or Korean suggestions come first. The tests also follow taps and intents to the word page's id
 * and word extras, including words passed in by the launcher, returned by the word page, or sent
 * as a search query to the running app. type, rows and row are the helpers that drive and read the
 * list.
 */
package com.drabetia.dictionary.korean;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: search as you type on the search screen, Korean and English, and words handed in by intent. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends TestEnv {

	@Test
	public void typedPrefixesShowTheirWordsAndATapOpensTheWordPage() {
		SearchActivity search = openSearch(TestEnv.launch(null));
		type(search, "사과");
		// Each suggestion is shown as two rows: the Korean word with its romanised reading, then
		// its meaning.
		assertEquals(asList("Suggestions", "사과  sagwa", "apple", "사과나무  sagwanamu", "apple tree"), rows(search));
		type(search, "ap");
		assertEquals(asList("Suggestions", "apology", "사과", "apple", "사과", "apply", "신청하다, 지원하다"), rows(search));
		TextView apple = row(search, "apple").findViewById(R.id.word);
		ForegroundColorSpan[] spans = ((Spanned) apple.getText()).getSpans(0, 2, ForegroundColorSpan.class);
		// Only the typed prefix "ap", characters 0 to 2 of the word, carries the highlight colour.
		assertEquals(search.getResources().getColor(R.color.search_highlight_fontcolor), spans[0].getForegroundColor());

		row(search, "apple").performClick();
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(ResultDetails.class.getName(), page.getComponent().getClassName());
		// 92752 is the same id that PronunciationTest opens for "apple".
		assertEquals(92752, page.getIntExtra("id", 0));
		assertEquals("apple", page.getStringExtra("word"));

		// a Korean entry is found by its reading too
		type(search, "hak");
		assertEquals(asList("Suggestions", "학교  hakgyo", "school", "학생  haksaeng", "student"), rows(search));
	}

	@Test
	public void unknownPrefixGivesTheNoHitRowAfterAnySimilarWords() {
		SearchActivity search = openSearch(TestEnv.launch(null));
		type(search, "가족들");
		// A near match such as 가족 is still listed, then the "Online translation" group offers the
		// typed text itself.
		assertEquals(asList("Suggestions", "가족", "Online translation", "가족들"), rows(search));
		type(search, "xq");
		// With no dictionary match at all, there is no "Suggestions" header, only the online row.
		assertEquals(asList("Online translation", "xq"), rows(search));

		row(search, "xq").performClick();
		Intent page = shadowOf(search).getNextStartedActivity();
		// An online lookup opens the word page with id -1 and the raw text as its word.
		assertEquals(-1, page.getIntExtra("id", 0));
		assertEquals("xq", page.getStringExtra("word"));
	}

	@Test
	public void suggestSettingOrdersTheGroupsAndOnlineLookUpsComeLast() {
		BravoDict app = TestEnv.launch(null);
		SharedClass.historyDB.addCache("goal", "목표");
		// Recording "goal" in the history cache and the online cache is what puts it in the
		// "Online translation" group under a dictionary match.
		SharedClass.addOnlineCache(app, "goal");
		SearchActivity search = openSearch(app);
		type(search, "go");
		assertEquals(asList("Suggestions", "go", "가다 / 시도", "good", "좋은 / 선", "공부  gongbu", "study",
				"Online translation", "goal", "목표"), rows(search));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(SharedClass.SUGGEST, "kor").commit();
		// The suggestion order is read into the statics, so it only takes effect after the
		// preferences are loaded again and the search screen is reopened.
		SharedClass.loadAndApplyPreferences(app);
		search = openSearch(app);
		type(search, "go");
		assertEquals(asList("Suggestions", "공부  gongbu", "study", "go", "가다 / 시도", "good", "좋은 / 선",
				"Online translation", "goal", "목표"), rows(search));
	}

	@Test
	public void wordsHandedInByIntentReachTheSearch() {
		BravoDict app = TestEnv.launch(new Intent().putExtra("word", "사과"));
		// A word extra on the launch intent makes the main screen start search, and search opens
		// the word page for it on its own.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(1013, page.getIntExtra("id", 0));
		assertEquals("사과", ((TextView) search.findViewById(R.id.search_input)).getText().toString());

		// the word page hands a word back to search
		shadowOf(search).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("searchWord", "사랑"));
		// The returned word is searched through a posted task, so the looper must run before the
		// rows change.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("Suggestions", "사랑  sarang", "love"), rows(search));

		// a search query reaching the running app; the dictionary word is found without its full stop
		app.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "apple."));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("apple.", next.getStringExtra("searchWord"));
		// Unlike the word page's int id extra, this path passes the id as a String.
		assertEquals("92752", next.getStringExtra("id"));
	}

	private SearchActivity openSearch(BravoDict app) {
		app.findViewById(R.id.home_search).performClick();
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Clears the box and types the text one character at a time. */
	private void type(SearchActivity search, String text) {
		TextView input = search.findViewById(R.id.search_input);
		// The box is cleared first so that each call starts a fresh search rather than adding to
		// the last one.
		input.setText("");
		for (char c : text.toCharArray())
			input.append(String.valueOf(c));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> rows(SearchActivity search) {
		return TestEnv.visibleTexts(search.findViewById(R.id.result_list));
	}

	/** The shown row whose word is the given text. */
	private View row(SearchActivity search, String word) {
		ViewGroup list = search.findViewById(R.id.result_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView w = list.getChildAt(i).findViewById(R.id.word);
			if (w != null && w.getText().toString().equals(word))
				return list.getChildAt(i);
		}
		// The failure lists the rows that were shown, to make a mismatch easy to read.
		throw new AssertionError("no row " + word + " in " + rows(search));
	}
}
