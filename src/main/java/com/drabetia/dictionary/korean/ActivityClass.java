package com.drabetia.dictionary.korean;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of the full-screen activities (BravoDict, SearchActivity). Like DialogActivityClass it
 * picks the theme and orientation from the screen size before super.onCreate, but it never
 * turns into a dialog window. It reports to analytics as DialogActivityClass does.
 */
public class ActivityClass extends AppCompatActivity
{
    protected float screen_w,screen_h;
    /**
     * BravoDict sets has_shadow to true; no subclass turns it off, so the theme is always Theme.
     */
    protected boolean isLarge,has_shadow=true;
    protected boolean isLarge2;
    protected boolean pause;
    /**
     * When set, leaving with Back runs the slide-out transition.
     */
    protected boolean slide=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);

        isLarge=SharedClass.isLargeScreen(this);
        if (isLarge){
            try{
                // the large2 layout only resolves on the second size tier
                if (getLayoutInflater().inflate(R.layout.large2, null)!=null){
                    isLarge2=true;
                }
            }catch(Exception e){
            }
        }
        // Themes must be set here, before super.onCreate.
        setTheme(R.style.Theme);
        // Large screens may rotate freely; phones stay in portrait.
        if (isLarge){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Window features must be requested before content is set, so this stays ahead of
        // super.onCreate. SearchActivity's enter transition needs it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);}
        super.onCreate(savedInstanceState);
        screen_w = m.widthPixels * 1.0f;
        screen_h = m.heightPixels * 1.0f;
        sendScreenView();
    }

    @Override
    protected void onStart()
    {
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        try{
            FlurryAgent.onStartSession(this);
        }catch(Exception e){}
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        try{
            FlurryAgent.onEndSession(this);
        }catch(Exception e){}
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SharedClass.app_pause=false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        pause=true;
        SharedClass.app_pause=true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the rate-app screen (SharedClass.routeToAppStore); OK dismisses by itself
        if (requestCode==BravoDict.RATE_NOW){
            try{
                new AlertDialog.Builder(this).setTitle(R.string.rate_result).setMessage(R.string.rate_result_msg)
                        .setNeutralButton(R.string.ok, null).create().show();
            }catch(Exception e){}
        }
    }

    @Override
    public void onBackPressed() {
        try{
            // overridePendingTransition applies to the pending finish, so it must come after
            // super.onBackPressed.
            super.onBackPressed();
        }catch(Exception e){}
        if (slide){
            SharedClass.slideOutTransition(this);
        }
    }

    protected boolean isLandscape(){
        return SharedClass.isLandscape(this);
    }

    protected void slideInTransition(){
        SharedClass.slideInTransition(this);
    }

    /**
     * The class name ("_Tablet" on large screens) to the app and the global tracker.
     */
    private void sendScreenView()
    {
        String screenName=getClass().getSimpleName()+(isLarge?"_Tablet":"");
        try{
            for (DictApplication.TrackerName name : new DictApplication.TrackerName[]{DictApplication.TrackerName.APP_TRACKER,DictApplication.TrackerName.GLOBAL_TRACKER}){
                Tracker tracker=((DictApplication) getApplication()).getTracker(name);
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.AppViewBuilder().build());
            }
        }catch(Exception e){}
    }

    protected void sendTrackerEvent(String category,String action,String label,long value)
    {
        SharedClass.sendTrackerEvent(this, category, action, label, value);
    }
}
