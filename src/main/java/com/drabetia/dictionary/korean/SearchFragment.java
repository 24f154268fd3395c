/*
 * Drives the search screen. A text watcher turns every edit of the box into a search: the history
 * store for empty text, otherwise dictionary suggestions, with similar words plus an online row as
 * the fallback. Each search swaps in a fresh adapter. Searching and the keyboard stay off until
 * setAllowSearch(true). On large screens onActivityCreated attaches a child DetailsFragment and
 * result taps go to it; on small screens native ads are requested, and their handler reveals the
 * ad wrapper.
 */
package com.drabetia.dictionary.korean;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Search as you type. Every change of the box runs MyDBHelper.searchForSuggestions and shows the
 * groups through SearchListAdapter; an empty box shows the recent words. Nothing is searched until
 * SearchActivity calls setAllowSearch(true). On large screens a tapped word is shown in the
 * embedded DetailsFragment beside the list.
 */
public class SearchFragment extends AdsFragment {

	/**
	 * Display word of the word last opened in the details pane. The adapter records its row.
	 */
	public static String chosen_translate;

	/**
	 * Bound in onCreateView and null before it, which is why the public methods check search_input
	 * first.
	 */
	SearchInput search_input;
	View clear_btn;
	RecyclerView result_list;
	SearchListAdapter adapter;
	/**
	 * Set only on large screens; while it is null, handleResultClick opens a separate word page
	 * instead.
	 */
	DetailsFragment detailsFragment;

	/**
	 * May be set before the view exists; onCreateView then applies it to the box's enabled state.
	 */
	boolean allow_search = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		parent_view = inflater.inflate(R.layout.search_main, container, false);

		search_input = (SearchInput) parent_view.findViewById(R.id.search_input);
		clear_btn = parent_view.findViewById(R.id.clear_btn);
		result_list = (RecyclerView) parent_view.findViewById(R.id.result_list);
		adView_wrapper = (ViewGroup) parent_view.findViewById(R.id.adView_wrapper);

		result_list.setLayoutManager(new LinearLayoutManager(getActivity()));

		search_input.setEnabled(allow_search);
		search_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear button shows only while the box has text.
				clear_btn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

