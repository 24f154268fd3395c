/*
 * Shows the full entry for one word in a dialog-style screen that hosts a DetailsFragment, filled
 * from the launching Intent's "id", "word", "index" and "title" extras. On API 21+ with "shared"
 * set on a fresh launch, the screen slides in and the title waits for the slide to end; otherwise
 * onResume sets it at once. The ready flag keeps Back inert until the title is set. Child screens
 * that return a "searchWord" have it passed up via returnResult, and a "home" result is handed on.
 * The shared billing controller in SharedClass is rebuilt in onCreate, dropped on Back and
 * recreated on resume after a pause.
 */
package com.drabetia.dictionary.korean;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;

import java.util.HashMap;

public class ResultDetailsSub extends DialogActivityClass {
	
	/**
	 * Word text from the "word" extra; replaced by an empty string when the extra is absent.
	 */
	String word;
	HashMap<String, String> result;
	/**
	 * Entry id from the "id" extra; 0 when the extra is missing.
	 */
	int word_id;
	
	/**
	 * True only between onCreate and the end of the first onResume, so the title is set from
	 * onResume at most once per creation.
	 */
	boolean create;
	/**
	 * Becomes true once the title is initialised, either at the end of the enter slide or in the
	 * first onResume; until then onBackPressed returns without closing.
	 */
	boolean ready = false;
	
	DetailsFragment detailsFragment;
	
	/**
	 * Depth of this screen taken from the "index" extra, default 1; a "home" result is passed on
	 * only while it is above 0.
	 */
	int index = 1;
	
