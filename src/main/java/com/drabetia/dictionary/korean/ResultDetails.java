package com.drabetia.dictionary.korean;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.MenuItem;

/**
 * The word page opened by SharedClass.openWord (extras int "id", "word", optional "def",
 * "shared"; request 5). It is the first of the stacked word pages (index 0), so a "home" result
 * from the pages above stops here. A word chosen for a search comes back to the caller as
 * "searchWord".
 */
public class ResultDetails extends DialogActivityClass {

	String word;
	int word_id;

	boolean create;
	boolean ready = false;

	DetailsFragment detailsFragment;

	int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();

		boolean shared = intent.getBooleanExtra("shared", false);

		index = intent.getIntExtra("index", 0);

		// The slide-in runs only on Lollipop and later, for a "shared" launch, on a fresh create.
		// Otherwise onResume sets the title and marks the activity ready straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && shared && savedInstanceState == null) {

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
					detailsFragment.initTitle();
					ready = true;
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

			final Slide returnTransition = new Slide(Gravity.LEFT);
			returnTransition.setDuration(200);

			returnTransition.excludeTarget(android.R.id.statusBarBackground, true);
			returnTransition.excludeTarget(android.R.id.navigationBarBackground, true);

			getWindow().setExitTransition(returnTransition);

		} else {

			slide = true;
		}

		super.onCreate(savedInstanceState);

		if (isLarge) {
			// follow the user's orientation preference
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}

		// When restored from saved state, pro status, the DB and preferences are set up again
		// before the DB is opened.
		if (savedInstanceState != null) {

			SharedClass.checkPro(this);

			SharedClass.initDB(this);

			SharedClass.loadAndApplyPreferences(this);
		}

		create = true;

		if (SharedClass.openDB() < 0) {

			finish();
		}

		setContentView(R.layout.details_fragment);

		detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);

		word_id = intent.getIntExtra("id", 0);
		word = intent.getStringExtra("word");
		if (word == null) {
			word = "";
		}

		detailsFragment.setId(word_id);
		detailsFragment.setWord(word);
		detailsFragment.setDef(intent.getStringExtra("def"));
		detailsFragment.setIndex(index);

		// Any existing biller is cleared before non-pro users get a fresh one bound to this
		// activity.
		if (SharedClass.biller != null && SharedClass.biller.getBiller() != null) {

			SharedClass.biller.clear();
		}

		if (!SharedClass.pro) {

			SharedClass.biller = new BillingController(this);
			SharedClass.biller.init(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		SharedClass.appendLog("onActivityResult index details " + index);

		// "home" from the pages above: passed on only when this page is itself above another one
		if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("home", false)) {

			if (index > 0) {
				Intent intent = new Intent();
				intent.putExtra("home", true);
				setResult(RESULT_OK, intent);
				onBackPressed();
			}

			return;
		}

		switch (requestCode) {

		// TTS data check: only CHECK_VOICE_DATA_PASS enables speech
		case 4:

			DetailsFragment fragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);

			if (fragment != null && fragment.isInLayout()) {

				SharedClass.appendLog("TTS check " + resultCode);

				fragment.setTTS(resultCode == 1);
			}

			break;

		// SEARCH_WORD, RESULT_DETAILS, RESULT_DETAILS2 and the rest hand a chosen word to the caller
		default:

			if (resultCode == RESULT_OK && data != null) {

				String outside_word = data.getStringExtra("searchWord");

				if (outside_word != null) returnResult(outside_word);
			}

			break;
		}
	}

	/**
	 * Returns the word under "searchWord" with RESULT_OK and closes this activity.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// Back is ignored until ready is set, either when the enter slide ends or in onResume.
		if (!ready) {

			return;
		}

		// A non-pro biller is released on leaving. onResume rebuilds it only when pause is set.
		if (SharedClass.biller != null && !SharedClass.pro) {

			if (SharedClass.biller.getBiller() != null) SharedClass.biller.clear();
			SharedClass.biller = null;
		}

		super.onBackPressed();
	}

	@Override
	public void onDestroy() {

		detailsFragment = null;

		super.onDestroy();
	}

	@Override
	protected void onResume() {

		// recreate biller after pause
		if (SharedClass.biller == null && !SharedClass.pro && pause) {

			SharedClass.biller = new BillingController(this);
			SharedClass.biller.init(false, this);
			SharedClass.appendLog("recreate biller");
		}

		super.onResume();

		// the first resume after onCreate sets the title when there is no enter slide
		if (create && slide) {

			detailsFragment.initTitle();
			ready = true;
		}

		create = false;

		pause = false;
	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Later getIntent() calls see the newest extras.
		setIntent(intent);
	}
}