				search(s.toString());
			}
		});

		// The search key opens the first row, as a tap on it would.
		search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Handles both the IME search action and a hardware Enter key-down; the Enter
				// key-up falls through and returns false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

					// With no rows yet, the key is still consumed but nothing opens.
					if (adapter != null && adapter.getFirstView() != null) adapter.getFirstView().performClick();
					return true;
				}
				return false;
			}
		});

		clear_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Setting empty text fires the watcher, which hides the clear button and shows the
				// recent words.
				search_input.setText("");
				forceShowKeyboard();
			}
		});

		return parent_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// AdsFragment passes Math.min(screen_w, ads_width) as the banner width.
		ads_width = screen_w;

		if (isLarge) {

			parent_view.findViewById(R.id.details_pane).setVisibility(View.VISIBLE);

			// a restored child fragment is reused
			detailsFragment = (DetailsFragment) getChildFragmentManager().findFragmentById(R.id.details_pane);

			if (detailsFragment == null) {

				detailsFragment = new DetailsFragment();
				// commitNow adds the fragment synchronously, so it is attached when this method
				// returns.
				getChildFragmentManager().beginTransaction().add(R.id.details_pane, detailsFragment).commitNow();
			}

		} else {

			// Only the small-screen branch starts ads; the large layout uses the space for the
			// details pane.
			refreshAds();
		}
	}

	@Override
	public void onDestroyView() {

		// The list lets go of its adapter before that adapter is cleared and dropped, so a new
		// view starts with no old adapter.
		if (result_list != null) result_list.setAdapter(null);

		if (adapter != null) adapter.clear();
		adapter = null;

		super.onDestroyView();
	}

	/**
	 * Native ads are added INVISIBLE; what 1 means one is ready to be shown.
	 */
	@Override
	protected void setHandler() {

		native_callback = new Handler() {

			public void handleMessage(Message msg) {

				// Other what values are ignored, and pro users never see the wrapper.
				if (msg.what == 1 && adView_wrapper != null && !SharedClass.pro) adView_wrapper.setVisibility(View.VISIBLE);

				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Called with true only when the dictionary opened (SharedClass.openDB() returned 0). A word
	 * handed in with the activity's "searchWord" extra is searched at once.
	 */
	public void setAllowSearch(boolean allow) {

		allow_search = allow;

		// Before onCreateView only the flag is stored; onCreateView applies it.
		if (search_input == null) return;

		search_input.setEnabled(allow);

		if (!allow) return;

		// A handed-in word replaces whatever is typed. Without one the current text is searched
		// again, which for an empty box shows the history.
		String outside_word = getActivity() != null ? getActivity().getIntent().getStringExtra("searchWord") : null;

		if (outside_word != null) performSearchOutside(outside_word, false);

		else search(search_input.getText().toString());

		forceShowKeyboard();
	}

	/**
	 * Puts word in the box; the text watcher runs the search. The flag is false at every call
	 * site in the tree and changes nothing here.
	 */
	public void performSearchOutside(String word, boolean b) {

		if (word == null || search_input == null) return;

		// Setting the text runs the watcher, and so the search, before the cursor is moved to the
		// end.
		search_input.setText(word);
		search_input.setSelection(search_input.getText().length());
	}

	/**
	 * Re-runs the current search, so changed settings (suggestion order, font size) apply.
	 */
	public void refresh() {

		if (search_input != null) search(search_input.getText().toString());
	}

	/**
	 * Starts a new native ad round. Only small screens show ads here, and never for pro users.
	 */
	public void refreshAds() {

		if (!SharedClass.pro && !isLarge) getNativeAds();
	}

	public DetailsFragment getDetailsF() {

		return detailsFragment;
	}

	public void forceShowKeyboard() {

		// Does nothing while search is disabled, so the keyboard never opens over a box that
		// cannot search.
		if (search_input == null || getActivity() == null || !allow_search) return;

		search_input.requestFocus();

		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm == null) return;

		// posted, so the window has focus again when coming back from another screen
		search_input.post(new Runnable() {

			@Override
			public void run() {

				if (search_input != null) imm.showSoftInput(search_input, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	private void hideKeyboard() {

		if (search_input == null || getActivity() == null) return;

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null) imm.hideSoftInputFromWindow(search_input.getWindowToken(), 0);
	}

	/**
	 * Large screens: shows the word in the details pane. id is the row's id as text (-1 no
	 * dictionary hit, -2 online cache).
	 */
	public void handleResultClick(String id, String word, View v) {

		// Recorded before the pane check, so it is set on both screen sizes.
		chosen_translate = word;

		hideKeyboard();

		// Small screens, or a large screen before its pane exists: the word opens as its own page
		// through SharedClass.openWord.
		if (detailsFragment == null) {

			SharedClass.openWord(getActivity(), id, word, v);
			return;
		}

		// parseInt throws on non-numeric text; -1 and -2 parse normally and go to showWord like
		// any other id.
		detailsFragment.showWord(Integer.parseInt(id), word);
	}

	/**
	 * True while the box holds a search.
	 */
	public boolean checkSearch() {

		return search_input != null && search_input.getText().length() > 0;
	}

	public void hideSearch() {

		if (search_input == null) return;

		search_input.setText("");
		hideKeyboard();
	}

	/**
	 * Empty text: the recent words ("history" group). Otherwise the suggestions; with none, the
	 * similar words (if any) and the no-hit row (id -1) that leads to online translation.
	 */
	void search(String text) {

		// Returns without effect until search is allowed and the view and activity exist, so
		// watcher calls made earlier do nothing.
		if (!allow_search || getActivity() == null || result_list == null) return;

		// Trimmed, so text of only spaces counts as empty and shows history, and the adapter gets
		// the trimmed text.
		text = text.trim();

		SearchResults[] results;

		try {

			if (text.length() == 0) {

				ArrayList<SearchResultList> history = new ArrayList<SearchResultList>();

				// With no open history database the group is still made, with an empty list.
				if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) history = SharedClass.historyDB.getHistory(SharedClass.HISTORY_LIMIT2);

				results = new SearchResults[]{new SearchResults("history", history)};

			} else {

				// A null suggest setting counts as Korean first.
				boolean eng_first = SharedClass.suggest != null && SharedClass.suggest.startsWith("eng");

				results = SharedClass.dbConnect.searchForSuggestions(text, eng_first, false);

				// No suggestions and no similar words leave results as the empty array, and the
				// adapter supplies the no-hit row itself.
				if (results.length == 0) {

					// English input is lowercased before the similar-word lookup, other text is
					// passed as typed, and the flag tells the lookup which language it is.
					ArrayList<SearchResultList> similar = SharedClass.dbConnect.getSimilarWordList(SharedClass.isEnglish(text) ? text.toLowerCase() : text, SharedClass.isEnglish(text));

					// Cut to SIMILAR_LIMIT by dropping from the end, so the first entries are
					// kept.
					if (similar.size() > 0) {

						while (similar.size() > SharedClass.SIMILAR_LIMIT) similar.remove(similar.size() - 1);

						// The adapter adds the no-hit row only for an empty array, so it is added here.
						ArrayList<SearchResultList> online = new ArrayList<SearchResultList>();
						// Uses id -1, with the typed text as both word and translation.
						online.add(new SearchResultList(-1, text, text));

						results = new SearchResults[]{new SearchResults("similar", similar), new SearchResults("online", online)};
					}
				}
			}

		} catch (Exception e) {

			// On any error the list keeps showing the previous results.
			SharedClass.appendLog(e);
			return;
		}

		// The new adapter is attached before the old one is cleared, so the list never points at a
		// cleared adapter.
		SearchListAdapter old_adapter = adapter;

		adapter = new SearchListAdapter(getActivity(), results, this, text);
		result_list.setAdapter(adapter);

		if (old_adapter != null) old_adapter.clear();
	}
}
