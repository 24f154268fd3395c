package com.drabetia.dictionary.korean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small dialog window for text copied in another app, started by DictService with the extra
 * "word". It shows the dictionary entry of the text (its first senses; a tap opens the word
 * page), or else its online translation, which is kept in the online cache so that later
 * searches list it and it opens offline. When the app is not running it opens the dictionary
 * itself, as DictService does.
 */
public class CopyHandler extends DialogActivityClass {

	String word = "";
	TextView message_view;
	ViewGroup result_view;

	/**
	 * DialogActivityClass picks the full-screen theme unless the screen is large and in
	 * landscape; this popup always takes the matching dialog theme.
	 */
	@Override
	public void setTheme(int resid) {
		if (resid == R.style.Theme) {
			resid = R.style.DialogTheme;
		} else if (resid == R.style.ThemeNoShadow) {
			resid = R.style.DialogThemeNoShadow;
		}
		super.setTheme(resid);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		word = getIntent().getStringExtra("word");
		if (word == null || word.trim().length() == 0) {
			finish();
			return;
		}
		word = word.trim();

		setContentView(R.layout.copy_handler);
		// the window is sized here rather than by DialogActivityClass.onAttachedToWindow, which
		// would give it the large-screen dialog size
		isDialog = false;
		DisplayMetrics m = getResources().getDisplayMetrics();
		getWindow().setLayout((int) (Math.min(m.widthPixels, m.heightPixels) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
		setFinishOnTouchOutside(true);

		((TextView) findViewById(R.id.copy_word)).setText(word);
		message_view = (TextView) findViewById(R.id.copy_message);
		result_view = (ViewGroup) findViewById(R.id.copy_result);
		findViewById(R.id.copy_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// the links and timeouts of the online translation come with the preferences
		if (SharedClass.onlineTranslateLink3 == null) {
			SharedClass.loadAndApplyPreferences(this);
		}
		openDictionary();
		show();
	}

	/**
	 * Opens the dictionary and the history store when the app has not, in the way DictService
	 * does: a dictionary that is not installed yet is left to the app's start-up, which copies it.
	 */
	private void openDictionary() {
		try {
			if (SharedClass.dbConnect == null && SharedClass.setDB(this)) {
				SharedClass.dbConnect = new MyDBHelper(getApplicationContext(), SharedClass.DB_PATH);
				if (!SharedClass.dbConnect.checkDataBase()) {
					SharedClass.dbConnect.close();
					SharedClass.dbConnect = null;
				} else {
					SharedClass.openDB();
				}
			}
			if (SharedClass.historyDB == null && SharedClass.DB_PATH != null) {
				SharedClass.historyDB = new HistoryDBHelper(getApplicationContext(), SharedClass.DB_PATH);
			}
			if (SharedClass.historyDB != null && !SharedClass.historyDB.isOpen()) {
				SharedClass.historyDB.setTracker(this);
				SharedClass.historyDB.open();
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}

	private void show() {
		int id = 0;
		MyDBHelper db = SharedClass.dbConnect;
		if (db != null && db.isOpen()) {
			try {
				id = db.getIdByWord(word);
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
		}
		if (id > 0) {
			String display_word = db.getWordById("" + id);
			SearchResultList entry = new SearchResultList(id, display_word, "");
			result_view.addView(Analyzer.createRow(this, getLayoutInflater(), result_view, entry, Analyzer.getSenses(db, id, display_word, "\n")));
			return;
		}
		String cache = "";
		if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
			cache = SharedClass.historyDB.getCache(word);
		}
		if (cache.trim().length() > 0) {
			// listed again as the newest online word, also when the list lost it
			SharedClass.addOnlineCache(this, word);
			showTranslation(cache);
		} else {
			translate();
		}
	}

	private void translate() {
		message_view.setText(R.string.details_translating);
		message_view.setVisibility(View.VISIBLE);
		final String request_word = word;
		SharedClass.translateOnline(this, request_word, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (isFinishing()) {
					return;
				}
				String text = SharedClass.translationOf(msg);
				if (text.length() > 0) {
					SharedClass.keepOnlineTranslation(CopyHandler.this, request_word, text);
					showTranslation(text);
				} else {
					message_view.setText(SharedClass.translationFailure(msg, request_word));
				}
			}
		});
	}

	private void showTranslation(String text) {
		message_view.setText(R.string.online_title);
		message_view.setVisibility(View.VISIBLE);
		TextView tv = new TextView(this);
		int margin = (int) getResources().getDimension(R.dimen.content_margin);
		tv.setPadding(margin, margin / 2, margin, margin / 2);
		tv.setTextSize(16);
		tv.setTextColor(getResources().getColor(R.color.word_color));
		tv.setText(text);
		tv.setTextIsSelectable(true);
		result_view.addView(tv);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a word page asking to go home closes this popup as well
		if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("home", false)) {
			finish();
		}
	}
}
