/*
 * Base activity that picks a display mode before the framework's onCreate runs, wires up
 * analytics, app indexing and ads, and gives subclasses helper methods. onCreate inflates a
 * large-screen layout to detect tablets; on a large landscape screen with SharedClass.app_index
 * off it switches to a dialog theme and size. onAttachedToWindow then applies that size to the
 * window, and onTouchEvent closes the activity on outside touches. The protected fields
 * has_shadow, flash_card and slide, read during onCreate and onBackPressed, steer the theme, the
 * orientation lock and the exit animation. Google Analytics, Flurry sessions and the app-index
 * client are started in onStart and stopped in onStop. The trackers set in onCreate gate every
 * screen-view and event helper.
 */
package com.drabetia.dictionary.korean;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Map;

public class DialogActivityClass extends AppCompatActivity
{

    protected GoogleApiClient mClient;
    protected BillingController biller;
    protected final String TAG="ec-dict";

    protected Tracker tracker;
    protected Tracker global_tracker;
    /**
     * Set only on a large screen in landscape while SharedClass.app_index is false.
     */
    protected boolean isDialog;
    /**
     * Window size in pixels: the dialog size in dialog mode, otherwise the full display metrics.
     */
    protected float screen_w,screen_h;
    protected boolean isLarge,has_shadow=true;
    protected float screenDensity;

    protected boolean isLarge2;
    /**
     * Set true in onPause and not reset anywhere in this class.
     */
    protected boolean pause;
    /**
     * Becomes false when Play services are disabled, invalid or missing; mClient is built, and
     * every use of it is guarded, only while this is true.
     */
    protected boolean support_google_play=true;

    protected boolean slide=false;
    protected boolean flash_card=false;
    
