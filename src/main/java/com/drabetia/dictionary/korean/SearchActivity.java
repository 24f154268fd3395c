/*
 * Hosts the SearchFragment and reacts to results from the screens it opens. Search is enabled only
 * when opening the database returned 0, either at the end of onCreate or, for a large-screen
 * slide-in, when the enter slide ends. Returned results refresh ads for non-pro users on small
 * screens, rerun a search with a returned word, open a word from history or set text-to-speech on
 * the fragment's details pane. On the first start after a fresh creation, an Intent carrying both
 * "id" and "word" opens that word at once. Any exception during onCreate closes the activity.
 */
package com.drabetia.dictionary.korean;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.WindowManager;

public class SearchActivity extends ActivityClass {

	/**
	 * True when restored from saved state; it stops onStart from opening the Intent's word a
	 * second time.
	 */
	boolean recreate;

	/**
	 * Starts at -1 so search stays disabled if onCreate throws before openDB runs.
	 */
	int result = -1; // db result, 0 = Ok


	/**
	 * True from onCreate until the first onResume, limiting the automatic word opening in onStart
	 * to one run per creation.
	 */
	boolean create;

	SearchFragment searchFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();

		boolean shared = intent.getBooleanExtra("shared", false);

		super.onCreate(savedInstanceState);

		try {

			recreate = false;

			// The slide-in needs API 21+, a large screen, the "shared" extra and no saved state;
			// otherwise slide is set and search is enabled at the end of onCreate.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isLarge && shared && savedInstanceState == null) {

				if (savedInstanceState == null) {

					final Slide enterTransition = new Slide(Gravity.RIGHT);
					enterTransition.setDuration(200);

					enterTransition.excludeTarget(android.R.id.statusBarBackground, true);
					enterTransition.excludeTarget(android.R.id.navigationBarBackground, true);

					enterTransition.addListener(new Transition.TransitionListener() {

						@Override
						public void onTransitionStart(Transition transition) {

							SharedClass.appendLog("onTransitionStart");
						}

						@Override
						public void onTransitionEnd(Transition transition) {
							SharedClass.appendLog("onTransitionEnd");
							// Search is enabled only once the slide has finished.
							allowSearch();
						}

						@Override
						public void onTransitionPause(Transition transition) {
						}

						@Override
						public void onTransitionResume(Transition transition) {
						}

						@Override
						public void onTransitionCancel(Transition transition) {

						}
					});

					getWindow().setEnterTransition(enterTransition);


				} else {

					slide = true;
				}

				final Slide returnTransition = new Slide(Gravity.LEFT);
				returnTransition.setDuration(200);

				returnTransition.excludeTarget(android.R.id.statusBarBackground, true);
				returnTransition.excludeTarget(android.R.id.navigationBarBackground, true);

				getWindow().setExitTransition(returnTransition);


			} else {

				slide = true;
			}

			if (isLarge) {
				// follow the user's orientation preference
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}

			// set layout
			setContentView(R.layout.search_fragment);

			if (savedInstanceState != null) {

				// Marks a restore and rebuilds pro status, the database and preferences, which a
				// fresh launch does not do here.
				recreate = true;

				// restore pro version
				SharedClass.checkPro(this);

				// start DB
				SharedClass.initDB(this);

				// apply theme + prefs

				SharedClass.loadAndApplyPreferences(this);

			}

			// check if connected successfully
			result = SharedClass.openDB();


