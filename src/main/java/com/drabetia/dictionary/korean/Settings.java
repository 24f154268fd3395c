/*
 * Builds the settings screen from radio groups, a pro block and link rows. setupChoice adds one
 * radio button per label and checks the stored choice. Each later user change writes the key to
 * the default SharedPreferences and reloads every preference into SharedClass. For non-pro users a
 * BillingController bound to this activity is created on create, recreated on resume after a
 * pause, and released in onPause when finishing. Purchase results reach purchase_handler, which
 * shows a dialog and refreshes the pro block. The update check runs on a worker thread and answers
 * through update_handler.
 */
package com.drabetia.dictionary.korean;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The preferences SharedClass.loadAndApplyPreferences reads. Every change is stored in the
 * default SharedPreferences and applied at once through loadAndApplyPreferences, so the screens
 * use it on return (BravoDict calls refreshWord and refreshAd). Non-pro users get the pro upgrade
 * and its restore through BillingController. The manual update check runs
 * checkUpdateInformation, whose mandatory update finishes this screen with "close". The link
 * rows rate the app (request 7, answered by DialogActivityClass), ask for feedback and open the
 * policy and social pages that loadConfig loads, the social apps first. Leaving
 * hands back RESULT_OK and goes through AdsExitActivity with type 0.
 */
public class Settings extends AdsExitActivity {

    public static Handler finish_handler;

    SharedPreferences pref;
    View pro_block;
    Button remove_ads_btn;
    /**
     * Set by checkUpdate and cleared when update_handler gets its answer, so taps during a running
     * check are ignored.
     */
    boolean checking_update = false;