    protected Bundle fb_params;   

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only in dialog mode: sizes the window to screen_w by screen_h, centers it and dims what
        // lies behind. Touches outside reach onTouchEvent as ACTION_OUTSIDE.
        if (isDialog) {
            View decorView = getWindow().getDecorView();
            WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) decorView.getLayoutParams();
            DisplayMetrics m = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(m);
            wlp.height = (int)screen_h;
            wlp.width = (int)screen_w;
            wlp.gravity = Gravity.CENTER;
            wlp.dimAmount = 0.5f;
            wlp.alpha = 1.0f;
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            getWindowManager().updateViewLayout(decorView, wlp);
        }
    }	

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    // Makes the hardware volume keys adjust the media stream while this activity is in front.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
        isLarge=false;isLarge2=false;isDialog=false;pause=false;
	    DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		int orientation=getResources().getConfiguration().orientation;

	    // Every setTheme call in this block runs before super.onCreate, which is required for the
	    // theme to take effect.
	    try{
			// the large layout only resolves on large screens
			if (((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.large, null)!=null){
				isLarge=true;
				if (!flash_card){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);}
				if (isLandscape() && !SharedClass.app_index){
					isDialog=true;
					SharedClass.appendLog("DialogActivityClass onCreate isDialog");
					if (has_shadow){setTheme(R.style.DialogTheme);}else{setTheme(R.style.DialogThemeNoShadow);}
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					// Example for a 1920x1200 landscape display: tempWidth = 1200*0.9 = 1080 and
					// tempHeight = 1920*0.75 = 1440, so screen_w becomes 1440 and screen_h 1080.
					int tempWidth = 0, tempHeight = 0;
					if (isLarge){
						if (isLandscape()){
							tempWidth = (int) (Math.min(m.widthPixels, m.heightPixels) * 0.9);
							tempHeight = (int) (Math.max(m.widthPixels, m.heightPixels) * 0.75);
						}else{
							tempWidth = (int) (Math.min(m.widthPixels, m.heightPixels) * 0.85);
							tempHeight = (int) (Math.min(m.widthPixels, m.heightPixels) * 0.75);
						}
						// Keeps the computed height at a floor of 320 pixels on small large-class
						// displays.
						if (tempHeight < 320) {
							tempHeight = 320;
						}			    
					}
					screen_w=tempHeight;screen_h=tempWidth;
				}else{
					screen_w = m.widthPixels * 1.0f;
					screen_h = m.heightPixels * 1.0f;
					if (has_shadow){setTheme(R.style.Theme);}else{setTheme(R.style.ThemeNoShadow);}
				}
			}else{
				if (has_shadow){setTheme(R.style.Theme);}else{setTheme(R.style.ThemeNoShadow);}
				if (!flash_card){
					if (Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}else{setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);}
				}
			}
	    }
		catch(Exception e) {
			if (has_shadow){setTheme(R.style.Theme);}else{setTheme(R.style.ThemeNoShadow);}
			if (!flash_card){
				if (Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}else{setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);}
			}
		}

		// Window features must be requested before content is set, so this is requested ahead of
		// super.onCreate.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);}
        super.onCreate(savedInstanceState);
		// For non-large screens the size is taken from the full display here, and the portrait
		// lock is applied again unless flash_card is set.
		if (!isLarge) {
			screen_w = m.widthPixels * 1.0f;
			screen_h = m.heightPixels * 1.0f;
			if (!flash_card){
				if (Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD){setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}else{setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);}
			}
		}
		screenDensity = m.density;
		// isLarge2 is probed only for flash-card screens; a failed inflate leaves it false.
		if (flash_card){
			try{
				if (getLayoutInflater().inflate(R.layout.large2,null)!=null){
					isLarge2=true;
				}			
			}catch(Exception e){				
			}			
		}
		try{
		    ((DictApplication)getApplication()).getTracker(DictApplication.TrackerName.APP_TRACKER).enableAdvertisingIdCollection(false);
		}catch(Exception e){
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);                  
			getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color4));
		}  
		// Any one of the three unavailable results turns off Play-dependent features; other
		// results leave them enabled.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)==ConnectionResult.SERVICE_DISABLED||GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)==ConnectionResult.SERVICE_INVALID||GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)==ConnectionResult.SERVICE_MISSING){
			support_google_play=false;
		}
		if (support_google_play){
			mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		}
		// If getTracker throws, tracker stays null and every send helper returns early.
		try{
			tracker = ((DictApplication) getApplication()).getTracker(DictApplication.TrackerName.APP_TRACKER);
			global_tracker = ((DictApplication) getApplication()).getTracker(DictApplication.TrackerName.GLOBAL_TRACKER);
		}catch(Exception e){}
		sendScreenView();
		try{
			// The completion callback only logs each ad adapter's description and latency.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
					SharedClass.appendLog("MobileAds.initialize "+statusMap.size());
					for (String adapterClass : statusMap.keySet()) {
						AdapterStatus status = statusMap.get(adapterClass);
						SharedClass.appendLog(String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
					}
				}
			});
		}catch(Exception e){
			SharedClass.appendLog(e);
		}
    }
    @Override
    protected void onStart()
    {
		// Paired with reportActivityStop in onStop, since automatic activity tracking is turned
		// off on the trackers.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);		
	    try{
			FlurryAgent.onStartSession(this);
		}catch(Exception e){}
		if (support_google_play){
    	    mClient.connect();
        }
        super.onStart();
    }
    @Override
    protected void onRestart()
    {
    	super.onRestart();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // SharedClass.app_pause mirrors whether an activity of this kind is in the foreground.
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
    protected void onStop()
    {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		try{
			FlurryAgent.onEndSession(this);
		}catch(Exception e){}
		if (support_google_play){
            mClient.disconnect();
        }
        super.onStop();
    }
    @Override
    protected void onDestroy()
    {	
		// Releases drawables from the whole view tree and drops the tracker references before the
		// framework tears the activity down.
		SharedClass.unbindDrawables(getWindow().getDecorView());
		tracker=null;
		global_tracker=null;
        System.gc();
		Runtime.getRuntime().gc();		
        super.onDestroy();
	}  
    protected String getShareLink(){
    	// A market_link2 value ending in "=" is treated as a prefix and completed with the package
    	// name; any other value is returned unchanged.
    	if (getString(R.string.market_link2).endsWith("=")){
	    	return getString(R.string.market_link2)+getPackageName();
    	}else{
	    	return getString(R.string.market_link2);
    	}    	
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
		SharedClass.appendLog("onActivityResult "+requestCode+" "+resultCode);
		
		// returning from the rate-app screen
		if (requestCode==BravoDict.RATE_NOW){
    	    try{
    		    AlertDialog.Builder alert = new AlertDialog.Builder(this);
    		    alert.setTitle(R.string.rate_result);
    		    alert.setMessage(getString(R.string.rate_result_msg));
    		    alert.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
    			    @Override
    			    public void onClick(DialogInterface dialog, int which){
    				    dialog.dismiss();
    			    }
    		    });
    		    alert.create().show();
    	    }catch(Exception e){}
		}
		
	}    
	@Override
	public boolean onTouchEvent(MotionEvent event){
	    // ACTION_OUTSIDE arrives only because onAttachedToWindow sets FLAG_WATCH_OUTSIDE_TOUCH,
	    // and only in dialog mode does it close the activity.
	    if(isDialog&&MotionEvent.ACTION_OUTSIDE == event.getAction()){
		    finish();
		    return true;
	    }
	    return super.onTouchEvent(event);
	}	
	protected boolean isLandscape(){
		boolean screen=false;
		if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			screen=true;
		}
		return screen;
	}	
	/**
	 * Does nothing without Play services; exceptions from the indexing call are logged and
	 * swallowed.
	 */
	protected void startAppIndexing(String title,String url){
		try{
		    if (support_google_play){
				SharedClass.startAppIndexing(this, title,url, mClient);
			}
		}catch(Exception e){SharedClass.appendLog(e);}
	}	
	protected void endAppIndexing(String title,String url){
		try{
		    if (support_google_play){
				SharedClass.endAppIndexing(this, title, url, mClient);
			}
		}catch(Exception e){SharedClass.appendLog(e);}
	}
	protected void slideInTransition(){
		// The slide-in is skipped for dialogs, while slideOutTransition is not conditioned on
		// dialog mode.
		if (isDialog){return;}
		SharedClass.slideInTransition(this);
	}
	protected void slideOutTransition(){
		SharedClass.slideOutTransition(this);
	}
	@Override
	public void onBackPressed() {
		try{
			// Exceptions from the default back handling are swallowed, so the exit animation below
			// still runs when slide is set.
			super.onBackPressed();
		}catch(Exception e){}
		if (slide){
			if (flash_card){
				overridePendingTransition(R.anim.hide, R.anim.show);
			}else{
				slideOutTransition();
			}
		}
	}
	public void onFragmentInteraction(Uri uri) {}
	/**
	 * Copies the action bar's current title through setTitle(String), so a collapsing toolbar
	 * shows the same text.
	 */
	protected void setTitle(){
		ActionBar bar = getSupportActionBar();
		if (bar!=null){
			setTitle(bar.getTitle().toString());
		}
	}
	protected void setTitle(String title){
		super.setTitle(title);
		// Only layouts that contain a collapsing toolbar get their title mirrored onto it.
		if(findViewById(R.id.collapsing_toolbar)!=null){
			CollapsingToolbarLayout col = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
			col.setTitle(title);		
		}
	}
	protected void setActionBar(){
		// Layouts without a toolbar view keep the default action bar.
		if (findViewById(R.id.toolbar)==null){return;}
		setActionBar((Toolbar)findViewById(R.id.toolbar));	
	}
	protected void setActionBar(Toolbar toolbar){
		setSupportActionBar(toolbar);
		// setTitle runs after setSupportActionBar so that it reads the newly installed bar's
		// title.
		setTitle();
	}
	
	protected boolean checkInternetConnection() {
		return SharedClass.checkInternetConnection(this);
	}    
    protected void sendScreenView()
    {
		if (tracker == null){
			return;
		}
    	// A subclass named X reports the screen "X", or "X_Tablet" on a large screen.
    	sendScreenView(getClass().getSimpleName());
    }
    protected void sendScreenView(String screenName)
    {
		if (tracker == null){
			return;
		}
		try{
			if (isLarge){screenName+="_Tablet";}
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.AppViewBuilder().build());
			// The same screen view is sent to both trackers; if global_tracker is null the
			// exception is swallowed and the log line is skipped.
			global_tracker.setScreenName(screenName);
			global_tracker.send(new HitBuilders.AppViewBuilder().build());
			SharedClass.appendLog(screenName + "sent tracker ");
		}catch(Exception e){}
    }
    protected void sendTrackerEvent(String category,String action,String label)
    {
		if (tracker == null){
			return;
		}
		try{
			tracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
			SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);
		}catch(Exception e){}
    }
    protected void sendTrackerEvent(String category,String action,String label,long value)
    {
		
		if (tracker == null){
			return;
		}
		try{
			// Same as the three-argument version, with a numeric value attached to the event.
			tracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());
			SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);
		}catch(Exception e){}
    }
}
