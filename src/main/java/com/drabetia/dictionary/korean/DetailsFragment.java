/*
 * Builds the word page of the dictionary inside a fragment, from either the open word database or
 * an online translation. loadWord is the single path that fills the page: it clears every section,
 * resolves the id, then fills the reading, definitions, examples and related words according to
 * the eng_def and examples flags. Links inside the page open further word pages one index deeper,
 * or hand a term back to the searching screen. Pronunciation goes through readWord, which either
 * speaks with the shared TextToSpeech engine or starts a SoundRunnable thread. That thread finds
 * or downloads a sound file and posts its path back to the main thread to be played.
 */
package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The word page. It shows one word by id: the word with its reading (Korean) or US / UK phonetics
 * (English), the definitions by part of speech, word forms (English), Chinese characters
 * (Korean), a few examples and related words. The host picks a mode before the fragment's
 * activity is created: the English-definition page (setEngDef) or the examples page
 * (setExamples). Id -1 is a word the dictionary lacks, translated online; id -2 is such a word
 * whose translation is kept in the history database.
 * Pronunciation uses Android's TextToSpeech once the host passes on a good engine check
 * (setTTS), and the online sound, kept in the sound cache, otherwise.
 */
public class DetailsFragment extends AdsFragment2 {

	/**
	 * Above 0 is a dictionary entry. 0 means the id is not known yet, so loadWord looks the word
	 * up by spelling; -1 and -2 mark the online cases.
	 */
	int word_id = 0;
	/**
	 * Spelling handed in by the host; used for the lookup by spelling and as the text sent for
	 * online translation.
	 */
	String word = "";
	// the word as the dictionary spells it, or word when there is no entry
	String display_word = "";
	// translation handed in by the caller for ids -1 and -2
	String def = "";
	// depth among the stacked word pages; pages above 0 pass "home" down to 0
	int index = 0;
	/**
	 * At most one of these is expected to be true; loadWord checks examples before eng_def, so
	 * examples wins if both are set.
	 */
	boolean eng_def = false;
	boolean examples = false;
	/**
	 * Definition terms given by the host for the examples page; loadWord puts them after the word
	 * in highlight_list.
	 */
	ArrayList<String> def_list = new ArrayList<String>();
	/**
	 * Sense number whose examples the examples page shows; 0 asks for all senses.
	 */
	int explain_order = 0;

	// terms highlighted in example sentences: the word and its definitions, longest first
	ArrayList<String> highlight_list = new ArrayList<String>();
	DetailsListAdapter example_adapter;
	DetailsListAdapter related_adapter;

	/**
	 * tts_on records the host's engine check; tts_ready only turns true once onInit reports
	 * success.
	 */
	boolean tts_on = false;
	boolean tts_ready = false;
	TextToSpeech tts;
	// text and language waiting for the TTS engine to finish starting
	String[] tts_pending;
	/**
	 * At most one player exists at a time; playSound releases the old one before making a new one.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Set while an app-indexing session started by initTitle is open, so that onStop ends exactly
	 * that one with the same title.
	 */
	boolean indexing = false;
	String indexing_title = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent_view = inflater.inflate(R.layout.details_main, container, false);

		// Both lists sit inside the page's NestedScrollView, so their own nested scrolling is
		// turned off and the outer view does all the scrolling.
		RecyclerView examples_view = (RecyclerView) parent_view.findViewById(R.id.details_examples);
		examples_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		examples_view.setNestedScrollingEnabled(false);
		RecyclerView related_view = (RecyclerView) parent_view.findViewById(R.id.details_related);
		related_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		related_view.setNestedScrollingEnabled(false);

		((ImageView) parent_view.findViewById(R.id.details_speaker)).setImageResource(SharedClass.speaker_icon);

		SharedClass.resizeTextView((TextView) parent_view.findViewById(R.id.details_word), getActivity());
		SharedClass.resizeTextView((TextView) parent_view.findViewById(R.id.details_message), getActivity());
		SharedClass.resizeTextView((TextView) parent_view.findViewById(R.id.details_examples_title), getActivity());
		SharedClass.resizeTextView((TextView) parent_view.findViewById(R.id.details_related_title), getActivity());