			// Small screens taller than five action-bar heights resize for the keyboard; a 112 px
			// bar height, for example, gives a 560 px threshold.
			if (screen_h > getResources().getDimension(R.dimen.action_bar_height) * 5 && !isLarge) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}

			searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);

			create = true;

			// With no slide pending, search is enabled or disabled right away.
			if (slide) allowSearch();

		} catch (Exception e) {

			// Any exception thrown while setting up the screen ends up here and closes it.
			finish();
		}
	}

	private void allowSearch() {

		// Only a result of exactly 0 enables search; any other value, including the initial -1,
		// disables it.
		if (result == 0) searchFragment.setAllowSearch(true);
		else searchFragment.setAllowSearch(false);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {

		case BravoDict.READ_HISTORY:

			SharedClass.appendLog("READ HISTORY");

			// Ads are refreshed only for non-pro users on small screens.
			if (!SharedClass.pro && searchFragment != null && !isLarge) searchFragment.refreshAds();

			if (resultCode == RESULT_OK) {

				boolean pro = SharedClass.pro;

				if (intent != null && intent.getStringExtra("id") != null) {

					// A history pick that returns an "id" opens that word through
					// SharedClass.openWord.
					SharedClass.openWord(this, intent.getStringExtra("id"), intent.getStringExtra("word"), null);

				}
			}

			break;

		case BravoDict.SEARCH_PAGE:

			SharedClass.appendLog("SEARCH_PAGE");

			if (!SharedClass.pro && searchFragment != null && !isLarge) searchFragment.refreshAds();
			break;

		case BravoDict.SETTING:

			SharedClass.appendLog("SETTING");

			if (!SharedClass.pro && searchFragment != null && !isLarge) searchFragment.refreshAds();

			if (resultCode == RESULT_OK) {

				boolean pro = SharedClass.pro;
			}

			// refresh
			if (searchFragment != null && isLarge) searchFragment.refresh();

			break;

		case BravoDict.RESULT_DETAILS:

			SharedClass.appendLog("RESULT DETAILS");

			if (!SharedClass.pro && searchFragment != null && !isLarge) searchFragment.refreshAds();

			if (resultCode == RESULT_OK && intent != null) {

				String outside_word = intent.getStringExtra("searchWord");

				if (outside_word != null) {

					// update with outside word
					if (searchFragment != null) {

						// A word returned from a details screen is searched again without leaving
						// this screen.
						searchFragment.performSearchOutside(outside_word, false);
					}

				}
			}

			break;

		case BravoDict.RESULT_DETAILS2:

			SharedClass.appendLog("RESULT DETAILS2");

			if (resultCode == RESULT_OK && intent != null) {

				String outside_word = intent.getStringExtra("searchWord");

				// update with outside word
				searchFragment.performSearchOutside(outside_word, false);
			}

			// This request code always closes this screen, whatever the result.
			finish();

			break;

			// TTS data check
		case BravoDict.REQ_TTS_STATUS_CHECK:

			// get old details frag
			DetailsFragment newFragment = this.searchFragment != null ? this.searchFragment.getDetailsF() : null;

			if (this.searchFragment != null) {

				// Only CHECK_VOICE_DATA_PASS enables TTS. Every other code, including unlisted ones, disables it.
				switch (resultCode) {

					case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:

						if (newFragment == null) break;
						newFragment.setTTS(false);

						break;

					case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:

						if (newFragment == null) break;
						newFragment.setTTS(false);

						break;

					case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:

						if (newFragment == null) break;
						newFragment.setTTS(false);

						break;

					case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:

						if (newFragment == null) break;
						newFragment.setTTS(false);

						break;

					case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:

						SharedClass.appendLog("TTS OK");

						if (newFragment == null) break;
						newFragment.setTTS(true);

						break;

					default:

						if (newFragment == null) break;
						newFragment.setTTS(false);

				}
			}

			break;

		default:

			if (resultCode == RESULT_OK && intent != null) {

				intent.getStringExtra("searchWord");

			}
		}

		// show keyboard if back from outside
		if (this.searchFragment != null && !isLarge) searchFragment.forceShowKeyboard();

	}

	/**
	 * Same contract as in ResultDetailsSub: the word goes back under "searchWord" with RESULT_OK,
	 * then the screen finishes.
	 */
	private void returnResult(String word) {

		Intent returnIntent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putString("searchWord", word);

		returnIntent.putExtras(bundle);

		setResult(RESULT_OK, returnIntent);

		finish();
	}

	@Override
	public void onDestroy() {

		searchFragment = null;

		super.onDestroy();
	}

	@Override
	public void onStart() {

		super.onStart();

		// start details if auto
		if (searchFragment != null && create && !recreate && getIntent().getStringExtra("word") != null && getIntent().getStringExtra("id") != null) {

			// Large screens open the word inside the fragment and count the tap, skipping the
			// counter while it is negative; small screens open a separate details screen.
			if (isLarge) {

				if (SharedClass.tap_count >= 0) {

					// increase tap counter
					SharedClass.tap_count++;

					// save
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).edit();
					editor.putInt("tap_count", SharedClass.tap_count);
					// commit writes the counter synchronously before the word opens.
					editor.commit();
				}

				searchFragment.handleResultClick(getIntent().getStringExtra("id"), getIntent().getStringExtra("word"), null);

			} else SharedClass.openWord(this, getIntent().getStringExtra("id"), getIntent().getStringExtra("word"), null);
		}


	}

	@Override
	protected void onResume() {

		super.onResume();

		// Clearing create stops later onStart calls, such as returning from another screen, from
		// reopening the word.
		create = false;

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {


		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// The new Intent is stored for getIntent, but create is already false after the first
		// resume, so onStart will not auto-open its word.
		setIntent(intent);
	}

	@Override
	public void onBackPressed() {

		// On large screens the first Back closes an open search panel; only a second Back leaves
		// the screen.
		if (!isLarge) super.onBackPressed();

		else {

			SharedClass.appendLog("search sonBackPressed() ");

			// search open?
			if (searchFragment.checkSearch()) searchFragment.hideSearch();

			else super.onBackPressed();
		}
	}
}
