/*
 * Sets up the word page from its launch intent. After the parent has created its details fragment,
 * the stacked-page index and the handed-in translation are copied from the extras into that
 * fragment.
 */
package com.drabetia.dictionary.korean;

import android.os.Bundle;

/**
 * The word page opened by SharedClass.openWord (extras int "id", "word", optional "def",
 * "shared"; request 5): ResultDetailsSub as the first of the stacked word pages (index 0 unless
 * given), so a "home" result from the pages above stops here, with the translation handed in as
 * "def" for a word the dictionary lacks. A word chosen for a search comes back to the caller as
 * "searchWord".
 */
public class ResultDetails extends ResultDetailsSub {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// the fragment reads these when its activity is created, after onCreate
		index = getIntent().getIntExtra("index", 0);
		// A missing "index" extra falls back to 0.
		detailsFragment.setIndex(index);
		detailsFragment.setDef(getIntent().getStringExtra("def"));
	}
}