	// initializes the details title when a message arrives
	Handler initHandler = new Handler() {
		
		@Override
		public void handleMessage(Message message) {
			// The message content is ignored; every message triggers the same title setup.
			detailsFragment.initTitle();
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		Intent intent = getIntent();
		
		boolean shared = intent.getBooleanExtra("shared", false);
		
		index = intent.getIntExtra("index", 1);
				
		// Slides are used only on API 21+, when the caller asked for them and there is no saved
		// state; in every other case slide is set so onResume does the title setup itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && shared && savedInstanceState == null) {
			
			if (savedInstanceState == null) {
				// Enter slide comes from the right over 200 ms; status and navigation bar
				// backgrounds are excluded so they stay put.
				final Slide enterTransition = new Slide(Gravity.RIGHT);
				enterTransition.setDuration(200);

                enterTransition.excludeTarget(android.R.id.statusBarBackground, true);
                enterTransition.excludeTarget(android.R.id.navigationBarBackground, true);
		
				enterTransition.addListener(new Transition.TransitionListener() {
				   
					@Override
				   	public void onTransitionStart(Transition transition){
						SharedClass.appendLog("onTransitionStart");
					}
					
					@Override
				    public void onTransitionEnd(Transition transition) {
						SharedClass.appendLog("onTransitionEnd");
						// Title setup and unlocking Back wait for the slide to finish, so Back
						// pressed mid-animation is ignored.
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
				    public void onTransitionCancel(Transition transition){
				    	
				    }
				});
				                                
               getWindow().setEnterTransition(enterTransition);
           
               
			} else {
				
				slide = true;
			}
			
			// Exit slide leaves to the left, also over 200 ms and without the system bars.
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
		
		// Only a screen restored from saved state rebuilds pro status, the database and
		// preferences; a fresh launch skips these steps.
		if (savedInstanceState != null) {
			
			SharedClass.checkPro(this);
			
			// start DB
			SharedClass.initDB(this);
			
			// apply theme + prefs
			SharedClass.loadAndApplyPreferences(this);
		}
		
		create = true;
				
		// check if connected successfully
		if (SharedClass.openDB() < 0) {
			
			// A negative openDB result closes the screen; finish only schedules this, so the rest
			// of onCreate still runs.
			finish();	
		}
		    
		// set layout
		setContentView(R.layout.details_fragment);
		
		// The fragment is declared in the layout, so it can be looked up right after
		// setContentView.
		detailsFragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
		
		// get id and word
		word_id = intent.getIntExtra("id", 0);
		word = intent.getStringExtra("word");
		if (word == null) {
			word = "";
		}
		
		String title = intent.getStringExtra("title");
		
		// set action bar title
		if (title != null && title.length() > 0) setTitle(title); 
				
		// The fragment receives id, word and index before it builds its content.
		detailsFragment.setId(word_id);		
		detailsFragment.setWord(word);
		detailsFragment.setIndex(index);
		
		// A controller left from an earlier screen is cleared before a non-pro user gets a new one
		// tied to this activity.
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
		 
		SharedClass.appendLog("onActivityResult index subR " + index);

		// go home
		if (resultCode == RESULT_OK && data.getBooleanExtra("home", false) && index > 0) {
			
			SharedClass.appendLog("auto home " + index);
						
			Intent intent = new Intent();
            intent.putExtra("home", true);
            setResult(RESULT_OK, intent);
            onBackPressed();
			
            return;
		}
        		
		// Each search-related request code forwards a returned "searchWord" upward through
		// returnResult, which closes this screen.
		switch (requestCode) {
			
		case BravoDict.SEARCH_WORD:
			
			if (resultCode == RESULT_OK) {
				
				String outside_word = data.getStringExtra("searchWord");
				if (outside_word != null) returnResult(outside_word);
				
			}
			
			break;
			
		case BravoDict.RESULT_DETAILS2:
			// RESULT DETAILS2
			if (resultCode == RESULT_OK) {
						
				String outside_word = data.getStringExtra("searchWord");
				if (outside_word != null) returnResult(outside_word);
				
			} 
			
			break;
			
		// TTS data check
		case BravoDict.REQ_TTS_STATUS_CHECK:
			
			// PASS enables speech and the four failure codes disable it; any other code leaves it
			// as it was, and nothing changes unless the fragment is in the layout.
			switch(resultCode) {
			
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
		
				SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");
				
				DetailsFragment newFragment2 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				
				if (newFragment2 != null && newFragment2.isInLayout()) {
		
					newFragment2.setTTS(false);
				}
				
				break;
				
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
				
				SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_DATA");
				
				DetailsFragment newFragment3 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				
				if (newFragment3 != null && newFragment3.isInLayout()) {
		
					newFragment3.setTTS(false);
				}
				
				break;
				
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
				
				SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");
				
				DetailsFragment newFragment4 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				
				if (newFragment4 != null && newFragment4.isInLayout()) {
		
					newFragment4.setTTS(false);
				}
				
				break;
				
			case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
				
				SharedClass.appendLog("CHECK_VOICE_DATA_FAIL");
				
				DetailsFragment newFragment5 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				
				if (newFragment5 != null && newFragment5.isInLayout()) {
		
					newFragment5.setTTS(false);
				}
				
				break;
				
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				
				SharedClass.appendLog("TTS OK");
				
				DetailsFragment newFragment6 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
				
				if (newFragment6 != null && newFragment6.isInLayout()) {
		
					newFragment6.setTTS(true);
				}
				
				break;
				
			}
				
			break;
			
		case BravoDict.RESULT_DETAILS:
			// RESULT DETAILS
			if (resultCode == RESULT_OK) {
						
				String outside_word = data.getStringExtra("searchWord");
				if (outside_word != null) returnResult(outside_word);
			} 
			
			break;
			
		default:
			
			if (resultCode == RESULT_OK) {
				
				String result = data.getStringExtra("searchWord");
				
				if (result != null) returnResult(result);
				
				break; 
			}
		}
	}
	
	/**
	 * Puts the word under "searchWord", sets RESULT_OK and finishes; callers read that same key in
	 * their own onActivityResult.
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
	public void onBackPressed() {
		
		// Back is ignored until the title has been set.
		if (!ready) {
			
			return;
		}
			
		// Non-pro users drop the shared controller here; onResume builds a new one when it finds
		// it null after a pause.
		if (SharedClass.biller != null && !SharedClass.pro) {
			
			if (SharedClass.biller.getBiller() != null) SharedClass.biller.clear();
			SharedClass.biller = null;
		}
		
		// close dialog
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
		
		// On the first resume after onCreate with no slide pending, the title is set here and Back
		// is unlocked.
		if (create) {
			
			// set title
			if (slide) {
				
				detailsFragment.initTitle();
				ready = true;
			}
	    		
			if (!SharedClass.pro) {
				
			}	
			
		}
		
		create = false;
		
		pause = false;
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
				
		super.onSaveInstanceState(savedInstanceState);
	}	
		
	@Override
	protected void onStop() {
				
		super.onStop();
					
	}
	
	@Override
	public void onStart() {		
	
		super.onStart();
	}
	
	@Override 
	public void onNewIntent(Intent intent) {
	    
	    super.onNewIntent(intent);
	    // Storing the new Intent makes later getIntent calls see it; onCreate does not run again,
	    // so the fields keep their old values.
	    setIntent(intent);
	}
}
