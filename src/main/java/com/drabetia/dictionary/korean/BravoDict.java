/*
 * Runs the dictionary's main screen: startup, database preparation, billing setup and ad loading.
 * onCreate decides whether to start the database, sizes and shows a splash logo, and starts a
 * thread that fetches configuration into configHandler. It then checks the dictionary database,
 * polling its file size with CheckDBSizeTask to show progress. It sets up billing, starts
 * initDbThread and DictService, and initDbThread reports the open result to MainFragment through
 * sendHandler. Other screens ask for an interstitial through the static show_ads_handler; a
 * primary ad, a fallback ad from showAdmobInterstitial and a 15-second AdsTimerTask race, and the
 * outcome either shows an ad or goes through interstitial_fail_handler. State is shared through
 * SharedClass statics and the static fields here, which onDestroy nulls so that late callbacks
 * find nothing to act on.
 */
package com.drabetia.dictionary.korean;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetia.dictionary.korean.util.Base64;
import com.drabetia.dictionary.korean.util.Base64DecoderException;
import com.google.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BravoDict extends ActivityClass {

    /**
     * Found in the layout in onCreate. It gets status codes through sendHandler: 0 when the
     * database opened, -1 with an "error" string, -2 for other open failures, and -4 when
     * SharedClass.setDB declined. It is null after onDestroy, so background code checks it before
     * use.
     */
    public MainFragment mainfragment;
    /**
     * The main banner built by generateAds. It is static so that generateAds2 can reload it
     * without an instance, and onDestroy destroys it and sets it to null.
     */
    public static ViewGroup adView;
    /**
     * The fallback banner built by generateAds3. Once it exists, later calls reload it with loadAd
     * instead of building another one.
     */
    public ViewGroup adView_admob;

    /**
     * When false, onCreate skips the database, billing and service block, and configHandler
     * discards any result that arrives.
     */
    private boolean start_db = true;
    /**
     * Request codes that onActivityResult switches on. FB_SHARE, RATE_NOW and PURCHASE_RESULT have
     * no case of their own and land in its default branch.
     */
    public static final int READ_HISTORY = 0;
    public static final int SEARCH_WORD = 1;
    public static final int SETTING = 3;
    public static final int REQ_TTS_STATUS_CHECK = 4;
    public static final int RESULT_DETAILS = 5;
    public static final int RESULT_DETAILS2 = 6;
    public static final int RATE_NOW = 7;
    public static final int SEARCH_PAGE =8;
    public static final int PURCHASE_RESULT = 100;
    public static final int FB_SHARE = 2;

    public static ProgressDialog progressDialog;
    /**
     * Static entry point for the interstitial flow. The message carries an int "type": 1 releases
     * History.finish_handler and any other value releases Settings.finish_handler. It is created
     * in onCreate and nulled in onDestroy, so callers must check it for null.
     */
    public static Handler show_ads_handler;

    public static Animation anim;
    public static FloatingActionButton fab;

    String query, word;

    /**
     * Set in onCreate once the activity is not finishing, and cleared in onDestroy.
     * show_ads_handler treats null as "no live main screen" and releases the waiting screen at
     * once.
     */
    private static BravoDict activity;

    public static View splash;

    /**
     * Becomes true once an interstitial has been shown or abandoned. AdsTimerTask reads it after
     * 15 seconds and fires the give-up path only while it is still false; onPause also sets it, so
     * a timer that expires later does nothing.
     */
    private boolean load_ads = false;
    private boolean back_press;
    /**
     * Set by onBackPressed after it releases the billing controller, so that onDestroy does not
     * clear it a second time.
     */
    private boolean clear_biller = false;

    /**
     * The primary and fallback interstitials of the current attempt. Both are set to null before a
     * new attempt and on failure, so their listeners check for null before calling show().
     */
    private static PublisherInterstitialAd interstitial_adview, interstitial_adview_admob;

    /**
     * The pending 15-second fallback for the current interstitial attempt. Any load or give-up
     * cancels it.
     */
    AdsTimerTask timer_task;

    public ProgressBar progress_bar;
    /**
     * Built in onCreate but executed only when a freshly created MyDBHelper fails checkDataBase.
     * An AsyncTask runs only once, so a second execute throws and is caught there. onDestroy
     * cancels it.
     */
    public CheckDBSizeTask task;
    private Handler show_progress_handler;
    /**
     * Passed to SharedClass.checkUpdateInformation by configHandler; the shown code never sets it
     * to true.
     */
    private boolean checkUpdate = false;
    /**
     * Set by handleIntentData when the intent carries "word" or "query". The config thread then
     * skips SharedClass.getConfiguration and posts what=-1 straight to configHandler.
     */
    private boolean app_index = false;

    /**
     * Shared give-up path for interstitials. It is created on the main thread, so messages posted
     * from the Timer thread or the ad callbacks are handled there. It drops both interstitial
     * objects and releases the screen waiting on the ad.
     */
    Handler interstitial_fail_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (interstitial_adview!=null)
            {
                interstitial_adview = null;
            }

            if (interstitial_adview_admob!=null)
            {
                interstitial_adview_admob = null;
            }
            // Type 1 releases History; any other value, such as the 0 sent by the Settings branch
            // of showAdmobInterstitial, releases Settings.
            int type = msg.getData().getInt("type");
            if (type==1) {
                if (History.finish_handler!=null)
                History.finish_handler.sendMessage(new Message());
            }
            else {
                if (Settings.finish_handler!=null)
                Settings.finish_handler.sendMessage(new Message());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // SharedClass.app_index is cleared on every creation; only this activity's own app_index
        // field is set by handleIntentData.
        SharedClass.app_index = false;
        this.start_db = true;
        this.has_shadow = true;

        // The orientation is read from the resource configuration before super.onCreate and used
        // below to choose start_db.
        int orientation = getResources().getConfiguration().orientation;
        super.onCreate(savedInstanceState);

        // A non-large device in landscape skips database startup, and configHandler then ignores
        // its results; multi-window mode forces startup back on.
        if (orientation ==Configuration.ORIENTATION_LANDSCAPE && !this.isLarge) this.start_db = false; else this.start_db = true;
        // isInMultiWindowMode exists from API 24 on. When it reports true, database startup runs
        // whatever the orientation.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            if (isInMultiWindowMode()) { // on multi-window mode
                this.start_db = true;
            }
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            if (isInMultiWindowMode()) { // on multi-window mode
                this.start_db = true;
            }
        }

        // clear_biller belongs to this instance, so a recreated activity starts with billing not
        // yet released.
        clear_biller = false;

        this.back_press = false;
        // Runs on the main thread for each ad request from another screen. In order, it releases
        // the caller at once if no main screen is live, then clears older interstitials, checks
        // for a connection, and then loads, falls back, or releases the caller.
        show_ads_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle b = msg.getData();
                int type = b.getInt("type");

                // Releasing early only frees the waiting screen; the ad attempt below still runs
                // if the user is not pro.
                if (activity==null)
                {
                    if (type==1) {
                        if (History.finish_handler!=null)
                        History.finish_handler.sendMessage(new Message());
                    }
                    else {
                        if (Settings.finish_handler!=null)
                        Settings.finish_handler.sendMessage(new Message());
                    }
                }

                // Pro users get no interstitial; the final else branch only releases the waiting
                // screen.
                if (!SharedClass.pro) {

                    // Dropping the previous attempt's objects means listeners from that attempt
                    // find null and show nothing.
                    if (interstitial_adview != null) {
                        interstitial_adview = null;
                    }

                    if (interstitial_adview_admob != null) {
                        interstitial_adview_admob = null;
                    }

                    // Every interface from getAllNetworkInfo is checked, and the first connected
                    // one counts as online.
                    boolean has_network = false;
                    ConnectivityManager conmgr = (ConnectivityManager) BravoDict.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    final NetworkInfo[] netInfo = conmgr.getAllNetworkInfo();
                    for (NetworkInfo ni : netInfo) {
                        if (ni.isConnected()) {
                            has_network = true;
                            break;
                        }
                    }

                    // Arms the 15-second timer: load_ads stays false until an ad is shown or
                    // abandoned.
                    load_ads = false;
                    if (has_network) {
                        SharedClass.appendLog(" gen ads");
                        // This call may return null; the check at 256 then takes the give-up path
                        // immediately.
                        interstitial_adview = AdsController.generateInterstitialAds(BravoDict.this, SharedClass.getAdsId(BravoDict.this));
                        // Both listener branches work the same way; only the finish handler
                        // differs (History for type 1, Settings otherwise), and on failure each
                        // retries with the fallback of the same type.
                        if (type == 1) {
                            if (interstitial_adview != null)
                            {
                                interstitial_adview.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int error) {
                                        // The integer error is logged as the name of the
                                        // AdRequest.ErrorCode constant at that ordinal.
                                        SharedClass.appendLog("dfp onAdFailedToLoad " + AdRequest.ErrorCode.values()[error].toString() + " ");
                                        if (interstitial_adview != null) {
                                            interstitial_adview = null;
                                        }
                                        // On failure the fallback interstitial is tried, and the
                                        // timer keeps running until that one loads or gives up.
                                        showAdmobInterstitial(1);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        if (!SharedClass.pro) {
                                            SharedClass.appendLog("dfp onAdLoaded");
                                            // load_ads is set and the timer cancelled before
                                            // showing, so the timer thread cannot also send the
                                            // give-up message for an ad that appeared.
                                            load_ads = true;
                                            if (timer_task!=null)
                                                timer_task.cancel();
                                            // The waiting History screen is released before
                                            // show(), so the ad opens over the screen the user
                                            // returns to.
                                            if (History.finish_handler!=null)
                                                History.finish_handler.sendMessage(new Message());
                                            if (interstitial_adview != null)
                                                interstitial_adview.show();

                                        } else {
                                            // If the user became pro while the ad was loading, the
                                            // ad is dropped without being shown.
                                            if (interstitial_adview != null) {
                                                interstitial_adview = null;
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            if (interstitial_adview != null)
                            {
                                interstitial_adview.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int error) {
                                        SharedClass.appendLog("dfp onAdFailedToLoad " + AdRequest.ErrorCode.values()[error].toString() + " ");
                                        if (interstitial_adview != null) {
                                            interstitial_adview = null;
                                        }
                                        showAdmobInterstitial(0);
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        if (!SharedClass.pro) {
                                            SharedClass.appendLog("dfp onAdLoaded");
                                            load_ads = true;
                                            if (timer_task!=null)
                                            timer_task.cancel();
                                            if (Settings.finish_handler!=null)
                                                Settings.finish_handler.sendMessage(new Message());
                                            if (interstitial_adview != null)
                                                interstitial_adview.show();

                                        } else {
                                            if (interstitial_adview != null) {
                                                interstitial_adview = null;
                                            }
                                        }
                                    }
                                });
                            }
                        }


                        // The timer is armed only when an ad object exists; AdsTimerTask sends the
                        // give-up message if load_ads is still false when it fires.
                        if (interstitial_adview != null) {
                            // fall back if no interstitial has loaded after 15 seconds
                            timer_task = new AdsTimerTask(type);
                            // Each attempt creates a new Timer; the task runs on that Timer's own
                            // thread and only posts a message back to the main-thread handler.
                            new Timer().schedule(timer_task, 15000);
                        } else {
                            // With no ad object, the attempt is given up at once and the caller is
                            // released through interstitial_fail_handler.
                            load_ads = true;
                            if (timer_task!=null)
                            timer_task.cancel();
                            if (interstitial_fail_handler != null) {
                                Message msg1 = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", type);
                                msg1.setData(bundle);
                                interstitial_fail_handler.sendMessage(msg1);
                            }
                        }
                    } else {
                        // Offline: no ad is attempted, and the caller is released right away.
                        if (type == 1) {
                            if (History.finish_handler!=null)
                            History.finish_handler.sendMessage(new Message());
                        } else {
                            if (Settings.finish_handler!=null)
                            Settings.finish_handler.sendMessage(new Message());
                        }

                    }
                }
                else {
                    if (type == 1) {
                        if (History.finish_handler!=null)
                        History.finish_handler.sendMessage(new Message());
                    } else {
                        if (Settings.finish_handler!=null)
                        Settings.finish_handler.sendMessage(new Message());
                    }
                }
            }
        };

        // Built before the layout exists, but it touches progress_bar only when executed, which
        // happens after the views are found.
        task = new CheckDBSizeTask();
        // Any exception during setup reaches the catch at the end of onCreate, which finishes the
        // activity.
        try {
            this.setContentView(R.layout.main_fragment);
            splash = findViewById(R.id.splash);
            if (splash!=null)
            {
                // The empty listener makes the splash clickable, so taps are consumed instead of
                // reaching views underneath it.
                splash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            // The bar stays hidden and indeterminate until startup shows it; CheckDBSizeTask
            // switches it to determinate progress.
            progress_bar = (ProgressBar)findViewById(R.id.loading_bar);
            progress_bar.setVisibility(View.GONE);
            findViewById(R.id.loading_msg).setVisibility(View.GONE);
            progress_bar.setIndeterminate(true);

            // Scales the logo to a share of screen width: 65% normally, 50% on large screens (30%
            // in landscape), and 50% on isLarge2 screens (40% in landscape). The height is scaled
            // by the same factor to keep the aspect ratio. Example: screen_w 1080 on a normal
            // phone gives width 702; a 500x200 logo gives a factor of 1.404 and a height of
            // round(280.8) = 281.
            show_progress_handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // splash is null after onDestroy, so a message that arrives late does nothing.
                    if(splash==null) return;
                    SharedClass.appendLog("show_progress_handler");

                    int width = (int)(screen_w*0.65f);

                    if (isLarge2) {
                        width = (int)(screen_w*0.5f);
                        if (BravoDict.this.isLandscape()){
                            width = (int)(screen_w*0.4f);
                        }
                    }
                    else if (isLarge) {
                        width = (int)(screen_w*0.5f);
                        if (BravoDict.this.isLandscape()){
                            width = (int)(screen_w*0.3f);
                        }
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            width, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    ViewGroup vg = (ViewGroup)splash;
                    vg.findViewById(R.id.splash_img).setLayoutParams(params);
                    Drawable o_drawable =  ContextCompat.getDrawable(BravoDict.this,R.drawable.brand_en);
                    // The cast assumes brand_en resolves to a BitmapDrawable; any other drawable
                    // type throws here.
                    Bitmap img = ((BitmapDrawable)o_drawable).getBitmap();
                    SharedClass.appendLog(width+" w "+o_drawable.getIntrinsicWidth());
                    float change_size_f = (float)width*1.0f/((float)o_drawable.getIntrinsicWidth());
                    int change_size = Math.round(((float)o_drawable.getIntrinsicHeight())*change_size_f);
                    SharedClass.appendLog(width+" "+ change_size);
                    // filter=false scales without bitmap filtering.
                    Bitmap bitmapMDPI = Bitmap.createScaledBitmap(img, width, change_size, false);

                    BitmapDrawable d = new BitmapDrawable(getResources(), bitmapMDPI);
                    ImageView splash_img = ((ImageView)splash.findViewById(R.id.splash_img));
                    splash_img.setImageDrawable(d);
                    // The background and visibility are set only after the scaled image is in
                    // place, so the splash never appears with the unscaled logo.
                    splash.setBackgroundResource(R.color.theme_color);
                    splash.setVisibility(View.VISIBLE);
                    SharedClass.appendLog("show_progress_handler finish");
                }
            };

            // INVISIBLE keeps the splash's layout space. onBackPressed ignores back only while it
            // is VISIBLE, which happens once show_progress_handler runs.
            splash.setVisibility(View.INVISIBLE);
            if (!BravoDict.this.isFinishing()) {
                SharedClass.dir = BravoDict.this.getFilesDir();
                SharedClass.package_name = BravoDict.this.getPackageName();
                // The resource string is stored first. If Base64 decoding fails, the catch leaves
                // the raw resource value in SharedClass.public_key; otherwise the decoded text
                // replaces it.
                String base64 = getResources().getString(R.string.public_key);
                SharedClass.public_key = base64;
                SharedClass.pro_id = getResources().getString(R.string.pro_id);
                try {
                    SharedClass.public_key = new String(Base64.decode(SharedClass.public_key));
                } catch (Base64DecoderException e) {

                }

                activity = this;

                // The "noads" file in the app files directory marks that startup has run before.
                // When it is missing this is a first load: the loading message is shown, and the
                // file is written so the next launch sees it. If the write fails, the next launch
                // also counts as a first load.
                File check_noads = new File(SharedClass.dir, "noads");
                if (check_noads.exists()) {
                    SharedClass.first_load = false;
                } else {
                    SharedClass.first_load = true;
                }
                if (SharedClass.first_load) {
                    try {
                        FileOutputStream outputStream = (FileOutputStream) openFileOutput("noads", Context.MODE_PRIVATE);
                        String string = "F";
                        outputStream.write(string.getBytes());
                        outputStream.close();
                    } catch (java.io.FileNotFoundException e) {

                    } catch (Exception e) {

                    }
                }

                // checkPro runs before the preferences are applied and before the billing block
                // below reads SharedClass.pro.
                SharedClass.checkPro(this);
                SharedClass.loadAndApplyPreferences(this);
                this.mainfragment = (MainFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.search_fragment);

                // Intent data is handled only on a fresh creation, so recreation does not replay
                // it. handleIntentData returns early unless the database connection is already
                // open, so on a cold start with no open database it does nothing.
                if (savedInstanceState==null) {
                    handleIntentData();
                }

                if (this.start_db == true) {
                    // The orientation event is sent only for fresh creations on large devices with
                    // full tracking enabled.
                    if (savedInstanceState==null && isLarge&&SharedClass.isFullTracker) {
                        if (isLandscape()) {
                            sendTrackerEvent("Device Info", "Device Orientation", "Landscape view", 1L);
                        } else {
                            sendTrackerEvent("Device Info", "Device Orientation", "Portrait view", 1L);
                        }
                    }

                    // The splash is shown only on a fresh creation; a recreated activity leaves it
                    // INVISIBLE unless the database check below needs it.
                    if (savedInstanceState==null) {
                        if (show_progress_handler != null) show_progress_handler.sendMessage(new Message());
                    }

                    if (progress_bar!=null)
                        progress_bar.setVisibility(View.VISIBLE);



                    if (SharedClass.first_load) findViewById(R.id.loading_msg).setVisibility( View.VISIBLE );

                    // The configuration fetch runs off the main thread and reports to
                    // configHandler. It reads app_index, which handleIntentData has already set
                    // above, so the order of these two steps matters.
                    new Thread() {
                        public void run() {
                            super.run();
                            if (BravoDict.this.isFinishing()) {
                                return;
                            }

                            Message msg = new Message();
                            if (!BravoDict.this.app_index) {
                                SharedClass.getConfiguration(configHandler,BravoDict.this);
                            }else{
                                msg.what = -1;
                                configHandler.sendMessage(msg);
                            }
                        }
                    }.start();

                    // Defaults to true, so an existing valid connection goes straight to billing.
                    // It is overwritten with the result of setDB when a new connection has to be
                    // built.
                    boolean init_biller = true;

                    // A connection whose checkDataBase fails is closed and dropped so that setDB
                    // and a new MyDBHelper are tried again.
                    if (SharedClass.dbConnect != null) {
                        if (!SharedClass.dbConnect.checkDataBase()) {
                            SharedClass.dbConnect.close();
                            SharedClass.dbConnect = null;
                        }
                    }

                    if (SharedClass.dbConnect == null) {
                        init_biller = SharedClass.setDB(this);
                        // The history database helper is created only if none exists yet.
                        if (SharedClass.historyDB==null)
                            SharedClass.historyDB  = new HistoryDBHelper(getApplicationContext(),  SharedClass.DB_PATH);
                        if (init_biller) {
                            SharedClass.appendLog(" create db " + SharedClass.DB_PATH);


                            SharedClass.dbConnect = new MyDBHelper(getApplicationContext(), SharedClass.DB_PATH);
                            // A new helper that fails checkDataBase means the database file is not
                            // yet complete: the splash is shown if it is not already visible, and
                            // CheckDBSizeTask tracks the file's growth.
                            if (!SharedClass.dbConnect.checkDataBase()) {

                                if (splash.getVisibility()!=View.VISIBLE) {
                                show_progress_handler.sendMessage(new Message());
                                }
                                if (task != null) {
                                    SharedClass.appendLog("start progress task");
                                    try {
                                        task.execute();
                                    } catch (Exception e) {
                                        SharedClass.appendLog(e);
                                    }
                                }
                            }
                        }
                    }

                    // Any earlier billing controller is cleared first. A new one is created only
                    // for non-pro users, and a failure here is logged without stopping the
                    // database thread and the service that start below.
                    if (init_biller) {
                        try {
                            if (SharedClass.biller != null) {
                                if (SharedClass.biller.getBiller() != null) {
                                    SharedClass.biller.clear();
                                }
                            }
                            if (!SharedClass.pro) {
                                SharedClass.biller = new BillingController(BravoDict.this);

                                SharedClass.biller.init(false);
                            }

                        } catch (Exception e) {
                            SharedClass.appendLog(e);
                        }
                        // initDbThread is a field, so each activity instance has its own Thread,
                        // which can be started only once.
                        initDbThread.start();
                        startService(new Intent(this, DictService.class));
                    }else{
                        // When setDB declines, the fragment gets -4, and billing, initDbThread and
                        // DictService are skipped.
                        Message msg = new Message();
                        msg.what = -4;
                        mainfragment.sendHandler(msg);
                    }
                }

            }
        }catch (Exception e)
        {

            finish();
        }
    }

    /**
     * Receives the configuration result on the main thread. It ignores the result when database
     * startup is off, when the activity is finishing or destroyed (checked from API 17), or when
     * onDestroy has already nulled progress_bar. A HashMap arrives in obj only when what >= 0; the
     * what=-1 sent for app-index launches skips straight to the log.
     */
    private Handler configHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SharedClass.appendLog("configHandler");
            if (!start_db) return;
            SharedClass.appendLog("configHandler 2");
            if (isFinishing()) return;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                if (isDestroyed()) return;
                }

            if (progress_bar == null) {
                return;
            }
            boolean normalStart = true;
            if (msg.what >= 0 && msg.obj != null) {
                HashMap<String, String> map = (HashMap<String, String>) msg.obj;

                if (map.containsKey("appUpdate")) {
                    int version = Integer.parseInt(map.get("appUpdate"));
                }

                if (map.containsKey("newAppUpdate")) {
                    int version = Integer.parseInt(map.get("newAppUpdate"));
                }
                SharedClass.appendLog("checkUpdateInformation");
                // checkUpdateInformation decides whether startup is normal; here the result is
                // only logged. The map is cleared after use.
                normalStart = SharedClass.checkUpdateInformation(BravoDict.this, map, checkUpdate);

                map.clear();
            }

            if (normalStart) {
                SharedClass.appendLog("normalStart");
            }else{
                SharedClass.appendLog("X normalStart");
            }
        }
    };

    /**
     * Tracks the database file's growth as a percentage of MyDBHelper.DATABASE_SIZE and estimates
     * the remaining time. The seconds-per-percent rate is fixed at the first increase. Example: 4%
     * after 2 s gives 0.5 s per percent, so at 40% the remaining time is floor(60 * 0.5) = 30
     * seconds, shown without minutes.
     */
    class CheckDBSizeTask extends AsyncTask<Void, Integer, Boolean> {
        float average = 0;
        int last_progress = 0;
        long start;
        protected void onPreExecute() {

            // Switches from the indeterminate spinner to a determinate bar starting at 0. The
            // rotation reset uses setRotation, which exists from API 11.
            progress_bar.setIndeterminate(false);
            progress_bar.setProgress(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) progress_bar.setRotation(0);
            progress_bar.setVisibility(View.VISIBLE);

            findViewById(R.id.loading_msg).setVisibility(View.VISIBLE);
        }

        /**
         * Returns false when there is no connection, when the task is cancelled, or when an
         * exception occurs. It returns true once the file length reaches the expected size. Each
         * pass publishes a percentage: a 12.5 MB file against a 50 MB expected size publishes 25.
         */
        protected Boolean doInBackground(Void... params) {
            if (SharedClass.dbConnect==null) return false;
            start = System.currentTimeMillis();
            average = 0;
            last_progress = 0;

            File file = new File(SharedClass.dbConnect.getFilePath());
            try {
                // poll the database file size until it reaches the expected size
                do {
                    publishProgress((int)((file.length() * 1.00d / MyDBHelper.DATABASE_SIZE) * 100));
                    // onDestroy calls cancel(true), which ends this loop on its next pass.
                    if (isCancelled())
                        return false;
                } while (file.length() < MyDBHelper.DATABASE_SIZE);

                return true;
            } catch (Exception e) {
                SharedClass.appendLog(e);
                return false;
            }
        }

        protected void onProgressUpdate(Integer... onprogress) {
            if (progress_bar!=null)
                progress_bar.setProgress(onprogress[0]);

            // estimate seconds per percent from the first progress step
            if (onprogress[0]>last_progress&&average==0)
            {
                // This runs only while average is 0 and progress has risen above last_progress,
                // which starts at 0, so the divisor is always at least 1.
                average = ((float)(System.currentTimeMillis()-start)/1000f)/(float)(onprogress[0]);
            }

            if (onprogress[0]>last_progress) {
                // Example: average 2 s per percent at 10% gives 180 s, which is 3 minutes and 0
                // seconds. When min is 0, only seconds are shown.
                int remain_time = (int) Math.floor((float) (100 - onprogress[0]) * average);
                int min = remain_time / 60;
                int second = remain_time % 60;
                String remain = " (" + min + getString(R.string.minute) + second + getString(R.string.second) + ")";
                if (min <= 0) {
                    remain = " (" + second + getString(R.string.second) + ")";
                }
                try {
                    ((TextView) findViewById(R.id.loading_msg)).setText(getString(R.string.loading_msg) + remain);
                } catch (Exception e) {

                }
            }

            // last_progress is updated on every call, so the text changes only when the percentage
            // rises.
            last_progress = onprogress[0];
            super.onProgressUpdate(onprogress);
        }

        /**
         * AsyncTask skips onPostExecute for a cancelled task, so the completion text appears only
         * after a full run. A false result leaves the text as it was.
         */
        protected void onPostExecute(Boolean result) {
            if (result) {
                try {
                    if (progress_bar != null)
                        progress_bar.setProgress(100);
                    ((TextView)findViewById(R.id.loading_msg)).setText(getString(R.string.loading_msg2));
                } catch (Exception e) {

                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * The search key is consumed here; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode,
                             android.view.KeyEvent event) {
        try {
            SharedClass.appendLog("key " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                this.back_press = false;
                return true;
            }

        }catch (Exception e)
        {
            SharedClass.appendLog(e);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back does nothing while the splash is VISIBLE. Otherwise, for non-pro users, the billing
     * controller is cleared and released before leaving, and clear_biller stops onDestroy from
     * doing it again. When splash is null, the same release happens without the visibility check.
     */
    @Override
    public void onBackPressed() {
        SharedClass.appendLog("press back " );
        if (splash!=null) {
            if (splash.getVisibility() == View.VISIBLE) {
                return;
            }

            SharedClass.appendLog("press back" );
            if (SharedClass.biller != null) {
                if (!SharedClass.pro) {
                    if (SharedClass.biller.getBiller() != null) {
                        SharedClass.biller.clear();
                    }
                    SharedClass.biller = null;
                    clear_biller = true;
                }
            }

            super.onBackPressed();

        }else{

            SharedClass.appendLog("press back" );
            if (SharedClass.biller != null) {
                if (!SharedClass.pro) {
                    if (SharedClass.biller.getBiller() != null) {
                        SharedClass.biller.clear();
                    }
                    SharedClass.biller = null;
                    clear_biller = true;
                }
            }

            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch resets back_press before normal dispatch.
        back_press = false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Billing is released here only if onBackPressed has not already done it. The order is:
     * release billing, cancel the size task, then null the static and handler references, so other
     * screens' null checks and late ad callbacks find nothing to act on.
     */
    @Override
    public void onDestroy() {
        if (SharedClass.biller != null) {
            if (!clear_biller) {
            if (!SharedClass.pro) {
                if (SharedClass.biller.getBiller() != null) {
                    SharedClass.biller.clear();
                }
                SharedClass.biller = null;
            }
            }
        }

        if (task!=null) {
            if (!task.isCancelled())
                task.cancel(true);
        }
        progress_bar = null;
        activity = null;
        show_progress_handler = null;
        // With this handler null, AdsTimerTask and the ad listeners skip their give-up messages.
        interstitial_fail_handler = null;
        show_ads_handler = null;
        if (adView != null) ((AdView) adView).destroy();
        adView = null;
        mainfragment = null;
        splash = null;
        task = null;

        fab = null;
        super.onDestroy();
    }


    /**
     * Runs when a screen started from here returns. READ_HISTORY opens the returned "id" and
     * "word". SETTING finishes this activity when "close" is true. Both RESULT_DETAILS codes
     * restart SearchActivity with the returned "searchWord" on non-large devices, and
     * RESULT_DETAILS2 then finishes this activity whatever the result. Most branches refresh the
     * fragment's ad.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedClass.appendLog(requestCode + " " + resultCode);

        switch (requestCode) {
            case READ_HISTORY:
                SharedClass.appendLog("READ HISTORY");
                if (resultCode==RESULT_OK) {

                    if (!SharedClass.pro) {
                    }

                    if (data!=null&&data.getStringExtra("id")!=null) {
                        SharedClass.openWord(BravoDict.this,data.getStringExtra("id"),data.getStringExtra("word"),null);
                    }
                }
                // The ad is refreshed whatever the result code, including a cancelled history
                // screen.
                this.mainfragment.refreshAd();
                break;
            case SEARCH_PAGE:
                this.mainfragment.refreshAd();
                break;
            case SETTING:
                SharedClass.appendLog("SETTING");
                if (resultCode == RESULT_OK) {

                    if (!SharedClass.pro) {

                    }
                }

                // The "close" check does not depend on the result code.
                if (data!=null && data.getBooleanExtra("close",false))
                {
                    finish();
                }

                this.mainfragment.refreshWord();
                this.mainfragment.refreshAd();

                break;
            case RESULT_DETAILS:
                SharedClass.appendLog("RESULT DETAILS");
                if (resultCode == RESULT_OK && data != null) {
                    String text = data.getStringExtra("searchWord");
                    if (!this.isLarge) {
                        Intent intent = new Intent(this, SearchActivity.class);
                        intent.putExtra("searchWord", text);
                        startActivity(intent);
                        slideInTransition();
                    }
                }
                this.mainfragment.refreshAd();
                break;
            case RESULT_DETAILS2:
                SharedClass.appendLog("RESULT DETAILS");
                if (resultCode == RESULT_OK && data != null) {
                    String text = data.getStringExtra("searchWord");
                    if (!this.isLarge) {
                        Intent intent = new Intent(this, SearchActivity.class);
                        intent.putExtra("searchWord", text);
                        startActivity(intent);
                        slideInTransition();
                    }
                }
                finish();

                break;
            case REQ_TTS_STATUS_CHECK:
                switch (resultCode) {
                    // Only CHECK_VOICE_DATA_PASS enables speech; every other result, including
                    // ones not listed, disables it. The details fragment is updated only when it
                    // is declared in the current layout, which isInLayout reports.
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                        // Success! The engine has been initialized and is ready for use.
                        SharedClass.appendLog("TTS OK");
                        DetailsFragment details_fragment = (DetailsFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.details_fragment);
                        if (details_fragment != null && details_fragment.isInLayout()) {
                            details_fragment.setTTS(true);
                        }
                        break;
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                    case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                    default:
                        details_fragment = (DetailsFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.details_fragment);
                        if (details_fragment != null && details_fragment.isInLayout()) {
                            details_fragment.setTTS(false);
                        }
                        break;

                }
                break;
            default:
                if (resultCode == RESULT_OK && data != null) {
                    data.getStringExtra("searchWord");
                }
                break;
        }
    }

    /**
     * Puts a placeholder entry so the saved state is never empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * A non-pro user whose billing controller was released gets a new one before the base
     * onResume, but only when the pause flag is set.
     */
    @Override
    protected void onResume() {
        // restart billing service
        if (SharedClass.biller==null&&!SharedClass.pro&&pause)
        {
            SharedClass.biller = new BillingController(this);
            SharedClass.biller.init(false,this);
            SharedClass.appendLog("recreate biller");
        }
        super.onResume();
        // Without the fragment, the rating prompt and the reset below are skipped.
        if (this.mainfragment==null) {
            return;
        }

        this.back_press = false;

        // Back on the main screen after enough word taps: the one-time rating prompt. Its store
        // link returns here with RATE_NOW.
        SharedClass.showRateDialog(this);

        SharedClass.appendLog("bravodict resume");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the FAB again and sets load_ads, so an interstitial timer still pending will not send
     * the give-up message after the user has left.
     */
    @Override
    public void onPause() {
        super.onPause();
        showFAB();
        load_ads = true;
    }

    /**
     * Reloads the existing static banner with a new request; it does nothing when none exists, and
     * any exception is ignored.
     */
    public static void generateAds2()
    {
        if (adView!=null)
        {
            try {
                ((AdView) adView).loadAd(AdsController.generateAdRequest3(0));
            }catch (Exception e)
            {
            }
        }
    }
    /**
     * Skipped for pro users, while finishing, and in landscape. Any old banner is destroyed and a
     * new one is built for the adView container. The container stays hidden until a load succeeds,
     * then holds only this banner. A failed load falls back to generateAds3.
     */
    public void generateAds()
    {
        try{
            if (SharedClass.pro) return;

            if (this.isFinishing()) return;

            if (this.isLandscape()) return;

            if (adView!=null)((AdView) adView).destroy();

        adView = null;

        adView =AdsController.generateAds3(this,(ViewGroup)findViewById(R.id.adView), SharedClass.getAdsId(this), false, screen_w, 90, -1);

            if (adView!=null&&!SharedClass.pro)
            {
                adView.setVisibility(View.GONE);
                findViewById(R.id.adView).setVisibility(View.GONE);
                ((AdView) adView).setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded()
                    {
                        SharedClass.appendLog("bravodict dfp Receive Ads");
                        if (adView == null) return;

                        if (adView!=null ) {
                            adView.setVisibility(View.VISIBLE);

                        }
                        ((ViewGroup) findViewById(R.id.adView)).removeAllViews();
                        ((ViewGroup) findViewById(R.id.adView)).addView(adView);
                        findViewById(R.id.adView).setVisibility(View.VISIBLE);

                        updateFABSpace(AdsController.getAdsHeight(BravoDict.this, screen_w));

                    }
                    public void onAdFailedToLoad(int error) {
                        SharedClass.appendLog("bravodict dfp FAil Ads "+ AdRequest.ErrorCode.values()[error].toString()+" ");

                        generateAds3();
                    }
                });

            }
        }catch (Exception e)
        {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Follows the same skip rules as generateAds. An existing fallback banner is only reloaded. On
     * failure the container is hidden and updateFABSpace is passed 0.
     */
    public void generateAds3()
    {
        try{
            if (SharedClass.pro) return;

            if (this.isFinishing()) return;

            if (this.isLandscape()) return;

            if (adView_admob!=null) { ((AdView) adView_admob).loadAd(AdsController.generateAdRequest3(0));
            return;
            }

            adView_admob = null;

            adView_admob =AdsController.generateAds3(this,(ViewGroup)findViewById(R.id.adView), "", false, screen_w, 90, -1);

            if (adView_admob !=null&&!SharedClass.pro)
            {
                adView_admob.setVisibility(View.GONE);
                findViewById(R.id.adView).setVisibility(View.GONE);
                ((AdView) adView_admob).setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded()
                    {
                        SharedClass.appendLog("bravodict admob Receive Ads");
                        if (adView_admob == null) return;

                        if (adView_admob !=null ) {
                            adView_admob.setVisibility(View.VISIBLE);

                        }
                        ((ViewGroup) findViewById(R.id.adView)).removeAllViews();
                        ((ViewGroup) findViewById(R.id.adView)).addView(adView_admob);
                        findViewById(R.id.adView).setVisibility(View.VISIBLE);
                        updateFABSpace(AdsController.getAdsHeight(BravoDict.this, screen_w));

                    }
                    public void onAdFailedToLoad(int error) {
                        SharedClass.appendLog("bravodict FAil Ads "+ AdRequest.ErrorCode.values()[error].toString()+" ");
                        findViewById(R.id.adView).setVisibility(View.GONE);
                        updateFABSpace(0);
                    }
                });

            }
        }catch (Exception e)
        {
            SharedClass.appendLog(e);
        }
    }

    /**
     * Static so that it can be called without an instance; it does nothing when fab is null.
     */
    public static void showFAB()
    {
        if (fab!=null)
        {
            fab.show();
        }
    }

    /**
     * The body is empty, so calls with an ad height currently change nothing.
     */
    public static void updateFABSpace(int ads_h) {
    }




    /**
     * Fallback interstitial for one attempt, with type choosing which screen to release as in
     * show_ads_handler. A load releases that screen and shows the ad. A failure, or a null result
     * from AdsController, sets load_ads, cancels the timer and goes through
     * interstitial_fail_handler with the same type.
     */
    private void showAdmobInterstitial(final int type)
    {
        interstitial_adview_admob = AdsController.generateInterstitialAds(this, "");
        if (type==1) {
            if (interstitial_adview_admob != null) {
                interstitial_adview_admob.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        SharedClass.appendLog("admob onAdFailedToLoad " + AdRequest.ErrorCode.values()[error].toString() + " ");
                        if (interstitial_adview_admob != null) {
                            interstitial_adview_admob = null;
                        }
                        load_ads = true;
                        if (timer_task!=null)
                        timer_task.cancel();
                        if (interstitial_fail_handler != null) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            msg.setData(bundle);
                            interstitial_fail_handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        if (!SharedClass.pro) {
                            SharedClass.appendLog("admob onAdLoaded");
                            load_ads = true;
                            if (timer_task!=null)
                            timer_task.cancel();
                            if (History.finish_handler!=null)
                                History.finish_handler.sendMessage(new Message());
                            if (interstitial_adview_admob != null)
                                interstitial_adview_admob.show();

                        } else {
                            if (interstitial_adview_admob != null) {
                                interstitial_adview_admob = null;
                            }
                        }
                    }
                });
            }
        }else{
            if (interstitial_adview_admob != null) {
                interstitial_adview_admob.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        SharedClass.appendLog("admob onAdFailedToLoad " + AdRequest.ErrorCode.values()[error].toString() + " ");
                        if (interstitial_adview_admob != null) {
                            interstitial_adview_admob = null;
                        }
                        load_ads = true;
                        if (timer_task!=null)
                        timer_task.cancel();
                        if (interstitial_fail_handler != null) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            msg.setData(bundle);
                            interstitial_fail_handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        if (!SharedClass.pro) {
                            SharedClass.appendLog("admob onAdLoaded");
                            load_ads = true;
                            if (timer_task!=null)
                            timer_task.cancel();
                            if (Settings.finish_handler!=null)
                                Settings.finish_handler.sendMessage(new Message());
                            if (interstitial_adview_admob != null)
                                interstitial_adview_admob.show();

                        } else {
                            if (interstitial_adview_admob != null) {
                                interstitial_adview_admob = null;
                            }
                        }
                    }
                });
            }
        }


        // A null ad object means there is nothing to wait for, so the attempt is given up at once.
        if (interstitial_adview_admob == null) {
            load_ads = true;
            if (timer_task!=null)
            timer_task.cancel();
            if (interstitial_fail_handler != null) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                msg.setData(bundle);
                interstitial_fail_handler.sendMessage(msg);
            }
        }
    }

    /**
     * Fires once after 15 seconds on the Timer's thread and only posts to the main-thread handler.
     * It keeps the type so the give-up message releases the same screen the attempt was for.
     */
    class AdsTimerTask extends TimerTask {
        int type = -1;
        public AdsTimerTask(int type)
        {
            this.type = type;
        }
        @Override
        public void run() {
            if (!load_ads) {
                if (interstitial_fail_handler != null) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    msg.setData(bundle);
                    interstitial_fail_handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * setIntent makes getIntent return the new intent, which handleIntentData reads.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentData();
    }



    /**
     * Acts only when the fragment exists and the database connection is open. "word" takes
     * priority over "query"; either one marks an app-index launch and goes to the fragment.
     * "query_select" is used only when both are absent, and only if it is not blank after
     * trimming: "  " is ignored.
     */
    private void handleIntentData()
    {
        if (this.mainfragment==null) {
            return;
        }
        if (SharedClass.dbConnect ==null) return;
        if (!SharedClass.dbConnect.isOpen()) {
            return;
        }
        query = getIntent().getStringExtra("query");
        word = getIntent().getStringExtra("word");
        String query_select = getIntent().getStringExtra("query_select");
        if (word != null) {
            SharedClass.appendLog("BravoDict OnCreate "+word);
            this.app_index = true;
            this.mainfragment.setAppIndexingWord(word);
        }else{
            if (query!=null) {
                SharedClass.appendLog("BravoDict OnCreate "+query);
                this.app_index = true;
                this.mainfragment.setAppIndexingWord(query);
            }else if (query_select!=null)
            {
                SharedClass.appendLog("BravoDict OnCreate query_select "+query_select);
                if (query_select.trim().length()>0) {
                    SharedClass.openAnalyzer(this,query_select);
                }
            }
        }
    }

    /**
     * Opens the dictionary on a background thread. Result 0 gives what=0 and opens the history
     * database if it is closed. -3 gives what=-1 with the db_memory text. Any other nonzero result
     * gives -2. An exception gives -1 with the exception's message.
     */
    private Thread initDbThread = new Thread(){
        public void run(){
            super.run();
            if (BravoDict.this.isFinishing()) return;
            if (BravoDict.this.mainfragment==null) return;
            Message msg = new Message();
            try {
                int result = SharedClass.openDB();
                if (result == 0) {
                    msg.what = 0;
                    if (!SharedClass.historyDB.isOpen())
                    {
                        SharedClass.historyDB.setTracker(BravoDict.this);
                        SharedClass.historyDB.open();
                    }
                } else {
                    msg.what = -2;
                    if (result == -3) // DB error
                    {
                        msg.what = -1;
                        Bundle b = new Bundle();
                        b.putString("error", getString(R.string.db_memory));
                        msg.setData(b);
                    }
                }
            }catch (Exception e)
            {
                SharedClass.appendLog(e);
                msg.what = -1;
                Bundle b = new Bundle();
                b.putString("error", e.getMessage());
                msg.setData(b);
            }
            SharedClass.appendLog("initDbThread");
            // The finishing and fragment checks are repeated because the open can take long enough
            // for the activity to close in the meantime.
            if (!BravoDict.this.isFinishing()&&BravoDict.this.mainfragment!=null) {
                BravoDict.this.mainfragment.sendHandler(msg);
            }
        }
    };
}
