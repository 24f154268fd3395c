/*
 * Shows one ad at a time inside adView_wrapper. The ad is either an AdMob banner built by
 * generateAds/generateAds2 or a native banner from Facebook, AdMob, Flurry or MoPub. getNativeAds
 * asks NativeAdsController for a provider, counts the request in shared preferences, arms a
 * timeout Timer and calls that provider's loader. Each loader callback claims the round by
 * checking current_provider and setting get_native_ads. It then renders through a matching show
 * method, or calls getNativeAds(current_provider) to move on. "Banner" or an empty provider name
 * falls back to the banner path. Lifecycle overrides pause, resume and destroy the ad views, and
 * hide everything while SharedClass.pro is set.
 */
package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.google.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.search.SearchAdView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.mopub.network.Networking;

import java.util.EnumSet;
import java.util.Timer;
import java.util.TimerTask;

public class AdsFragment extends FragmentClass {
    /**
     * Set to true in onPause, together with the inherited pause flag.
     */
    protected boolean pausing ;
    /**
     * Refreshed from SharedClass.getAdsId on activity creation and on every resume. generateAds
     * returns early while it is null, so no banner is built until an id is available.
     */
    protected String ads_id ;
    /**
     * Banner outcome handler: what=1 after the AdMob banner is attached and made visible, what=-1
     * when the banner fails with no native provider chosen, or when hideAds runs.
     */
    protected Handler banner_callback ;
    /**
     * Selects variant 2 instead of 1 in the AdsController.generateAds3 calls, and makes small
     * layouts pass an explicit 50 height.
     */
    protected boolean special = false ;
    /**
     * Width cap for banners and native banners. Banners use Math.min(screen_w, ads_width), so with
     * the default 0 and any non-negative screen_w the requested width is 0. A positive value has
     * to be set before ads are built.
     */
    protected float ads_width = 0 ;
    /**
     * Native outcome handler: what=1 once a native banner has been added to the wrapper, what=-1
     * from hideAds.
     */
    protected Handler native_callback ;
    /**
     * Treated as a Google AdView by every pause, resume and destroy call. generateAds destroys it
     * and sets it to null before building a new banner.
     */
    protected ViewGroup adView ;
    /**
     * Container for whichever ad is current. Every loader and renderer returns early while it is
     * null, and destroyAds nulls it last, which stops any later load from adding views.
     */
    protected ViewGroup adView_wrapper ;
    /**
     * Created lazily by generateSearchAds on the first query, then paused and reloaded for later
     * queries instead of being rebuilt.
     */
    protected SearchAdView adView_search ;
    /**
     * Gates generateSearchAds entirely. It is checked again when a search ad arrives, to decide
     * between attaching and removing the view.
     */
    protected boolean has_search_ads ;
    /**
     * Stamp taken at the start of each native round. Callbacks subtract it from the current time
     * to report milliseconds and whole seconds: for example 2750 ms elapsed is sent as "2".
     */
    protected long time_start ;
    /**
     * Round guard shared by all providers, the timer and the timeout handler. A round starts with
     * false, and the first of success, failure, timeout or destroyAds sets it to true. Every later
     * callback then sees true and returns without acting, so one round yields at most one render
     * or one move to the next provider.
     */
    protected boolean get_native_ads = false ;
    /**
     * Chooses light backgrounds and badge colours for the native banners.
     */
    protected boolean isLight = false ;
    /**
     * Provider name returned by NativeAdsController for the current round, or "" when none was
     * chosen. Each callback compares it with its own network name, so results from a provider that
     * is no longer current are dropped.
     */
    protected String current_provider = "" ;
    /**
     * ads_count mirrors the persisted "ads_count" preference read at each round. start_time is set
     * to 15 once a banner listener is attached.
     */
    protected int ads_count,start_time ;
    /**
     * Static, so the last screen_w seen by any instance's banner generation is shared by all
     * instances.
     */
    protected static float m_screen_w ;
    /**
     * Holds the single pending timeout. Each new round cancels the previous Timer before
     * scheduling, and each callback that claims a round cancels it and sets it to null.
     */
    protected Timer native_timer ;
    /**
     * Becomes true once the small-layout AdMob banner finishes loading, whether it succeeds or
     * fails.
     */
    protected boolean get_ads=false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getAdsId takes the activity, so the id can only be read once the activity exists.
        ads_id = SharedClass.getAdsId(getActivity());
    }

    @Override
    public void onPause() {
        // A single try covers all three views, so an exception from the first cast or pause skips
        // the remaining pauses and is dropped.
        try {
            if(adView!=null) {
                ((AdView) adView).pause();
            }
            if(adView_admob!=null) {
                ((AdView) adView_admob).pause();
            }
            if(adView_search!=null) {
                adView_search.pause();
            }
        }
        catch(Exception exx) {
        }
        // The inherited pause flag is read back in onResume.
        pause = true ;
        pausing = true ;
        super.onPause();
    }

    @Override
    public void onStart() {
        // setHandler runs before super.onStart, so a subclass override can install banner_callback
        // or native_callback before any ad callback can fire.
        setHandler();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so an id that changed while the fragment was in the background
        // is picked up before the next generateAds.
        ads_id = SharedClass.getAdsId(getActivity());
        try {
            if(adView!=null) {
                ((AdView) adView).resume();
            }
            if(adView_admob!=null) {
                ((AdView) adView_admob).resume();
            }
            if(adView_search!=null) {
                adView_search.resume();
            }
        }
        catch(Exception exx) {
        }
        if(pause) {
            if(!SharedClass.pro) {
            }
        }
        // The pro flag is checked on every resume, so a change made while paused hides the ads as
        // soon as the fragment comes back.
        if(SharedClass.pro) {
            hideAds();
        } else {
            showAds();
        }
    }

    @Override
    public void onDestroy() {
        // Ads are released before super.onDestroy, while the fragment still has its activity.
        destroyAds();
        super.onDestroy();
    }

    /**
     * Builds the banner path: it checks the wrapper, the activity, the pro flag and ads_id, clears
     * the wrapper, drops the old adView, then hands off to generateAds2. It is also the fallback
     * for every renderer that gets a null view, and for the "Banner" and empty provider cases.
     */
    protected void generateAds() {
        if(adView_wrapper==null) {
            return;
        }
        if(getActivity()==null) {
            return ;
        }
        if(getActivity().isFinishing()) {
            return ;
        }
        if(SharedClass.pro) {
            return ;
        }
        if(ads_id==null) {
            return;
        }
        // Removing all children first discards any native banner or search view left from an
        // earlier round, so the banner does not stack under it.
        adView_wrapper.removeAllViews();
        try {
            if(adView!=null) {
                ((AdView) adView).destroy();
            }
        }
        catch(Exception exx) {
        }
        adView = null ;
        // Snapshot into the static copy, taken again in generateAds2.
        m_screen_w = screen_w ;
        SharedClass.appendLog("generateAds "+ads_id);

        generateAds2();
    }

    /**
     * Destroys any previous AdMob banner, creates a new one through AdsController.generateAds3
     * sized by isLarge and special, and attaches a listener. The listener reveals the wrapper on
     * load, or on failure either hands over to the next native provider or hides the wrapper.
     */
    protected void generateAds2() {
        if(adView_wrapper==null) {
            return;
        }
        if(getActivity()==null) {
            return ;
        }
        if(getActivity().isFinishing()) {
            return ;
        }
        if(SharedClass.pro) {
            return ;
        }
        try {
            if(adView_admob!=null) {
                ((AdView) adView_admob).destroy();
            }
        }
        catch(Exception exx) {
        }
        // Cleared after destroy, so the rest of this method works with the newly created banner.
        adView_admob = null ;

        m_screen_w = screen_w ;
        SharedClass.appendLog("generateAds2 "+ads_id);

        if(adView_admob!=null) {
            SharedClass.appendLog(getClass().getSimpleName()+" generateAds2 adView");
            if(!isLarge) {
                if(special) {
                    ((AdView)adView_admob).loadAd(AdsController.generateAdRequest3(2));
                }
                else {
                    ((AdView)adView_admob).loadAd(AdsController.generateAdRequest3(1));
                }
            }
            else {
                if(special) {
                    ((AdView)adView_admob).loadAd(AdsController.generateAdRequest3(2));
                }
                else {
                    ((AdView)adView_admob).loadAd(AdsController.generateAdRequest3(1));
                }
            }

        }
        else {
            // The wrapper stays hidden until the listener's onAdLoaded attaches the banner and
            // shows it, so an empty slot is not displayed while the request is in flight.
            if(adView_wrapper!=null) {
                adView_wrapper.setVisibility(View.GONE);
            }
            SharedClass.appendLog(getClass().getSimpleName()+" generateAds2 adView create");
            // Width is capped at the smaller of screen and ads_width, for example screen_w 411 and
            // ads_width 360 give 360. Large layouts ask for height 90 and small special ones for
            // 50; small non-special layouts use the overload that takes no height.
            if(isLarge) {
                if(special) {
                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper,"",false,Math.min(screen_w,ads_width),90,2) ;
                } else {
                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper,"",false,Math.min(screen_w,ads_width),90,1) ;
                }
            }
            else {
                if(special) {
                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper,"",false,Math.min(screen_w,ads_width),50,2) ;
                }
                else {
                    adView_admob = AdsController.generateAds3(getActivity(), adView_wrapper, "", false, Math.min(screen_w, ads_width));
                }
            }

            // generateAds3 may hand back null. In that case no listener is set and start_time is
            // not touched.
            if (adView_admob != null) {
                if(isLarge) {
                    // The banner view starts GONE, and only the load callback makes it VISIBLE.
                    adView_admob.setVisibility(View.GONE);
                    ((AdView) adView_admob).setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // A load that reports isLoading is still in progress, so the callback
                            // waits for the final answer instead of showing a partial state.
                            if (adView_admob == null)
                                return;

                            if(((AdView) adView_admob).isLoading()) {
                                return ;
                            }
                            // Claiming logic: when "Banner" is the chosen provider, the first
                            // banner answer claims the round and cancels the timeout so the timer
                            // cannot start another provider. When any other provider is current,
                            // the banner answer is ignored so it does not replace a native ad.
                            // With no provider, it proceeds only while the round is unclaimed.
                            if(current_provider.equals("Banner")) {
                                if(get_native_ads) {
                                    return ;
                                }
                                get_native_ads = true;

                                if(native_timer!=null) {
                                    native_timer.cancel();
                                }
                                native_timer = null;
                            }
                            else {
                                if(current_provider.length()>0) {
                                    return ;
                                }
                                else {
                                    if(get_native_ads) {
                                        return ;
                                    }
                                }
                            }

                            // The banner is attached only when its parent is not already the
                            // wrapper. removeAllViews clears any native content first, and the
                            // height comes from AdsController.getAdsHeight for the same capped
                            // width.
                            if (adView_wrapper != null) {
                                boolean add_view = true;
                                if (adView_admob.getParent() != null) {
                                    if (adView_admob.getParent() == adView_wrapper) {
                                        add_view = false;
                                    }
                                }
                                if (add_view) {
                                    adView_wrapper.removeAllViews();
                                    adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(getActivity(), Math.min(screen_w, ads_width))) );
                                }
                                adView_admob.setVisibility(View.VISIBLE);
                                adView_wrapper.setVisibility(View.VISIBLE);
                            }
                            // what=1 tells the banner handler the slot now shows a banner.
                            if (banner_callback != null) {
                                Message m = new Message();
                                m.what = 1;
                                banner_callback.sendMessage(m);
                            }
                            SharedClass.appendLog("admob Receive Ads "+((AdView) adView_admob).isLoading());
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            // If the failed banner was the chosen "Banner" provider, the round is
                            // claimed and the controller is asked for the provider after it. With
                            // no provider the slot is hidden and what=-1 sent. For any other
                            // provider the failure is ignored.
                            if(current_provider.equals("Banner")) {
                                if(get_native_ads) {
                                    return ;
                                }
                                get_native_ads = true;

                                if(native_timer!=null) {
                                    native_timer.cancel();
                                }
                                native_timer = null;

                                if(getActivity()!=null) {
                                    getNativeAds(current_provider);
                                }
                            }
                            else {
                                if(current_provider.length()>0) {
                                    return ;
                                }
                                else {
                                    if(get_native_ads) {
                                        return ;
                                    }
                                }

                                SharedClass.appendLog("admob FAil Ads "+i+" ");
                                if(adView_wrapper!=null) {
                                    adView_wrapper.setVisibility(View.GONE);
                                }

                                if (banner_callback != null) {
                                    Message m = new Message();
                                    m.what = -1;
                                    banner_callback.sendMessage(m);
                                }
                            }
                        }
                    });
                }
                else {
                    // Small-layout listener: the same claim, attach and fall-through rules as the
                    // large one, plus get_ads bookkeeping and log-only handlers for open, close
                    // and leave events.
                    adView_admob.setVisibility(View.GONE);
                    ((AdView) adView_admob).setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            SharedClass.appendLog("onAdClosed() ");
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            if(current_provider.equals("Banner")) {
                                if(get_native_ads) {
                                    return ;
                                }
                                get_native_ads = true;

                                if(native_timer!=null) {
                                    native_timer.cancel();
                                }
                                native_timer = null;

                                if(getActivity()!=null) {
                                    getNativeAds(current_provider);
                                }
                            }
                            else {
                                if(current_provider.length()>0) {
                                    return ;
                                }
                                else {
                                    if(get_native_ads) {
                                        return ;
                                    }
                                }

                                if (adView_admob != null) {
                                    adView_admob.setVisibility(View.GONE);
                                }
                                // get_ads is set on failure as well as on success, so it records
                                // that the banner request has finished rather than that it
                                // succeeded.
                                get_ads=true;
                                SharedClass.appendLog("admob fail Ads " + i);
                                if (adView_wrapper != null) {
                                    adView_wrapper.setVisibility(View.GONE);
                                }
                                if (banner_callback != null) {
                                    Message m = new Message();
                                    m.what = -1;
                                    banner_callback.sendMessage(m);
                                }
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            SharedClass.appendLog("onAdLeftApplication ");
                        }

                        @Override
                        public void onAdOpened() {
                            SharedClass.appendLog("onAdOpened ");
                        }

                        @Override
                        public void onAdLoaded() {
                            // Set before the null and isLoading checks, so any load callback
                            // counts even when it returns early.
                            get_ads=true;
                            if (adView_admob == null)
                                return;

                            if(((AdView) adView_admob).isLoading()) {
                                return ;
                            }
                            if(current_provider.equals("Banner")) {
                                if(get_native_ads) {
                                    return ;
                                }
                                get_native_ads = true;

                                if(native_timer!=null) {
                                    native_timer.cancel();
                                }
                                native_timer = null;
                            }
                            else {
                                if(current_provider.length()>0) {
                                    return ;
                                }
                                else {
                                    if(get_native_ads) {
                                        return ;
                                    }
                                }
                            }
                            SharedClass.appendLog("admob Receive Ads "+((AdView) adView_admob).isLoading());

                            if (adView_wrapper != null) {
                                boolean add_view = true;
                                if (adView_admob.getParent() != null) {
                                    if (adView_admob.getParent() == adView_wrapper) {
                                        add_view = false;
                                    }
                                }
                                if (add_view) {
                                    adView_wrapper.removeAllViews();
                                    adView_wrapper.addView(adView_admob, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsController.getAdsHeight(getActivity(), Math.min(screen_w, ads_width))) );
                                }
                                adView_admob.setVisibility(View.VISIBLE);
                                adView_wrapper.setVisibility(View.VISIBLE);
                            }
                            if (banner_callback != null) {
                                Message m = new Message();
                                m.what = 1;
                                banner_callback.sendMessage(m);
                            }
                            SharedClass.appendLog("admob Receive Ads");
                        }
                    });
                }
                // Set only when a banner view was created and given its listener.
                start_time = 15;
            }
        }
    }

    /**
     * The AdMob banner owned by generateAds2, kept apart from adView. It is paused, resumed and
     * destroyed alongside it.
     */
    protected ViewGroup adView_admob ;
    protected void hideAds() {
        // Both handlers get what=-1 even when the wrapper is already gone, so listeners learn the
        // ads are hidden regardless of view state.
        if (banner_callback != null) {
            Message m = new Message();
            m.what = -1;
            banner_callback.sendMessage(m);
        }

        if (native_callback != null) {
            Message m = new Message();
            m.what = -1;
            native_callback.sendMessage(m);
        }

        if(adView_wrapper==null) {
            return;
        }
        // Views are hidden and paused, not destroyed, so a later resume without the pro flag can
        // resume them.
        adView_wrapper.setVisibility(View.GONE);
        parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);

        try {
            if(adView!=null) {
                ((AdView) adView).pause();
            }
            if(adView_admob!=null) {
                ((AdView) adView_admob).pause();
            }
            if(adView_search!=null) {
                adView_search.pause();
            }
        }
        catch(Exception exx) {
        }
    }

    protected void showAds() {
        if(adView_wrapper==null) {
            return;
        }

    }

    protected void destroyAds() {
        // Tears down every ad object this fragment may hold.
        SharedClass.appendLog(getClass().getSimpleName()+" destroyAds");
        try {
            // Set first, so a provider callback or timer task still in flight sees a claimed round
            // and returns without touching the views being destroyed.
            get_native_ads = true ;

            if(adView!=null) {
                ((AdView) adView).destroy();
            }
            adView = null ;
            if(adView_admob!=null) {
                ((AdView) adView_admob).destroy();
            }
            adView_admob = null ;
            if(adView_search!=null) {
                adView_search.destroy();
            }
            adView_search = null ;

            if(native_timer!=null) {
                native_timer.cancel();
            }
            native_timer = null ;

            // The AdLoader and the two older AdMob native format fields are only dropped. The
            // unified ad is destroyed because it owns resources.
            adLoader = null ;
            appInstallAd = null ;
            contentAd = null ;
            if(admobAd!=null) {
                admobAd.destroy();
            }
            admobAd = null ;

            // Each network gets its own try, so an exception from one SDK does not stop the
            // remaining objects from being released.
            try {
                if (fbNativeAd != null) {
                    fbNativeAd.unregisterView();
                    fbNativeAd.destroy();
                }
                fbNativeAd = null;
            } catch (Exception exx) {
            }

            try {
                if (mFlurryAdNative != null) {
                    mFlurryAdNative.removeTrackingView();
                    mFlurryAdNative.destroy();
                }
                mFlurryAdNative = null;
            } catch (Exception exx) {
            }

            try {
                if (mopubNativeAd != null) {
                    mopubNativeAd.destroy();
                }
                mopubNativeAd = null;
            } catch (Exception exx) {
            }
            // Nulling the wrapper last makes every loader and renderer stop at its null check from
            // now on.
            adView_wrapper = null ;
        }
        catch(Exception exx) {
        }
    }

    protected void stopAds() {
        if(isLarge) {
            return ;
        }
    }

    /**
     * Empty hook called from onStart, ahead of super.onStart.
     */
    protected void setHandler() {
    }

    /**
     * Starts a native round with no previous provider. It checks that the fragment is attached and
     * configured, reopens the guard, clears the slot, pauses banners and destroys leftover native
     * objects. It then counts the request, picks a provider, arms a timeout and dispatches to that
     * provider's loader.
     */
    protected void getNativeAds() {
        if (parent_view == null)
            return;
        if(getActivity()==null) {
            return ;
        }
        if(!isAdded()) {
            return ;
        }
        if(getActivity().isFinishing()) {
            return ;
        }
        if(adView_wrapper==null) {
            return;
        }
        // Without the SharedClass provider and range data the controller has nothing to choose
        // from, so no round starts.
        if(SharedClass.native_ad_range == null) {
            return;
        }
        if(SharedClass.native_ad_provider == null) {
            return;
        }
        // Reopening the guard before any loader starts is what lets the coming callbacks be
        // accepted. Left true, every result would be discarded.
        get_native_ads = false;
        adView_wrapper.setVisibility(View.GONE);
        SharedClass.unbindDrawables(adView_wrapper);

        parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);

        // Banners are only paused here. generateAds destroys adView if the round falls back to a
        // banner.
        try {
            if(adView!=null) {
                ((AdView) adView).pause();
            }
            if(adView_search!=null) {
                adView_search.pause();
            }
            if(adView_admob!=null) {
                ((AdView) adView_admob).pause();
            }
        } catch (Exception exx) {

        }
        // Leftover native objects from the previous round are destroyed so a new instance, with a
        // fresh listener, is built for this round.
        try {
            if (fbNativeAd != null) {
                fbNativeAd.unregisterView();
                fbNativeAd.destroy();
            }
            fbNativeAd = null;
        } catch (Exception exx) {
        }

        try {
            if (mFlurryAdNative != null) {
                mFlurryAdNative.removeTrackingView();
                mFlurryAdNative.destroy();
            }
            mFlurryAdNative = null;
        } catch (Exception exx) {
        }

        try {
            if (mopubNativeAd != null) {
                mopubNativeAd.destroy();
            }
            mopubNativeAd = null;
        } catch (Exception exx) {
        }

        try {
            if(admobAd!=null) {
                admobAd.destroy();
            }
            admobAd = null ;
        }
        catch(Exception exx) {
        }

        // The stored counter is read and written back as one more only when a provider was chosen.
        // For example, a stored 4 reports this request as 4 and stores 5. With no stored value it
        // starts at 1.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ads_count = shared.getInt("ads_count", 1);
        time_start = System.currentTimeMillis();
        // The no-argument controller call picks the first provider of a round.
        current_provider = NativeAdsController.getNativeAdsProvider();


        // A SearchFragment does not run Facebook from here. It restarts selection, telling the
        // controller that Facebook has just ended.
        if(this instanceof SearchFragment) {
            if(current_provider.equals("Facebook")) {
                getNativeAds("Facebook");
                return ;
            }
        }

        if (current_provider.length() > 0) {
            if (SharedClass.isFullTracker) {
                sendTrackerEvent("Native Ad behavior", "Native ad request counter", "" + ads_count, 0);
            }
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt("ads_count", ads_count + 1);
            // commit writes synchronously, so the next round reads the updated count.
            editor.commit();
        }
        try {
            if (current_provider.length() > 0) {
                // Timeout task, run on the Timer thread after SharedClass.native_timeout ms. If
                // the round is still open it claims it, reports the timeout when full tracking is
                // on, and destroys the current provider's object (Admob keeps its ad). It then
                // posts to native_timeouthandler so the next provider is chosen on that handler's
                // thread rather than the Timer thread.
                TimerTask native_task = new TimerTask() {
                    @Override
                    public void run() {
                        if (!get_native_ads) {
                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                SharedClass.sendTrackerEvent(tracker, "Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                long time_end = System.currentTimeMillis();
                                // Elapsed time is reported twice: as whole seconds in the label,
                                // for example 5300 ms gives "5", and as raw milliseconds in the
                                // value.
                                int total_time = (int) (time_end - time_start);
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", "" + (total_time / 1000), time_end - time_start);
                            }
                            try {
                                if (current_provider.equals("Flurry")) {
                                    if (mFlurryAdNative != null) {
                                        mFlurryAdNative.removeTrackingView();
                                        mFlurryAdNative.destroy();
                                    }
                                    mFlurryAdNative = null;
                                } else if (current_provider.equals("Facebook")) {
                                    if (fbNativeAd != null) {
                                        fbNativeAd.unregisterView();
                                        fbNativeAd.destroy();
                                    }
                                    fbNativeAd = null;
                                } else if (current_provider.equals("Admob")) {
                                } else if (current_provider.equals("MoPub")) {
                                    if (mopubNativeAd != null) {
                                        mopubNativeAd.destroy();
                                    }
                                    mopubNativeAd = null;
                                }
                            } catch (Exception exx) {
                            }
                            if (native_timeouthandler != null)
                                native_timeouthandler.sendMessage(new Message());
                        }
                    }
                };
                // Cancelling the old Timer discards its pending task, so at most one timeout stays
                // armed for this fragment.
                if (native_timer != null) {
                    native_timer.cancel();
                }
                native_timer = new Timer();
                native_timer.schedule(native_task, SharedClass.native_timeout);
            }
        } catch (Exception exx) {
        }

        // Dispatch by name. "Banner" keeps the armed timer, which the banner listener cancels when
        // it claims the round. An empty name arms no timer. Any other unknown name cancels the
        // timer and asks the controller again with that name as the provider just ended.
        if (current_provider.equals("Facebook")) {
            getFBNativeAds();
        } else if (current_provider.equals("Admob")) {
            getAdmobNativeAds();
        } else if (current_provider.equals("Flurry")) {
            getFlurryNativeAds();
        } else if (current_provider.equals("MoPub")) {
            getMopubNativeAds();
        } else if (current_provider.equals("Banner") || current_provider.length() == 0) {
            generateAds();
        }
        else  {
            if(native_timer!=null) {
                native_timer.cancel();
            }
            getNativeAds(current_provider);
        }
    }

    /**
     * Handler created with the no-argument constructor, so it runs on the Looper of the thread
     * that built the fragment. It receives the timeout task's message.
     */
    protected Handler native_timeouthandler = new Handler() {
        public void handleMessage(android.os.Message inputMessage) {
            // The timeout may land after the fragment left its activity, so the next round starts
            // only while the fragment is still attached and not finishing.
            if(!isAdded()) {
                return ;
            }
            if(  parent_view == null ) {
                return ;
            }
            if(getActivity()==null) {
                return ;
            }
            if(getActivity().isFinishing()) {
                return ;
            }
            // The round is already claimed by the timer task; this call moves on to the provider
            // after current_provider, and that round reopens the guard.
            get_native_ads = true ;
            getNativeAds(current_provider);
            super.handleMessage(inputMessage);
        }
    };

    /**
     * Same round as getNativeAds(), except the controller picks using last_provider, the provider
     * that just ended.
     */
    protected void getNativeAds(String last_provider) {
        // Same precondition checks as the no-argument round.
        if (parent_view == null)
            return;
        if(getActivity()==null) {
            return ;
        }
        if(!isAdded()) {
            return ;
        }
        if(getActivity().isFinishing()) {
            return ;
        }
        if(adView_wrapper==null) {
            return;
        }
        if(SharedClass.native_ad_range == null) {
            return;
        }
        if(SharedClass.native_ad_provider == null) {
            return;
        }
        adView_wrapper.setVisibility(View.GONE);
        SharedClass.unbindDrawables(adView_wrapper);
        parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
        // The guard is reopened after the slot is cleared, still before any loader can fire.
        get_native_ads = false;

        try {
            if(adView!=null) {
                ((AdView) adView).pause();
            }
            if(adView_search!=null) {
                adView_search.pause();
            }
            if(adView_admob!=null) {
                ((AdView) adView_admob).pause();
            }
        } catch (Exception exx) {

        }

        try {
            if (fbNativeAd != null) {
                fbNativeAd.unregisterView();
                fbNativeAd.destroy();
            }
            fbNativeAd = null;
        } catch (Exception exx) {
        }

        try {
            if (mFlurryAdNative != null) {
                mFlurryAdNative.removeTrackingView();
                mFlurryAdNative.destroy();
            }
            mFlurryAdNative = null;
        } catch (Exception exx) {
        }

        try {
            if (mopubNativeAd != null) {
                mopubNativeAd.destroy();
            }
            mopubNativeAd = null;
        } catch (Exception exx) {
        }

        try {
            if(admobAd!=null) {
                admobAd.destroy();
            }
            admobAd = null ;
        }
        catch(Exception exx) {
        }

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ads_count = shared.getInt("ads_count", 1);
        time_start = System.currentTimeMillis();
        // The controller chooses with knowledge of the provider that just ended. The log pairs the
        // ended provider with the chosen one.
        current_provider = NativeAdsController.getNativeAdsProvider(last_provider);
        SharedClass.appendLog(last_provider+" 22 "+ current_provider);

        // As in the first round, a SearchFragment skips Facebook by asking again with "Facebook"
        // as the ended provider.
        if(this instanceof SearchFragment) {
            if(current_provider.equals("Facebook")) {
                getNativeAds("Facebook");
                return ;
            }
        }

        // The counter and timer logic mirror the first round, keyed to the newly chosen provider.
        if (current_provider.length() > 0) {
            if (SharedClass.isFullTracker) {
                sendTrackerEvent("Native Ad behavior", "Native ad request counter", "" + ads_count, 0);
            }
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt("ads_count", ads_count + 1);
            editor.commit();
        }
        try {
            if (current_provider.length() > 0) {
                TimerTask native_task = new TimerTask() {
                    @Override
                    public void run() {
                        if (!get_native_ads) {
                            get_native_ads = true;
                            if (SharedClass.isFullTracker) {
                                SharedClass.sendTrackerEvent(tracker, "Native Ad behavior", "Fail to receive " + current_provider + " native Ad", "Timeout", Build.VERSION.SDK_INT);
                                long time_end = System.currentTimeMillis();
                                int total_time = (int) (time_end - time_start);
                                sendTrackerEvent("Native Ad behavior", "Callback (" + current_provider + ")", "" + (total_time / 1000), time_end - time_start);
                            }
                            try {
                                if (current_provider.equals("Flurry")) {
                                    if (mFlurryAdNative != null) {
                                        mFlurryAdNative.removeTrackingView();
                                        mFlurryAdNative.destroy();
                                    }
                                    mFlurryAdNative = null;
                                } else if (current_provider.equals("Facebook")) {
                                    if (fbNativeAd != null) {
                                        fbNativeAd.unregisterView();
                                        fbNativeAd.destroy();
                                    }
                                    fbNativeAd = null;
                                } else if (current_provider.equals("Admob")) {
                                } else if (current_provider.equals("MoPub")) {
                                    if (mopubNativeAd != null) {
                                        mopubNativeAd.destroy();
                                    }
                                    mopubNativeAd = null;
                                }
                            } catch (Exception exx) {
                            }
                            if (native_timeouthandler != null)
                                native_timeouthandler.sendMessage(new Message());
                        }
                    }
                };
                if (native_timer != null) {
                    native_timer.cancel();
                }
                native_timer = new Timer();
                native_timer.schedule(native_task, SharedClass.native_timeout);
            }
        } catch (Exception exx) {
        }

        // Same dispatch as the no-argument round. Unknown names recurse with themselves as the
        // ended provider.
        if (current_provider.equals("Facebook")) {
            getFBNativeAds();
        } else if (current_provider.equals("Admob")) {
            getAdmobNativeAds();
        } else if (current_provider.equals("Flurry")) {
            getFlurryNativeAds();
        } else if (current_provider.equals("MoPub")) {
            getMopubNativeAds();
        } else if (current_provider.equals("Banner") || current_provider.length() == 0) {
            generateAds();
        }
        else  {
            if(native_timer!=null) {
                native_timer.cancel();
            }
            getNativeAds(current_provider);
        }
    }

    /**
     * Unified native ad from the latest AdMob success. It is destroyed at the start of each round
     * and in destroyAds.
     */
    protected UnifiedNativeAd admobAd ;
    protected NativeAppInstallAd appInstallAd ;
    protected NativeContentAd contentAd ;
    protected AdLoader adLoader ;
    /**
     * Requests one AdMob unified native ad. The unit id comes from NativeAdsController, with the
     * main native id string passed along. It returns silently when there is no activity, the pro
     * flag is set or there is no connection. The round then stays open, so the armed timeout is
     * what ends it and moves to the next provider.
     */
    protected void getAdmobNativeAds() {
        if(getActivity()==null) {
            return ;
        }
        if(SharedClass.pro) {
            return ;
        }
        if(!checkInternetConnection()) {
            return ;
        }
        // Asking for image URLs means the SDK returns image addresses instead of downloading the
        // drawables for this ad.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).setAdChoicesPlacement(1).build();

        adLoader = new AdLoader.Builder(getActivity(), NativeAdsController.getNativeAdsId("Admob",getString(R.string.native_ads_id_main))).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Drops answers that arrive after the round moved to another provider or was
                // already claimed.
                if(!current_provider.equals("Admob")) {
                    return ;
                }
                if(get_native_ads) {
                    return ;
                }
                // The timeout is cancelled and the round claimed before rendering, so a late timer
                // cannot replace the ad being shown.
                if(native_timer!=null) {
                    native_timer.cancel();
                }
                native_timer = null;
                get_native_ads = true ;
                admobAd = unifiedNativeAd ;

                if(SharedClass.isFullTracker) {
                    // Headline of the unified ad, sent as the event value.
                    sendTrackerEvent("Native Ad behavior","Receive Admob App Install Ad Title",admobAd.getHeadline().toString(),1);

                    long time_end = System.currentTimeMillis() ;
                    int total_time = (int) ( time_end - time_start ) ;
                    sendTrackerEvent("Native Ad behavior","Callback (Admob)",""+(total_time / 1000),time_end-time_start);
                }
                if(getActivity()!=null) {
                    showAdmobAds();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Failures are filtered like successes; the first valid one hands over to the next
                // provider.
                if(!current_provider.equals("Admob")) {
                    return ;
                }
                if(get_native_ads) {
                    return ;
                }
                if(native_timer!=null) {
                    native_timer.cancel();
                }
                native_timer = null;
                get_native_ads = true ;

                if(SharedClass.isFullTracker) {
                    // The int error is turned into a name by its ordinal position in
                    // AdRequest.ErrorCode, so code 0 names the first constant.
                    sendTrackerEvent("Native Ad behavior","Fail to receive Admob native Ad",AdRequest.ErrorCode.values()[i].toString(),1);

                    long time_end = System.currentTimeMillis() ;
                    int total_time = (int) ( time_end - time_start ) ;
                    sendTrackerEvent("Native Ad behavior","Callback (Admob)",""+(total_time / 1000),time_end-time_start);
                }
                if(getActivity()!=null) {
                    getNativeAds(current_provider);
                }
            }
        }).withNativeAdOptions(adOptions).build();

        // loadAd is started from a new background thread, and any exception it throws is only
        // logged.
        new Thread() {
            public void run() {
                super.run();
                try {
                    adLoader.loadAd(new PublisherAdRequest.Builder().build());
                }
                catch(Exception exx) {
                    SharedClass.appendLog(exx);
                }
            }
        }.start();
    }

    /**
     * Shows a search ad for the query. The first call creates the search view and shows the
     * wrapper. Later calls pause the existing view and reload it for the new query when any
     * network reports connected, or detach it when offline.
     */
    protected void generateSearchAds(Activity ctx,String query) {
        if(adView_wrapper==null || !has_search_ads || query == null) {
            return ;
        }
        if(adView_search!=null) {
            adView_search.pause();

            boolean is_connect = false;
            ConnectivityManager mgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Connectivity is true if any entry from getAllNetworkInfo is connected; an empty
            // array leaves it false.
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            for (NetworkInfo anInfo : info) {
                if (anInfo.isConnected()) {
                    is_connect = true;
                    break;
                }
            }
            if(is_connect) {
                adView_search.loadAd(AdsController.getSearchAdRequest(ctx,query));
            }
            else {
                if(adView_search.getParent()!=null) {
                    adView_wrapper.removeView(adView_search);
                }
            }

            return;
        }

        adView_search = AdsController.generateSearchAds(getActivity(),adView_wrapper,screen_w,query) ;
        adView_wrapper.setVisibility(View.VISIBLE);

        adView_search.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // A failed search ad is removed and the slot falls back to the regular banner
                // path.
                if(adView_wrapper!=null) {
                    adView_wrapper.removeView(adView_search);
                }
                generateAds();
                SharedClass.appendLog("onAdFailedToLoad search "+i);
            }

            @Override
            public void onAdLoaded() {
                // has_search_ads may have been switched off while loading. The view is attached at
                // the end of the wrapper only when still wanted and not already attached, and
                // removed otherwise.
                if(has_search_ads ) {
                    if(adView_search.getParent()==null) {
                        if(adView_wrapper!=null) {
                            adView_wrapper.addView(adView_search, adView_wrapper.getChildCount());
                        }
                    }
                }
                else {
                    if(adView_wrapper!=null) {
                        adView_wrapper.removeView(adView_search);
                    }
                }
                SharedClass.appendLog("Receive Ads search ");
            }
        });

    }

    /**
     * Renders admobAd into a new UnifiedNativeAdView through NativeAdsController. It adds a
     * localized "ad" badge styled by isLight and isLarge, and attaches the result at the
     * native_banner_size height. When the controller returns null, the banner path is used
     * instead.
     */
    protected void showAdmobAds() {
        if(SharedClass.pro) {
            return ;
        }
        if(getActivity()==null) {
            return ;
        }
        if(!this.isAdded()) {
            return ;
        }
        if(parent_view == null) {
            return ;
        }
        if(getActivity().isFinishing()) {
            return ;
        }
        try {
            UnifiedNativeAdView adItem = new UnifiedNativeAdView(getActivity());
            // adImage is the rendered content, used for the badge and background. adItem is the
            // view that is actually attached to the wrapper.
            View adImage = NativeAdsController.generateAdmobAdBanner(getActivity(),admobAd,adItem,ads_width,isLight);

            if(adImage!=null) {
                TextView tv_ad = new TextView(getActivity());
                tv_ad.setText(R.string.ad);

                if(isLight) {
                    tv_ad.setBackgroundResource(R.drawable.bg_round);
                }
                else {
                    tv_ad.setBackgroundResource(R.drawable.bg_round_b);
                }

                // Large layouts get 15dp text with 6 by 3 dp padding. Small ones get 13dp with 3dp
                // sides and no vertical padding: at density 2.0 that is 12 by 6 px versus 6 by 0
                // px.
                if(isLarge) {
                    tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                }
                else {
                    tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                }

                if (!isLight) {
                    tv_ad.setTextColor(getResources().getColor(R.color.theme_color));
                }
                else {
                    tv_ad.setTextColor(getResources().getColor(R.color.word_color3));
                }

                tv_ad.setIncludeFontPadding(false);
                if(isLarge) {
                    tv_ad.setPadding((int) (6 * screenDensity), (int) (3 * screenDensity), (int) (6 * screenDensity), (int) (3 * screenDensity));
                }
                else {
                    tv_ad.setPadding((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) adImage.findViewById(R.id.badge)).addView(tv_ad, params);
                adImage.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                if(isLight) {
                    adImage.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                }
                adView_wrapper.addView(adItem, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
                // The wrapper is laid out but not drawn. This method sends what=1 to
                // native_callback and does not make the slot visible itself.
                adView_wrapper.setVisibility(View.INVISIBLE);

                if(native_callback!=null) {
                    Message m = new Message();
                    m.what = 1 ;
                    native_callback.sendMessage(m);
                }
            }
            else {
                // No renderable view, so the round ends in the AdMob banner.
                generateAds();
            }
        }
        catch(Exception exx) {
            SharedClass.appendLog(exx);
        }
    }

    /**
     * Facebook native banner. It is reused when non-null, but every round destroys it first, so
     * each round builds a fresh one.
     */
    protected NativeBannerAd fbNativeAd ;
    /**
     * Loads a Facebook native banner. When SharedClass.from_google is false the provider is
     * skipped at once by asking for the next one. Offline or pro returns leave the round open, so
     * the timeout ends it.
     */
    protected void getFBNativeAds() {
        if(getActivity()==null) {
            return;
        }
        if(SharedClass.pro) {
            return;
        }
        if(!checkInternetConnection()) {
            return ;
        }
        if(!SharedClass.from_google) {
            SharedClass.appendLog("not google play, jump");
            getNativeAds(current_provider);
            return ;
        }

        if(fbNativeAd==null) {
            fbNativeAd = new NativeBannerAd(getActivity(), NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_main)));
        }
        // Config building and loadAd run on a background thread, and the field is re-checked there
        // because destroyAds may have cleared it.
        new Thread() {
            public void run() {
                super.run();
                if(fbNativeAd==null) {
                    return;
                }
                NativeAdBase.NativeLoadAdConfig loadAdConfig = fbNativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if(!current_provider.equals("Facebook")) {
                            return ;
                        }
                        // Comparing with the current field drops callbacks from an instance that a
                        // newer round has already destroyed and replaced.
                        if(fbNativeAd!=ad) {
                            return ;
                        }

                        if(get_native_ads) {
                            return ;
                        }
                        if(native_timer!=null) {
                            native_timer.cancel();
                        }
                        native_timer = null;
                        get_native_ads = true ;


                        if(SharedClass.isFullTracker) {
                            SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Fail to receive Facebook native Ad",adError.getErrorMessage(),1);

                            long time_end = System.currentTimeMillis() ;
                            int total_time = (int) ( time_end - time_start ) ;
                            sendTrackerEvent("Native Ad behavior","Callback (Facebook)",""+(total_time / 1000),time_end-time_start);
                        }
                        // A failure that claims the round moves straight to the next provider.
                        if(getActivity()!=null) {
                            getNativeAds(current_provider);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if(!current_provider.equals("Facebook")) {
                            return ;
                        }
                        if(fbNativeAd!=ad) {
                            return ;
                        }

                        if(get_native_ads) {
                            return ;
                        }
                        // An invalidated ad is ignored without claiming the round, so the timeout
                        // still moves on.
                        if(ad.isAdInvalidated()) {
                            return ;
                        }
                        if(native_timer!=null) {
                            native_timer.cancel();
                        }
                        native_timer = null;
                        get_native_ads = true ;


                        if(SharedClass.isFullTracker) {
                            SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Receive Facebook native Ad Title",fbNativeAd.getAdvertiserName(),1);

                            long time_end = System.currentTimeMillis() ;
                            int total_time = (int) ( time_end - time_start ) ;
                            sendTrackerEvent("Native Ad behavior","Callback (Facebook)",""+(total_time / 1000),time_end-time_start);
                        }
                        if(getActivity()!=null) {
                            showFBNativeBanner();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }
                }).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build();
                // The config is built before loading, so the listener is attached to this exact
                // request.
                try {
                    SharedClass.appendLog(getClass().getSimpleName()+" fbNativeAd.loadAd() "+fbNativeAd.isAdLoaded());
                    fbNativeAd.loadAd(loadAdConfig);
                }
                catch(Exception exx) {
                    SharedClass.appendLog(exx);
                }
                catch(NoClassDefFoundError ewx) {
                }
            }
        }.start();
    }

    /**
     * Same badge and layout steps as showAdmobAds, applied to the view NativeAdsController builds
     * from fbNativeAd.
     */
    protected void showFBNativeBanner() {
        if(SharedClass.pro) {
            return ;
        }
        if(getActivity()==null) {
            return ;
        }
        if(!this.isAdded()) {
            return ;
        }
        if(parent_view == null) {
            return ;
        }
        if(getActivity().isFinishing()) {
            return ;
        }
        try {
            // This local adView hides the field of the same name; the field holding the banner is
            // not touched here.
            View adView = NativeAdsController.generateFBNativeBanner(getActivity(),fbNativeAd,ads_width,isLight);

            if(adView!=null) {
                TextView tv_ad = new TextView(getActivity());
                tv_ad.setText(R.string.ad);

                if(isLight) {
                    tv_ad.setBackgroundResource(R.drawable.bg_round);
                }
                else {
                    tv_ad.setBackgroundResource(R.drawable.bg_round_b);
                }

                if(isLarge) {
                    tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                }
                else {
                    tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                }

                if (!isLight) {
                    tv_ad.setTextColor(getResources().getColor(R.color.theme_color));
                }
                else {
                    tv_ad.setTextColor(getResources().getColor(R.color.word_color3));
                }

                tv_ad.setIncludeFontPadding(false);
                if(isLarge) {
                    tv_ad.setPadding((int) (6 * screenDensity), (int) (3 * screenDensity), (int) (6 * screenDensity), (int) (3 * screenDensity));
                }
                else {
                    tv_ad.setPadding((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) adView.findViewById(R.id.badge)).addView(tv_ad, params);
                adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                if(isLight) {
                    adView.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                }
                // The built view is attached directly, at the native_banner_size height, and the
                // wrapper is left INVISIBLE.
                adView_wrapper.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
                adView_wrapper.setVisibility(View.INVISIBLE);

                if(native_callback!=null) {
                    Message m = new Message();
                    m.what = 1 ;
                    native_callback.sendMessage(m);
                }
            }
            else {
                generateAds();
            }
        }
        catch(Exception exx) {
            SharedClass.appendLog(exx);
        }
    }

    /**
     * Flurry native ad. Its listener is attached only when the object is created, and round starts
     * destroy and null it, so each round gets a new instance and listener.
     */
    protected FlurryAdNative mFlurryAdNative;
    /**
     * Fetches a Flurry native ad on a background thread. Any exception while creating it claims
     * the round, reports it when full tracking is on, and moves on with "Flurry" as the ended
     * provider.
     */
    protected void getFlurryNativeAds() {
        if(getActivity()==null) {
            return ;
        }
        if(SharedClass.pro) {
            return ;
        }
        if(!checkInternetConnection()) {
            return ;
        }
        SharedClass.appendLog("getFlurryNativeAds");

        try {
            if (mFlurryAdNative == null) {
                mFlurryAdNative = new FlurryAdNative(getActivity(), NativeAdsController.getNativeAdsId("Flurry",getString(R.string.flurry_id_native_main)));
                mFlurryAdNative.setListener(new FlurryAdNativeListener() {
                    @Override
                    public void onFetched(FlurryAdNative fan) {
                        if (!current_provider.equals("Flurry")) {
                            return;
                        }
                        // Stale callbacks from a replaced instance, or from a round already
                        // claimed, are dropped.
                        if (get_native_ads || fan != mFlurryAdNative) {
                            return;
                        }
                        get_native_ads = true;
                        if (native_timer != null) {
                            native_timer.cancel();
                        }
                        native_timer = null;

                        if (SharedClass.isFullTracker) {
                            try {
                                // The tracked title is the headline asset, or the source asset
                                // when the headline is missing or empty. A bare "received" event
                                // is sent either way, including when reading the assets throws.
                                if (fan.getAsset("headline") != null && fan.getAsset("headline").getValue().length() > 0) {
                                    sendTrackerEvent("Native Ad behavior", "Receive Flurry native Ad Title", fan.getAsset("headline").getValue(), 1);
                                } else if (fan.getAsset("source") != null && fan.getAsset("source").getValue().length() > 0) {
                                    sendTrackerEvent("Native Ad behavior", "Receive Flurry native Ad Title", fan.getAsset("source").getValue(), 1);
                                }
                                sendTrackerEvent("Native Ad behavior", "Receive Flurry native Ad", "", 1);
                            } catch (Exception exx) {
                                sendTrackerEvent("Native Ad behavior", "Receive Flurry native Ad", "", 1);
                            }

                            long time_end = System.currentTimeMillis();
                            int total_time = (int) (time_end - time_start);
                            sendTrackerEvent("Native Ad behavior", "Callback (Flurry)", "" + (total_time / 1000), time_end - time_start);
                        }
                        if (getActivity() != null) {
                            showFlurryNativeBanner();
                        }
                    }

                    @Override
                    public void onError(FlurryAdNative fan, FlurryAdErrorType flurryAdErrorType, int result) {
                        SharedClass.appendLog(getClass().getSimpleName()+" Flurry "+flurryAdErrorType.name()+" "+result);
                        // The failing object is destroyed before the provider and round checks, so
                        // every error releases its own instance.
                        if(fan!=null) {
                            fan.removeTrackingView();
                            fan.destroy();
                        }
                        // Only a failure from the current instance in an open round claims the
                        // round and moves on.
                        if(!current_provider.equals("Flurry")) {
                            return ;
                        }
                        if(get_native_ads || fan!=mFlurryAdNative) {
                            return ;
                        }
                        if(native_timer!=null) {
                            native_timer.cancel();
                        }
                        native_timer = null;
                        get_native_ads = true ;

                        if(SharedClass.isFullTracker) {
                            SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Fail to receive Flurry native Ad",flurryAdErrorType.toString(),1);

                            long time_end = System.currentTimeMillis() ;
                            int total_time = (int) ( time_end - time_start ) ;
                            sendTrackerEvent("Native Ad behavior","Callback (Flurry)",""+(total_time / 1000),time_end-time_start);
                        }

                        if(getActivity()!=null) {
                            getNativeAds(current_provider);
                        }
                    }

                    @Override
                    public void onAppExit(FlurryAdNative fan) {
                    }

                    @Override
                    public void onClicked(FlurryAdNative fan) {
                    }

                    @Override
                    public void onCloseFullscreen(FlurryAdNative fan) {
                    }

                    @Override
                    public void onCollapsed(FlurryAdNative fan) {
                    }

                    @Override
                    public void onExpanded(FlurryAdNative fan) {
                    }

                    @Override
                    public void onImpressionLogged(FlurryAdNative fan) {
                    }

                    @Override
                    public void onShowFullscreen(FlurryAdNative fan) {
                    }
                });
            }
            // fetchAd runs off the calling thread; results come back through the listener set
            // above.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        mFlurryAdNative.fetchAd();
                    }
                    catch(Exception exx) {
                        SharedClass.appendLog(exx);
                    }
                    catch(NoClassDefFoundError exxx) {
                    }
                }
            }.start();
        }
        catch(Exception exx) {
            SharedClass.appendLog(exx);
            if(native_timer!=null) {
                native_timer.cancel();
            }
            native_timer = null;
            get_native_ads = true ;

            if(SharedClass.isFullTracker) {
                SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Fail to receive Flurry native Ad",exx.toString(),1);

                long time_end = System.currentTimeMillis() ;
                int total_time = (int) ( time_end - time_start ) ;
                sendTrackerEvent("Native Ad behavior","Callback (Flurry)",""+(total_time / 1000),time_end-time_start);
            }
            if(getActivity()!=null) {
                getNativeAds("Flurry");
            }
        }
    }

    /**
     * Registers the wrapper as Flurry's tracking view, then renders and badges the banner in the
     * same way as the other show methods.
     */
    protected void showFlurryNativeBanner() {
        if(SharedClass.pro) {
            return;
        }
        if(getActivity()==null) {
            return ;
        }
        if(!this.isAdded()) {
            return ;
        }
        if(parent_view == null) {
            return ;
        }
        if(getActivity().isFinishing()) {
            return ;
        }
        try {
            // The tracking view is set before the banner is built, and it covers the whole wrapper
            // rather than the inner view.
            mFlurryAdNative.setTrackingView(adView_wrapper);

            View adView = NativeAdsController.generateFlurryNativeBanner(getActivity(),mFlurryAdNative,ads_width,isLight);

            if(adView!=null) {
                if(isLight) {
                    adView.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                }

                TextView tv_ad = new TextView(getActivity());
                tv_ad.setText(R.string.ad);

                if(isLight) {
                    tv_ad.setBackgroundResource(R.drawable.bg_round);
                }
                else {
                    tv_ad.setBackgroundResource(R.drawable.bg_round_b);
                }

                if(isLarge) {
                    tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                }
                else {
                    tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                }

                if (!isLight) {
                    tv_ad.setTextColor(getResources().getColor(R.color.theme_color));
                }
                else {
                    tv_ad.setTextColor(getResources().getColor(R.color.word_color3));
                }

                tv_ad.setIncludeFontPadding(false);
                if(isLarge) {
                    tv_ad.setPadding((int) (6 * screenDensity), (int) (3 * screenDensity), (int) (6 * screenDensity), (int) (3 * screenDensity));
                }
                else {
                    tv_ad.setPadding((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) adView.findViewById(R.id.badge)).addView(tv_ad, params);
                adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);

                // Attached at the native_banner_size height, with the wrapper left INVISIBLE and
                // native_callback told what=1.
                adView_wrapper.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
                adView_wrapper.setVisibility(View.INVISIBLE);

                if(native_callback!=null) {
                    Message m = new Message();
                    m.what = 1 ;
                    native_callback.sendMessage(m);
                }
            }
            else {
                generateAds();
            }
        }
        catch(Exception exx) {
            SharedClass.appendLog(exx);
        }
    }

    /**
     * MoPub native loader. It and its renderer are created once and kept, though round starts
     * destroy and null it so the next round builds it again.
     */
    protected MoPubNative mopubNativeAd;
    /**
     * Requests a MoPub native ad with the title, text, call-to-action, sponsored and icon assets.
     * Construction and renderer registration happen only when the field is null; makeRequest runs
     * on each call.
     */
    protected void getMopubNativeAds() {
        if(getActivity()==null) {
            return ;
        }
        if(SharedClass.pro) {
            return ;
        }
        if(!checkInternetConnection()) return ;

        // HTTPS is switched on through the MoPub networking class before every request.
        Networking.useHttps(true);
        if (mopubNativeAd == null) {
            mopubNativeAd = new MoPubNative(getActivity(), NativeAdsController.getNativeAdsId("MoPub",getString(R.string.mopub_id)),
                    new MoPubNative.MoPubNativeNetworkListener() {
                        @Override
                        public void onNativeLoad(final NativeAd ad) {
                            // The network listener drops answers once MoPub is no longer current
                            // or the round is claimed. A success renders the NativeAd it was
                            // given, and a failure moves to the next provider.
                            if (!current_provider.equals("MoPub")) {
                                return;
                            }
                            if (get_native_ads) {
                                return;
                            }
                            if (native_timer != null) {
                                native_timer.cancel();
                            }
                            native_timer = null;
                            get_native_ads = true;

                            if (SharedClass.isFullTracker) {
                                SharedClass.sendTrackerEvent(tracker, "Native Ad behavior", "Receive MoPub native Ad Title", fbNativeAd != null ? fbNativeAd.getAdHeadline() : "", 1);

                                long time_end = System.currentTimeMillis();
                                int total_time = (int) (time_end - time_start);
                                sendTrackerEvent("Native Ad behavior", "Callback (MoPub)", "" + (total_time / 1000), time_end - time_start);
                            }
                            SharedClass.appendLog("MoPub load");
                            if (getActivity() != null) {
                                showMopubNativeBanner(ad);
                            }
                        }

                        @Override
                        public void onNativeFail(NativeErrorCode errorCode) {
                            if (!current_provider.equals("MoPub")) {
                                return;
                            }
                            if (get_native_ads) {
                                return;
                            }
                            if (native_timer != null) {
                                native_timer.cancel();
                            }
                            native_timer = null;
                            get_native_ads = true;

                            if (SharedClass.isFullTracker) {
                                SharedClass.sendTrackerEvent(tracker, "Native Ad behavior", "Fail to receive MoPub native Ad", errorCode.name(), 1);

                                long time_end = System.currentTimeMillis();
                                int total_time = (int) (time_end - time_start);
                                sendTrackerEvent("Native Ad behavior", "Callback (MoPub)", "" + (total_time / 1000), time_end - time_start);
                            }
                            if (getActivity() != null) {
                                getNativeAds(current_provider);
                            }
                        }
                    });

            // Render the Static native ad
            ViewBinder binder = new ViewBinder.Builder(R.layout.native_ad_layout_banner3)
                    .iconImageId(R.id.icon)
                    .titleId(R.id.title)
                    .textId(R.id.content)
                    .callToActionId(R.id.call_to_action_tv)
                    .privacyInformationIconImageId(R.id.provider_icon2)
                    .sponsoredTextId(R.id.sponsor)
                    .build();

            // The static renderer fills the banner3 layout through the ViewBinder id mapping; it
            // must be registered before makeRequest can render.
            MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(binder);
            mopubNativeAd.registerAdRenderer(staticNativeAdRenderer);
        }
        try {
            // The EnumSet lists the assets the ad must supply: title, text, call-to-action text,
            // sponsored text and icon image.
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,RequestParameters.NativeAdAsset.TEXT,RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT ,RequestParameters.NativeAdAsset.SPONSORED,RequestParameters.NativeAdAsset.ICON_IMAGE);
            RequestParameters mRequestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();

            // Exceptions from the request are only logged, so the round stays open and the timeout
            // moves it on.
            mopubNativeAd.makeRequest(mRequestParameters);
        }
        catch(Exception exx) {
            SharedClass.appendLog(exx);
        }
    }

    /**
     * Renders the NativeAd handed over by onNativeLoad, not the MoPubNative loader, with the same
     * badge and layout steps as the other native banners.
     */
    protected void showMopubNativeBanner(NativeAd ad) {
        if(SharedClass.pro) {
            return ;
        }
        if(getActivity()==null) {
            return ;
        }
        if(!this.isAdded()) {
            return ;
        }
        if(parent_view == null) {
            return ;
        }
        if(getActivity().isFinishing()) {
            return ;
        }
        try {
            // The local adView hides the field; a null result falls back to the banner path.
            View adView = NativeAdsController.generateMoPubNativeBanner(getActivity(),ad,ads_width,isLight);

            if(adView!=null) {
                if(isLight) {
                    adView.setBackgroundColor(getActivity().getResources().getColor(R.color.background_color));
                }

                TextView tv_ad = new TextView(getActivity());
                tv_ad.setText(R.string.ad);

                if(isLight) {
                    tv_ad.setBackgroundResource(R.drawable.bg_round);
                }
                else {
                    tv_ad.setBackgroundResource(R.drawable.bg_round_b);
                }

                if(isLarge) {
                    tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                }
                else {
                    tv_ad.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
                }

                if (!isLight) {
                    tv_ad.setTextColor(getResources().getColor(R.color.theme_color));
                }
                else {
                    tv_ad.setTextColor(getResources().getColor(R.color.word_color3));
                }

                tv_ad.setIncludeFontPadding(false);
                if(isLarge) {
                    tv_ad.setPadding((int) (6 * screenDensity), (int) (3 * screenDensity), (int) (6 * screenDensity), (int) (3 * screenDensity));
                }
                else {
                    tv_ad.setPadding((int) (3 * screenDensity), (int) (0 * screenDensity), (int) (3 * screenDensity), (int) (0 * screenDensity));
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                ((ViewGroup) adView.findViewById(R.id.badge)).addView(tv_ad, params);
                adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);

                // As with the other providers, the wrapper is left INVISIBLE after the view is
                // added, and native_callback gets what=1.
                adView_wrapper.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.native_banner_size)));
                adView_wrapper.setVisibility(View.INVISIBLE);

                if(native_callback!=null) {
                    Message m = new Message();
                    m.what = 1 ;
                    native_callback.sendMessage(m);
                }
            }
            else {
                generateAds();
            }
        }
        catch(Exception exx) {
            SharedClass.appendLog(exx);
        }
    }
}
