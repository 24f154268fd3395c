/*
 * Robolectric tests of the word pages built from the dictionary data. Each test opens a word
 * through openWord, the call search results and history picks make, and checks the texts that
 * texts collects after idling the main looper. Sub-pages are followed with TestEnv.follow or built
 * from the intent TestEnv.next returns. senseLine, left and clickRow reach into a page's
 * definition lines, examples list and related-words list.
 */
package com.drabetia.dictionary.korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the word page (ResultDetails + DetailsFragment) and the pages opened from it, over src/main/db/dictionary.sql. */
@RunWith(RobolectricTestRunner.class)
public class WordPageTest extends TestEnv {

	@Test
	public void koreanWordPageShowsReadingSensesHanjaExamplesAndRelatedWords() {
		BravoDict app = TestEnv.launch(null);
		ResultDetails page = openWord(app, 1013, "사과");
		assertEquals("사과", page.getTitle().toString());
		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("사과", "sagwa", "noun", "1. apple  Examples", "2. apology  Examples",
				"Chinese characters", "沙果, 謝過", "I eat an apple every morning.", "나는 매일 아침 사과를 먹는다.", "She accepted my apology.",
				"I apologized to my friend.", "Related words", "사과나무  sagwanamu", "[noun] apple tree", "과일  gwail", "[noun] fruit")));
		// Opening the word records it in history with its first sense, so the first entry of
		// getHistory(1) holds apple.
		assertEquals("apple", SharedClass.historyDB.getHistory(1).get(0).getTranslate());
		// example sentences keep the side margin of the senses
		RecyclerView examples = page.findViewById(R.id.details_examples);
		// The text of the example row at adapter position 1 must start at the same x as the line
		// of sense 1.
		assertEquals(left(senseLine(page, "1. ")), left(examples.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content)));

		// The copy button puts the word itself on the clipboard.
		page.findViewById(R.id.details_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("사과", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void englishWordPageShowsPhoneticsSensesFormsExamplesRelatedWordsAndEnglishDefinitions() {
		BravoDict app = TestEnv.launch(null);
		ResultDetails page = openWord(app, 92752, "apple");
		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("apple", "US  ˈæpəl", "UK  ˈæpl", "noun", "1. 사과  Examples",
				"Word forms", "plural: apples", "I eat an apple every morning.", "사과  sagwa", "[noun] apple; apology", "사과나무  sagwanamu")));

		// The English-definition button opens EngDef, which lists the English senses without the
		// Korean senses of the word page.
		page.findViewById(R.id.details_eng_def).performClick();
		EngDef engDef = TestEnv.follow(page, EngDef.class);
		shown = texts(engDef);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("apple", "noun", "1. a round fruit with red, green or yellow skin and firm white flesh")));
		assertFalse(shown.contains("1. 사과  Examples"));
	}

	@Test
	public void examplesAndSubPagesOpenFromTheWordPageAndHomeUnwindsThem() {
		BravoDict app = TestEnv.launch(null);
		ResultDetails page = openWord(app, 1013, "사과");

		// the examples of sense 2 ("apology")
		TextView sense = senseLine(page, "2. ");
		// The last clickable span of a sense line is its trailing Examples link, clicked here by
		// hand.
		ClickableSpan[] links = ((Spanned) sense.getText()).getSpans(0, sense.length(), ClickableSpan.class);
		links[links.length - 1].onClick(sense);
		Examples examples = TestEnv.follow(page, Examples.class);
		assertEquals(Arrays.asList("apology"), examples.getIntent().getStringArrayListExtra("def"));
		// explain_order carries the sense number, 2 here, and def the sense text.
		assertEquals(2, examples.getIntent().getIntExtra("explain_order", 0));
		List<String> shown = texts(examples);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("She accepted my apology.", "그녀는 내 사과를 받아들였다.", "I apologized to my friend.")));
		assertFalse(shown.contains("I eat an apple every morning."));

		// a related word opens the sub-page; its empty Chinese-character columns show no such section
		clickRow(page, 1);
		ResultDetailsSub sub = TestEnv.follow(page, ResultDetailsSub.class);
		assertEquals("사과나무", sub.getTitle().toString());
		shown = texts(sub);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("sagwanamu", "1. apple tree  Examples", "The apple tree is big.", "나무  namu")));
		assertFalse(shown.contains("Chinese characters"));

		// Home on a page two levels up closes the one between and stops at the first word page
		clickRow(sub, 1);
		// Row 1 of the 사과나무 page opens a second sub-page, whose intent carries index 2.
		Intent toSub2 = TestEnv.next(sub, ResultDetailsSub.class).intent;
		ResultDetailsSub sub2 = Robolectric.buildActivity(ResultDetailsSub.class, toSub2).setup().get();
		assertEquals(2, toSub2.getIntExtra("index", 0));
		// Robolectric passes no result between activities, so receiveResult hands each finished
		// page's result to the one below it.
		sub2.findViewById(R.id.details_home).performClick();
		assertTrue(sub2.isFinishing());
		shadowOf(sub).receiveResult(toSub2, shadowOf(sub2).getResultCode(), shadowOf(sub2).getResultIntent());
		// The first sub-page finishes on the home result and passes home on; the word page
		// receives it and stays open.
		assertTrue(sub.isFinishing());
		assertTrue(shadowOf(sub).getResultIntent().getBooleanExtra("home", false));
		shadowOf(page).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		assertFalse(page.isFinishing());
	}

	@Test
	public void englishPagesShowTheSectionsTheirColumnsHoldAndEveryPartOfSpeechInOrder() {
		BravoDict app = TestEnv.launch(null);
		// Korea: no grammar forms, no related words
		List<String> shown = texts(openWord(app, 92768, "Korea"));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("US  kəˈriːə", "1. 한국  Examples", "Examples")));
		assertFalse(shown.toString(), shown.contains("Word forms") || shown.contains("Related words"));

		shown = texts(openWord(app, 92787, "well"));
		// Sense numbers run on across the parts of speech, 1 to 7, and the forms come from
		// adjective, adverb and noun alike.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("adverb", "1. 잘  Examples", "2. 충분히", "adjective", "3. 건강한  Examples",
				"interjection", "4. 글쎄", "5. 음", "noun", "6. 우물", "verb", "7. 솟아나다",
				"comparative: better", "superlative: best", "plural: wells")));
		// indexOf gives each heading's first place, so this checks the order adverb, adjective,
		// interjection, noun, verb.
		assertTrue(shown.indexOf("adverb") < shown.indexOf("adjective") && shown.indexOf("adjective") < shown.indexOf("interjection")
				&& shown.indexOf("interjection") < shown.indexOf("noun") && shown.indexOf("noun") < shown.indexOf("verb"));
	}

	/** Opens a word as a search result or history pick does (SharedClass.openWord) and starts the page. */
	private ResultDetails openWord(BravoDict app, int id, String word) {
		SharedClass.openWord(app, id + "", word, null);
		return TestEnv.follow(app, ResultDetails.class);
	}

	/**
	 * Runs pending main-looper work first, so texts set after the page starts are included.
	 */
	private List<String> texts(Activity page) {
		shadowOf(Looper.getMainLooper()).idle();
		return TestEnv.visibleTexts(page.getWindow().getDecorView());
	}

	/**
	 * Finds the definition line beginning with the sense number, such as "2. ", failing the test
	 * when none does.
	 */
	private TextView senseLine(Activity page, String prefix) {
		ViewGroup definitions = page.findViewById(R.id.details_definitions);
		for (int i = 0; i < definitions.getChildCount(); i++)
			if (((TextView) definitions.getChildAt(i)).getText().toString().startsWith(prefix))
				return (TextView) definitions.getChildAt(i);
		throw new AssertionError("no sense " + prefix);
	}

	/**
	 * The x in the window where the view's content starts: its left edge plus its left padding.
	 */
	private int left(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return xy[0] + v.getPaddingLeft();
	}

	/**
	 * Clicks the content view of the related-words row at this adapter position; the row must be
	 * laid out, or the view holder is null.
	 */
	private void clickRow(Activity page, int position) {
		RecyclerView related = page.findViewById(R.id.details_related);
		related.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content).performClick();
	}
}
