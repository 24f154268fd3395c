/*
 * Application subclass that starts the ad and analytics SDKs once per process and hands out Google
 * Analytics trackers. onCreate starts the Audience Network, Firebase, Flurry and MoPub SDKs in
 * separate try blocks, so one SDK that fails is logged and the rest still start. getTracker builds
 * each tracker on first request, configures it and caches it in mTrackers, so activities share one
 * instance per TrackerName.
 */
package com.drabetia.dictionary.korean;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

import java.util.HashMap;

public class DictApplication extends MultiDexApplication {
	private static final String PROPERTY_ID = "UA-00000000-1";
	private static final String PROPERTY_ID_GLOBAL = "UA-00000000-2";
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Cache of configured trackers; it is accessed through the synchronized getTracker.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		try {
			// The data processing options are set before the SDK is initialized, and
			// initialization is skipped if it has already run.
			AdSettings.setDataProcessingOptions(new String[] {"LDU"});
			if (!AudienceNetworkAds.isInitialized(getApplicationContext())) {
				AudienceNetworkAds
		        	.buildInitSettings(this)
		        	.withInitListener(new AudienceNetworkAds.InitListener() {
		            	@Override
		            	public void onInitialized(AudienceNetworkAds.InitResult result) {
						}
		        	})
		        	.initialize();
			}
		}catch(Exception e){
			SharedClass.appendLog(e);
		}

		try{
			FirebaseApp.initializeApp(getApplicationContext());
		}catch(Exception e){
			SharedClass.appendLog(e);
		}

		try {
			// Flurry starts with its logging off and captures uncaught exceptions, keyed by the
			// flurry_id resource.
			new FlurryAgent.Builder()
		    	.withLogEnabled(false)
		    	.withCaptureUncaughtExceptions(true)
		    	.build(getApplicationContext(), getString(R.string.flurry_id));
		}catch(Exception e){
			SharedClass.appendLog(e);
		}

		try{
            // The MoPub ad unit id comes from NativeAdsController.getNativeAdsId, given "MoPub"
            // and the mopub_id resource.
            SdkConfiguration config = new SdkConfiguration.Builder(NativeAdsController.getNativeAdsId("MoPub",getString(R.string.mopub_id))).build();
            MoPub.initializeSdk(getApplicationContext(), config, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
				}
            });
		}catch(Exception e){
			SharedClass.appendLog(e);
		}
	}
	
	/**
	 * APP_TRACKER and GLOBAL_TRACKER use their property ids; any other name, such as
	 * ECOMMERCE_TRACKER, is configured from R.xml.analytics. Each new tracker has advertising-id
	 * collection and automatic activity tracking off, exception reporting on, and a 20-second
	 * session timeout.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			
			if (trackerId == TrackerName.APP_TRACKER){
				t = analytics.newTracker(PROPERTY_ID);
			}else if (trackerId == TrackerName.GLOBAL_TRACKER){
				t = analytics.newTracker(PROPERTY_ID_GLOBAL);
			}else{
				t = analytics.newTracker(R.xml.analytics);
			}

			t.enableAdvertisingIdCollection(false);
			t.enableAutoActivityTracking(false);
			t.enableExceptionReporting(true);
			t.setSessionTimeout(20);
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
