/*
 * Shows example sentences for one word in DetailsFragment, as a dialog-style activity with the
 * same slide and back-gating scheme as the definition screen. onCreate reads the word id, word, a
 * "def" string list, the index and an "explain_order" value, and passes them to the fragment. On a
 * fresh, shared, non-large launch on Lollipop or later, ready is set when the right-hand enter
 * slide ends. Otherwise slide is true and the first onResume sets the title and ready.
 * onActivityResult forwards "home" results when index > 0 and sends text-to-speech check outcomes
 * to the fragment.
 */
package com.drabetia.dictionary.korean;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.MenuItem;

import java.util.ArrayList;

public class Examples extends DialogActivityClass{

    int word_id;
    String word;
    DetailsFragment detailsFragment;
    /**
     * Holds the "def" extra list; onDestroy clears it and drops the reference.
     */
    ArrayList<String> def_list;
    int index = 1;
    /**
     * Marks the time between onCreate and the first onResume, so title setup in onResume happens
     * once per creation.
     */
    boolean create = false;
    /**
     * Back and Up do nothing while this is false.
     */
    boolean ready = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        boolean shared = intent.getBooleanExtra("shared", false);
        index = intent.getIntExtra("index", 1);
        // The launch extras are read before super.onCreate because the transition decision below
        // depends on them.
        super.onCreate(savedInstanceState);
        // All four must hold for transitions: API 21 or later, a non-large screen, "shared" true
        // and no saved state. Any other case sets slide.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isLarge && shared && savedInstanceState == null){
            if(savedInstanceState == null){
                // A 200 ms slide in from the right that leaves the system bar backgrounds out of
                // the animation.
                Slide enterTransition = new Slide(Gravity.RIGHT);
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
                        // Setting the title waits for the end of the enter slide, and only then is
                        // back allowed.
                        detailsFragment.initTitle();
                        ready = true;

                    }

                    // These callbacks are empty, so on the transition path ready depends on
                    // onTransitionEnd alone.
                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
                getWindow().setEnterTransition(enterTransition);
            } else {
                slide = true;
            }
            // The exit slide leaves to the left and mirrors the enter settings.
            Slide returnTransition = new Slide(Gravity.LEFT);
            returnTransition.setDuration(200);
            returnTransition.excludeTarget(android.R.id.statusBarBackground, true);
            returnTransition.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setExitTransition(returnTransition);
        } else {
            slide = true;
        }

        // Recreation from saved state repeats the pro check, database setup and preference loading
        // before openDB.
        if(savedInstanceState != null){
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }
        create = true;
        // The activity finishes when openDB reports a negative value.
        if(SharedClass.openDB() < 0){
            finish();
        }


        setContentView(R.layout.details_fragment);

        // Found by id right after setContentView because the layout declares it.
        detailsFragment = (DetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.details_fragment);



        word_id = intent.getIntExtra("id", 0);
        word = intent.getStringExtra("word");
        // Read as a string list; no default is applied if the extra is absent.
        def_list = intent.getStringArrayListExtra("def");

        // A null word is replaced by an empty string before it reaches the fragment.
        if(word == null)word = "";
        detailsFragment.setId(word_id);
        detailsFragment.setWord(word);
        detailsFragment.setExamples(def_list);
        detailsFragment.setIndex(index);
        // A missing "explain_order" extra gives 0.
        detailsFragment.setExplainOrder(intent.getIntExtra("explain_order", 0));
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs only on the resume right after onCreate; when slide is true there is no enter
        // listener, so the title and ready are handled here.
        if(create){
            if(slide) {
                detailsFragment.initTitle();

                ready = true;
            }
            if(!SharedClass.pro && !this.isLarge2) {
            }
        }
        create = false;
        pause = false;
    }

    @Override
    public void onStop(){
        super.onStop();
    }



    @Override
    public void onDestroy(){

        detailsFragment = null;

        // The list is cleared and released with the activity.
        def_list.clear();
        def_list = null;

        super.onDestroy();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow reuses onBackPressed and its ready check.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if(ready) {
            // When the slide transition was used, the title is blanked before returning.
            if(!slide) {
                setTitle("");
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        SharedClass.appendLog("onActivityResult index eg "+index);
        // A RESULT_OK child result with "home" true is passed upward when index > 0. For example,
        // index 1 returns RESULT_OK with "home" and goes back, while index 0 goes on to the
        // request-code switch.
        if(resultCode == RESULT_OK && intent.getBooleanExtra("home", false)) {
            if(index > 0) {
                SharedClass.appendLog("auto home "+index);
                Intent i = new Intent();
                i.putExtra("home", true);
                setResult(RESULT_OK, i);
                onBackPressed();
                return;
            }
        }
        switch(requestCode) {
            // Maps the text-to-speech data check onto the fragment: PASS enables speech, the four
            // failure codes disable it, and other codes are skipped.
            case BravoDict.REQ_TTS_STATUS_CHECK :// TTS 
            {
                switch(resultCode){
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                    	SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");
                        DetailsFragment fragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        // Changes apply only when the fragment exists and is declared in the
                        // layout.
                        if (fragment != null && fragment.isInLayout()){
                            fragment.setTTS(false);
                        }
                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
                    	SharedClass.appendLog("CHECK_VOICE_DATA_FAIL");
                        DetailsFragment fragment1 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if (fragment1 != null && fragment1.isInLayout()){
                            fragment1.setTTS(false);
                        }
                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                    	SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_DATA");
                        DetailsFragment fragment2 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if (fragment2 != null && fragment2.isInLayout()){
                            fragment2.setTTS(false);
                        }
                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                    	SharedClass.appendLog("CHECK_VOICE_DATA_MISSING_VOLUME");
                        DetailsFragment fragment3 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        if (fragment3 != null && fragment3.isInLayout()){
                            fragment3.setTTS(false);
                        }
                        break;

                    case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                    	SharedClass.appendLog("TTS OK");
                    DetailsFragment fragment4 = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                    if (fragment4 != null && fragment4.isInLayout()){
                        fragment4.setTTS(true);
                    }
                    break;

                    default:
                        break;
                }
                break;
            }
            // Details requests and any unlisted code cause no action here.
            case BravoDict.RESULT_DETAILS:
            case BravoDict.RESULT_DETAILS2:
            default:
            {
                if (resultCode == RESULT_OK) {
                }
                break;
            }
        }
    }




}