		// The speaker reads the dictionary spelling in the voice chosen from that spelling, not in
		// the reading's own language.
		parent_view.findViewById(R.id.details_speaker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readWord(display_word, getVoice(display_word));
			}
		});
		parent_view.findViewById(R.id.details_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is copied before a word is shown or after the fragment is detached.
				if (getActivity() != null && display_word.length() > 0) {
					SharedClass.copyClipboard(getActivity(), display_word, v);
				}
			}
		});
		parent_view.findViewById(R.id.details_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
		parent_view.findViewById(R.id.details_eng_def).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEngDef();
			}
		});
		parent_view.findViewById(R.id.details_more_examples).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openExamples(0);
			}
		});

		return parent_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Content is loaded here rather than in onCreateView because the host sets id, word and
		// mode only after inflating.
		super.onActivityCreated(savedInstanceState);

		// The host has given id, word and mode by now (they are set right after its layout).
		loadWord();

		// The engine check runs after loading, so the page shows before the check's answer comes
		// back; until then readWord falls back to the online sound.
		checkTTS();

		if (!SharedClass.pro) {
			adView_wrapper2 = (ViewGroup) parent_view.findViewById(R.id.details_ads);
			// The ad area gets the screen width less one content margin on each side.
			ads_width = screen_w - getResources().getDimension(R.dimen.content_margin) * 2;
			getNativeAds();
		}
	}

	@Override
	public void onStop() {
		// Indexing is ended only if initTitle started it, and only in an activity of the kind that
		// started it.
		if (indexing && getActivity() instanceof DialogActivityClass) {
			((DialogActivityClass) getActivity()).endAppIndexing(indexing_title, indexing_title);
		}
		// Cleared so that a later initTitle call can start indexing again.
		indexing = false;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The engine and the player are released first so that neither keeps speaking or holds
		// audio after the page is gone.
		releaseTTS();
		releasePlayer();
		if (example_adapter != null) {
			example_adapter.clear();
		}
		example_adapter = null;
		if (related_adapter != null) {
			related_adapter.clear();
		}
		related_adapter = null;
		super.onDestroy();
	}

	public void setId(int id) {
		word_id = id;
	}

	public void setWord(String word) {
		// Null becomes "" so that the trim and length checks in loadWord never meet null.
		this.word = word == null ? "" : word;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setDef(String def) {
		this.def = def == null ? "" : def;
	}

	/**
	 * English-definition page: the word's English explanations instead of its translations.
	 */
	public void setEngDef() {
		eng_def = true;
	}

	/**
	 * Examples page: all examples of the word (or of one sense, setExplainOrder), with the given
	 * definition terms highlighted.
	 */
	public void setExamples(ArrayList<String> def_list) {
		examples = true;
		// copied, as the host empties its own list when it is destroyed
		this.def_list = new ArrayList<String>();
		if (def_list != null) {
			this.def_list.addAll(def_list);
		}
	}

	public void setExplainOrder(int explain_order) {
		this.explain_order = explain_order;
	}

	/**
	 * Loads and shows another word in this fragment (large-screen pane).
	 */
	public void showWord(int id, String word) {
		// The id may be 0 here, in which case loadWord looks the word up by spelling.
		setId(id);
		setWord(word);
		// The modes and any handed-in translation are reset, so a pane that showed an examples
		// page or an online answer falls back to the plain word page.
		def = "";
		eng_def = false;
		examples = false;
		explain_order = 0;
		loadWord();
		// The scroll goes back to the top, since the scroll view is reused across words.
		if (parent_view != null) {
			((NestedScrollView) parent_view.findViewById(R.id.details_scroll)).scrollTo(0, 0);
		}
		initTitle();
	}

	/**
	 * Called by the host once its enter transition is over: the page's word becomes the title
	 * unless the host has a title of its own, and the word is reported to app indexing.
	 */
	public void initTitle() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Falls back to the handed-in spelling when loadWord has not yet set display_word.
		String title = display_word.length() > 0 ? display_word : word;
		if (title.length() == 0) {
			return;
		}
		// Search and main screens keep their own titles.
		if (activity instanceof SearchActivity || activity instanceof BravoDict) {
			return;
		}
		CharSequence current = activity.getTitle();
		// A title the host already set is left alone; only an empty title or the plain app name is
		// replaced.
		if (current == null || current.length() == 0 || current.toString().equals(getString(R.string.app_name))) {
			activity.setTitle(title);
		}
		// The indexing flag keeps a second call, for example from showWord, from starting another
		// session.
		if (activity instanceof DialogActivityClass && !indexing) {
			indexing = true;
			indexing_title = title;
			((DialogActivityClass) activity).startAppIndexing(title, title);
		}
	}

	// ---- content ----

	void loadWord() {
		// Called both from onActivityCreated and from showWord, so the view and the activity may
		// not exist yet.
		if (parent_view == null || getActivity() == null) {
			return;
		}
		ViewGroup reading = (ViewGroup) parent_view.findViewById(R.id.details_reading);
		ViewGroup definitions = (ViewGroup) parent_view.findViewById(R.id.details_definitions);
		TextView message = (TextView) parent_view.findViewById(R.id.details_message);
		// Every section is emptied first, because showWord reuses the same views for a new word
		// and leftovers would otherwise stay on screen.
		reading.removeAllViews();
		definitions.removeAllViews();
		message.setVisibility(View.GONE);
		parent_view.findViewById(R.id.details_eng_def).setVisibility(View.GONE);
		parent_view.findViewById(R.id.details_home).setVisibility(index > 0 ? View.VISIBLE : View.GONE);
		setExampleList(null, false);
		setRelatedList(null);

		MyDBHelper db = SharedClass.dbConnect;
		boolean has_db = db != null && db.isOpen();

		// a word without id is looked up by spelling; without an entry it is translated online
		if (word_id == 0 && word.trim().length() > 0) {
			// For example, for "apple" with id 0: a positive id from the database is used as is,
			// while 0 or a missing database turns into -1 and the online path. An id of -2 is
			// never looked up again, because only 0 starts the lookup.
			word_id = has_db ? db.getIdByWord(word) : 0;
			if (word_id <= 0) {
				word_id = -1;
			}
		}

		display_word = word;
		if (word_id > 0 && has_db) {
			HashMap<String, String> info = db.getBasicInfoForWord(word_id);
			if (info.get("word") != null && info.get("word").length() > 0) {
				display_word = info.get("word");
			}
			// English entries get two rows, US from "US_chsWord" in en-US and UK from "UK_pinyin"
			// in en-GB. Other entries get one unlabelled row from "UK_pinyin" in the voice chosen
			// for the word. addReading skips any that are empty.
			if (MyDBHelper.isEnglish(word_id)) {
				addReading(reading, getString(R.string.details_us), info.get("US_chsWord"), "en-US");
				addReading(reading, getString(R.string.details_uk), info.get("UK_pinyin"), "en-GB");
			} else {
				addReading(reading, "", info.get("UK_pinyin"), getVoice(display_word));
			}
		}
		((TextView) parent_view.findViewById(R.id.details_word)).setText(display_word);

		// Ids -1 and -2, and 0 with a blank word, end here; for a blank word showOnline itself
		// does nothing.
		if (word_id <= 0) {
			showOnline();
			return;
		}
		if (!has_db) {
			return;
		}

		// The examples page shows only the word and its full example list, with no reading links,
		// no history entry and no more button.
		if (examples) {
			highlight_list = new ArrayList<String>(def_list);
			highlight_list.add(0, display_word);
			setExampleList(db.getExampleSentence(word_id, display_word, false, explain_order), false);
			return;
		}

		if (eng_def) {
			LinkedHashMap<String, ArrayList<String>> explanations = db.getEnglishExplanation(word_id, false);
			for (Map.Entry<String, ArrayList<String>> entry : explanations.entrySet()) {
				definitions.addView(createTitle(entry.getKey()));
				int count = 0;
				for (String explanation : entry.getValue()) {
					count++;
					// Numbering restarts at 1 in each explanation group, because count is local to
					// the group.
					definitions.addView(createText(count + ". " + explanation, explanation));
				}
			}
			return;
		}

		// definitions by part of speech; senses are numbered through the whole entry, the numbers
		// the examples of a sense are kept under (exampleList.explainOrder)
		LinkedHashMap<String, ArrayList<String>> senses = db.getDefinitionForWord(word_id);
		// The sense numbers that have examples; a sense whose running number is in this list gets
		// an examples link.
		ArrayList<Integer> orders = db.getExplanationOrderForWord(word_id, MyDBHelper.isEnglish(word_id) ? "eng" : "kor");
		String brief = "";
		// Counts senses across all parts of speech; for example, two noun senses and one verb
		// sense are numbered 1, 2 and 3.
		int order = 0;
		for (Map.Entry<String, ArrayList<String>> entry : senses.entrySet()) {
			definitions.addView(createTitle(entry.getKey()));
			boolean first = true;
			for (String sense : entry.getValue()) {
				order++;
				definitions.addView(createSense(order, sense, orders.contains(order)));
				// Only the first non-blank sense of each part of speech goes into brief. For
				// example, noun ["dog", "hound"] and verb ["follow"] give "dog; follow", which is
				// saved with the word in history.
				if (first && sense.trim().length() > 0) {
					brief = brief.length() == 0 ? sense.trim() : brief + "; " + sense.trim();
					first = false;
				}
			}
		}

		// word forms (English)
		LinkedHashMap<String, String> grammar = db.getGrammarById(word_id);
		if (grammar.size() > 0) {
			definitions.addView(createTitle(getString(R.string.details_grammar)));
			for (Map.Entry<String, String> entry : grammar.entrySet()) {
				definitions.addView(createText(entry.getKey() + ": " + entry.getValue(), entry.getValue()));
			}
		}

		// Chinese characters (Korean)
		LinkedHashMap<String, String> hanja = db.getChiDefById(word_id);
		if (hanja.size() > 0) {
			definitions.addView(createTitle(getString(R.string.details_hanja)));
			for (Map.Entry<String, String> entry : hanja.entrySet()) {
				// An entry under the key "c" shows its value alone; every other entry shows as
				// "key: value".
				String text = entry.getKey().equals("c") ? entry.getValue() : entry.getKey() + ": " + entry.getValue();
				definitions.addView(createText(text, entry.getValue()));
			}
		}

		// The English-definition button appears only for English entries that have explanations.
		if (MyDBHelper.isEnglish(word_id) && db.getEnglishExplanation(word_id, false).size() > 0) {
			parent_view.findViewById(R.id.details_eng_def).setVisibility(View.VISIBLE);
		}

		// Rebuilt for each word, so highlight() always uses the current word's terms.
		highlight_list = db.getWordDefinitionList(word_id);
		highlight_list.add(0, display_word);
		ArrayList<ExampleSentenceList> example_list = db.getExampleSentence(word_id, display_word, true);
		// the query stops at 4, so a full page may have more behind it
		setExampleList(example_list, example_list.size() >= 4);

		setRelatedList(db.getRelatedWords(word_id, display_word, true));

		// History is written only from the plain page, because the examples and English-definition
		// pages return earlier.
		if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
			SharedClass.historyDB.addHistory(word_id, display_word, brief);
		}
	}

	private void setExampleList(ArrayList<ExampleSentenceList> list, boolean more) {
		example_adapter = setList(example_adapter, R.id.details_examples, R.id.details_examples_title, list, null);
		// The more button needs both a shown list and the "more" hint; a hidden list (null
		// adapter) hides it too.
		parent_view.findViewById(R.id.details_more_examples).setVisibility(example_adapter != null && more ? View.VISIBLE : View.GONE);
	}

	private void setRelatedList(ArrayList<SearchResultList> list) {
		related_adapter = setList(related_adapter, R.id.details_related, R.id.details_related_title, null, list);
	}

	/**
	 * Clears old and shows the examples or related words (the other is null) in list_id under
	 * title_id, or hides both when there are none. Returns the new adapter, null when hidden.
	 */
	private DetailsListAdapter setList(DetailsListAdapter old, int list_id, int title_id, ArrayList<ExampleSentenceList> examples, ArrayList<SearchResultList> related) {
		// The old adapter is cleared before being dropped, so the RecyclerView never keeps rows of
		// the previous word.
		if (old != null) {
			old.clear();
		}
		ArrayList<?> list = examples != null ? examples : related;
		boolean show = list != null && list.size() > 0;
		// Both lists share DetailsListAdapter, which receives whichever of examples and related is
		// non-null.
		DetailsListAdapter adapter = show ? new DetailsListAdapter(getActivity(), this, examples, related) : null;
		RecyclerView view = (RecyclerView) parent_view.findViewById(list_id);
		view.setAdapter(adapter);
		view.setVisibility(show ? View.VISIBLE : View.GONE);
		parent_view.findViewById(title_id).setVisibility(show ? View.VISIBLE : View.GONE);
		return adapter;
	}

	private void addReading(ViewGroup reading, String label, String text, final String lang) {
		if (text == null || text.trim().length() == 0) {
			return;
		}
		// The label and text are joined by two spaces, for example "US  " followed by the
		// phonetics. A row without a label shows the text alone.
		TextView tv = createLine(label.length() > 0 ? label + "  " + text : text, 16, R.color.search_pinyin_fontcolor);
		tv.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.content_margin_half_small));
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, SharedClass.speaker_icon, 0);
		tv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.content_margin_half));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row reads the dictionary spelling in its own language, so the US and UK
				// rows can sound different.
				readWord(display_word, lang);
			}
		});
		reading.addView(tv);
	}

	/**
	 * A TextView of text in size sp and the colour color, scaled to the font size setting.
	 */
	private TextView createLine(CharSequence text, int sp, int color) {
		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(getResources().getColor(color));
		// Applied after the size is set, so the font-size setting scales the chosen base size.
		SharedClass.resizeTextView(tv, getActivity());
		return tv;
	}

	private TextView createTitle(String title) {
		TextView tv = createLine(title, 15, R.color.theme_color);
		tv.setPadding(0, (int) getResources().getDimension(R.dimen.content_margin), 0, (int) getResources().getDimension(R.dimen.content_margin_half_small));
		return tv;
	}

	/**
	 * A line of text; a long press copies copy_text.
	 */
	private TextView createText(String text, final String copy_text) {
		TextView tv = createLine(text, 17, R.color.word_color);
		tv.setPadding(0, (int) getResources().getDimension(R.dimen.content_margin_half_small), 0, (int) getResources().getDimension(R.dimen.content_margin_half_small));
		tv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (getActivity() != null) {
					SharedClass.copyClipboard(getActivity(), copy_text, v);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		return tv;
	}

	/**
	 * One numbered sense. Each comma-separated term opens its own word page (or, without an entry,
	 * a search for it); a sense with examples links to them.
	 */
	private TextView createSense(final int order, final String sense, boolean has_examples) {
		// The text is set below; createText is used here only for its style, padding and
		// long-press copy of the whole sense.
		TextView tv = createText("", sense);
		SpannableStringBuilder sb = new SpannableStringBuilder(order + ". ");
		// For example, with order 3 and sense "walk (on foot), stroll", sb becomes "3. walk (on
		// foot), stroll". The first link covers "walk (on foot)" (3 to 17) and opens "walk"; the
		// second covers "stroll" (19 to 25). A part that is only a note has an empty term and gets
		// no link.
		String[] parts = sense.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			String part = parts[i];
			int start = sb.length();
			sb.append(part);
			// parenthesised notes are not part of the term
			final String term = part.replaceAll("\\([^\\(\\)]*\\)", "").trim();
			String trimmed = part.trim();
			if (term.length() > 0 && trimmed.length() > 0) {
				// The link starts after any leading spaces of the part; the comma and those spaces
				// stay plain.
				int s = start + part.indexOf(trimmed);
				sb.setSpan(new LinkSpan() {
					@Override
					public void onClick(View v) {
						openTerm(term, v);
					}
				}, s, s + trimmed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		if (has_examples) {
			sb.append("  ");
			int start = sb.length();
			sb.append(getString(R.string.details_examples));
			sb.setSpan(new LinkSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					// The base style sets the word colour and no underline; this link then gets
					// the highlight colour at 80% of the text size.
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.search_highlight_fontcolor));
					ds.setTextSize(ds.getTextSize() * 0.8f);
				}

				@Override
				public void onClick(View v) {
					openExamples(order);
				}
			}, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(sb);
		// Without LinkMovementMethod the ClickableSpans would not receive taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		return tv;
	}

	/**
	 * Link text in the word's colour, without underline.
	 */
	private abstract class LinkSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.word_color));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Fills one example row of DetailsListAdapter: the sentence over its translation, with the word
	 * and its definitions highlighted. A long press copies both.
	 */
	public void generateExample(ViewGroup container, final ExampleSentenceList sentence) {
		if (getActivity() == null) {
			return;
		}
		LinearLayout box = new LinearLayout(getActivity());
		box.setOrientation(LinearLayout.VERTICAL);

		box.addView(createLine(highlight(sentence.getSentence()), 16, R.color.word_color));
		box.addView(createLine(highlight(sentence.getTranslation()), 15, R.color.search_def_fontcolor));

		container.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The long press is set on the row container that the adapter passes in, not on the inner
		// box.
		container.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (getActivity() != null) {
					SharedClass.copyClipboard(getActivity(), sentence.getSentence() + "\n" + sentence.getTranslation(), v);
				}
				return true;
			}
		});
	}

	/**
	 * Fills one related-word row of DetailsListAdapter: the word and its reading, then its first
	 * part of speech and senses. A tap opens its word page.
	 */
	public void generateRelatedWord(ViewGroup container, final SearchResultList related) {
		if (getActivity() == null) {
			return;
		}
		LinearLayout box = new LinearLayout(getActivity());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(0, (int) getResources().getDimension(R.dimen.content_margin_half), 0, (int) getResources().getDimension(R.dimen.content_margin_half));

		SpannableStringBuilder title = new SpannableStringBuilder(related.getDisplayWord());
		if (related.getPinyin().length() > 0) {
			title.append("  ");
			int start = title.length();
			title.append(related.getPinyin());
			// Only the reading is coloured; the word keeps the line's word colour.
			title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_pinyin_fontcolor)), start, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		box.addView(createLine(title, 17, R.color.word_color));

		String text = related.getTranslate();
		if (related.getPos().length() > 0) {
			text = "[" + related.getPos() + "] " + text;
		}
		box.addView(createLine(text, 15, R.color.search_def_fontcolor));

		container.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null && related.getId() > 0) {
					// Opened one index deeper, so the new page shows a home button.
					SharedClass.openWordSub(getActivity(), related.getDisplayWord(), related.getId() + "", related.getDisplayWord(), v, BravoDict.RESULT_DETAILS, index + 1);
				}
			}
		});
	}

	/**
	 * Dims a row while it is pressed.
	 */
	public void setOnTouch(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(0.6f);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						v.setAlpha(1f);
						break;
				}
				// Returning false lets the row's own click and long-click listeners still fire
				// after the alpha change.
				return false;
			}
		});
	}

	private CharSequence highlight(String text) {
		SpannableString span = new SpannableString(text);
		String lower = text.toLowerCase();
		boolean[] marked = new boolean[text.length()];
		for (String term : highlight_list) {
			String t = term.trim().toLowerCase();
			// A term whose lower-case form has a different length is skipped, so the match length
			// always equals the term length used for the span.
			if (t.length() == 0 || t.length() != term.trim().length()) {
				continue;
			}
			int from = lower.indexOf(t);
			while (from >= 0) {
				boolean free = true;
				for (int i = from; i < from + t.length(); i++) {
					if (marked[i]) {
						free = false;
						break;
					}
				}
				if (free) {
					for (int i = from; i < from + t.length(); i++) {
						marked[i] = true;
					}
					span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_highlight_fontcolor)), from, from + t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The search resumes after the match, so occurrences never overlap each other.
				from = lower.indexOf(t, from + t.length());
			}
		}
		return span;
	}

	// ---- online translation (ids -1 and -2) ----

	private void showOnline() {
		if (word.trim().length() == 0) {
			return;
		}
		String text = def;
		// A handed-in translation is preferred; only id -2 falls back to the history cache.
		if (text.length() == 0 && word_id == -2 && SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
			text = SharedClass.historyDB.getCache(word);
		}
		if (text.trim().length() > 0) {
			// Only -1 keeps the translation again; a -2 answer came from the history cache.
			if (word_id == -1) {
				SharedClass.keepOnlineTranslation(getActivity(), word, text);
			}
			showTranslation(text);
			return;
		}

		TextView message = (TextView) parent_view.findViewById(R.id.details_message);
		message.setText(R.string.details_translating);
		message.setVisibility(View.VISIBLE);

		// The word is captured so the reply can be compared with whatever word the fragment shows
		// when it arrives.
		final String request_word = word;
		// The handler runs on the main looper, so the reply can touch views directly.
		SharedClass.translateOnline(getActivity(), request_word, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// a later word shown in this fragment makes the answer stale
				if (!isAdded() || parent_view == null || !request_word.equals(word) || word_id > 0) {
					return;
				}
				String text = SharedClass.translationOf(msg);
				if (text.length() > 0) {
					SharedClass.keepOnlineTranslation(getActivity(), request_word, text);
					showTranslation(text);
				} else {
					TextView message = (TextView) parent_view.findViewById(R.id.details_message);
					message.setText(SharedClass.translationFailure(msg, request_word));
					message.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void showTranslation(String text) {
		TextView message = (TextView) parent_view.findViewById(R.id.details_message);
		message.setText(R.string.online_title);
		message.setVisibility(View.VISIBLE);
		ViewGroup definitions = (ViewGroup) parent_view.findViewById(R.id.details_definitions);
		// Anything already in the definitions area is dropped, so only the translation shows.
		definitions.removeAllViews();
		TextView tv = createText(text, text);
		// Selectable so that part of a longer translation can be copied.
		tv.setTextIsSelectable(true);
		definitions.addView(tv);
	}

	// ---- links ----

	/**
	 * A term of a sense: its own word page when the dictionary has it, otherwise a search for it.
	 */
	void openTerm(String term, View v) {
		Activity activity = getActivity();
		if (activity == null || term.length() == 0) {
			return;
		}
		// With no database the id is 0 and the term goes to search instead.
		int id = SharedClass.dbConnect != null ? SharedClass.dbConnect.getIdByWord(term) : 0;
		if (id > 0) {
			SharedClass.openWordSub(activity, term, id + "", term, v, BravoDict.RESULT_DETAILS, index + 1);
			return;
		}
		// In the search screen the term goes straight to its search fragment; the main screen does
		// nothing here.
		if (activity instanceof SearchActivity) {
			SearchFragment searchFragment = (SearchFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.search_fragment);
			if (searchFragment != null) {
				searchFragment.performSearchOutside(term, false);
			}
		} else if (!(activity instanceof BravoDict)) {
			// the word pages hand it down to the screen that searches
			Intent intent = new Intent();
			intent.putExtra("searchWord", term);
			// The result is set before finish so the calling screen receives the term.
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}

	void openEngDef() {
		Activity activity = getActivity();
		if (activity == null || word_id <= 0) {
			return;
		}
		Intent intent = new Intent(activity, EngDef.class);
		intent.putExtra("id", word_id);
		intent.putExtra("word", display_word);
		intent.putExtra("index", index + 1);
		intent.putExtra("shared", false);
		// Started for RESULT_DETAILS so that a "home" result from the new page comes back to this
		// page's host.
		activity.startActivityForResult(intent, BravoDict.RESULT_DETAILS);
		SharedClass.slideInTransition(activity);
	}

	/**
	 * The examples page of the word, or of its sense number order (0 = all senses).
	 */
	void openExamples(int order) {
		Activity activity = getActivity();
		if (activity == null || word_id <= 0 || SharedClass.dbConnect == null) {
			return;
		}
		Intent intent = new Intent(activity, Examples.class);
		intent.putExtra("id", word_id);
		intent.putExtra("word", display_word);
		// The definitions of the chosen sense, or of all senses for 0, travel with the sense
		// number under "def" and "explain_order".
		intent.putStringArrayListExtra("def", SharedClass.dbConnect.getWordDefinitionList(word_id, order));
		intent.putExtra("explain_order", order);
		intent.putExtra("index", index + 1);
		intent.putExtra("shared", false);
		activity.startActivityForResult(intent, BravoDict.RESULT_DETAILS);
		SharedClass.slideInTransition(activity);
	}

	/**
	 * Closes this page with "home"; each page below with an index above 0 passes it on, so the
	 * stack unwinds to the first word page.
	 */
	void goHome() {
		Activity activity = getActivity();
		// The first page (index 0) has no page below it to go home to.
		if (activity == null || index <= 0) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("home", true);
		// The result must be set before the activity closes for the page below to receive "home".
		activity.setResult(Activity.RESULT_OK, intent);
		activity.onBackPressed();
	}

	// ---- pronunciation ----

	/**
	 * Asks the TTS engine whether its voice data is there. The answer (request 4) reaches the
	 * host's onActivityResult, which calls setTTS.
	 */
	void checkTTS() {
		// Any failure to start the check is logged and treated as a failed check, so words are
		// read by the online sound.
		try {
			Intent checkIntent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			getActivity().startActivityForResult(checkIntent, BravoDict.REQ_TTS_STATUS_CHECK);
		} catch (Exception e) {
			SharedClass.appendLog(e);
			setTTS(false);
		}
	}

	/**
	 * True only when the engine check passed: words are then read by TextToSpeech; otherwise the
	 * online sound is used.
	 */
	public void setTTS(boolean tts_on) {
		this.tts_on = tts_on;
		if (!tts_on) {
			releaseTTS();
			return;
		}
		// An existing engine is kept, so a repeated good check never makes a second one.
		if (tts != null || getActivity() == null) {
			return;
		}
		tts_ready = false;
		// Built on the application context so that the engine is not tied to this activity.
		tts = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// The pending request is taken before releaseTTS can clear it. After a failed
				// start, tts is null and tts_on false, so the replayed readWord falls through to
				// the online sound.
				String[] pending = tts_pending;
				tts_pending = null;
				if (status == TextToSpeech.SUCCESS) {
					tts_ready = true;
				} else {
					DetailsFragment.this.tts_on = false;
					releaseTTS();
				}
				if (pending != null) {
					readWord(pending[0], pending[1]);
				}
			}
		});
	}

	/**
	 * Clears tts_pending too, so a request waiting for a released engine is never replayed.
	 */
	private void releaseTTS() {
		tts_ready = false;
		tts_pending = null;
		if (tts != null) {
			try {
				tts.stop();
				tts.shutdown();
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
		}
		tts = null;
	}

	/**
	 * The voice of a text: voice1 reads Korean, voice2 English.
	 */
	String getVoice(String text) {
		String voice = SharedClass.isEnglish(text) ? SharedClass.voice2 : SharedClass.voice1;
		if (voice == null || voice.length() == 0) {
			// An unset or empty voice setting falls back to the app's default voice for that
			// language.
			voice = getString(SharedClass.isEnglish(text) ? R.string.default_voice2 : R.string.default_voice1);
		}
		return voice;
	}

	/**
	 * Reads text aloud in the language of voice: by TextToSpeech when it is on and has the
	 * language, else by the online sound, from the sound cache when it has it.
	 */
	void readWord(String text, String voice) {
		if (text == null || text.trim().length() == 0 || getActivity() == null) {
			return;
		}
		// the voice settings are language tags; en_uk is en-GB, as extractReadingURL sends it
		String lang = voice.equals(getString(R.string.en_uk)) ? "en-GB" : voice;
		if (tts_on && tts != null) {
			if (!tts_ready) {
				// The voice is stored rather than lang, because the replayed call maps it again.
				tts_pending = new String[]{text, voice};
				return;
			}
			// setLanguage returns LANG_AVAILABLE or higher only when the language is usable; a
			// missing or unsupported language falls through to the online sound.
			if (tts.setLanguage(Locale.forLanguageTag(lang)) >= TextToSpeech.LANG_AVAILABLE) {
				tts.setSpeechRate(SharedClass.sound_speed_tts);
				// QUEUE_FLUSH cuts off anything still being spoken.
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "word");
				if (SharedClass.isFullTracker) {
					sendTrackerEvent("Read word by TTS", "Offline TTS " + lang, text, 1);
				}
				return;
			}
		}
		if (SharedClass.isFullTracker) {
			sendTrackerEvent("Read word by TTS", "Online TTS " + lang, text, 1);
		}
		// The lookup and download block, so they run off the main thread; the result comes back
		// through sound_handler.
		new Thread(new SoundRunnable(getActivity(), text, lang)).start();
	}

	/**
	 * Finds the sound of a text in the sound cache, or downloads and keeps it, then hands the
	 * file to sound_handler. A failed download falls back to an expired cached copy.
	 */
	private class SoundRunnable implements Runnable {
		Context context;
		String text;
		String lang;

		public SoundRunnable(Context context, String text, String lang) {
			this.context = context;
			this.text = text;
			this.lang = lang;
		}

		@Override
		public void run() {
			String directory = context.getFilesDir().getAbsolutePath();
			// The plain cache lookup is tried first, so a cached sound makes no network request.
			String filename = SharedClass.checkSoundCache(context, text, lang, directory, false);
			if (filename.length() == 0) {
				filename = downloadSound(context, text, lang, directory);
			}
			if (filename.length() == 0) {
				filename = SharedClass.checkSoundCache(context, text, lang, directory, true);
			}
			if (filename.length() > 0) {
				Message msg = new Message();
				// Files live in the "sound" folder under the app's files directory, where
				// downloadSound writes them.
				msg.obj = directory + File.separator + "sound" + File.separator + filename;
				sound_handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Downloads the sound of text into directory/sound and adds it to the "sound_cache"
	 * preference. Returns the file name with its extension, or "" when it could not be had.
	 */
	static String downloadSound(Context context, String text, String lang, String directory) {
		HttpURLConnection connection = null;
		try {
			// an open connection that answered 200, or null when every sound link failed
			connection = SharedClass.extractReadingURL(context, text, lang);
			if (connection == null) {
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			if (data.length == 0) {
				return "";
			}

			// Base64 may hold "/", which a file name cannot
			String name = SharedClass.getSoundCacheName(text, lang, connection.getURL().getHost(), "1.0").replace("/", "_");
			if (name.length() > 160) {
				// For example, a 200-character name keeps its first 150 characters plus the hex of
				// its hash code, at most 8 characters, so it stays under 160.
				name = name.substring(0, 150) + Integer.toHexString(name.hashCode());
			}
			// Data starting with the RIFF header is kept as .wav; everything else is kept as .mp3.
			String extension = data.length > 4 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F' ? ".wav" : ".mp3";
			File folder = new File(directory + File.separator + "sound");
			folder.mkdirs();
			// a file of the other kind from an earlier download would be found first
			new File(folder, name + ".wav").delete();
			new File(folder, name + ".mp3").delete();
			FileOutputStream file = new FileOutputStream(new File(folder, name + extension));
			file.write(data);
			file.close();

			// The cache entry is written only after the file is fully saved.
			addSoundCache(context, text, lang, name);
			return name + extension;
		} catch (Exception e) {
			SharedClass.appendLog(e);
			return "";
		} finally {
			if (connection != null) {
				// Disconnect runs on every path, including the early returns and exceptions.
				connection.disconnect();
			}
		}
	}

	/**
	 * Adds "text|lang|today|name" to the "sound_cache" preference in the form checkSoundCache
	 * reads (Base64 entries joined by "|", newest last), dropping older entries of the same text
	 * and language.
	 */
	static synchronized void addSoundCache(Context context, String text, String lang, String name) throws Exception {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String sound_cache = pref.getString("sound_cache", "");
		StringBuilder save = new StringBuilder();
		// For example, a cache "e1|e2" where e2 holds the same text and language becomes "e1|"
		// plus the new entry, with no trailing "|". An empty cache splits to [""], which is
		// skipped.
		for (String cache : sound_cache.split("\\|")) {
			if (cache.length() == 0) {
				continue;
			}
			try {
				String[] info = new String(Base64.decode(cache, Base64.DEFAULT), "UTF-8").split("\\|");
				// An entry that decodes without "|" fails the index here and is dropped through
				// the catch.
				if (info[0].equals(text) && info[1].equals(lang)) {
					continue;
				}
			} catch (Exception e) {
				// an unreadable entry would stop checkSoundCache at it
				continue;
			}
			save.append(cache).append("|");
		}
		// NO_WRAP keeps line breaks out of the entry, and "|" is not in the Base64 alphabet, so
		// the joined entries split apart cleanly.
		save.append(Base64.encodeToString((text + "|" + lang + "|" + SharedClass.getTodayCode() + "|" + name).getBytes("UTF-8"), Base64.NO_WRAP));
		// commit writes synchronously, which is fine because this runs on the download thread.
		pref.edit().putString("sound_cache", save.toString()).commit();
	}

	Handler sound_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A sound that arrives after the fragment has left is not played.
			if (msg.obj != null && isAdded()) {
				playSound(msg.obj.toString());
			}
		}
	};

	void playSound(String path) {
		// Releasing first means a new sound stops the old one rather than overlapping it.
		releasePlayer();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					releasePlayer();
				}
			});
			// prepare is synchronous; the file is local, so this does not wait on the network.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			SharedClass.appendLog(e);
			releasePlayer();
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
		}
		// Set to null so a second release, for example from onDestroy after completion, does
		// nothing.
		mediaPlayer = null;
	}
}
