/*
 * Fills one ad slot, adView_wrapper, for the activity screens built on this class. The slot holds
 * an AdMob banner, an AdMob medium rectangle, a search ad, or a native ad from Facebook, AdMob,
 * Flurry or MoPub. getNativeAds asks NativeAdsController for a provider, arms a timeout timer and
 * calls that provider's loader. Whichever comes first of load, failure or timeout sets
 * get_native_ads, and later callbacks see the flag and return; a failure or timeout calls
 * getNativeAds again with the provider that just failed. Loaded ads are built into views by the
 * show methods, sometimes after checkImgRunnable fetches a wide main image on a background thread
 * and posts it back through native_image_handler. Optional Handlers get what=1 when an ad shows
 * and -1 when it fails or is hidden; pro users get no ads, and destroyAds releases every SDK
 * object on teardown.
 */
package com.drabetia.dictionary.korean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.google.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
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
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.mopub.network.Networking;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The ad state below is shared by every loader, SDK callback, timer task and handler in this
 * class. adView_wrapper is never created here, so most methods return at once until it has been
 * set.
 */
public class AdsActivity extends DialogActivityClass
{
	/**
	 * Holds a previous AdMob banner. Here it is only paused, resumed and destroyed (cast to
	 * AdView), and it is cleared before each new banner or rectangle request.
	 */
	protected ViewGroup adView;
	/**
	 * The AdMob banner or rectangle currently requested. generateAds2 and generateRectAds2 rebuild
	 * it, and it is cast to AdView wherever it is paused, resumed or destroyed.
	 */
	protected ViewGroup adView_admob;
	/**
	 * Container that every ad view is added to. On large non-banner screens the banner fallbacks
	 * point this field at the inner ads_wrapper1 of an inflated rectangle_ads panel, and
	 * destroyAds sets it to null.
	 */
	protected ViewGroup adView_wrapper;
	/**
	 * Search ad view; the first generateSearchAds call with a key creates it and later calls
	 * reload it with the new key.
	 */
	protected SearchAdView adView_search;
	/**
	 * The persisted "ads_count" value as read at the start of the latest native request; it is
	 * sent in the request-counter tracker event.
	 */
	protected int ads_count;
	/**
	 * Wall-clock start of the current native request in milliseconds. Callbacks subtract it to
	 * report latency: 3400 ms after the start is sent as "3" seconds with value 3400.
	 */
	protected long time_start;
	/**
	 * Optional result handlers: message what=1 means an ad is shown, -1 means it failed or was
	 * hidden. banner_callback is for the AdMob banner, rect_callback for the rectangle and
	 * native_callback for native ads.
	 */
	protected Handler banner_callback;
	protected Handler rect_callback;
	protected Handler native_callback;
	/**
	 * generateRectAds and generateRectAds2 request nothing while this is false; prepareRectAds
	 * sets it to true first.
	 */
	protected boolean show_rect=false;
	protected boolean show_banner=false;
	/**
	 * Timeout timer of the current native request. The first callback to arrive cancels it, and
	 * each new request replaces it.
	 */
	protected Timer native_timer;
	/**
	 * Rebuilt on every getAdmobNativeAds call, so the listener closures always belong to the
	 * latest request.
	 */
	protected AdLoader adLoader;
	/**
	 * The loaded AdMob native ad. The load callback sets it, and it is destroyed before every new
	 * request and in destroyAds.
	 */
	protected UnifiedNativeAd admobAd;
	protected NativeAppInstallAd appInstallAd;
	protected NativeContentAd contentAd;
	/**
	 * Width in pixels given to native layouts, worked out from screen_w minus margins in
	 * getNativeAds and in the banner fallbacks.
	 */
	protected float ads_width=0;
	/**
	 * generateSearchAds does nothing unless this is true.
	 */
	protected boolean has_search_ads;
	/**
	 * Network serving the current request: "Facebook", "Admob", "Flurry", "MoPub", "Banner", or
	 * empty for the plain banner path. Each async callback compares it with its own network, so
	 * results from a provider already abandoned are dropped.
	 */
	protected String current_provider="";
	/**
	 * Lets each request be settled once. getNativeAds sets it to false, and the first load,
	 * failure or timeout sets it to true so the others return without acting; destroyAds also sets
	 * it to true so late callbacks stay silent.
	 */
	protected boolean get_native_ads=false;
	/**
	 * Tracker category label; onCreate switches it for Analyzer screens.
	 */
	protected String ads_tracker_category="Native Ad for Word style";
	/**
	 * Chooses the light banner styling (bg_round badge, word_color3 text, background_color fill)
	 * over the dark one (bg_round_b badge, theme_color text).
	 */
	protected boolean isLight=false;
	/**
	 * isBanner selects the slim native-banner layouts. isImage chooses between the image and text
	 * native layouts and, for the normal layout, is drawn at random for each ad.
	 */
	protected boolean isBanner=false;
	protected boolean isImage=false;
	/**
	 * AdMob banner id from SharedClass.getAdsId, re-read in onCreate and onResume; banner and
	 * rectangle requests are skipped while it is null.
	 */
	protected String ads_id;
	/**
	 * MoPub loader. mopubNative keeps the loaded ad while its main image downloads, so
	 * native_image_handler can render it afterwards.
	 */
	protected MoPubNative mopubNativeAd;
	protected NativeAd mopubNative;
	/**
	 * A com.facebook.ads.NativeAd on normal screens, or a NativeBannerAd on banner and large
	 * screens. Each show method casts it to the kind created for the current flags.
	 */
	protected NativeAdBase fbNativeAd;
	protected FlurryAdNative mFlurryAdNative;
	/**
	 * When set, close buttons use this listener; otherwise each close button gets its own listener
	 * that calls hideAdAnimate. onDestroy clears it.
	 */
	View.OnClickListener closeAdsListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		// The id is read before any request can run, because generateAds and the rectangle methods
		// return while it is null.
		ads_id=SharedClass.getAdsId(this);
		if(this instanceof Analyzer)
		{
			ads_tracker_category="Native Ad for Analyzer view";
		}
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		// Any exception is swallowed, so the pause always completes even if one view cannot be
		// paused.
		try
		{
			if(adView!=null)
			{
				((AdView)adView).pause();
			}
			if(adView_admob!=null)
			{
				((AdView)adView_admob).pause();
			}
			if(adView_search!=null)
			{
				adView_search.pause();
			}
		}
		catch(Exception e){}
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// Re-read on each resume, so a changed ads id takes effect for the next banner request.
		ads_id=SharedClass.getAdsId(this);
		try
		{
			if(adView!=null)
			{
				((AdView)adView).resume();
			}
			if(adView_admob!=null)
			{
				((AdView)adView_admob).resume();
			}
			if(adView_search!=null)
			{
				adView_search.resume();
			}
			if(pause)
			{
				if(SharedClass.pro)
				{}
				else
				{}
			}
			// Pro status is checked on every resume, so the slot is hidden as soon as the user is
			// pro, even on a screen opened earlier.
			if(SharedClass.pro)
			{
				hideAds();
			}
			else
			{
				showAds();
			}
		}
		catch(Exception e){SharedClass.appendLog(e);}
	}
	@Override
	public void onDestroy()
	{
		// The listener is dropped and every ad object released before the superclass runs its own
		// destruction.
		closeAdsListener = null;
		destroyAds();
		super.onDestroy();
	}
	/**
	 * Does nothing in this class.
	 */
	protected void setHandler()
	{
	}
	/**
	 * Starts a fresh AdMob banner. It needs a wrapper, a non-pro user and an ads id; it empties
	 * the wrapper, destroys the previous adView, then hands off to generateAds2.
	 */
	protected void generateAds()
	{
		if(adView_wrapper==null)
		{
			return;
		}
		if(SharedClass.pro)
		{
			return;
		}
		if(this.ads_id==null)
		{
			return;
		}
		SharedClass.appendLog("gen Ads "+ads_id);
		// Removing every child first means a native ad or rectangle panel left in the slot is
		// replaced by the banner.
		adView_wrapper.removeAllViews();
		if(this.adView!=null)
		{
			((AdView)this.adView).destroy();
		}
		this.adView=null;
		generateAds2();
	}
	/**
	 * Creates the AdMob banner with AdsController.generateAds3 and attaches a listener. The
	 * listener shows the banner only while the banner still owns the slot; until then the slot
	 * stays hidden.
	 */
	protected void generateAds2()
	{
		if(adView_wrapper==null)
		{
			return;
		}
		if(SharedClass.pro)
		{
			return;
		}
		SharedClass.appendLog("gen Ads 2 "+ads_id);
		// The previous banner is destroyed and dropped, so a new banner is built in the creation
		// branch below.
		if(this.adView_admob!=null)
		{
			((AdView)this.adView_admob).destroy();
		}
		this.adView_admob=null;
		if(this.adView_admob!=null)
		{
			((AdView)this.adView_admob).loadAd(AdsController.generateAdRequest3(1));
		}
		else
		{
			if(adView_wrapper!=null)
			{
				// The slot stays hidden until onAdLoaded, so no empty space shows while the banner
				// loads.
				adView_wrapper.setVisibility(View.GONE);
			}
			// Banner height in dp is 60 on isLarge2 screens and 50 otherwise; the width passed is
			// screen_w.
			if(isLarge2)
			{
				this.adView_admob=AdsController.generateAds3(this,adView_wrapper,"",false,screen_w,60f,1);
			}
			else if(isLarge)
			{
				this.adView_admob=AdsController.generateAds3(this,adView_wrapper,"",false,screen_w,50f,1);
			}
			else
			{
				this.adView_admob=AdsController.generateAds3(this,adView_wrapper,"",false,screen_w,50f,1);
			}
			if(this.adView_admob!=null)
			{
				this.adView_admob.setVisibility(View.GONE);
				AdListener listener =new AdListener()
				{
				    @Override
				    public void onAdLoaded() 
				    {
				    	// Returns if the banner has been destroyed since the request, or if
				    	// another load is still under way.
				    	if(adView_admob==null)
				    	{
				    		return;
				    	}
				    	if(((AdView)adView_admob).isLoading())
				    	{
				    		return;
				    	}
				    	// When "Banner" is the chosen provider, only the first outcome counts: it
				    	// settles the request and cancels the timeout. Otherwise the banner shows
				    	// only when no native provider was chosen (current_provider is empty) and
				    	// no native result has arrived.
				    	if(current_provider.equals("Banner"))
				    	{
				    		if(get_native_ads)
				    		{
				    			return;
				    		}
				    		get_native_ads=true;
				    		if(native_timer!=null)
				    		{
				    			native_timer.cancel();
				    		}
				    		native_timer=null;
				    	}
				    	else
				    	{
				    		if(current_provider.length()>0)
				    		{
				    			return;
				    		}
				    		if(get_native_ads)
				    		{
				    			return;
				    		}
				    	}
				    	if(adView_wrapper!=null)
				    	{
				    		// Attach the banner to the wrapper if it is not already its child
				    		if(adView_admob.getParent()==null||adView_admob.getParent()!=adView_wrapper)
				    		{
				    			adView_wrapper.removeAllViews();
				    			// The banner's height comes from AdsController.getAdsHeight for
				    			// the current screen width.
				    			adView_wrapper.addView(adView_admob,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,AdsController.getAdsHeight(AdsActivity.this,screen_w)));
				    		}
				    		adView_admob.setVisibility(View.VISIBLE);
				    		adView_wrapper.setVisibility(View.VISIBLE);
				    	}
				    	// Tells the banner handler the banner is on screen.
				    	if(banner_callback!=null)
				    	{
				    		Message msg=new Message();
				    		msg.what=1;
				    		banner_callback.sendMessage(msg);
				    	}
				    	SharedClass.appendLog("admob Receive Ads");
				    }

				    @Override
				    public void onAdFailedToLoad(int errorCode) 
				    {
				    	SharedClass.appendLog("admob  FAil Ads "+errorCode+" ");
				    	// If "Banner" is the provider, a failure settles the request and moves to
				    	// the next provider with getNativeAds("Banner"). If it is a plain banner
				    	// with no provider, the failure hides the slot and sends -1.
				    	if(current_provider.equals("Banner"))
				    	{
				    		if(get_native_ads)
				    		{
				    			return;
				    		}
				    		get_native_ads=true;
				    		if(native_timer!=null)
				    		{
				    			native_timer.cancel();
				    		}
				    		native_timer=null;
				    		getNativeAds(current_provider);
				    		return;
				    	}
				    	if(current_provider.length()>0)
				    	{
				    		return;
				    	}
				    	if(get_native_ads)
				    	{
				    		return;
				    	}
				    	if(adView_wrapper!=null)
				    	{
				    		adView_wrapper.setVisibility(View.GONE);
				    	}
				    	if(banner_callback!=null)
				    	{
				    		Message msg=new Message();
				    		msg.what=-1;
				    		banner_callback.sendMessage(msg);
				    	}
				    }
				};
				((AdView)adView_admob).setAdListener(listener);
			}
		}
	}
	/**
	 * Puts the medium-rectangle panel (rectangle_ads) into the wrapper with half margins, plus a
	 * close button on non-large screens, then requests the AdMob rectangle. show_rect is set here
	 * because generateRectAds refuses to run without it.
	 */
	protected void prepareRectAds()
	{
		if(adView_wrapper==null)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		show_banner=true;
		show_rect=true;
        // The slot stays hidden until the rectangle loads.
        adView_wrapper.setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with a null parent, so the layout params are supplied when the panel is added
		// below.
		ViewGroup adView_panel=(ViewGroup)inflater.inflate(R.layout.rectangle_ads,null);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int)getResources().getDimension(R.dimen.content_margin_half)
									, (int)getResources().getDimension(R.dimen.content_margin_half_small)
									,(int)getResources().getDimension(R.dimen.content_margin_half)
									,(int)getResources().getDimension(R.dimen.content_margin_half_small)
									);
		adView_wrapper.addView(adView_panel,params);
		// Large screens get no close button on the rectangle panel.
		if(isLarge)
		{}
		else
		{
			if(this.closeAdsListener!=null)
			{
				NativeAdsController.addCloseButton(this,adView_panel,closeAdsListener);
			}
			else
			{
				NativeAdsController.addCloseButton(this,adView_panel,new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						hideAdAnimate();
					}
				});
			}
		}
		if(!SharedClass.pro)
		{
			generateRectAds();
		}
	}
	/**
	 * Checks for a live activity, a non-pro user, an ads id, show_rect and portrait orientation.
	 * It then destroys the old adView and calls generateRectAds2, which repeats the same checks.
	 */
	protected void generateRectAds()
	{
		if(adView_wrapper==null)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		if(SharedClass.pro)
		{
			return;
		}
		if(this.ads_id==null)
		{
			return;
		}
		if(!show_rect)
		{
			return;
		}
		// In landscape no rectangle is requested and the slot stays hidden.
		if(isLandscape())
		{
			return;
		}
		if(this.adView!=null)
		{
			((AdView)this.adView).destroy();
		}
		this.adView=null;
		generateRectAds2();
	}
	/**
	 * Builds the rectangle with AdsController.generateAds4 inside the panel's ads_wrapper1 child,
	 * which prepareRectAds inflates.
	 */
	protected void generateRectAds2()
	{
		if(adView_wrapper==null)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		if(SharedClass.pro)
		{
			return;
		}
		if(this.ads_id==null)
		{
			return;
		}
		if(!show_rect)
		{
			return;
		}
		if(isLandscape())
		{
			return;
		}
		// The previous rectangle is destroyed and dropped, so a new one is built in the creation
		// branch below.
		if(this.adView_admob!=null)
		{
			((AdView)this.adView_admob).destroy();
		}
		this.adView_admob=null;
		if(this.adView_admob!=null)
		{
			SharedClass.appendLog("generateAds adView");
			((AdView)this.adView_admob).loadAd(AdsController.generateAdRequest3(0));
		}
		else
		{
			if(adView_wrapper!=null)
			{
				adView_wrapper.setVisibility(View.GONE);
			}
			SharedClass.appendLog("generateAds adView create");
			this.adView_admob=AdsController.generateAds4(this,(ViewGroup)adView_wrapper.findViewById(R.id.ads_wrapper1),"");
			if(this.adView_admob!=null)
			{
				this.adView_admob.setVisibility(View.GONE);
				AdListener listener =new AdListener()
				{
				    @Override
				    public void onAdOpened() 
				    {
				    }
				    @Override
				    public void onAdLoaded() 
				    {
				    	// Uses the same provider rules as the banner listener, but reports to
				    	// rect_callback instead of banner_callback.
				    	if(current_provider.equals("Banner"))
				    	{
				    		if(get_native_ads)
				    		{
				    			return;
				    		}
				    		else
				    		{
				    			get_native_ads=true;
			                    if(native_timer!=null)
			    				{
			    					native_timer.cancel();
			    				}
					    		native_timer=null;
				    		}
				    	}
				    	else
				    	{
				    		if(current_provider.length()>0)
				    		{
				    			return;
				    		}
				    		else
				    		{
					    		if(get_native_ads)
					    		{
					    			return;
					    		}
				    		}
				    	}
						// The rectangle, the inner ads_wrapper1 and the outer slot are all made
						// visible.
						if(adView_admob!=null)
						{
				        	adView_admob.setVisibility(View.VISIBLE);
						}
						if(adView_wrapper!=null)
						{
							if(adView_wrapper!=null&&adView_wrapper.findViewById(R.id.ads_wrapper1)!=null)
							{
								adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.VISIBLE);
							}
				        	adView_wrapper.setVisibility(View.VISIBLE);
						}
						if(rect_callback!=null)
						{
							Message msg=new Message();
							msg.what=1;
							rect_callback.sendMessage(msg);
						}
				        SharedClass.appendLog("admob Receive Ads");
				    }

				    @Override
				    public void onAdFailedToLoad(int errorCode) 
				    {
				    	SharedClass.appendLog("admob FAil Ads "+errorCode+" ");
				    	// If "Banner" is the provider, a failure moves the chain on. Otherwise the
				    	// rectangle, its container and the slot are hidden and rect_callback gets
				    	// -1.
				    	if(current_provider.equals("Banner"))
				    	{
				    		if(get_native_ads)
				    		{
				    			return;
				    		}
				    		else
				    		{
				    			get_native_ads=true;
			                    if(native_timer!=null)
			    				{
			    					native_timer.cancel();
			    				}
					    		native_timer=null;
				    		}
				    		getNativeAds(current_provider);
				    	}
				    	else
				    	{
				    		if(current_provider.length()>0)
				    		{
				    			return;
				    		}
				    		else
				    		{
					    		if(get_native_ads)
					    		{
					    			return;
					    		}
				    		}
					    	if(adView_admob!=null)
					    	{
					        	adView_admob.setVisibility(View.GONE);
					    	}
							if(adView_wrapper!=null&&adView_wrapper.findViewById(R.id.ads_wrapper1)!=null)
							{
								adView_wrapper.findViewById(R.id.ads_wrapper1).setVisibility(View.GONE);
							}
				        	if(adView_wrapper!=null)
							{
								adView_wrapper.setVisibility(View.GONE);
							}
							if(rect_callback!=null)
							{
								Message msg=new Message();
								msg.what=-1;
								rect_callback.sendMessage(msg);
							}
				    	}
				    }
				};
				((AdView)adView_admob).setAdListener(listener);
			}
		}
	}
	/**
	 * Shows a search ad for key. The first call creates the view; later calls pause it, then
	 * reload it with the new key when a network is connected or take it out of the slot when none
	 * is. A null key, or has_search_ads false, does nothing.
	 */
	protected void generateSearchAds(Activity context,String key)
	{
		boolean isConnected = false;
		if(adView_wrapper==null)
		{
			return;
		}
		if(!has_search_ads)
		{
			return;
		}
		if(key!=null)
		{
			if(adView_search!=null)
			{
				adView_search.pause();
				ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
				// isConnected becomes true if any listed network reports itself connected.
				for (NetworkInfo nInfo : networkInfos)
				{
					if (nInfo.isConnected())
					{
						isConnected =true;
					}
				}
				if(isConnected)
				{
					adView_search.loadAd(AdsController.getSearchAdRequest(context,key));
				}
				else
				{
					// When offline, the old search ad is taken out of the slot rather than
					// reloaded.
					if(adView_search.getParent()!=null)
					{
						adView_wrapper.removeView(adView_search);
					}
				}
			}
			else
			{
				// The new view is not added yet; onAdLoaded adds it as the wrapper's last child.
				adView_search=AdsController.generateSearchAds(this,adView_wrapper,screen_w, key);
				adView_wrapper.setVisibility(View.VISIBLE);
		        AdListener resultAdListener =new AdListener() 
		        {
		            @Override
		            public void onAdLoaded()
		            {
		    	        // The getParent check stops the same view from being added twice when it
		    	        // loads again.
		    	        if(adView_search.getParent() == null&&adView_wrapper!=null)
		            	{
		                	adView_wrapper.addView(adView_search,adView_wrapper.getChildCount());
		            	}
		            }

		            @Override
		            public void onAdFailedToLoad(int errorCode) {
		            	// On failure the search ad is removed and the slot falls back to an AdMob
		            	// banner through generateAds.
		            	if(adView_wrapper!=null)
		            	{
		            		adView_wrapper.removeView(adView_search);
		            	}
		            	generateAds();
		            }
		        };
		        adView_search.setAdListener(resultAdListener);
			}
		}
	}
	/**
	 * Sends -1 to the banner and native handlers before checking the wrapper, so they hear of the
	 * hide even with no slot. It then hides the slot and provider icon and pauses the AdMob and
	 * search views.
	 */
	protected void hideAds()
	{
		if(banner_callback!=null)
		{
			Message msg=new Message();
			msg.what=-1;
			banner_callback.sendMessage(msg);
		}
		if(native_callback!=null)
		{
			Message msg=new Message();
			msg.what=-1;
			native_callback.sendMessage(msg);
		}
		if(adView_wrapper==null)
		{
			return;
		}
		adView_wrapper.setVisibility(View.GONE);
		findViewById(R.id.provider_icon).setVisibility(View.GONE);
		try
		{
			if(adView!=null)
			{
				((AdView)adView).pause();
			}
			if(adView_admob!=null)
			{
				((AdView)adView_admob).pause();
			}
			if(adView_search!=null)
			{
				adView_search.pause();
			}
		}
		catch(Exception e){}
	}
	protected void showAds()
	{
		if(adView_wrapper==null)
		{
			return;
		}
	}
	protected void destroyAds()
	{
		try
		{
		    // Set first, so any pending SDK callback or timer task sees a settled request and
		    // returns.
		    get_native_ads=true;
			if(adView!=null)
			{
				((AdView)adView).destroy();
			}
			adView=null;
			if(adView_admob!=null)
			{
				((AdView)adView_admob).destroy();
			}
			adView_admob=null;
			if(adView_search!=null)
			{
				adView_search.destroy();
			}
			adView_search=null;
			if(native_timer!=null)
			{
				native_timer.cancel();
			}
			native_timer=null;
			adLoader=null;
			appInstallAd=null;
			contentAd=null;
			if(admobAd!=null)
			{
				admobAd.destroy();
			}
			admobAd=null;
			// Each SDK teardown has its own try block, so one failing does not skip the others.
			try
			{
				if(fbNativeAd!=null)
				{
					fbNativeAd.unregisterView();
					fbNativeAd.destroy();
				}
				fbNativeAd=null;
			}
			catch(Exception e){}
			try
			{
				if(mFlurryAdNative!=null)
				{
					mFlurryAdNative.removeTrackingView();
					mFlurryAdNative.destroy();
				}
				mFlurryAdNative=null;
			}
			catch(Exception e){}
			try
			{
				if(mopubNativeAd!=null)
				{
					mopubNativeAd.destroy();
				}
				mopubNativeAd=null;
			}
			catch(Exception e){}
			mopubNative=null;
			// After this, every method that checks for a null wrapper returns at once.
			adView_wrapper=null;
		}
		catch(Exception e){}
		
	}
	/**
	 * Starts a native ad request with the first provider. It clears the slot, pauses the banners,
	 * releases any previous native objects, counts the request, arms the timeout and calls the
	 * loader for the provider NativeAdsController picks.
	 */
	protected void getNativeAds()
	{
		if(isFinishing())
		{
			return;
		}
		if(this.adView_wrapper==null)
		{
			return;
		}
		// Nothing runs until SharedClass has both the native ad range and the native ad provider.
		if(SharedClass.native_ad_range==null)
		{
			return;
		}
		if(SharedClass.native_ad_provider==null)
		{
			return;
		}
		// Reset before any loader starts, so the first outcome of this request is accepted.
		get_native_ads=false;
		adView_wrapper.setVisibility(View.GONE);
		SharedClass.unbindDrawables(adView_wrapper);
		findViewById(R.id.provider_icon).setVisibility(View.GONE);
		try
		{
			if(adView!=null)
			{
				((AdView)adView).pause();
			}
			if(this.adView_search!=null)
			{
				this.adView_search.pause();
			}
			if(adView_admob!=null)
			{
				((AdView)adView_admob).pause();
			}
		}
		catch(Exception e){}
		// Previous native objects are released before a new provider is chosen. Each teardown is
		// guarded on its own, so one failing SDK does not stop the others.
		try
		{
			if(fbNativeAd!=null)
			{
				this.fbNativeAd.unregisterView();
				this.fbNativeAd.destroy();
			}
			this.fbNativeAd=null;
		}
		catch(Exception e){}
		try
		{
			if(mFlurryAdNative!=null)
			{
				this.mFlurryAdNative.removeTrackingView();
				this.mFlurryAdNative.destroy();
			}
			this.mFlurryAdNative=null;
		}
		catch(Exception e){}
		try
		{
			if(mopubNativeAd!=null)
			{
				this.mopubNativeAd.destroy();
			}
			this.mopubNativeAd=null;
		}
		catch(Exception e){}
		try
		{
			if(this.admobAd!=null)
			{
				this.admobAd.destroy();
			}
			this.admobAd=null;
		}
		catch(Exception e){}
		
		final SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(this);
		// ads_count defaults to 1 and is stored incremented only when a provider is chosen. On the
		// very first request it reads 1, sends "1" to the tracker if full tracking is on, and
		// stores 2.
		ads_count=settings.getInt("ads_count", 1);
		time_start=System.currentTimeMillis();
		// Subtracts three pairs of content_margin_half: with screen_w 1080 and a 16 px half
		// margin, 1080 − 6×16 = 984.
		ads_width=this.screen_w-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
		current_provider=NativeAdsController.getNativeAdsProvider();
		if(current_provider.length()>0)
		{
			if(SharedClass.isFullTracker)
			{
				sendTrackerEvent("Native Ad behavior","Native ad request counter",""+ads_count,0);
			}
			SharedPreferences.Editor ed=settings.edit();
			ed.putInt("ads_count", (ads_count+1));
			ed.commit();
		}
	    try
	    {
			// A timeout is armed only when a provider is named; the plain banner path with an
			// empty provider has none.
			if(current_provider.length()>0)
			{
		    	TimerTask task=new TimerTask()
		    	{
		    		@Override
		    		public void run()
		    		{
		    			// Runs on the Timer thread. If no outcome has arrived, it settles the
		    			// request, tracks a timeout, releases that provider's object (nothing for
		    			// AdMob) and posts to native_timeouthandler, which starts the next
		    			// provider.
		    			if(!get_native_ads)
		    			{
		    				get_native_ads=true;
		    				if(SharedClass.isFullTracker)
		    				{
		    					SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Fail to receive "+current_provider+" native Ad","Timeout",Build.VERSION.SDK_INT);
		    					long time_current=System.currentTimeMillis();
		    					sendTrackerEvent("Native Ad behavior","Callback ("+current_provider+")",""+((time_current-time_start)/1000),time_current-time_start);
		    				}
		    				if(current_provider.equals("Flurry"))
		    				{
		    					if(mFlurryAdNative!=null)
		    					{
		    						mFlurryAdNative.removeTrackingView();
		    						mFlurryAdNative.destroy();
		    					}
		    					mFlurryAdNative=null;
		    				}
		    				else if(current_provider.equals("Facebook"))
		    				{if(fbNativeAd!=null){fbNativeAd.unregisterView();fbNativeAd.destroy();}fbNativeAd=null;}
		    				else if(current_provider.equals("Admob"))
		    				{
		    				}
		    				else if(current_provider.equals("MoPub"))
		    				{
		    					if(mopubNativeAd!=null)
		    					{
		    						mopubNativeAd.destroy();
		    					}
		    					mopubNativeAd=null;
		    				}
		    				if(native_timeouthandler!=null)
		    				{
			    				native_timeouthandler.sendMessage(new Message());
		    				}
		    			}
		    		}
		    	};
				// Any earlier timer is cancelled, so at most one timeout is pending.
				if(native_timer!=null)
				{
					native_timer.cancel();
				}
		    	native_timer=new Timer();
		    	// Fires after SharedClass.native_timeout milliseconds unless a callback cancels it
		    	// first.
		    	native_timer.schedule(task,SharedClass.native_timeout);
			}
	    }
	    catch(Exception e){}
	    // Sends the request to the loader for the chosen network; each loader returns at once for
	    // pro users.
	    if(current_provider.equals("Facebook"))
	    {
	    	getFBNativeAds();
	    }
	    else if(current_provider.equals("Admob"))
	    {
	    	getAdmobNativeAds();
	    }
	    else if(current_provider.equals("Flurry"))
	    {
        	getFlurryNativeAds();
	    }
	    else if(current_provider.equals("MoPub"))
	    {
	    	getMopubNativeAds();
	    }
	    else if(current_provider.equals("Banner")||current_provider.length()==0)
	    {
	    	if(this.isBanner||isLarge)
	    	{
	    		// On large non-banner screens a rectangle_ads panel is inserted with full margins
	    		// and adView_wrapper is moved to its inner ads_wrapper1. generateAds then empties
	    		// and fills only that inner container, and the field keeps pointing there
	    		// afterwards.
	    		if(isLarge&&!isBanner)
	    		{
			    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    	View adView_panel=inflater.inflate(R.layout.rectangle_ads,null);
			    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins((int)getResources().getDimension(R.dimen.content_margin)
												, (int)getResources().getDimension(R.dimen.content_margin_half)
												,(int)getResources().getDimension(R.dimen.content_margin)
												,(int)getResources().getDimension(R.dimen.content_margin_half)
												);
					this.adView_wrapper.addView(adView_panel,params);
		    		this.adView_wrapper=(ViewGroup)adView_panel.findViewById(R.id.ads_wrapper1);
					ads_width=this.screen_w-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
	    		    this.adView_wrapper.setVisibility(View.GONE);
	    		}
	    		generateAds();
	    	}
	    	else
	    	{
	    		prepareRectAds();
	    	}
	    }
	    else
	    {
	    	// Any other provider name is not loaded here. The timer is cancelled and the chain is
	    	// asked again with that name.
	    	if(native_timer!=null)
	    	{
	    		native_timer.cancel();
	    	}
	    	getNativeAds(current_provider);
	    }
	}
	/**
	 * Created when the field is initialised, so it belongs to the thread that builds the activity.
	 * It takes the timeout signal from the Timer thread and asks for the provider after the one
	 * that timed out.
	 */
	protected Handler native_timeouthandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
			{
				return;
			}
			get_native_ads=true;
			getNativeAds(current_provider);
			super.handleMessage(msg);
		}
	};
	/**
	 * Gets checkImgRunnable results and renders the stored ad of current_provider. what=1 (no
	 * image, or an error) gives the text layout, what=2 with a bitmap gives the image layout with
	 * that bitmap, and anything else (what=3, an image too narrow) gives the image layout without
	 * a bitmap.
	 */
	protected Handler native_image_handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(isFinishing())
			{
				return;
			}
			// Each branch renders only if that provider's ad object is still held, so a result
			// arriving after teardown does nothing.
			if(current_provider.equals("Admob"))
			{
				if(admobAd!=null)
				{
					if(msg.what==1)
					{
						isImage=false;
						showAdmobAds(null);
					}
					else if(msg.what==2&&msg.obj!=null)
					{
						isImage=true;
						showAdmobAds((Bitmap)msg.obj);
					}
					else
					{
						// For AdMob, a narrow image keeps the image layout only if the ad's icon
						// has a drawable of positive width and height, or a non-empty URI;
						// otherwise the text layout is used.
						if(admobAd.getIcon()!=null)
						{
							if(admobAd.getIcon().getDrawable()!=null&&admobAd.getIcon().getDrawable().getIntrinsicWidth()>0&&admobAd.getIcon().getDrawable().getIntrinsicHeight()>0)
							{
								isImage=true;
								showAdmobAds(null);
								return;
							}
							else if(admobAd.getIcon().getUri()!=null&&admobAd.getIcon().getUri().toString().length()>0)
							{
								isImage=true;
								showAdmobAds(null);
								return;
							}
						}
						isImage=false;
						showAdmobAds(null);
					}
				}
			}
			else if(current_provider.equals("Facebook"))
			{
				if(fbNativeAd==null)
				{
					return;
				}
				if(msg.what==1)
				{
					isImage=false;
					showFBNative2(null);
				}
				else if(msg.what==2&&msg.obj!=null)
				{
					isImage=true;
					showFBNative2((Bitmap)msg.obj);
				}
				else
				{
					isImage=true;
					showFBNative2(null);
				}
			}
			else if(current_provider.equals("Flurry"))
			{
				if(mFlurryAdNative==null)
				{
					return;
				}
				if(msg.what==1)
				{
					isImage=false;
					showFlurryNative2(null);
				}
				else if(msg.what==2&&msg.obj!=null)
				{
					isImage=true;
					showFlurryNative2((Bitmap)msg.obj);
				}
				else
				{
					isImage=true;
					showFlurryNative2(null);
				}
			}
			else if(current_provider.equals("MoPub"))
			{
				// MoPub needs both the loader and the ad that showMoPubNative2 stored before
				// starting the download.
				if(mopubNativeAd==null)
				{
					return;
				}
				if(mopubNative==null)
				{
					return;
				}
				if(msg.what==1)
				{
					isImage=false;
					showMoPubNative2(mopubNative, null);
				}
				else if(msg.what==2&&msg.obj!=null)
				{
					isImage=true;
					showMoPubNative2(mopubNative,(Bitmap)msg.obj);
				}
				else
				{
					isImage=true;
					showMoPubNative2(mopubNative,null);
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Downloads and decodes an ad image off the main thread and reports through
	 * native_image_handler. It sends what=2 with the bitmap when width divided by height is at
	 * least 1.8, what=3 for a narrower image, and what=1 for an empty source or any error.
	 */
	private class checkImgRunnable implements Runnable
	{
		Context context;
		String provider;
		String img_source;
		public checkImgRunnable(Context context,String provider,String img_source)
		{
			this.context=context;
			this.provider=provider;
			this.img_source=img_source;
		}
		@Override
		public void run() 
		{
			if(isFinishing())
			{
				return;
			}
			Message msg=new Message();
			Bitmap bitmap=null;
			if(img_source.length()>0)
			{
				try
				{
					// Sources starting with "http" are fetched with HttpURLConnection; anything
					// else is opened as a content URI through the ContentResolver.
					if(img_source.startsWith("http"))
					{
						try
						{
							URL url = new URL(img_source);
							HttpURLConnection connection = (HttpURLConnection)url.openConnection();
							connection.connect();
							InputStream in=connection.getInputStream();
							// If decodeStream returns null, the getWidth call below throws and the
							// catch reports what=1.
							bitmap=BitmapFactory.decodeStream(in);
							in.close();
							connection.disconnect();
							SharedClass.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "+(bitmap.getWidth()*1.0f/bitmap.getHeight()));
							// Only wide images are used as the main image
							if(bitmap.getWidth()*1.0f/bitmap.getHeight()>=1.8f)
							{
								// For example, 1200×628 gives 1.91, so the bitmap is passed on
								// with what=2; 600×500 gives 1.2 and yields what=3.
								msg.what=2;
								msg.obj=bitmap;
							}
							else
							{
								bitmap=null;
								msg.what=3;
							}
						}
						catch(Exception e)
						{
							SharedClass.appendLog(e);
							msg.what=1;
						}
					}
					else
					{
						try
						{
							InputStream in=context.getContentResolver().openInputStream(Uri.parse(img_source));
							bitmap=BitmapFactory.decodeStream(in);
							in.close();
							SharedClass.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "+(bitmap.getWidth()*1.0f/bitmap.getHeight()));
							if(bitmap.getWidth()*1.0f/bitmap.getHeight()>=1.8f)
							{
								msg.what=2;
								msg.obj=bitmap;
							}
							else
							{
								bitmap=null;
								msg.what=3;
							}
						}
						catch(Exception e)
						{
							SharedClass.appendLog(e);
							msg.what=1;
						}
					}
				}
				catch(Exception e)
				{
					msg.what=1;
					SharedClass.appendLog(e);
				}
			}
			else
			{
				msg.what=1;
			}
			// The result is dropped if the provider changed during the download, so a late image
			// never renders in another network's slot.
			if(provider.equals(current_provider)&&native_image_handler!=null)
			{
				native_image_handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Same steps as getNativeAds(), except the provider comes from
	 * NativeAdsController.getNativeAdsProvider(last_provider). Every failure path and the timeout
	 * handler call it with the name of the provider that just failed.
	 */
	protected void getNativeAds(String last_provider)
	{
		if(isFinishing())
		{
			return;
		}
		if(this.adView_wrapper==null)
		{
			return;
		}
		if(SharedClass.native_ad_range==null)
		{
			return;
		}
		if(SharedClass.native_ad_provider==null)
		{
			return;
		}
		adView_wrapper.setVisibility(View.GONE);
		SharedClass.unbindDrawables(adView_wrapper);
		findViewById(R.id.provider_icon).setVisibility(View.GONE);
		// Reset so the new request can be settled once by its own first outcome.
		get_native_ads=false;
		try
		{
			if(adView!=null)
			{
				((AdView)adView).pause();
			}
			if(this.adView_search!=null)
			{
				this.adView_search.pause();
			}
			if(adView_admob!=null)
			{
				((AdView)adView_admob).pause();
			}
		}
		catch(Exception e){}
		try
		{
			if(fbNativeAd!=null)
			{
				this.fbNativeAd.unregisterView();
				this.fbNativeAd.destroy();
			}
			this.fbNativeAd=null;
		}
		catch(Exception e){}
		try
		{
			if(mFlurryAdNative!=null)
			{
				this.mFlurryAdNative.removeTrackingView();
				this.mFlurryAdNative.destroy();
			}
			this.mFlurryAdNative=null;
		}
		catch(Exception e){}
		try
		{
			if(mopubNativeAd!=null)
			{
				this.mopubNativeAd.destroy();
			}
			this.mopubNativeAd=null;
		}
		catch(Exception e){}
		try
		{
			if(this.admobAd!=null)
			{
				this.admobAd.destroy();
			}
			this.admobAd=null;
		}
		catch(Exception e){}
		
		final SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(this);
		ads_count=settings.getInt("ads_count", 1);
		time_start=System.currentTimeMillis();
		// last_provider is passed to the controller, which returns the provider to try now, or an
		// empty string.
		current_provider=NativeAdsController.getNativeAdsProvider(last_provider);
		if(current_provider.length()>0)
		{
			if(SharedClass.isFullTracker)
			{
				sendTrackerEvent("Native Ad behavior","Native ad request counter",""+ads_count,0);
			}
			SharedPreferences.Editor ed=settings.edit();
			ed.putInt("ads_count", (ads_count+1));
			ed.commit();
		}
	    try
	    {
			// Same timeout as in getNativeAds(): whichever comes first of the timer and a provider
			// callback settles the request.
			if(current_provider.length()>0)
			{
		    	TimerTask task=new TimerTask()
		    	{
		    		@Override
		    		public void run()
		    		{
		    			if(!get_native_ads)
		    			{
		    				get_native_ads=true;
		    				if(SharedClass.isFullTracker)
		    				{
		    					SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Fail to receive "+current_provider+" native Ad","Timeout",Build.VERSION.SDK_INT);
		    					long time_current=System.currentTimeMillis();
		    					sendTrackerEvent("Native Ad behavior","Callback ("+current_provider+")",""+((time_current-time_start)/1000),time_current-time_start);
		    				}
		    				if(current_provider.equals("Flurry"))
		    				{
		    					if(mFlurryAdNative!=null)
		    					{
		    						mFlurryAdNative.removeTrackingView();
		    						mFlurryAdNative.destroy();
		    					}
		    					mFlurryAdNative=null;
		    				}
		    				else if(current_provider.equals("Facebook"))
		    				{if(fbNativeAd!=null){fbNativeAd.unregisterView();fbNativeAd.destroy();}fbNativeAd=null;}
		    				else if(current_provider.equals("Admob"))
		    				{
		    				}
		    				else if(current_provider.equals("MoPub"))
		    				{
		    					if(mopubNativeAd!=null)
		    					{
		    						mopubNativeAd.destroy();
		    					}
		    					mopubNativeAd=null;
		    				}
		    				if(native_timeouthandler!=null)
		    				{
			    				native_timeouthandler.sendMessage(new Message());
		    				}
		    			}
		    		}
		    	};
				if(native_timer!=null)
				{
					native_timer.cancel();
				}
		    	native_timer=new Timer();
		    	native_timer.schedule(task,SharedClass.native_timeout);
			}
	    }
	    catch(Exception e){}
	    if(current_provider.equals("Facebook"))
	    {
	    	getFBNativeAds();
	    }
	    else if(current_provider.equals("Admob"))
	    {
	    	getAdmobNativeAds();
	    }
	    else if(current_provider.equals("Flurry"))
	    {
        	getFlurryNativeAds();
	    }
	    else if(current_provider.equals("MoPub"))
	    {
	    	getMopubNativeAds();
	    }
	    else if(current_provider.equals("Banner")||current_provider.length()==0)
	    {
	    	// As in getNativeAds(), banner and large screens fall back to the AdMob banner and
	    	// other screens to the rectangle.
	    	if(this.isBanner||isLarge)
	    	{
	    		if(isLarge&&!isBanner)
	    		{
			    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    	View adView_panel=inflater.inflate(R.layout.rectangle_ads,null);
			    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins((int)getResources().getDimension(R.dimen.content_margin)
												, (int)getResources().getDimension(R.dimen.content_margin_half)
												,(int)getResources().getDimension(R.dimen.content_margin)
												,(int)getResources().getDimension(R.dimen.content_margin_half)
												);
					adView_wrapper.addView(adView_panel,params);
		    		adView_wrapper=(ViewGroup)adView_panel.findViewById(R.id.ads_wrapper1);
					ads_width=this.screen_w-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
	    		    this.adView_wrapper.setVisibility(View.GONE);
	    		}
	    		generateAds();
	    	}
	    	else
	    	{
	    		prepareRectAds();
	    	}
	    }
	    else
	    {
	    	if(native_timer!=null)
	    	{
	    		native_timer.cancel();
	    	}
	    	getNativeAds(current_provider);
	    }
	}
	/**
	 * Requests an AdMob unified native ad. Its options depend on the layout and on WiFi, and the
	 * load itself starts on a new thread.
	 */
	protected void getAdmobNativeAds()
	{
		if(SharedClass.pro)
		{
			return;
		}
		// With no connection it returns with the timeout still armed, so native_timeouthandler
		// moves the chain on when the timer fires.
		if(!checkInternetConnection())
		{
			return;
		}
		// Default options: muted video, portrait images, AdChoices at bottom right. They stay in
		// use only on WiFi for the normal layout.
		NativeAdOptions options= new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build();
        boolean isWiFi = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
		// isWiFi becomes true when any network whose type name is WIFI is connected.
		for (NetworkInfo nInfo : networkInfos)
		{
			if (nInfo.getTypeName().equalsIgnoreCase("WIFI"))
			{
				if (nInfo.isConnected())
				{
		            isWiFi = true;
				}
			}
		}
		// Banner and large layouts, and the normal layout off WiFi, ask for image URLs and a
		// single image instead of the default options; banners put AdChoices at the top right.
		if(isBanner||isLarge)
		{
			options = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).setRequestMultipleImages(false).setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
		}
		else if(!isWiFi)
		{
			// Without WiFi, request image URLs instead of video
			options = new NativeAdOptions.Builder().setReturnUrlsForImageAssets(true).setRequestMultipleImages(false).setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build();
		}
		adLoader=null;
	    if(adLoader==null)
	    {
	        // The ad unit id comes from NativeAdsController.getNativeAdsId, with the analyzer
	        // native id string resource passed in.
	        adLoader= new AdLoader.Builder(this, NativeAdsController.getNativeAdsId("Admob",getString(R.string.native_ads_id_analyzer)))
	        .forUnifiedNativeAd( new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
			{
	    		@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd)
			    {
	    			// The ad is dropped unless AdMob is still the provider and the request is
	    			// still open.
	    			if(!current_provider.equals("Admob"))
	    			{
	    				return;
	    			}
	    			if(get_native_ads)
	    			{
	    				return;
	    			}
	    			if(native_timer!=null)
		    		{
		    			native_timer.cancel();
		    		}
		    		native_timer=null;
			    	admobAd=loadedAd;
	    	    	get_native_ads=true;
	    	    	if(SharedClass.isFullTracker)
	    	    	{
	    	    		sendTrackerEvent("Native Ad behavior","Receive Admob Ad Title",admobAd.getHeadline().toString(),1);
		    			long time_current=System.currentTimeMillis();
			    		sendTrackerEvent("Native Ad behavior","Callback (Admob)",""+((time_current-time_start)/1000),time_current-time_start);
	    	    	}
			    	if(isBanner)
			    	{
			    	}
			    	else if(isLarge)
			    	{
			    	}
			    	else
			    	{
			    		// nextInt(100) gives 0 to 99. With native_text_ratio 30, draws from 30 to
			    		// 99 (70 of 100) pick the image layout and 0 to 29 the text layout; banner
			    		// and large screens keep the current isImage.
			    		if(new Random(new Random().nextInt()).nextInt(100)>=SharedClass.native_text_ratio)
			    		{
			    			isImage=true;
			    		}
			    		else
			    		{
			    			isImage=false;
			    		}
			    	}
			    	showAdmobAds();
				}
			})
			.withAdListener(
					new AdListener()
					{
						@Override
					    public void onAdOpened() 
					    {
					    }

			            @Override
			            public void onAdFailedToLoad(int errorCode) 
						{
			    			// On failure, if AdMob is still current and the request open, it
			    			// settles the request, tracks the error code's enum name and moves on
			    			// with getNativeAds("Admob").
			    			if(!current_provider.equals("Admob"))
			    			{
			    				return;
			    			}
			    			if(get_native_ads)
			    			{
			    				return;
			    			}
			    			if(native_timer!=null)
		    				{
		    					native_timer.cancel();
		    				}
				    		native_timer=null;
							get_native_ads=true;
			    	    	if(SharedClass.isFullTracker)
			    	    	{
			    	    		sendTrackerEvent("Native Ad behavior","Fail to receive Admob native Ad",AdRequest.ErrorCode.values()[errorCode].toString(),1);
			    		    	long time_current=System.currentTimeMillis();
			    		    	sendTrackerEvent("Native Ad behavior","Callback (Admob)",""+((time_current-time_start)/1000),time_current-time_start);
			    	    	}
			    	    	getNativeAds("Admob");
						}
			        })
	        .withNativeAdOptions(options)
	        .build();
	        
	    }
		// The load starts on a new thread. NoClassDefFoundError is caught as well, so a missing
		// SDK class ends the attempt quietly and the timeout takes over.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
			        adLoader.loadAd( new PublisherAdRequest.Builder().build());
				}
				catch(Exception e){SharedClass.appendLog(e);}
				catch(NoClassDefFoundError e){}
			}
		}.start();
	}
	/**
	 * Both branches render without a bitmap; the layout follows isImage as the load callback set
	 * it.
	 */
	protected void showAdmobAds()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		if(isImage&&!isBanner)
		{
			isImage=true;
			showAdmobAds(null);
		}
		else
		{
			showAdmobAds(null);
		}
	}
	/**
	 * Picks the layout in this order: the image layout when isImage on a non-large screen, the
	 * banner layout when isBanner, the text layout on other non-large screens, and the large
	 * layout otherwise. It then adds an Ad badge, sets the top padding, adds a close button, and
	 * shows the slot.
	 */
	protected void showAdmobAds(Bitmap bitmap)
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		try
		{
			ViewGroup adView=null;
			if(isImage&&!isLarge)
	    	{
		    	adView=NativeAdsController.generateAdmobNative3(this,admobAd,bitmap,ads_width);
	    	}
	    	else if(this.isBanner)
	    	{
	    		UnifiedNativeAdView unifiedNativeAdView=new UnifiedNativeAdView(this);
	    		adView=(ViewGroup)NativeAdsController.generateAdmobAdBanner(this,admobAd,unifiedNativeAdView,ads_width,isLight);
	    	}
			else if(!isImage&&!isLarge)
	    	{
		    	adView=NativeAdsController.generateAdmobNative2(this,admobAd);
	    	}
			else
	    	{
	    		adView=NativeAdsController.generateAdmobNative(this,admobAd);
	    	}
			if(adView!=null)
			{
		    	// The Ad badge has 15 dip text on large screens and 13 dip elsewhere.
		    	TextView textView_label=new TextView(this);
		    	textView_label.setText(R.string.ad);
		    	textView_label.setBackgroundResource(R.drawable.bg_round);
		    	if(isLarge)
				{
					textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				}
		    	else
		    	{
			    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		    	}
				textView_label.setTextColor(getResources().getColor(R.color.word_color3));
		    	textView_label.setIncludeFontPadding(false);
		    	if(isLarge)
				{
			    	// Padding is dp times screenDensity in pixels: at density 3.0 this is 24 px at
			    	// the sides and 9 px at top and bottom.
			    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
					if(!isBanner)
					{
						// Only the top padding of the layout's wrapper child changes:
						// content_margin on large screens, content_margin_half on smaller ones.
						adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(),
								(int)getResources().getDimension(R.dimen.content_margin),
								adView.findViewById(R.id.wrapper).getPaddingRight(),
								adView.findViewById(R.id.wrapper).getPaddingBottom());
					}
				}
		    	else
		    	{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(0*screenDensity),(int)(8*screenDensity),(int)(0*screenDensity));
					if(!isBanner)
					{
						adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(),
								(int)getResources().getDimension(R.dimen.content_margin_half),
								adView.findViewById(R.id.wrapper).getPaddingRight(),
								adView.findViewById(R.id.wrapper).getPaddingBottom());
					}
		    	}
		    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
		        adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
		    	adView_wrapper.addView(adView);
				// Large screens get no close button on native ads.
				if(!isLarge)
				{
					if(this.closeAdsListener!=null)
					{
						NativeAdsController.addCloseButton(this,adView,closeAdsListener);
					}
					else
					{
						NativeAdsController.addCloseButton(this,adView,new View.OnClickListener()
						{
							@Override public void onClick(View v)
							{
								hideAdAnimate();
							}
						});
					}
				}
			}
	    	// Once the try block reaches this point, the slot is shown and native_callback gets 1.
	    	adView_wrapper.setVisibility(View.VISIBLE);
	    	if(native_callback!=null)
	    	{
	    		Message msg=new Message();
	    		msg.what=1;
	    		native_callback.sendMessage(msg);
	    	}
		}
		catch(Exception e)
		{
			SharedClass.appendLog(e);
		}
	}
	/**
	 * Creates a Facebook native object if none is held and loads it on a new thread. When
	 * SharedClass.from_google is false it skips Facebook and goes straight to the next provider.
	 */
	protected void getFBNativeAds()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(!checkInternetConnection())
		{
			return;
		}
		if(!SharedClass.from_google)
		{
			SharedClass.appendLog("not google play, jump");
			getNativeAds(current_provider);
			return;
		}	
		PreferenceManager.getDefaultSharedPreferences(this);
	    if(fbNativeAd==null)
	    {
	    	// Normal screens get a full NativeAd (getNativeAdsId with an extra true argument),
	    	// rendered by showFBNative2. Banner and large screens get a NativeBannerAd, which
	    	// showFBNativeBanner and showFBNative cast back.
	    	if(!isBanner&&!isLarge)
	    	{
	    		fbNativeAd=new com.facebook.ads.NativeAd(this, NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_analyzer),true));
	    	}
	    	else
	    	{
	    		fbNativeAd=new NativeBannerAd(this, NativeAdsController.getNativeAdsId("Facebook",getString(R.string.facebook_id_native_analyzer)));
	    	}
	    }
	    new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				if(fbNativeAd==null)
				{
					return;
				}
				// Request an ad
				NativeAdListener listener = new NativeAdListener()
		    	{
						@Override
						public void onError(Ad ad, AdError adError) {
							if(!current_provider.equals("Facebook"))
			    			{
			    				return;
			    			}
			    			// The identity check drops callbacks from an object that was replaced
			    			// or released after this request began.
			    			if(fbNativeAd!=ad)
			    			{
			    				return;
			    			}
					    	if(get_native_ads)
					    	{
					    		return;
					    	}
					    	get_native_ads=true;
			    			if(native_timer!=null)
		    				{
		    					native_timer.cancel();
		    				}
				    		native_timer=null;
					    	if(SharedClass.isFullTracker)
					    	{
					    		SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Fail to receive Facebook native Ad",adError.getErrorMessage(),1L);
						    	long time_current=System.currentTimeMillis();
						    	sendTrackerEvent("Native Ad behavior","Callback (Facebook)",""+((time_current-time_start)/1000),time_current-time_start);
					    	}
					    	getNativeAds("Facebook");
						}

						@Override
						public void onAdLoaded(Ad ad) {
							if(!current_provider.equals("Facebook"))
			    			{
			    				return;
			    			}
			    			if(fbNativeAd!=ad)
			    			{
			    				return;
			    			}
					    	if(get_native_ads)
					    	{
					    		return;
					    	}
					    	// An invalidated ad is ignored without settling the request, so the
					    	// timeout moves the chain on.
					    	if(ad.isAdInvalidated())
					    	{
					    		return;
					    	}
					    	get_native_ads=true;
			    			if(native_timer!=null)
		    				{
		    					native_timer.cancel();
		    				}
				    		native_timer=null;
					    	if(SharedClass.isFullTracker)
					    	{
					    		SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Receive Facebook native Ad Title",fbNativeAd.getAdHeadline(),1L);
						    	long time_current=System.currentTimeMillis();
						    	sendTrackerEvent("Native Ad behavior","Callback (Facebook)",""+((time_current-time_start)/1000),time_current-time_start);
					    	}
					    	// Banner screens use the slim banner, large screens the large layout,
					    	// and other screens pick image or text at random as in the AdMob
					    	// callback.
					    	if(isBanner)
					    	{
					    		showFBNativeBanner();
					    	}
					    	else if(isLarge)
					    	{
					    		showFBNative();
					    	}
					    	else
					    	{
					    		if(new Random(new Random().nextInt()).nextInt(100)>=SharedClass.native_text_ratio)
					    		{
					    			isImage=true;
					    		}
					    		else
					    		{
					    			isImage=false;
					    		}
						    	showFBNative2();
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
		    	};
				// The load config sets this listener and asks the SDK to cache all of the ad's
				// media.
				NativeAdBase.NativeLoadAdConfig configuration = fbNativeAd.buildLoadAdConfig().withAdListener(listener).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build();
				try
				{
					SharedClass.appendLog(getClass().getSimpleName()+" fbNativeAd.loadAd() "+fbNativeAd.isAdLoaded());
					fbNativeAd.loadAd(configuration);
				}
				catch(Exception e){SharedClass.appendLog(e);}
				catch(NoClassDefFoundError e){}
			}
		}.start();
	}
	/**
	 * Renders the Facebook native banner at native_banner_size height with a light or dark badge.
	 * If no view can be built, it falls back to an AdMob rectangle on normal screens or an AdMob
	 * banner otherwise.
	 */
	protected void showFBNativeBanner()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		try
		{
			View adView = NativeAdsController.generateFBNativeBanner(this, (NativeBannerAd)fbNativeAd,ads_width,isLight);
			if(adView!=null)
	    	{
		    	TextView textView_label=new TextView(this);
		    	textView_label.setText(R.string.ad);
		    	// The light theme uses bg_round and word_color3; the dark theme uses bg_round_b
		    	// and theme_color.
		    	if(isLight)
				{
			    	textView_label.setBackgroundResource(R.drawable.bg_round);
				}
		    	else
		    	{
			    	textView_label.setBackgroundResource(R.drawable.bg_round_b);
		    	}
		    	if(isLarge)
				{
					textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				}
		    	else
		    	{
			    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		    	}
				if(isLight)
				{
					textView_label.setTextColor(getResources().getColor(R.color.word_color3));
				}
		    	else
		    	{
			    	textView_label.setTextColor(getResources().getColor(R.color.theme_color));
		    	}
				textView_label.setIncludeFontPadding(false);
		    	if(isLarge)
				{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
				}
		    	else
		    	{
			    	// Badge padding on banners is 3 dp at the sides on small screens and 8 dp on
			    	// large ones.
			    	textView_label.setPadding((int)(3*screenDensity),(int)(0*screenDensity),(int)(3*screenDensity),(int)(0*screenDensity));
		    	}
		    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
		    	adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
		    	if(isLight)
				{
			    	adView.setBackgroundColor(getResources().getColor(R.color.background_color));
				}
				adView_wrapper.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.native_banner_size)));
	       		adView_wrapper.setVisibility(View.VISIBLE);
		    	if(native_callback!=null)
		    	{
		    		Message msg=new Message();
		    		msg.what=1;
		    		native_callback.sendMessage(msg);
		    	}
	    	}
			else if(!this.isBanner&&!this.isLarge)
	    	{
				prepareRectAds();
	    	}
			else
	    	{
		    	// Same rectangle_ads panel insertion as in getNativeAds: adView_wrapper moves to
		    	// the inner ads_wrapper1 before the banner is generated.
		    	if(isLarge&&!isBanner)
    			{
			    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    	View adView_panel=inflater.inflate(R.layout.rectangle_ads,null);
			    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins((int)getResources().getDimension(R.dimen.content_margin)
												, (int)getResources().getDimension(R.dimen.content_margin_half)
												,(int)getResources().getDimension(R.dimen.content_margin)
												,(int)getResources().getDimension(R.dimen.content_margin_half)
												);
					this.adView_wrapper.addView(adView_panel,params);
		    		this.adView_wrapper=(ViewGroup)adView_panel.findViewById(R.id.ads_wrapper1);
					ads_width=this.screen_w-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
	    		    this.adView_wrapper.setVisibility(View.GONE);
	    		}
    			generateAds();
			}
		}
		catch(Exception e)
		{
			SharedClass.appendLog(e);
		}
	}
	/**
	 * Builds the large-screen Facebook layout from the NativeBannerAd, with a badge and
	 * content_margin top padding and no close button.
	 */
	protected void showFBNative()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		View adView = NativeAdsController.generateFBNative(this, (NativeBannerAd)fbNativeAd);
		if(adView!=null)
    	{
	    	TextView textView_label=new TextView(this);
	    	textView_label.setText(R.string.ad);
	    	textView_label.setBackgroundResource(R.drawable.bg_round);
	    	if(isLarge)
			{
				textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			}
	    	else
	    	{
		    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
	    	}
			textView_label.setTextColor(getResources().getColor(R.color.word_color3));
	    	textView_label.setIncludeFontPadding(false);
	    	if(isLarge)
			{
		    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
				adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
						(int)getResources().getDimension(R.dimen.content_margin),
						adView.findViewById(R.id.wrapper).getPaddingRight(),
						adView.findViewById(R.id.wrapper).getPaddingBottom());
			}
	    	else
	    	{
		    	textView_label.setPadding((int)(3*screenDensity),(int)(0*screenDensity),(int)(3*screenDensity),(int)(0*screenDensity));
				adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
						(int)getResources().getDimension(R.dimen.content_margin_half),
						adView.findViewById(R.id.wrapper).getPaddingRight(),
						adView.findViewById(R.id.wrapper).getPaddingBottom());
	    	}
	    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
	    	adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
    	    adView_wrapper.addView(adView);
	        adView_wrapper.setVisibility(View.VISIBLE);
	    	if(native_callback!=null)
	    	{
	    		Message msg=new Message();
	    		msg.what=1;
	    		native_callback.sendMessage(msg);
	    	}
    	}
	}
	/**
	 * Both branches render without a bitmap; this class does not download Facebook images through
	 * checkImgRunnable.
	 */
	protected void showFBNative2()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		if(isImage)
		{
			showFBNative2(null);
		}
		else
		{
			showFBNative2(null);
		}
	}
	/**
	 * Only the image layout is built here: a full NativeAd has no text layout, so it is built
	 * whichever layout isImage names.
	 */
	protected void showFBNative2(Bitmap bitmap)
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		ViewGroup adView=NativeAdsController.generateFBNative3(this,(com.facebook.ads.NativeAd)fbNativeAd,bitmap,ads_width);
		if(adView!=null)
    	{
    		// The badge and padding are added only on non-large screens, but the close button is
    		// always added.
    		if(!isLarge)
	    	{
		    	TextView textView_label=new TextView(this);
		    	textView_label.setText(R.string.ad);
		    	textView_label.setBackgroundResource(R.drawable.bg_round);
		    	if(isLarge)
				{
					textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				}
		    	else
		    	{
			    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		    	}
				textView_label.setTextColor(getResources().getColor(R.color.word_color3));
		    	textView_label.setIncludeFontPadding(false);
		    	if(isLarge)
				{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
					adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
							(int)getResources().getDimension(R.dimen.content_margin),
							adView.findViewById(R.id.wrapper).getPaddingRight(),
							adView.findViewById(R.id.wrapper).getPaddingBottom());
				}
		    	else
		    	{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(0*screenDensity),(int)(8*screenDensity),(int)(0*screenDensity));
					adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
							(int)getResources().getDimension(R.dimen.content_margin_half),
							adView.findViewById(R.id.wrapper).getPaddingRight(),
							adView.findViewById(R.id.wrapper).getPaddingBottom());
		    	}
		    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
		    	adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
	    	}
	    	adView_wrapper.addView(adView);
	    	adView_wrapper.setVisibility(View.VISIBLE);
			if(this.closeAdsListener!=null)
			{
				NativeAdsController.addCloseButton(this,adView,closeAdsListener);
			}
			else
			{
				NativeAdsController.addCloseButton(this,adView,new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						hideAdAnimate();
					}
				});
			}
	    	if(native_callback!=null)
	    	{
	    		Message msg=new Message();
	    		msg.what=1;
	    		native_callback.sendMessage(msg);
	    	}
    	}
	}
	/**
	 * Creates the Flurry native object and its listener once, then fetches on a new thread. Any
	 * exception while setting up settles the request and moves to the next provider.
	 */
	protected void getFlurryNativeAds()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(!checkInternetConnection())
		{
			return;
		}
		try
		{
			if(mFlurryAdNative==null)
			{
				mFlurryAdNative = new FlurryAdNative(this, NativeAdsController.getNativeAdsId("Flurry",getString(R.string.flurry_id_native_analyzer)));
				mFlurryAdNative.setListener(new FlurryAdNativeListener()
				{
					@Override
					public void onCollapsed(FlurryAdNative flurryAd)
					{
					}
					@Override
					public void onError(final FlurryAdNative flurryAd, FlurryAdErrorType errorType, int errorCode) 
					{
				    	SharedClass.appendLog(getClass().getSimpleName()+" Flurry "+errorType.name()+" "+errorCode);
				    	// The failing object is released before any check, even when it is no
				    	// longer the current one.
				    	if(flurryAd!=null)
				    	{
				    		flurryAd.removeTrackingView();
				    		flurryAd.destroy();
				    	}
		    			if(!current_provider.equals("Flurry"))
		    			{
		    				return;
		    			}
						if(get_native_ads)
				    	{
				    		return;
				    	}
						// Errors from an object other than the one held in mFlurryAdNative are
						// ignored.
						if(flurryAd!=mFlurryAdNative)
						{
							return;
						}
						if(native_timer!=null)
	    				{
	    					native_timer.cancel();
	    				}
			    		native_timer=null;
						get_native_ads=true;
				    	if(SharedClass.isFullTracker)
				    	{
				    		SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Fail to receive Flurry native Ad",errorType.toString(),1L);
					    	long time_current=System.currentTimeMillis();
					    	sendTrackerEvent("Native Ad behavior","Callback (Flurry)",""+((time_current-time_start)/1000),time_current-time_start);
				    	}
				    	getNativeAds("Flurry");
					}

					@Override
					public void onFetched(final FlurryAdNative flurryAd)
					{
		    			if(!current_provider.equals("Flurry"))
		    			{
		    				return;
		    			}
						// The ad is accepted only while the request is open and only from the
						// object still held in mFlurryAdNative.
						if(!get_native_ads&&flurryAd==mFlurryAdNative)
				    	{
							get_native_ads=true;
			    			if(native_timer!=null)
		    				{
		    					native_timer.cancel();
		    				}
				    		native_timer=null;
					    	if(SharedClass.isFullTracker)
					    	{
					    		try
					    		{
					    			// The tracker title uses the headline asset, then the source
					    			// asset. A missing asset lands in the catch, which still sends
					    			// the general receive event.
					    			if(flurryAd.getAsset("headline")!=null&&flurryAd.getAsset("headline").getValue().length()>0)
					    			{
								    	sendTrackerEvent("Native Ad behavior","Receive Flurry native Ad Title",flurryAd.getAsset("headline").getValue(),1);
						    		}
					    			else if(flurryAd.getAsset("source")!=null&&flurryAd.getAsset("source").getValue().length()>0)
					    			{
								    	sendTrackerEvent("Native Ad behavior","Receive Flurry native Ad Title",flurryAd.getAsset("source").getValue(),1);
						    		}
							    	sendTrackerEvent("Native Ad behavior","Receive Flurry native Ad","",1);
					    		}
					    		catch(Exception e){
							    	sendTrackerEvent("Native Ad behavior","Receive Flurry native Ad","",1);
					    		}
						    	long time_current=System.currentTimeMillis();
						    	sendTrackerEvent("Native Ad behavior","Callback (Flurry)",""+((time_current-time_start)/1000),time_current-time_start);
					    	}
							if(isBanner)
							{
								showFlurryNativeBanner();
							}
							else if(isLarge)
							{
								showFlurryNative();
							}
							else
							{
								if(new Random(new Random().nextInt()).nextInt(100)>=SharedClass.native_text_ratio)
					    		{
					    			isImage=true;
					    		}
					    		else
					    		{
					    			isImage=false;
					    		}
								showFlurryNative2();
							}
				    	}
					}

					@Override
					public void onClicked(FlurryAdNative flurryAd)
					{
					}

					@Override
					public void onAppExit(FlurryAdNative flurryAd)
					{
					}

					@Override
					public void onCloseFullscreen(FlurryAdNative flurryAd)
					{
					}

					@Override
					public void onExpanded(FlurryAdNative flurryAd)
					{					
					}

					@Override
					public void onImpressionLogged(FlurryAdNative flurryAd)
					{
					}

					@Override
					public void onShowFullscreen(FlurryAdNative flurryAd)
					{
					}
				});
			}
			new Thread()
			{
				@Override
				public void run()
				{
					super.run();
					try
					{
						mFlurryAdNative.fetchAd();
					}
					catch(Exception e){SharedClass.appendLog(e);}
					catch(NoClassDefFoundError e){}
				}
			}.start();
		}
		catch(Exception e)
		{
			// A setup failure is handled like onError: settle the request, track it, and try the
			// next provider.
			if(native_timer!=null)
			{
				native_timer.cancel();
			}
    		native_timer=null;
			get_native_ads=true;
	    	if(SharedClass.isFullTracker)
	    	{
	    		SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Fail to receive Flurry native Ad",e.toString(),1L);
		    	long time_current=System.currentTimeMillis();
		    	sendTrackerEvent("Native Ad behavior","Callback (Flurry)",""+((time_current-time_start)/1000),time_current-time_start);
	    	}
	    	getNativeAds("Flurry");
		}
	}
	/**
	 * Builds the large-screen Flurry layout. The whole wrapper is registered as the tracking view
	 * before the ad view is added.
	 */
	protected void showFlurryNative()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		View adView = NativeAdsController.generateFlurryNative(this, mFlurryAdNative);
		if(adView!=null)
    	{
	    	TextView textView_label=new TextView(this);
	    	textView_label.setText(R.string.ad);
	    	textView_label.setBackgroundResource(R.drawable.bg_round);
	    	if(isLarge)
			{
				textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			}
	    	else
	    	{
		    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
	    	}
			textView_label.setTextColor(getResources().getColor(R.color.word_color3));
	    	textView_label.setIncludeFontPadding(false);
	    	if(isLarge)
			{
		    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
				adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
						(int)getResources().getDimension(R.dimen.content_margin),
						adView.findViewById(R.id.wrapper).getPaddingRight(),
						adView.findViewById(R.id.wrapper).getPaddingBottom());
			}
	    	else
	    	{
		    	textView_label.setPadding((int)(3*screenDensity),(int)(0*screenDensity),(int)(3*screenDensity),(int)(0*screenDensity));
				adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
						(int)getResources().getDimension(R.dimen.content_margin_half),
						adView.findViewById(R.id.wrapper).getPaddingRight(),
						adView.findViewById(R.id.wrapper).getPaddingBottom());
	    	}
	    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
	    	adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
	    	mFlurryAdNative.setTrackingView(adView_wrapper);
    	    adView_wrapper.addView(adView);
	        adView_wrapper.setVisibility(View.VISIBLE);
	    	if(native_callback!=null)
	    	{
	    		Message msg=new Message();
	    		msg.what=1;
	    		native_callback.sendMessage(msg);
	    	}
    	}
	}
	/**
	 * For the image layout it looks for the secHqImage asset and downloads it with
	 * checkImgRunnable, which answers through native_image_handler. Without that asset, or when
	 * isImage is false, it renders the text layout at once.
	 */
	protected void showFlurryNative2()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		if(isImage)
		{
			FlurryAdNativeAsset[] list = new FlurryAdNativeAsset[mFlurryAdNative.getAssetList().size()];
			mFlurryAdNative.getAssetList().toArray(list);
			FlurryAdNativeAsset asset;
			for(int i=0;i<list.length;i++)
			{
				asset=list[i];
				if(asset.getName().equals("secHqImage"))
				{
					new Thread(new checkImgRunnable(this,current_provider,asset.getValue())).start();
					return;
				}
			}
			isImage=false;
			showFlurryNative2(null);
		}
		else
		{
			showFlurryNative2(null);
		}
	}
	protected void showFlurryNative2(Bitmap bitmap)
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		ViewGroup adView=null;
		// The image layout takes the downloaded bitmap, or null when the image was narrow or
		// missing; the text layout ignores the bitmap.
		if(this.isImage)
		{
			adView=NativeAdsController.generateFlurryNative3(this,mFlurryAdNative,bitmap);
		}
		else
		{
			adView=NativeAdsController.generateFlurryNative2(this,mFlurryAdNative);
		}
		if(adView!=null)
    	{
			if(!isLarge)
			{
		    	TextView textView_label=new TextView(this);
		    	textView_label.setText(R.string.ad);
		    	textView_label.setBackgroundResource(R.drawable.bg_round);
		    	if(isLarge)
				{
					textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				}
		    	else
		    	{
			    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		    	}
				textView_label.setTextColor(getResources().getColor(R.color.word_color3));
		    	textView_label.setIncludeFontPadding(false);
		    	if(isLarge)
				{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
					adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
							(int)getResources().getDimension(R.dimen.content_margin),
							adView.findViewById(R.id.wrapper).getPaddingRight(),
							adView.findViewById(R.id.wrapper).getPaddingBottom());
				}
		    	else
		    	{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(0*screenDensity),(int)(8*screenDensity),(int)(0*screenDensity));
					adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
							(int)getResources().getDimension(R.dimen.content_margin_half),
							adView.findViewById(R.id.wrapper).getPaddingRight(),
							adView.findViewById(R.id.wrapper).getPaddingBottom());
		    	}
		    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
		    	adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
		    }
	    	mFlurryAdNative.setTrackingView(adView_wrapper);
	    	adView_wrapper.addView(adView);
	    	adView_wrapper.setVisibility(View.VISIBLE);
			if(this.closeAdsListener!=null)
			{
				NativeAdsController.addCloseButton(this,adView,closeAdsListener);
			}
			else
			{
				NativeAdsController.addCloseButton(this,adView,new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						hideAdAnimate();
					}
				});
			}
	    	if(native_callback!=null)
	    	{
	    		Message msg=new Message();
	    		msg.what=1;
	    		native_callback.sendMessage(msg);
	    	}
    	}
	}
	protected void showFlurryNativeBanner()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		try
		{
			// The tracking view is set before the banner is built, so it applies even if the
			// fallback path is taken.
			mFlurryAdNative.setTrackingView(adView_wrapper);
			View adView = NativeAdsController.generateFlurryNativeBanner(this, mFlurryAdNative,ads_width,isLight);
			if(adView!=null)
	    	{
		    	TextView textView_label=new TextView(this);
		    	textView_label.setText(R.string.ad);
		    	if(isLight)
				{
			    	textView_label.setBackgroundResource(R.drawable.bg_round);
				}
		    	else
		    	{
			    	textView_label.setBackgroundResource(R.drawable.bg_round_b);
		    	}
		    	if(isLarge)
				{
					textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				}
		    	else
		    	{
			    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		    	}
				if(isLight)
				{
					textView_label.setTextColor(getResources().getColor(R.color.word_color3));
				}
		    	else
		    	{
			    	textView_label.setTextColor(getResources().getColor(R.color.theme_color));
		    	}
		    	textView_label.setIncludeFontPadding(false);
		    	if(isLarge)
				{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
				}
		    	else
		    	{
			    	textView_label.setPadding((int)(3*screenDensity),(int)(0*screenDensity),(int)(3*screenDensity),(int)(0*screenDensity));
		    	}
		    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
		    	adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
		    	if(isLight)
				{
			    	adView.setBackgroundColor(getResources().getColor(R.color.background_color));
				}
				adView_wrapper.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.native_banner_size)));
		        adView_wrapper.setVisibility(View.VISIBLE);
		    	if(native_callback!=null)
		    	{
		    		Message msg=new Message();
		    		msg.what=1;
		    		native_callback.sendMessage(msg);
		    	}
	    	}
			else if(!this.isBanner&&!this.isLarge)
	    	{
				prepareRectAds();
	    	}
			else
	    	{
		    	if(isLarge&&!isBanner)
    			{
			    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    	View adView_panel=inflater.inflate(R.layout.rectangle_ads,null);
			    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			    	// In landscape the panel has no side margins, so ads_width subtracts only two
			    	// pairs of half margins: with screen_w 1920 and a 16 px half margin, 1920 −
			    	// 4×16 = 1856.
			    	if(isLandscape())
					{
						params.setMargins(0
								, (int)getResources().getDimension(R.dimen.content_margin_half)
								,0
								,(int)getResources().getDimension(R.dimen.content_margin_half)
								);
					} 
					else
					{
						params.setMargins((int)getResources().getDimension(R.dimen.content_margin)
								, (int)getResources().getDimension(R.dimen.content_margin_half)
								,(int)getResources().getDimension(R.dimen.content_margin)
								,(int)getResources().getDimension(R.dimen.content_margin_half)
								);
					}
					this.adView_wrapper.addView(adView_panel,params);
		    		this.adView_wrapper=(ViewGroup)adView_panel.findViewById(R.id.ads_wrapper1);
		    		if(isLandscape())
					{
						ads_width=this.screen_w-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
					}
					else
					{
						ads_width=this.screen_w-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
					}
	    		    this.adView_wrapper.setVisibility(View.GONE);
	    		}
				generateAds();
			}
		}
		catch(Exception e)
		{
			SharedClass.appendLog(e);
		}
	}
	/**
	 * Creates the MoPub loader, with its network listener and a renderer matching the layout, when
	 * none is held. It then requests the ad with the assets that layout needs.
	 */
	protected void getMopubNativeAds()
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(!checkInternetConnection())
		{
			return;
		}
		// Tells the MoPub networking layer to use HTTPS for its requests.
		Networking.useHttps(true);
	    if(mopubNativeAd==null)
	    {
	    	mopubNativeAd=new MoPubNative(this, NativeAdsController.getNativeAdsId("MoPub",getString(R.string.mopub_id)), 
	    			new MoPubNative.MoPubNativeNetworkListener()
	    			{
						@Override
						public void onNativeFail(NativeErrorCode errorCode)
						{
			    			if(!current_provider.equals("MoPub"))
			    			{
			    				return;
			    			}
							if(get_native_ads)
					    	{
					    		return;
					    	}
							if(native_timer!=null)
		    				{
		    					native_timer.cancel();
		    				}
				    		native_timer=null;
							get_native_ads=true;
					    	if(SharedClass.isFullTracker)
					    	{
					    		SharedClass.sendTrackerEvent(tracker,"Native Ad behavior","Fail to receive MoPub native Ad",errorCode.name(),1L);
						    	long time_current=System.currentTimeMillis();
						    	sendTrackerEvent("Native Ad behavior","Callback (MoPub)",""+((time_current-time_start)/1000),time_current-time_start);
					    	}
					    	getNativeAds("MoPub");
						}

						@Override
						public void onNativeLoad(NativeAd nativeAd)
						{
			    			// Only the first load while the request is open is rendered: banners
			    			// use the banner view, large screens the large layout, and other
			    			// screens showMoPubNative2.
			    			if(!current_provider.equals("MoPub"))
			    			{
			    				return;
			    			}
							if(!get_native_ads)
					    	{
						    	get_native_ads=true;
				    			if(native_timer!=null)
			    				{
			    					native_timer.cancel();
			    				}
					    		native_timer=null;
						    	if(SharedClass.isFullTracker)
						    	{
						    		try
						    		{
						    			if(((StaticNativeAd) nativeAd.getBaseNativeAd()).getTitle()!=null&&((StaticNativeAd) nativeAd.getBaseNativeAd()).getTitle().length()>0)
						    			{
									    	sendTrackerEvent("Native Ad behavior","Receive MoPub native Ad Title",((StaticNativeAd) nativeAd.getBaseNativeAd()).getTitle(),1);
							    		}
								    	sendTrackerEvent("Native Ad behavior","Receive MoPub native Ad","",1);
						    		}
						    		catch(Exception e){
								    	sendTrackerEvent("Native Ad behavior","Receive MoPub native Ad","",1);
						    		}
							    	long time_current=System.currentTimeMillis();
							    	sendTrackerEvent("Native Ad behavior","Callback (MoPub)",""+((time_current-time_start)/1000),time_current-time_start);
						    	}
						    	if(isBanner)
						    	{
						    		showMopubNativeBanner(nativeAd);
						    	}
						    	else if(isLarge)
						    	{
						    		showMoPubNative(nativeAd);
						    	}
						    	else
						    	{
							    	showMoPubNative2(nativeAd);
						    	}
					    	}
						}
	    			});
			// The banner binder maps the ids of native_ad_layout_banner3 onto the ad's icon,
			// title, text, call to action, privacy icon and sponsor text.
			ViewBinder binder=new ViewBinder.Builder(R.layout.native_ad_layout_banner3)
	    			.iconImageId(R.id.icon)
					.titleId(R.id.title)
					.textId(R.id.content)
					.callToActionId(R.id.call_to_action_tv)
					.privacyInformationIconImageId(R.id.provider_icon2)
					.sponsoredTextId(R.id.sponsor)
					.build();
	    	// isImage is drawn only when the loader is created, because the renderer registered
	    	// below is fixed to it. Large screens use item_native_ad_layout; normal screens use
	    	// item_native_ad_layout2 (main image in icon) or item_native_ad_layout for text;
	    	// banners use the banner binder.
	    	if(new Random(new Random().nextInt()).nextInt(100)>=SharedClass.native_text_ratio)
    		{
    			isImage=true;
    		}
    		else
    		{
    			isImage=false;
    		}
	        if(!isBanner)
	        {
	        	if(isLarge)
	        	{
	        		ViewBinder binder2=new ViewBinder.Builder(R.layout.item_native_ad_layout)
	        				.iconImageId(R.id.icon)
	        				.titleId(R.id.title)
	        				.textId(R.id.word)
	        				.callToActionId(R.id.btn_more)
	        				.privacyInformationIconImageId(R.id.provider_icon2)
	        				.sponsoredTextId(R.id.sponsor_title)
	        				.build();
	        		MoPubStaticNativeAdRenderer myMopubAdRenderer2=new MoPubStaticNativeAdRenderer(binder2);
		        	mopubNativeAd.registerAdRenderer(myMopubAdRenderer2);
	        	}
	        	else
	        	{
	        		if(isImage)
	        		{
	        			ViewBinder imageBinder=new ViewBinder.Builder(R.layout.item_native_ad_layout2)
	        				.mainImageId(R.id.icon)
	        				.iconImageId(R.id.icon2)
	        				.titleId(R.id.title)
	        				.textId(R.id.word)
	        				.callToActionId(R.id.btn_more)
	        				.privacyInformationIconImageId(R.id.icon_sponsor)
	        				.sponsoredTextId(R.id.sponsor_title)
	        				.build();
	        			MoPubStaticNativeAdRenderer myMopubAdRenderer2=new MoPubStaticNativeAdRenderer(imageBinder);
			        	mopubNativeAd.registerAdRenderer(myMopubAdRenderer2);
	        		}
	        		else
	        		{
	        			ViewBinder textBinder=new ViewBinder.Builder(R.layout.item_native_ad_layout)
	        				.iconImageId(R.id.icon)
	        				.titleId(R.id.title)
	        				.textId(R.id.word)
	        				.callToActionId(R.id.btn_more)
	        				.privacyInformationIconImageId(R.id.provider_icon2)
	        				.sponsoredTextId(R.id.sponsor_title)
	        				.build();
	        			MoPubStaticNativeAdRenderer myMopubAdRenderer2=new MoPubStaticNativeAdRenderer(textBinder);
			        	mopubNativeAd.registerAdRenderer(myMopubAdRenderer2);
	        		}
	        	}
	        }
	        else
	        {
			    MoPubStaticNativeAdRenderer myMopubAdRenderer = new MoPubStaticNativeAdRenderer(binder);
		        mopubNativeAd.registerAdRenderer(myMopubAdRenderer);
	        }
	    }
	    try
	    {
	    	RequestParameters.NativeAdAsset ICON_IMAGE=RequestParameters.NativeAdAsset.ICON_IMAGE;
	    	RequestParameters.NativeAdAsset IMAGE=RequestParameters.NativeAdAsset.MAIN_IMAGE;
	    	RequestParameters.NativeAdAsset TITLE=RequestParameters.NativeAdAsset.TITLE;
	    	RequestParameters.NativeAdAsset TEXT=RequestParameters.NativeAdAsset.TEXT;
	    	RequestParameters.NativeAdAsset CALL_TO_ACTION=RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT;
	    	RequestParameters.NativeAdAsset SPONSORED=RequestParameters.NativeAdAsset.SPONSORED;
	        
            // Banners ask for no main image; the other layouts add MAIN_IMAGE to the desired
            // assets.
            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
            		TITLE, TEXT, CALL_TO_ACTION, SPONSORED, ICON_IMAGE
                    );
            if(!isBanner)
	        {
		        desiredAssets = EnumSet.of(TITLE, TEXT, CALL_TO_ACTION, IMAGE, SPONSORED, ICON_IMAGE);
	        }
            RequestParameters mRequestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
            mopubNativeAd.makeRequest(mRequestParameters);
	    }
	    catch(Exception e){SharedClass.appendLog(e);}
	}
	/**
	 * Builds the large-screen MoPub layout with a badge and content_margin top padding; no close
	 * button is added.
	 */
	protected void showMoPubNative(NativeAd nativeAd)
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		View adView = NativeAdsController.generateMopubNative(this, nativeAd);
		if(adView!=null)
    	{
	    	TextView textView_label=new TextView(this);
	    	textView_label.setText(R.string.ad);
	    	textView_label.setBackgroundResource(R.drawable.bg_round);
	    	if(isLarge)
			{
				textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
			}
	    	else
	    	{
		    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
	    	}
			textView_label.setTextColor(getResources().getColor(R.color.word_color3));
	    	textView_label.setIncludeFontPadding(false);
	    	if(isLarge)
			{
		    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
				adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
						(int)getResources().getDimension(R.dimen.content_margin),
						adView.findViewById(R.id.wrapper).getPaddingRight(),
						adView.findViewById(R.id.wrapper).getPaddingBottom());
			}
	    	else
	    	{
		    	textView_label.setPadding((int)(8*screenDensity),(int)(0*screenDensity),(int)(8*screenDensity),(int)(0*screenDensity));
				adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
						(int)getResources().getDimension(R.dimen.content_margin_half),
						adView.findViewById(R.id.wrapper).getPaddingRight(),
						adView.findViewById(R.id.wrapper).getPaddingBottom());
	    	}
	    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
	        adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
		    adView_wrapper.addView(adView);
	        adView_wrapper.setVisibility(View.VISIBLE);
	    	if(native_callback!=null)
	    	{
	    		Message msg=new Message();
	    		msg.what=1;
	    		native_callback.sendMessage(msg);
	    	}
    	}
	}
	/**
	 * For the image layout it stores the ad in mopubNative and downloads the main image through
	 * checkImgRunnable. Rendering then happens in native_image_handler.
	 */
	protected void showMoPubNative2(NativeAd nativeAd)
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		if(this.isImage)
    	{
			String img=((StaticNativeAd) nativeAd.getBaseNativeAd()).getMainImageUrl();
			if(img!=null&&img.length()>0)
			{
				mopubNative=nativeAd;
				new Thread(new checkImgRunnable(this,current_provider,img)).start();
				return;
			}
			else
			{
				// With no main image, an icon URL keeps the image layout (rendered with no
				// bitmap); with neither, the text layout is used.
				img=((StaticNativeAd) nativeAd.getBaseNativeAd()).getIconImageUrl();
				if(img!=null&&img.length()>0)
				{
					showMoPubNative2(nativeAd,null);
				}
				else
				{
					isImage=false;
					showMoPubNative2(nativeAd,null);
				}
			}
    	}
		else
		{
			showMoPubNative2(nativeAd,null);
		}
	}
	protected void showMoPubNative2(NativeAd nativeAd, Bitmap bitmap)
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		ViewGroup	adView=null;
		// The image layout gets the downloaded bitmap or null; the text layout uses only the ad's
		// text assets.
		if(isImage)
		{
			adView=NativeAdsController.generateMopubNative3(this,nativeAd,bitmap);
		}
		else
		{
			adView=NativeAdsController.generateMopubNative2(this,nativeAd);
		}
		if(adView!=null)
    	{
	    	if(!isLarge)
	    	{
		    	TextView textView_label=new TextView(this);
		    	textView_label.setText(R.string.ad);
		    	textView_label.setBackgroundResource(R.drawable.bg_round);
		    	if(isLarge)
				{
					textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				}
		    	else
		    	{
			    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		    	}
				textView_label.setTextColor(getResources().getColor(R.color.word_color3));
		    	textView_label.setIncludeFontPadding(false);
		    	if(isLarge)
				{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
					adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
							(int)getResources().getDimension(R.dimen.content_margin),
							adView.findViewById(R.id.wrapper).getPaddingRight(),
							adView.findViewById(R.id.wrapper).getPaddingBottom());
				}
		    	else
		    	{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(0*screenDensity),(int)(8*screenDensity),(int)(0*screenDensity));
					adView.findViewById(R.id.wrapper).setPadding(adView.findViewById(R.id.wrapper).getPaddingLeft(), 
							(int)getResources().getDimension(R.dimen.content_margin_half),
							adView.findViewById(R.id.wrapper).getPaddingRight(),
							adView.findViewById(R.id.wrapper).getPaddingBottom());
		    	}
		    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
		    	adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
	    	}
		    adView_wrapper.addView(adView);
		    adView_wrapper.setVisibility(View.VISIBLE);
			if(this.closeAdsListener!=null)
			{
				NativeAdsController.addCloseButton(this,adView,closeAdsListener);
			}
			else
			{
				NativeAdsController.addCloseButton(this,adView,new View.OnClickListener()
				{
					@Override public void onClick(View v)
					{
						hideAdAnimate();
					}
				});
			}
	    	if(native_callback!=null)
	    	{
	    		Message msg=new Message();
	    		msg.what=1;
	    		native_callback.sendMessage(msg);
	    	}
    	}
	}
	/**
	 * Works like the other native-banner builders, except the slot is set INVISIBLE (it takes
	 * space but draws nothing) while native_callback still gets 1.
	 */
	protected void showMopubNativeBanner(NativeAd nativeAd)
	{
		if(SharedClass.pro)
		{
			return;
		}
		if(isFinishing())
		{
			return;
		}
		try
		{
			View adView = NativeAdsController.generateMoPubNativeBanner(this, nativeAd,ads_width,isLight);
			if(adView!=null)
	    	{
		    	TextView textView_label=new TextView(this);
		    	textView_label.setText(R.string.ad);
		    	if(isLight)
				{
			    	textView_label.setBackgroundResource(R.drawable.bg_round);
				}
		    	else
		    	{
			    	textView_label.setBackgroundResource(R.drawable.bg_round_b);
		    	}
		    	if(isLarge)
				{
					textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				}
		    	else
		    	{
			    	textView_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		    	}
				if(isLight)
				{
					textView_label.setTextColor(getResources().getColor(R.color.word_color3));
				}
		    	else
		    	{
			    	textView_label.setTextColor(getResources().getColor(R.color.theme_color));
		    	}
		    	textView_label.setIncludeFontPadding(false);
		    	if(isLarge)
				{
			    	textView_label.setPadding((int)(8*screenDensity),(int)(3*screenDensity),(int)(8*screenDensity),(int)(3*screenDensity));
				}
		    	else
		    	{
			    	textView_label.setPadding((int)(3*screenDensity),(int)(0*screenDensity),(int)(3*screenDensity),(int)(0*screenDensity));
		    	}
		    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		    	((ViewGroup)adView.findViewById(R.id.badge)).addView(textView_label,params);
		    	adView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
		    	if(isLight)
				{
			    	adView.setBackgroundColor(getResources().getColor(R.color.background_color));
				}
				adView_wrapper.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.native_banner_size)));
		        adView_wrapper.setVisibility(View.INVISIBLE);
		    	if(native_callback!=null)
		    	{
		    		Message msg=new Message();
		    		msg.what=1;
		    		native_callback.sendMessage(msg);
		    	}
	    	}
			else if(!this.isBanner&&!this.isLarge)
	    	{
				prepareRectAds();
	    	}
			else
	    	{
		    	// On large non-banner screens the fallback inserts a rectangle_ads panel, with no
		    	// side margins in landscape, and moves adView_wrapper to its inner ads_wrapper1.
		    	if(isLarge&&!isBanner)
    			{
			    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    	View adView_panel=inflater.inflate(R.layout.rectangle_ads,null);
			    	FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			    	if(isLandscape())
					{
						params.setMargins(0
								, (int)getResources().getDimension(R.dimen.content_margin_half)
								,0
								,(int)getResources().getDimension(R.dimen.content_margin_half)
								);
					} 
					else
					{
						params.setMargins((int)getResources().getDimension(R.dimen.content_margin)
								, (int)getResources().getDimension(R.dimen.content_margin_half)
								,(int)getResources().getDimension(R.dimen.content_margin)
								,(int)getResources().getDimension(R.dimen.content_margin_half)
								);
					}
					this.adView_wrapper.addView(adView_panel,params);
		    		this.adView_wrapper=(ViewGroup)adView_panel.findViewById(R.id.ads_wrapper1);
		    		if(isLandscape())
					{
						ads_width=this.screen_w-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
					}
					else
					{
						ads_width=this.screen_w-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2-getResources().getDimension(R.dimen.content_margin_half)*2;
					}
	    		    this.adView_wrapper.setVisibility(View.GONE);
	    		}
				generateAds();
			}
		}
		catch(Exception e)
		{
			SharedClass.appendLog(e);
		}
	}
	/**
	 * Collapses the slot. Alpha and height are animated from the current values to 0 over 200 ms,
	 * then the slot is set GONE, emptied and given back alpha 1 and a wrap_content height.
	 * adView_wrapper itself is kept, so the slot can be filled again later.
	 */
	protected void hideAdAnimate()
	{
    	if(adView_wrapper==null)
    	{
    		return;
    	}
    	if(isFinishing())
		{
			return;
		}
    	// The animators need API 11 (HONEYCOMB); older devices just hide and empty the slot with
    	// no animation.
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
    	{
			// Created for this activity and then retargeted, so the fade runs on the wrapper's
			// alpha.
			ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
			alpha.setDuration(200);
			alpha.setTarget(adView_wrapper);
			alpha.start();
			// Runs from the wrapper's current measured height down to 0. The update listener
			// writes each value into the layout params, so a 300 px slot shrinks to nothing over
			// 200 ms.
			ObjectAnimator height= ObjectAnimator.ofInt(this, "height", adView_wrapper.getHeight(), 0);
			height.setDuration(200);
			height.setTarget(adView_wrapper);
			height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator)
				{
				    	// destroyAds may clear the wrapper while the animation runs, so each frame
				    	// checks it first.
				    	if(adView_wrapper==null)
				    	{
				    		return;
				    	}
				    	ViewGroup.LayoutParams layoutParams = adView_wrapper.getLayoutParams();
				        layoutParams.height = (Integer) valueAnimator.getAnimatedValue("height");
				        adView_wrapper.setLayoutParams(layoutParams);
				}
            });
			height.addListener(new Animator.AnimatorListener()
			{

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
				@Override
				public void onAnimationEnd(Animator animation)
				{
			    	// The same null check applies at the end; the alpha reset and wrap_content
			    	// height let the slot grow again when the next ad is added.
			    	if(adView_wrapper!=null)
			    	{
			    		adView_wrapper.setVisibility(View.GONE);
			    		adView_wrapper.removeAllViews();
			    		adView_wrapper.setAlpha(1.0f);
			    		adView_wrapper.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
			    	}
				}
				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
				@Override
				public void onAnimationStart(Animator animation)
				{
				}});
			height.start();
    	}
    	else
    	{
        	if(adView_wrapper!=null)
        	{
        		adView_wrapper.setVisibility(View.GONE);
        		adView_wrapper.removeAllViews();
        	}
    	}
	}
}