    /**
     * Shows BillingController's answer: Bundle "action" ("paid", "refunded" or "error") and the
     * localized "message".
     */
    Handler purchase_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A result arriving after the screen started finishing is dropped, so no dialog is
            // built for a closing window.
            if (isFinishing()) return;
            Bundle b = msg.getData();
            // Missing keys read as "", so an absent action gets the generic title.
            String action = b.getString("action", "");
            String message = b.getString("message", "");
            SharedClass.appendLog("Settings purchase " + action);
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                // Only "paid" gets the thanks title; every other action shares purchase_result.
                if (action.equals("paid")) {
                    builder.setTitle(R.string.thanks);
                } else {
                    builder.setTitle(R.string.purchase_result);
                }
                builder.setMessage(message);
                builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
            // Runs even when the dialog failed, so the block hides as soon as SharedClass.pro is
            // true.
            updateProBlock();
        }
    };

    /**
     * Receives SharedClass.getConfiguration's answer for the manual update check: what 0 with the
     * key/value map in obj, -2 offline or failed, -3 on an exception.
     */
    Handler update_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before the finishing check, so a new check can start whatever the answer
            // was.
            checking_update = false;
            // A screen that is already leaving gets no prompt or toast.
            if (isFinishing() || closing) return;
            // A negative what, or a null map, counts as failure and shows the internet error
            // toast.
            if (msg.what >= 0 && msg.obj != null) {
                HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                SharedClass.checkUpdateInformation(Settings.this, map, true);
            } else {
                Toast.makeText(Settings.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public Settings() {
        super(0, R.layout.settings, R.string.home_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // font_size and sound_speed are stored as positions 0..4 in SharedClass.font_size_values
        // and sound_speed_values
        setupChoice(R.id.settings_font_size, R.array.settings_font_size_list, SharedClass.FONT_SIZE, null,
                pref.getInt(SharedClass.FONT_SIZE, 2));
        // Both default to position 2, the middle of 0..4, when nothing is stored.
        setupChoice(R.id.settings_sound_speed, R.array.settings_sound_speed_list, SharedClass.SOUND_SPEED, null,
                pref.getInt(SharedClass.SOUND_SPEED, 2));

        String[] voice2_values = getResources().getStringArray(R.array.settings_voice2_values);
        // An unknown stored value gives indexOf -1, which checks no button; the same holds for
        // word_lang below.
        setupChoice(R.id.settings_voice2, R.array.settings_voice2_list, SharedClass.VOICE2, voice2_values,
                Arrays.asList(voice2_values).indexOf(pref.getString(SharedClass.VOICE2, getString(R.string.default_voice2))));

        // Any suggest value starting with "eng" lists English first; everything else reads as "kor".
        String suggest = pref.getString(SharedClass.SUGGEST, getString(R.string.default_suggest));
        // Position 0 is taken to be the "eng" value and 1 the other, so the values array has to
        // keep that order.
        setupChoice(R.id.settings_suggest, R.array.settings_suggest_list, SharedClass.SUGGEST,
                getResources().getStringArray(R.array.settings_suggest_values), suggest.startsWith("eng") ? 0 : 1);

        String[] word_lang_values = getResources().getStringArray(R.array.settings_word_lang_values);
        setupChoice(R.id.settings_word_lang, R.array.settings_word_lang_list, SharedClass.WORD_LANG, word_lang_values,
                Arrays.asList(word_lang_values).indexOf(pref.getString(SharedClass.WORD_LANG, getString(R.string.default_word_lang))));

        // the pro upgrade, for non-pro users only
        pro_block = findViewById(R.id.settings_pro_block);
        remove_ads_btn = (Button) findViewById(R.id.settings_remove_ads);
        remove_ads_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored for pro users, while leaving, or when no biller exists.
                if (closing || SharedClass.pro || SharedClass.biller == null) return;
                SharedClass.biller.startPurchase(purchase_handler);
            }
        });
        findViewById(R.id.settings_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closing || SharedClass.pro || SharedClass.biller == null) return;
                SharedClass.biller.startRestore(purchase_handler);
            }
        });

        // As on the other screens, any existing biller is cleared before non-pro users get a
        // fresh one bound to this activity, so its dialogs show here.
        if (SharedClass.biller != null && SharedClass.biller.getBiller() != null) {
            SharedClass.biller.clear();
        }
        if (!SharedClass.pro) {
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false);
        }
        // Before the biller knows a price, the button shows the plain label.
        updateProBlock();

        String version = "";
        try {
            // If the lookup fails, version stays "" and the label shows nothing in place of %.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        ((TextView) findViewById(R.id.settings_version)).setText(getString(R.string.version).replace("%", "" + version));
        findViewById(R.id.settings_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        // All six rows share link_listener, which tells them apart by view id.
        for (int id : new int[]{R.id.settings_rate, R.id.settings_feedback, R.id.settings_policy,
                R.id.settings_facebook, R.id.settings_twitter, R.id.settings_instagram}) {
            findViewById(id).setOnClickListener(link_listener);
        }
    }

    /**
     * Fills a RadioGroup with one button per label of labels_id. A choice is stored under key:
     * values[position], or without values the position itself. The stored choice is checked
     * before the listener is set, so only the user's changes are written.
     */
    private void setupChoice(int group_id, int labels_id, final String key, final String[] values, int checked) {
        RadioGroup group = (RadioGroup) findViewById(group_id);
        String[] labels = getResources().getStringArray(labels_id);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            // Generated ids keep the buttons of different groups from clashing, since check and
            // findViewById go by id.
            button.setId(View.generateViewId());
            button.setText(labels[i]);
            // The tag holds the position, which the listener maps back to a value.
            button.setTag(i);
            group.addView(button);
            // Checked before the listener exists, so restoring the choice writes nothing. A
            // checked value outside 0 to labels.length - 1, such as -1, leaves the group with
            // nothing checked.
            if (i == checked) group.check(button.getId());
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                // A cleared group reports id -1, whose lookup finds no RadioButton, so nothing is
                // stored.
                if (!(button instanceof RadioButton) || !((RadioButton) button).isChecked()) return;
                int index = (Integer) button.getTag();
                // commit writes synchronously, so applyPreferences below reads the new value.
                if (values == null) pref.edit().putInt(key, index).commit();
                else pref.edit().putString(key, values[index]).commit();
                applyPreferences();
            }
        });
    }

    View.OnClickListener link_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (closing) return;
            // Every row bound here has to be a TextView, because its text is cast for the tracking
            // label.
            sendTrackerEvent("Settings action", "Tap " + ((TextView) v).getText(), "" + Build.VERSION.RELEASE, 1);
            int id = v.getId();
            // Any id not matched before the last branch, which among the six rows is the Instagram
            // one, opens instagram_page.
            if (id == R.id.settings_rate) SharedClass.routeToAppStore(Settings.this);
            else if (id == R.id.settings_feedback) SharedClass.openFeedbackDialog(Settings.this);
            else if (id == R.id.settings_policy) openLink(SharedClass.policyLink);
            else if (id == R.id.settings_facebook) openLink(SharedClass.fbAppPage, SharedClass.fbPage);
            else if (id == R.id.settings_twitter) openLink(SharedClass.twitAppPage, SharedClass.twitPage);
            else openLink(SharedClass.instagram_page);
        }
    };

    /**
     * Views the first of the links that an app takes.
     */
    private void openLink(String... links) {
        // Example: with an app page and then a web page, a missing app makes the first
        // startActivity throw. The error is logged and the web page is tried next; if every link
        // fails, nothing opens.
        for (String link : links) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                return;
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        }
    }

    /**
     * Re-reads every preference into SharedClass, as the screens do at start.
     */
    private void applyPreferences() {
        try {
            SharedClass.loadAndApplyPreferences(this);
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    private void updateProBlock() {
        if (SharedClass.pro) {
            pro_block.setVisibility(View.GONE);
            return;
        }
        String label = getString(R.string.settings_remove_ads);
        String price = SharedClass.biller != null ? SharedClass.biller.getPrice() : null;
        // A null biller or empty price leaves the plain label; a price "1.99" gives the label
        // followed by " (1.99)".
        if (price != null && price.length() > 0) {
            label = label + " (" + price + ")";
        }
        remove_ads_btn.setText(label);
        pro_block.setVisibility(View.VISIBLE);
    }

    /**
     * Manual update check: the configuration is fetched off the UI thread and
     * checkUpdateInformation shows the update prompt or the "latest version" notice.
     */
    private void checkUpdate() {
        // One check at a time; update_handler resets the flag.
        if (checking_update || closing) return;
        checking_update = true;
        // getConfiguration runs on this worker thread and answers through update_handler, which
        // was made with the activity.
        new Thread() {
            public void run() {
                super.run();
                SharedClass.getConfiguration(update_handler, Settings.this);
            }
        }.start();
    }

    @Override
    void closeScreen() {
        // RESULT_OK is set only on the first close; a repeated call leaves the result as it is.
        if (!closing) setResult(RESULT_OK);
        super.closeScreen();
    }

    @Override
    protected void onResume() {
        // recreate biller after pause, unless this screen is leaving
        if (SharedClass.biller == null && !SharedClass.pro && pause && !closing) {
            // Rebuilt only after a pause left no biller and while the screen is staying; pause is
            // read here before it is reset below.
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false, this);
            SharedClass.appendLog("recreate biller");
        }
        super.onResume();
        // Reset after the recreate check, which depends on it.
        pause = false;
        // Refreshes the label, since a recreated biller may now have a price.
        updateProBlock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A non-pro biller is released when this screen goes, whichever way it is finished, so
        // BravoDict builds its own again on resume.
        if (isFinishing() && SharedClass.biller != null && !SharedClass.pro) {
            // With no inner biller there is nothing to clear, but the field is still dropped.
            if (SharedClass.biller.getBiller() != null) SharedClass.biller.clear();
            SharedClass.biller = null;
        }
    }
}
