/*
 * Drives the home screen from two inputs: whether SharedClass.dbConnect is already open when the
 * fragment is created, and the start-up result queued through sendHandler. The ready flag gates
 * refreshWord and the buttons that need the dictionary. handle_intent holds back the host intent's
 * extras until the first successful result. db_handler hides the splash on any result and then
 * shows either a word, the ad and any held-back intent, or an error message. Every screen is
 * launched through the host activity with BravoDict's request codes.
 */
package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BravoDict's home screen. It waits for the database result from BravoDict's start-up thread,
 * then hides the splash and shows a random word and the ways to search, the history, the
 * analyzer, the settings, sharing the app and the phrasebook. Every screen is started from
 * BravoDict, so its onActivityResult gets the results.
 */
public class MainFragment extends FragmentClass implements View.OnClickListener {

    TextView word_view;
    LinearLayout def_view;
    View word_card;
    TextView message_view;
    /**
     * The layout's word size in pixels, taken before any resizing, so refreshWord can start again
     * from it.
     */
    float word_text_size;

    /**
     * True once the dictionary is open and indexed: set by sendHandler's 0, or at creation when
     * the connection is already open.
     */
    boolean ready = false;
    /**
     * BravoDict reads the word, query and query_select extras only when the dictionary is
     * already open at its onCreate. Otherwise the fragment takes them once the database is
     * ready.
     */
    boolean handle_intent = false;

    /**
     * Both are empty when no word is shown; a tap on the word card then does nothing.
     */
    String current_id = "";
    String current_word = "";

    /**
     * sendHandler is called from BravoDict's start-up thread, so its result is handled here on
     * the main thread.
     */
    private Handler db_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result may arrive after the fragment is detached or while the activity is
            // finishing; dropping it keeps getString and view lookups from running on a dead
            // screen.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Runs for every result, so an error message is not hidden behind the splash.
            hideSplash();
            if (msg.what == 0) {
                showMessage(null);
                boolean first = !ready;
                ready = true;
                // The first success always loads a word; a later success only reloads when the
                // card is hidden, so a word already shown stays.
                if (first || word_card == null || word_card.getVisibility() != View.VISIBLE) {
                    refreshWord();
                }
                refreshAd();
                if (handle_intent) {
                    // Cleared before the call, so the extras are handled only once even if another
                    // result arrives.
                    handle_intent = false;
                    handleIntentData();
                }
            } else {
                ready = false;
                String error = null;
                // A code with no text of its own, such as -2, or a -1 with a blank "error", falls
                // back to home_db_error.
                if (msg.what == -4) {
                    error = getString(R.string.db_memory);
                } else if (msg.what == -1) {
                    error = msg.getData().getString("error");
                }
                if (error == null || error.trim().length() == 0) {
                    error = getString(R.string.home_db_error);
                }
                showMessage(error);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same condition as BravoDict.handleIntentData: with the connection already open,
        // BravoDict hands the extras over itself.
        boolean db_open = SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen();
        ready = db_open;
        // On a first launch with the dictionary closed, ready is false and handle_intent true; a
        // fragment recreated from saved state never replays the extras.
        handle_intent = savedInstanceState == null && !db_open;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.main_home, container, false);

        word_card = parent_view.findViewById(R.id.home_word_card);
        word_view = (TextView) parent_view.findViewById(R.id.home_word);
        def_view = (LinearLayout) parent_view.findViewById(R.id.home_word_def);
        message_view = (TextView) parent_view.findViewById(R.id.home_message);
        // Read before any resizeTextView call changes the size.
        word_text_size = word_view.getTextSize();

        // All these buttons share this fragment as listener and are told apart in onClick.
        for (int id : new int[]{R.id.home_search, R.id.home_fab, R.id.home_history, R.id.home_analyzer, R.id.home_settings,
                R.id.home_share, R.id.home_phrasebook, R.id.home_word_card, R.id.home_word_refresh}) {
            parent_view.findViewById(id).setOnClickListener(this);
        }
        // Each new view replaces the shared fab reference on BravoDict.
        BravoDict.fab = (FloatingActionButton) parent_view.findViewById(R.id.home_fab);

