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
public class MainFragment extends FragmentClass {

    TextView word_view;
    LinearLayout def_view;
    View word_card;
    TextView message_view;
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
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            hideSplash();
            if (msg.what == 0) {
                showMessage(null);
                boolean first = !ready;
                ready = true;
                if (first || word_card == null || word_card.getVisibility() != View.VISIBLE) {
                    refreshWord();
                }
                refreshAd();
                if (handle_intent) {
                    handle_intent = false;
                    handleIntentData();
                }
            } else {
                ready = false;
                String error = null;
                if (msg.what == -4) {
                    error = getString(R.string.db_memory);
                } else if (msg.what == -1 && msg.getData() != null) {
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
        handle_intent = savedInstanceState == null && !db_open;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.main_home, container, false);

        word_card = parent_view.findViewById(R.id.home_word_card);
        word_view = (TextView) parent_view.findViewById(R.id.home_word);
        def_view = (LinearLayout) parent_view.findViewById(R.id.home_word_def);
        message_view = (TextView) parent_view.findViewById(R.id.home_message);
        word_text_size = word_view.getTextSize();

        View.OnClickListener search_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        };
        parent_view.findViewById(R.id.home_search).setOnClickListener(search_listener);

        BravoDict.fab = (FloatingActionButton) parent_view.findViewById(R.id.home_fab);
        BravoDict.fab.setOnClickListener(search_listener);

        parent_view.findViewById(R.id.home_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isReady() || getActivity() == null) {
                    return;
                }
                getActivity().startActivityForResult(new Intent(getActivity(), History.class), BravoDict.READ_HISTORY);
                SharedClass.slideInTransition(getActivity());
            }
        });
        parent_view.findViewById(R.id.home_analyzer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isReady() || getActivity() == null) {
                    return;
                }
                SharedClass.openAnalyzer(getActivity());
            }
        });
        parent_view.findViewById(R.id.home_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().startActivityForResult(new Intent(getActivity(), Settings.class), BravoDict.SETTING);
                SharedClass.slideInTransition(getActivity());
            }
        });
        parent_view.findViewById(R.id.home_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // The link is the configuration's "share" value (getShareLink2); the chooser
                // returns to BravoDict with FB_SHARE.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, SharedClass.getShareLink2(getActivity()));
                getActivity().startActivityForResult(Intent.createChooser(share, getString(R.string.home_share)), BravoDict.FB_SHARE);
            }
        });
        parent_view.findViewById(R.id.home_phrasebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                SharedClass.openPhrasebook(getActivity());
            }
        });
        word_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isReady() || getActivity() == null || current_id.length() == 0) {
                    return;
                }
                SharedClass.openWord(getActivity(), current_id, current_word, v);
            }
        });
        parent_view.findViewById(R.id.home_word_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWord();
            }
        });

        if (isReady()) {
            refreshWord();
        }
        return parent_view;
    }

    /**
     * Takes BravoDict's database result (what 0 ready, -1 with a Bundle "error", -2 failed, -4 no
     * space) from any thread.
     */
    public void sendHandler(Message msg) {
        Message m = new Message();
        m.what = msg.what;
        m.setData(msg.getData());
        db_handler.sendMessage(m);
    }

    /**
     * Banner below the home screen for non-pro users; pro users get no ad area.
     */
    public void refreshAd() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (SharedClass.pro) {
            View ad = activity.findViewById(R.id.adView);
            if (ad != null) {
                ad.setVisibility(View.GONE);
            }
            BravoDict.updateFABSpace(0);
            return;
        }
        if (activity instanceof BravoDict) {
            ((BravoDict) activity).generateAds();
        }
    }

    /**
     * Shows a random entry in the word language of the settings: the word and, for up to three
     * parts of speech, the first sense with its part-of-speech labels.
     */
    public void refreshWord() {
        if (!isReady() || getActivity() == null || word_card == null) {
            return;
        }
        String lang = SharedClass.word_lang;
        if (lang == null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            lang = pref.getString("word_lang", getString(R.string.default_word_lang));
        }
        LinkedHashMap<String, ArrayList<String>> result = null;
        try {
            result = SharedClass.dbConnect.getRandomWord(lang);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        if (result == null || !result.containsKey("WORD_KEY")) {
            word_card.setVisibility(View.GONE);
            current_id = "";
            current_word = "";
            return;
        }
        current_word = result.get("WORD_KEY").get(0);
        current_id = result.get("WORD_KEY").get(1);

        // The size is reset first, so a new font setting does not compound on the old one.
        word_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, word_text_size);
        word_view.setText(current_word);
        SharedClass.resizeTextView(word_view, getActivity());

        def_view.removeAllViews();
        for (Map.Entry<String, ArrayList<String>> entry : result.entrySet()) {
            if (entry.getKey().equals("WORD_KEY")) {
                continue;
            }
            StringBuilder pos = new StringBuilder();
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
        handle_intent = false;
        Activity activity = getActivity();
        if (activity == null || word == null || word.trim().length() == 0) {
            return;
        }
        word = word.trim();
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("searchWord", word);
        try {
            if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                int id = SharedClass.dbConnect.getIdByWord(word);
                if (id != 0) {
                    intent.putExtra("word", SharedClass.dbConnect.getWordById("" + id));
                    intent.putExtra("id", "" + id);
                }
            }
        } catch (Exception e) {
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
        if (intent == null) {
            return;
        }
        String word = intent.getStringExtra("word");
        String query = intent.getStringExtra("query");
        String query_select = intent.getStringExtra("query_select");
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
        return ready && SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen();
    }

    private void openSearch() {
        if (!isReady() || getActivity() == null) {
            return;
        }
        getActivity().startActivityForResult(new Intent(getActivity(), SearchActivity.class), BravoDict.SEARCH_PAGE);
        SharedClass.slideInTransition(getActivity());
    }

    private void hideSplash() {
        Activity activity = getActivity();
        if (BravoDict.splash != null && BravoDict.splash.getVisibility() != View.GONE) {
            if (BravoDict.splash.getVisibility() == View.VISIBLE) {
                BravoDict.anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
                BravoDict.splash.startAnimation(BravoDict.anim);
            }
            BravoDict.splash.setVisibility(View.GONE);
        }
        View loading_bar = activity.findViewById(R.id.loading_bar);
        if (loading_bar != null) {
            loading_bar.setVisibility(View.GONE);
        }
        View loading_msg = activity.findViewById(R.id.loading_msg);
        if (loading_msg != null) {
            loading_msg.setVisibility(View.GONE);
        }
    }

    private void showMessage(String text) {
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
