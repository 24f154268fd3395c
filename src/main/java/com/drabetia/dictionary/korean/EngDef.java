/*
 * Shows one word's English definition in DetailsFragment, with optional slide transitions and
 * "home" result forwarding. onCreate reads the word id, word and index extras. On Lollipop and
 * later it sets a right-hand enter slide and a left-hand exit slide for a fresh, shared, non-large
 * launch; otherwise it sets slide to true. ready gates back navigation. It becomes true either
 * when the enter transition ends or on the first onResume when slide is true, and on both paths
 * the fragment title is set first. onActivityResult sends a "home" request further up the stack
 * and passes text-to-speech check results to the fragment.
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

public class EngDef extends AdsActivity{

    int word_id;
    String word;
    DetailsFragment detailsFragment;
    /**
     * Comes from the "index" extra, default 1; a value above 0 makes this activity forward a
     * "home" result.
     */
    int index = 1;
    /**
     * True from onCreate until the first onResume, so the title setup there runs once.
     */
    boolean create = false;
    /**
     * Stays false until the fragment title is set; until then onBackPressed ignores the press.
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
        // The extras are read before super.onCreate so the transition choice below can use them.
        super.onCreate(savedInstanceState);
        // The slide branch needs all four conditions: API 21 or later, not isLarge, the "shared"
        // extra true, and no saved state. Otherwise slide is set and onResume sets the title
        // directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isLarge && shared && savedInstanceState == null){
            if(savedInstanceState == null){
                // Enters from the right in 200 ms; the status and navigation bar backgrounds are
                // excluded so only the content slides.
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
                        // On the transition path the title is set and back is enabled only once
                        // the enter slide has finished.
                        detailsFragment.initTitle();
                        ready = true;

                    }

                    // Cancel, pause and resume do nothing; on this path only onTransitionEnd sets
                    // ready.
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
            // The exit slide moves to the left with the same duration and the same bar exclusions.
            Slide returnTransition = new Slide(Gravity.LEFT);
            returnTransition.setDuration(200);
            returnTransition.excludeTarget(android.R.id.statusBarBackground, true);
            returnTransition.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setExitTransition(returnTransition);
        } else {
            slide = true;
        }

        // When the activity is recreated from saved state, pro status, the database and
        // preferences are loaded again before openDB is called.
        if(savedInstanceState != null){
            SharedClass.checkPro(this);
            SharedClass.initDB(this);
            SharedClass.loadAndApplyPreferences(this);
        }
        create = true;
        // A negative result from openDB ends the activity.
        if(SharedClass.openDB() < 0){
            finish();
        }


        setContentView(R.layout.details_fragment);

        // The fragment is declared in the layout, so it can be found by id right after
        // setContentView.
        detailsFragment = (DetailsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.details_fragment);



        word_id = intent.getIntExtra("id", 0);
        word = intent.getStringExtra("word");
        // A missing "word" extra becomes an empty string, so the fragment never gets null; a
        // missing "id" gives 0.
        if(word == null)word = "";
        detailsFragment.setId(word_id);
        detailsFragment.setWord(word);
        detailsFragment.setEngDef();
        detailsFragment.setIndex(index);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only the resume that follows onCreate enters here. With slide true, no enter listener
        // exists, so the title and ready are set here instead.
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

        super.onDestroy();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button goes through onBackPressed, so it is also gated by ready.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if(ready) {
            // On the transition path (slide false) the title is blanked before the activity
            // leaves.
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
        SharedClass.appendLog("onActivityResult index engdef "+index);
        // Unwinds the stack: a child that returns RESULT_OK with "home" true makes this activity
        // return the same and go back when index > 0. For example, index 1 forwards the result,
        // while index 0 falls through to the request-code switch.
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
            // Each text-to-speech check result is logged. PASS turns speech on in the fragment;
            // bad data, fail, missing data and missing volume turn it off; any other code is
            // ignored.
            case BravoDict.REQ_TTS_STATUS_CHECK :// TTS 
            {
                switch(resultCode){
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                    	SharedClass.appendLog("CHECK_VOICE_DATA_BAD_DATA");
                        DetailsFragment fragment = (DetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
                        // The fragment is updated only if it is found and was declared in the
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
            // Requests from the details screens and all other codes have no further effect here.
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