        // With the dictionary already open the word shows at once; otherwise db_handler loads it
        // when the result comes.
        if (isReady()) {
            refreshWord();
        }
        return parent_view;
    }

    /**
     * The home screen's buttons. Settings, share, the phrasebook and another word work at any
     * time; the rest need the dictionary.
     */
    @Override
    public void onClick(View v) {
        // Order matters: branches above the isReady check always work, and any branch moved below
        // it then needs the dictionary.
        int id = v.getId();
        if (id == R.id.home_settings) {
            open(Settings.class, BravoDict.SETTING);
        } else if (id == R.id.home_share) {
            // The link is the configuration's "share" value (getShareLink2); the chooser
            // returns to BravoDict with FB_SHARE.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, SharedClass.getShareLink2(getActivity()));
            getActivity().startActivityForResult(Intent.createChooser(share, getString(R.string.home_share)), BravoDict.FB_SHARE);
        } else if (id == R.id.home_phrasebook) {
            SharedClass.openPhrasebook(getActivity());
        } else if (id == R.id.home_word_refresh) {
            refreshWord();
        } else if (!isReady()) {
            return;
        } else if (id == R.id.home_history) {
            open(History.class, BravoDict.READ_HISTORY);
        } else if (id == R.id.home_analyzer) {
            SharedClass.openAnalyzer(getActivity());
        } else if (id == R.id.home_word_card) {
            if (current_id.length() > 0) {
                SharedClass.openWord(getActivity(), current_id, current_word, v);
            }
        } else {
            // home_search and home_fab
            open(SearchActivity.class, BravoDict.SEARCH_PAGE);
        }
    }

    /**
     * Takes BravoDict's database result (what 0 ready, -1 with a Bundle "error", -2 failed, -4 no
     * space) from any thread.
     */
    public void sendHandler(Message msg) {
        // A copy is queued, so the caller's Message is never enqueued itself and stays the
        // caller's to reuse.
        db_handler.sendMessage(Message.obtain(msg));
    }

    /**
     * Banner below the home screen for non-pro users; pro users get no ad area.
     */
    public void refreshAd() {
        if (SharedClass.pro) {
            // The ad view is looked up in the host activity, not in this fragment's layout.
            getActivity().findViewById(R.id.adView).setVisibility(View.GONE);
        } else {
            ((BravoDict) getActivity()).generateAds();
        }
    }

    /**
     * Shows a random entry in the word language of the settings: the word and, for up to three
     * parts of speech, the first sense with its part-of-speech labels.
     */
    public void refreshWord() {
        // Also covers a call before onCreateView, when word_card is still null.
        if (!isReady() || word_card == null) {
            return;
        }
        String lang = SharedClass.word_lang;
        if (lang == null) {
            // Used only when SharedClass holds no language; the setting falls back to the
            // default_word_lang resource.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            lang = pref.getString("word_lang", getString(R.string.default_word_lang));
        }
        LinkedHashMap<String, ArrayList<String>> result = null;
        try {
            result = SharedClass.dbConnect.getRandomWord(lang);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        // The result maps "WORD_KEY" to the word and its id, and each other key, a sense, to its
        // part-of-speech labels in the order LinkedHashMap keeps.
        if (result == null || !result.containsKey("WORD_KEY")) {
            word_card.setVisibility(View.GONE);
            current_id = "";
            current_word = "";
            return;
        }
        // Index 0 of WORD_KEY is the word and index 1 is its id.
        current_word = result.get("WORD_KEY").get(0);
        current_id = result.get("WORD_KEY").get(1);

        // The size is reset first, so a new font setting does not compound on the old one.
        word_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, word_text_size);
        word_view.setText(current_word);
        SharedClass.resizeTextView(word_view, getActivity());

        // Cleared so senses from the previous word do not pile up.
        def_view.removeAllViews();
        for (Map.Entry<String, ArrayList<String>> entry : result.entrySet()) {
            if (entry.getKey().equals("WORD_KEY")) {
                continue;
            }
            StringBuilder pos = new StringBuilder();
            // Blank labels are skipped and the rest joined, so a sense "to eat" with labels "v", "
            // " and "vt" shows "[v, vt] to eat".
            for (String label : entry.getValue()) {
                if (label == null || label.trim().length() == 0) {
                    continue;
                }
                if (pos.length() > 0) {
                    pos.append(", ");
                }
                pos.append(label.trim());
            }
            TextView sense = new TextView(getActivity());
            // 16 sp is the base size that resizeTextView then scales.
            sense.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            sense.setTextColor(getResources().getColor(R.color.word_color));
            if (pos.length() > 0) {
                sense.setText("[" + pos + "] " + entry.getKey());
            } else {
                sense.setText(entry.getKey());
            }
            SharedClass.resizeTextView(sense, getActivity());
            def_view.addView(sense);
        }
        word_card.setVisibility(View.VISIBLE);
    }

    /**
     * A word handed in by the intent extras word or query. An exact dictionary word opens its
     * word page through SearchActivity's own "word"/"id" launch; either way the search screen
     * gets the text as "searchWord", as BravoDict passes it.
     */
    public void setAppIndexingWord(String word) {
        // Cleared so the held-back path in db_handler does not open the search screen a second
        // time.
        handle_intent = false;
        word = word.trim();
        if (word.length() == 0) {
            return;
        }
        Activity activity = getActivity();
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("searchWord", word);
        try {
            // the dictionary is open: BravoDict and handleIntentData call this only then
            int id = SharedClass.dbConnect.getIdByWord(word);
            // The code treats 0 as no exact match, so then only searchWord is sent.
            if (id != 0) {
                intent.putExtra("word", SharedClass.dbConnect.getWordById("" + id));
                intent.putExtra("id", "" + id);
            }
        } catch (Exception e) {
            // A failed lookup still opens the search screen with the text alone.
            SharedClass.appendLog(e);
        }
        activity.startActivityForResult(intent, BravoDict.SEARCH_PAGE);
        SharedClass.slideInTransition(activity);
    }

    /**
     * The part of BravoDict.handleIntentData that could not run at its onCreate because the
     * dictionary was not open yet.
     */
    private void handleIntentData() {
        Intent intent = getActivity().getIntent();
        String word = intent.getStringExtra("word");
        String query = intent.getStringExtra("query");
        String query_select = intent.getStringExtra("query_select");
        // word wins over query, and query over query_select; a blank word ends in
        // setAppIndexingWord without falling through to query.
        if (word != null) {
            setAppIndexingWord(word);
        } else if (query != null) {
            setAppIndexingWord(query);
        } else if (query_select != null && query_select.trim().length() > 0) {
            SharedClass.openAnalyzer(getActivity(), query_select);
        }
    }

    /**
     * BravoDict may still replace the connection after this fragment was created, so the open
     * state is checked as well.
     */
    private boolean isReady() {
        // Both the flag and the live connection must hold, so a closed or replaced connection
        // disables the home actions.
        return ready && SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen();
    }

    /**
     * Started from BravoDict, so its onActivityResult gets the result.
     */
    private void open(Class<?> screen, int request_code) {
        // The request code reaches BravoDict's onActivityResult, which handles the returned
        // result.
        getActivity().startActivityForResult(new Intent(getActivity(), screen), request_code);
        SharedClass.slideInTransition(getActivity());
    }

    private void hideSplash() {
        Activity activity = getActivity();
        // Only a visible splash fades out; an invisible one is just set GONE.
        if (BravoDict.splash != null && BravoDict.splash.getVisibility() != View.GONE) {
            if (BravoDict.splash.getVisibility() == View.VISIBLE) {
                BravoDict.anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
                BravoDict.splash.startAnimation(BravoDict.anim);
            }
            BravoDict.splash.setVisibility(View.GONE);
        }
        // The loading bar and message live in the activity's layout and are hidden for any result.
        activity.findViewById(R.id.loading_bar).setVisibility(View.GONE);
        activity.findViewById(R.id.loading_msg).setVisibility(View.GONE);
    }

    private void showMessage(String text) {
        // A message before onCreateView has no view to show in and is dropped.
        if (message_view == null) {
            return;
        }
        if (text == null) {
            message_view.setVisibility(View.GONE);
        } else {
            message_view.setText(text);
            message_view.setVisibility(View.VISIBLE);
        }
    }
}
