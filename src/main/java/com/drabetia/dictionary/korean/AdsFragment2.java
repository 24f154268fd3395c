/*
 * Shows ads for a fragment: an AdMob banner strip, a rectangle block, a search ad and a native ad
 * tried provider by provider in a waterfall. getNativeAds asks NativeAdsController for a provider
 * name, arms a timer and calls that provider's fetch method. The shared get_native_ads flag lets
 * only the first of load, error or timeout act; that one either renders the ad or calls
 * getNativeAds(provider) to try the next provider. The provider names "Banner" and "" fall back to
 * generateAds or prepareRectAds. Images are downloaded by checkImgRunnable and delivered to
 * native_image_handler, while the lifecycle methods pause, resume and destroy every ad view. Each
 * generate and get method returns early while its wrapper view is null, so the subclass must
 * assign adView_wrapper or adView_wrapper2 first.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.mopub.nativeads.MoPubNative.MoPubNativeNetworkListener;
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

public class AdsFragment2 extends FragmentClass {

	// ads

	protected String current_provider = "";
	protected int start_time;
	/**
	 * Wall-clock milliseconds at which the current native request began. Callbacks subtract it to
	 * report the wait: a reply 2500 ms later is sent with label "2" (whole seconds) and value
	 * 2500.
	 */
	protected long time_start;
	/**
	 * Receives what=1 when the banner loads and is shown, and what=-1 when it fails and is hidden.
	 * It is null unless setHandler assigns it, and then nothing is sent.
	 */
	protected Handler banner_callback;
	/**
	 * Same protocol as banner_callback, for the rectangle AdView in adView_wrapper2: 1 on load, -1
	 * on failure.
	 */
	protected Handler rect_callback;
	/**
	 * Receives what=1 after a native banner view has been added to adView_wrapper and left
	 * INVISIBLE. Making it visible is up to the receiver.
	 */
	protected Handler native_callback;
	/**
	 * Timeout timer for the current native request. The callback that wins cancels it and sets it
	 * to null. Each new request cancels the old timer before scheduling a new one, so at most one
	 * countdown runs from these methods.
	 */
	protected Timer native_timer;
	/**
	 * Selects the banner-shaped native layouts and the banner placement ids. It also makes failure
	 * fall back to the banner strip instead of the rectangle block.
	 */
	protected boolean isBanner = false;
	/**
	 * Chooses the image layout (true) or the text layout (false) for compact native ads. It is
	 * drawn at random against SharedClass.native_text_ratio and lowered to false when no usable
	 * image is found.
	 */
	protected boolean isImage = false;
	protected boolean pausing;
	/**
	 * Gates the small-screen banner listener: a banner that loads while this is false is not
	 * shown. prepareRectAds sets it true.
	 */
	protected boolean show_banner;
	/**
	 * generateRectAds and generateRectAds2 return early until prepareRectAds sets this true.
	 */
	protected boolean show_rect;
	protected boolean get_ads;
	/**
	 * Pixel width given to ad layouts and used to scale downloaded images. It stays 0 until a
	 * large-screen fallback computes it. Banner sizing uses Math.min(ads_width, screen_w), so the
	 * smaller of the two wins.
	 */
	protected float ads_width = 0;
	/**
	 * Built once by getAdmobNativeAds and reused; destroyAds sets it back to null so the next call
	 * builds a fresh loader.
	 */
	protected AdLoader adLoader;
	/**
	 * The AdMob native ad being shown. It is destroyed and cleared before each new native request
	 * and in destroyAds.
	 */
	protected UnifiedNativeAd admobAd;
	protected NativeAppInstallAd appInstallAd;
	protected NativeContentAd contentAd;
	protected FlurryAdNative mFlurryAdNative;
	protected NativeAdBase fbNativeAd;
	/**
	 * The loaded MoPub ad, held while its main image downloads so native_image_handler can render
	 * it when the bitmap arrives.
	 */
	protected NativeAd mopubNative;
	/**
	 * MoPubNative request object, built on the first getMopubNativeAds call with the renderer
	 * chosen at that time. It is destroyed and cleared whenever a new native request starts.
	 */
	protected MoPubNative mopubNativeAd;
	/**
	 * generateSearchAds does nothing unless this is true. The search ad's load callback also
	 * checks it, to decide between attaching and removing the view.
	 */
	protected boolean has_search_ads;
	/**
	 * Guard for the pending native request. It is false while waiting and set true by the first of
	 * load, error or timeout, so the others return. destroyAds also sets it true, so callbacks
	 * that arrive after teardown are ignored.
	 */
	protected boolean get_native_ads = false;
	/**
	 * Request counter kept in default SharedPreferences under "ads_count", with 1 when absent.
	 * Each request with a non-empty provider reports the stored value and writes it back plus one:
	 * the first request reports 1 and stores 2.
	 */
	protected int ads_count;
	protected boolean isLight = false;

	/**
	 * Declared as ViewGroup but cast to AdView at every pause, resume and destroy.
	 */
	protected ViewGroup adView;
	protected AdView adView1;
	protected AdView adView2;
	/**
	 * Banner AdView created by generateAds2 and placed in adView_wrapper once it loads.
	 */
	protected ViewGroup adView_admob;
	/**
	 * Rectangle AdView created by generateRectAds2 inside the panel's ads_wrapper1.
	 */
	protected AdView adView1_admob;
	protected AdView adView2_admob;
	protected SearchAdView adView_search;
	/**
	 * Container of the banner strip. destroyAds sets it to null, after which generateAds,
	 * generateAds2 and generateSearchAds return immediately.
	 */
	protected ViewGroup adView_wrapper;
	/**
	 * Container of the rectangle block and of the native panels. Native views are appended here,
	 * and hideAdAnimate collapses it.
	 */
	protected ViewGroup adView_wrapper2;
	/**
	 * Ad unit id read from SharedClass.getAdsId on activity creation and again on every resume.
	 * While it is null, no banner or rectangle is generated.
	 */
	protected String ads_id;

	/**
	 * Static copy of screen_w, refreshed by each generate method, so it holds the width of the
	 * latest call from any instance.
	 */
	protected static float m_screen_w;

	/**
	 * Reads the ads id once the activity exists. On large screens it also calls checkScreenWidth.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ads_id = SharedClass.getAdsId(getActivity());

		if (isLarge) {
			checkScreenWidth();
		}
	}

	/**
	 * Pauses every AdView that exists. An exception from any pause is swallowed so that
	 * super.onPause still runs.
	 */
	@Override
	public void onPause() {
		try {
			if (adView != null) {
				((AdView) adView).pause();
			}
			if (adView_search != null) {
				adView_search.pause();
			}
			if (adView1 != null) {
				adView1.pause();
			}
			if (adView2 != null) {
				adView2.pause();
			}
			if (adView_admob != null) {
				((AdView) adView_admob).pause();
			}
			if (adView1_admob != null) {
				adView1_admob.pause();
			}
			if (adView2_admob != null) {
				adView2_admob.pause();
			}
		} catch (final Exception ex) {
		}

		// Both flags are set true on pause. No method in this class clears them.
		pause = true;
		pausing = true;

		super.onPause();
	}

	/**
	 * setHandler runs before super.onStart. It is empty in this class, so the callback handlers
	 * stay null unless an override assigns them.
	 */
	@Override
	public void onStart() {
		setHandler();

		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-reads the id on every resume, so a changed value applies to the next generate call.
		ads_id = SharedClass.getAdsId(getActivity());

		// Resumes the same views that onPause paused; an exception is swallowed as there.
		try {
			if (adView != null) {
				((AdView) adView).resume();
			}
			if (adView_search != null) {
				adView_search.resume();
			}
			if (adView1 != null) {
				adView1.resume();
			}
			if (adView2 != null) {
				adView2.resume();
			}
			if (adView_admob != null) {
				((AdView) adView_admob).resume();
			}
			if (adView1_admob != null) {
				adView1_admob.resume();
			}
			if (adView2_admob != null) {
				adView2_admob.resume();
			}
		} catch (final Exception ex) {
		}

		if (pause && !isLarge && !SharedClass.pro) {

		}

		// For pro users, resuming hides both wrappers and pauses the ads instead of showing them.
		if (SharedClass.pro) {
			hideAds();
		}

	}

	/**
	 * Click handler for the close button of rectangle and native panels. When it is null, each
	 * panel installs its own handler that calls hideAdAnimate.
	 */
	View.OnClickListener closeAdsListener;

	@Override
	public void onDestroy() {
		// Cleared before destroyAds, so a close button still on screen stops reaching the outer
		// listener.
		closeAdsListener = null;

		destroyAds();

		super.onDestroy();
	}

	/**
	 * Rebuilds the banner strip. It clears adView_wrapper, destroys the old adView, refreshes
	 * m_screen_w and then hands off to generateAds2. It does nothing when the wrapper, activity or
	 * ads id is missing, when the activity is finishing, or for pro users.
	 */
	protected void generateAds() {

		if (adView_wrapper == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}
		if (getActivity().isFinishing()) {
			return;
		}
		if (SharedClass.pro) {
			return;
		}

		if (ads_id == null) {
			return;
		}

		// Children are removed before the old view is destroyed, so the wrapper is empty when
		// generateAds2 later attaches the new banner.
		adView_wrapper.removeAllViews();

		try {
			if (adView != null) {
				((AdView) adView).destroy();
			}
		} catch (final Exception ex) {
		}
		adView = null;

		m_screen_w = screen_w;

		SharedClass.appendLog("generateAds " + ads_id);

		generateAds2();

	}

	/**
	 * Creates a fresh AdMob banner through AdsController.generateAds3 and installs a listener that
	 * keeps the view hidden until it loads. Large and small screens get different sizes and
	 * listeners. The old adView_admob is destroyed and set to null first, so a new view is created
	 * on every call.
	 */
	protected void generateAds2() {
		if (adView_wrapper == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}
		if (getActivity().isFinishing()) {
			return;
		}
		if (SharedClass.pro) {
			return;
		}

		if (ads_id == null) {
			return;
		}

		try {
			if (adView_admob != null) {
				((AdView) adView_admob).destroy();
			}
		} catch (final Exception ex) {
		}
		adView_admob = null;

		m_screen_w = screen_w;

		SharedClass.appendLog("generateAds " + ads_id);

		if (adView_admob != null) {
			if (!show_banner) {
				return;
			}

			SharedClass.appendLog("generateAds adView");

			if (!isLarge) {
				((AdView) adView_admob)
						.loadAd(AdsController.generateAdRequest3(1));
			} else {
				((AdView) adView_admob)
						.loadAd(AdsController.generateAdRequest3(0));
			}
		} else {

			// The strip stays GONE until onAdLoaded makes it VISIBLE, so a failed load never
			// leaves an empty gap.
			if (adView_wrapper != null) {
				adView_wrapper.setVisibility(View.GONE);
			}

			SharedClass.appendLog("generateAds adView create");

			// On large screens the banner is asked for a 90 height and a width of min(ads_width,
			// screen_w): with ads_width 1104 and screen_w 1200, the width passed is 1104.
			if (isLarge) {
				adView_admob = AdsController.generateAds3(getActivity(),
						adView_wrapper, "", false, Math.min(ads_width,
								screen_w), 90f, -1);
			} else {
				// On small screens only the clamped width is passed; the height is left to
				// AdsController.
				adView_admob = AdsController.generateAds3(getActivity(),
						adView_wrapper, "", false,
						Math.min(ads_width, screen_w));
			}
			if (adView_admob != null) {
				if (isLarge) {
					adView_admob.setVisibility(View.GONE);
					((AdView) adView_admob).setAdListener(new AdListener() {

						// Failure handling depends on the active native provider. With "Banner",
						// the first result claims the guard, cancels the timeout and moves the
						// waterfall on by calling getNativeAds("Banner"). Any other non-empty
						// provider means a native ad owns the slot, so the event is ignored. With
						// an empty provider, a claimed guard also means the event is ignored.
						// Otherwise the strip is hidden and banner_callback receives -1.
						@Override
						public void onAdFailedToLoad(int error) {
							SharedClass.appendLog("admob FAil Ads " + error
									+ " ");

							if (current_provider.equals("Banner")) {
								if (!get_native_ads) {
									get_native_ads = true;
									if (native_timer != null) {
										native_timer.cancel();
									}
									native_timer = null;

									if (getActivity() != null) {
										getNativeAds(current_provider);
									}
								}
								return;
							} else if (current_provider.length() > 0) {
								return;
							} else {
								if (get_native_ads) {
									return;
								}
							}

							if (adView_wrapper != null) {
								adView_wrapper.setVisibility(View.GONE);
							}

							if (banner_callback != null) {
								final Message msg = new Message();
								msg.what = -1;
								banner_callback.sendMessage(msg);
							}
						}

						// With "Banner", the first result claims the guard and cancels the
						// timeout, then shows the banner. A second result returns. Any other
						// non-empty provider is ignored, and with an empty provider a claimed
						// guard also returns.
						@Override
						public void onAdLoaded() {
							SharedClass.appendLog("admob Receive Ads");

							if (adView_admob == null) {
								return;
							}

							if (current_provider.equals("Banner")) {
								if (!get_native_ads) {
									get_native_ads = true;
									if (native_timer != null) {
										native_timer.cancel();
									}
									native_timer = null;
								} else {
									return;
								}
							} else if (current_provider.length() > 0) {
								return;
							} else {
								if (get_native_ads) {
									return;
								}
							}

							if (adView_wrapper != null) {

								// The view is attached only when it is not already a child of the
								// wrapper, so a reload does not clear the strip and re-add the
								// same view.
								boolean add_view = true;

								if (adView_admob.getParent() != null) {
									if (adView_admob.getParent() == adView_wrapper) {
										add_view = false;
									}
								}

								if (add_view) {
									adView_wrapper.removeAllViews();
									// Width wraps the content, and the height comes from
									// AdsController.getAdsHeight for the same clamped width used
									// when the banner was built.
									adView_wrapper
											.addView(
													adView_admob,
													new RelativeLayout.LayoutParams(
															LayoutParams.WRAP_CONTENT,
															AdsController
																	.getAdsHeight(
																			getActivity(),
																			Math.min(
																					ads_width,
																					screen_w))));
								}
								adView_admob.setVisibility(View.VISIBLE);
								adView_wrapper.setVisibility(View.VISIBLE);
							}

							if (banner_callback != null) {
								final Message msg = new Message();
								msg.what = 1;
								banner_callback.sendMessage(msg);
							}
						}
					});
				} else {
					// The small-screen listener follows the same provider rules as the large one.
					// It also hides adView_admob on failure and requires show_banner before
					// showing a loaded banner.
					adView_admob.setVisibility(View.GONE);
					((AdView) adView_admob).setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							SharedClass.appendLog("onAdClosed() ");
						}

						@Override
						public void onAdFailedToLoad(int error) {

							if (current_provider.equals("Banner")) {
								if (!get_native_ads) {
									get_native_ads = true;
									if (native_timer != null) {
										native_timer.cancel();
									}
									native_timer = null;

									if (getActivity() != null) {
										getNativeAds(current_provider);
									}
								}
								return;
							} else if (current_provider.length() > 0) {
								return;
							} else {
								if (get_native_ads) {
									return;
								}
							}

							SharedClass.appendLog("admob fail Ads " + error);
							if (adView_admob != null) {
								adView_admob.setVisibility(View.GONE);
							}
							if (adView_wrapper != null) {
								adView_wrapper.setVisibility(View.GONE);
							}
							if (banner_callback != null) {
								final Message msg = new Message();
								msg.what = -1;
								banner_callback.sendMessage(msg);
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
							// get_ads records that a banner has loaded at least once, even if the
							// checks below then decide not to show it.
							get_ads = true;

							SharedClass.appendLog("admob Receive Ads"
									+ show_banner);

							if (adView_admob == null) {
								return;
							}

							// A banner that loads before prepareRectAds has set show_banner is
							// left hidden.
							if (!show_banner) {
								return;
							}

							if (current_provider.equals("Banner")) {
								if (!get_native_ads) {
									get_native_ads = true;
									if (native_timer != null) {
										native_timer.cancel();
									}
									native_timer = null;
								} else {
									return;
								}
							} else if (current_provider.length() > 0) {
								return;
							} else {
								if (get_native_ads) {
									return;
								}
							}

							if (adView_wrapper != null && show_banner) {

								boolean add_view = true;

								if (adView_admob.getParent() != null) {
									if (adView_admob.getParent() == adView_wrapper) {
										add_view = false;
									}
								}

								if (add_view) {
									adView_wrapper.removeAllViews();
									adView_wrapper
											.addView(
													adView_admob,
													new RelativeLayout.LayoutParams(
															LayoutParams.WRAP_CONTENT,
															AdsController
																	.getAdsHeight(
																			getActivity(),
																			Math.min(
																					ads_width,
																					screen_w))));
								}
								adView_admob.setVisibility(View.VISIBLE);
								adView_wrapper.setVisibility(View.VISIBLE);
							}
							if (banner_callback != null) {
								final Message msg = new Message();
								msg.what = 1;
								banner_callback.sendMessage(msg);
							}
						}
					});
				}
				start_time = 15;
			}
		}
	}

	/**
	 * Inflates the rectangle_ads panel into adView_wrapper2 with half-size margins and turns on
	 * show_banner and show_rect. It then starts generateRectAds for non-pro users. The block stays
	 * GONE until an ad loads.
	 */
	protected void prepareRectAds() {
		if (adView_wrapper2 == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}
		if (getActivity().isFinishing()) {
			return;
		}

		show_banner = true;
		show_rect = true;
		adView_wrapper2.setVisibility(View.GONE);

		final ViewGroup adView_panel = (ViewGroup) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.rectangle_ads, null);

		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are left, top, right, bottom: the half content margin at the sides and the
		// smaller half margin above and below.
		params.setMargins(
				(int) getResources().getDimension(R.dimen.content_margin_half),
				(int) getResources().getDimension(
						R.dimen.content_margin_half_small),
				(int) getResources().getDimension(R.dimen.content_margin_half),
				(int) getResources().getDimension(
						R.dimen.content_margin_half_small));

		adView_wrapper2.addView(adView_panel, params);

		// Small screens get a close button that uses closeAdsListener if set, or otherwise
		// collapses the block with hideAdAnimate. Large screens get no close button.
		if (!isLarge) {
			if (closeAdsListener != null) {
				NativeAdsController.addCloseButton(getActivity(), adView_panel,
						closeAdsListener);
			} else {
				NativeAdsController.addCloseButton(getActivity(), adView_panel,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								hideAdAnimate();
							}
						});
			}
		}

		if (!SharedClass.pro) {
			generateRectAds();
		}
	}

	/**
	 * Destroys both rectangle AdViews and calls generateRectAds2. It returns early unless the
	 * wrapper, activity and ads id exist, the user is not pro, show_rect is true and the screen is
	 * not landscape.
	 */
	protected void generateRectAds() {

		if (adView_wrapper2 == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}
		if (getActivity().isFinishing()) {
			return;
		}
		if (SharedClass.pro) {
			return;
		}

		if (ads_id == null) {
			return;
		}

		if (!show_rect) {
			return;
		}

		// Rectangles are not generated in landscape.
		if (isLandscape()) {
			return;
		}

		m_screen_w = screen_w;

		try {
			if (adView1 != null) {
				adView1.destroy();
			}
		} catch (final Exception ex) {
		}
		adView1 = null;

		try {
			if (adView2 != null) {
				adView2.destroy();
			}
		} catch (final Exception ex) {
		}
		adView2 = null;

		SharedClass.appendLog("Ads " + ads_id);

		generateRectAds2();
	}

	/**
	 * Repeats the guards of generateRectAds, destroys the AdMob rectangle views, then creates
	 * adView1_admob inside the panel. The panel's ads_wrapper1 must already exist, which
	 * prepareRectAds ensures by inflating rectangle_ads.
	 */
	protected void generateRectAds2() {
		if (adView_wrapper2 == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}
		if (getActivity().isFinishing()) {
			return;
		}
		if (SharedClass.pro) {
			return;
		}

		if (ads_id == null) {
			return;
		}

		if (!show_rect) {
			return;
		}

		if (isLandscape()) {
			return;
		}

		m_screen_w = screen_w;

		try {
			if (adView1_admob != null) {
				adView1_admob.destroy();
			}
		} catch (final Exception ex) {
		}
		adView1_admob = null;

		try {
			if (adView2_admob != null) {
				adView2_admob.destroy();
			}
		} catch (final Exception ex) {
		}
		adView2_admob = null;

		if (adView1_admob != null) {
			SharedClass.appendLog("generateAds adView");
			adView1_admob.loadAd(AdsController.generateAdRequest3(0));
		} else {

			if (adView_wrapper2 != null) {
				// The whole block is hidden while the new rectangle loads.
				adView_wrapper2.setVisibility(View.GONE);
			}

			SharedClass.appendLog("generateAds adView create");
			// The ads_wrapper1 slot is looked up inside adView_wrapper2. Without an inflated
			// rectangle_ads panel, findViewById returns null and the view gets no slot.
			adView1_admob = AdsController.generateAds4(getActivity(),
					(ViewGroup) adView_wrapper2.findViewById(R.id.ads_wrapper1),
					"");
			if (adView1_admob != null) {

				adView1_admob.setVisibility(View.GONE);
				adView1_admob.setAdListener(new AdListener() {
					@Override
					public void onAdOpened() {
					}

					// The provider rules match the banner listener: "Banner" moves the waterfall
					// on, other named providers are ignored, and an empty provider with a claimed
					// guard is ignored.
					@Override
					public void onAdFailedToLoad(int error) {

						SharedClass.appendLog("admob FAil Ads " + error + " ");

						if (current_provider.equals("Banner")) {
							if (!get_native_ads) {
								get_native_ads = true;
								if (native_timer != null) {
									native_timer.cancel();
								}
								native_timer = null;

								if (getActivity() != null) {
									getNativeAds(current_provider);
								}
							}
							return;
						} else if (current_provider.length() > 0) {
							return;
						} else {
							if (get_native_ads) {
								return;
							}
						}

						// The second slot's visibility is read before this slot is hidden. The
						// shared block is collapsed only when adView2_admob is not showing, so a
						// visible second ad keeps the block open.
						boolean is_visible = false;

						if (adView2_admob != null) {
							if (adView2_admob.getVisibility() == View.VISIBLE) {
								is_visible = true;
							}
						}

						if (adView1_admob != null) {
							adView1_admob.setVisibility(View.GONE);
						}

						if (adView_wrapper2 != null) {
							if (adView_wrapper2
									.findViewById(R.id.ads_wrapper1) != null) {
								adView_wrapper2
										.findViewById(R.id.ads_wrapper1)
										.setVisibility(View.GONE);
							}
						}

						if (adView_wrapper2 != null) {
							if (!is_visible) {
								adView_wrapper2.setVisibility(View.GONE);
							}
						}
						if (rect_callback != null) {
							final Message msg = new Message();
							msg.what = -1;
							rect_callback.sendMessage(msg);
						}
					}

					// With "Banner", the first result claims the guard and shows the rectangle.
					// With any other named provider the event is ignored. With an empty provider
					// it is shown whatever the guard holds.
					@Override
					public void onAdLoaded() {
						if (current_provider.equals("Banner")) {
							if (!get_native_ads) {
								get_native_ads = true;
								if (native_timer != null) {
									native_timer.cancel();
								}
								native_timer = null;
							} else {
								return;
							}
						} else if (current_provider.length() > 0) {
							return;
						}

						if (adView1_admob != null) {
							adView1_admob.setVisibility(View.VISIBLE);
						}
						// The slot and the block are made visible together. The slot alone would
						// stay unseen if the block were GONE.
						if (adView_wrapper2 != null) {
							if (adView_wrapper2 != null) {
								if (adView_wrapper2
										.findViewById(R.id.ads_wrapper1) != null) {
									adView_wrapper2
											.findViewById(R.id.ads_wrapper1)
											.setVisibility(View.VISIBLE);
								}
							}

							adView_wrapper2.setVisibility(View.VISIBLE);
						} else if (get_native_ads) {
							return;
						}

						// Sends 1 so the handler learns that a rectangle is on screen.
						if (rect_callback != null) {
							final Message msg = new Message();
							msg.what = 1;
							rect_callback.sendMessage(msg);
						}
						SharedClass.appendLog("admob Receive Ads");
					}
				});
			}
		}

		if (isLandscape()) {

			if (adView2_admob != null) {

				SharedClass.appendLog("generateAds adView");
				adView2_admob.loadAd(AdsController.generateAdRequest3(0));
			} else {

				if (adView_wrapper2 != null) {
					adView_wrapper2.setVisibility(View.GONE);
				}

				SharedClass.appendLog("generateAds adView create");
			}
		}
	}

	/**
	 * Shows a search ad for the given word in adView_wrapper. It needs has_search_ads and a
	 * non-null word. An existing view is paused and reloaded when any network reports connected,
	 * and detached otherwise. The first call creates the view and installs a listener.
	 */
	protected void generateSearchAds(Activity activity, String word) {
		if (adView_wrapper == null) {
			return;
		}
		if (!has_search_ads) {
			return;
		}
		if (word == null) {
			return;
		}
		if (adView_search != null) {
			adView_search.pause();
			boolean hasInternet = false;
			final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo[] allNetworkInfo = connectivityManager
					.getAllNetworkInfo();
			// Any one connected network counts as online. The loop stops at the first connected
			// one.
			for (final NetworkInfo ni : allNetworkInfo) {
				if (ni.isConnected()) {
					hasInternet = true;
					break;
				}
			}
			if (hasInternet) {
				adView_search.loadAd(AdsController.getSearchAdRequest(activity,
						word));
			} else {
				// Offline, the view is detached but kept, so the next call with a connection
				// reloads it.
				if (adView_search.getParent() != null) {
					adView_wrapper.removeView(adView_search);
				}
			}

		} else {
			// The new view is created through AdsController with the current screen width and
			// word, and the strip is made visible at once.
			adView_search = AdsController.generateSearchAds(getActivity(),
					adView_wrapper, screen_w, word);
			adView_wrapper.setVisibility(View.VISIBLE);
			adView_search.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int error) {

					if (adView_wrapper != null) {
						// A failed search ad is removed and replaced by a regular banner through
						// generateAds. generateAds clears the strip anyway.
						adView_wrapper.removeView(adView_search);
					}

					generateAds();
					SharedClass.appendLog("onAdFailedToLoad search " + error);
				}

				@Override
				public void onAdLoaded() {

					// has_search_ads is checked again at load time. If it was turned off
					// meanwhile, the loaded view is removed instead of shown.
					if (has_search_ads) {

						if (adView_search.getParent() == null
								&& adView_wrapper != null) {
							// Passing the child count as the index appends the search ad after any
							// existing children.
							adView_wrapper.addView(adView_search,
									adView_wrapper.getChildCount());
						}

					} else {
						if (adView_wrapper != null) {
							adView_wrapper.removeView(adView_search);
						}
					}
					SharedClass.appendLog("Receive Ads search ");
				}
			});
		}
	}

	/**
	 * Hides both wrappers and the provider icon and pauses the AdViews. Large layouts in landscape
	 * also set the floating button spacing to 0 through BravoDict.updateFABSpace.
	 */
	protected void hideAds() {

		if (isLarge2) {
			if (isLandscape()) {
				BravoDict.updateFABSpace(0);
			}
		}

		if (adView_wrapper != null) {
			adView_wrapper.setVisibility(View.GONE);
		}
		if (adView_wrapper2 != null) {
			adView_wrapper2.setVisibility(View.GONE);
		}

		parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);

		try {
			if (adView != null) {
				((AdView) adView).pause();
			}
			if (adView_search != null) {
				adView_search.pause();
			}
			if (adView1 != null) {
				adView1.pause();
			}
			if (adView2 != null) {
				adView2.pause();
			}
		} catch (final Exception ex) {
		}
	}

	/**
	 * Re-shows a wrapper only when the ad view inside it is VISIBLE. A wrapper whose ad never
	 * loaded stays hidden.
	 */
	protected void showAds() {

		if (adView != null && adView.getVisibility() == View.VISIBLE) {
			adView_wrapper.setVisibility(View.VISIBLE);
		}

		if (adView_wrapper2 != null) {
			if (adView1 != null && adView1.getVisibility() == View.VISIBLE) {
				adView_wrapper2.setVisibility(View.VISIBLE);
			}
			if (adView2 != null && adView2.getVisibility() == View.VISIBLE) {
				adView_wrapper2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Destroys every ad object and view, cancels the native timeout and sets both wrappers to
	 * null. After this, every generate and get method returns early until the wrappers are
	 * assigned again.
	 */
	protected void destroyAds() {

		SharedClass.appendLog("destroyAds");

		try {
			// The guard is set first, so provider callbacks still in flight return without
			// touching the views destroyed below.
			get_native_ads = true;
			if (adView != null) {
				((AdView) adView).destroy();
			}
			adView = null;

			if (adView_admob != null) {
				((AdView) adView_admob).destroy();
			}
			adView_admob = null;

			if (adView_search != null) {
				adView_search.destroy();
			}
			adView_search = null;

			if (adView1 != null) {
				adView1.destroy();
			}
			if (adView2 != null) {
				adView2.destroy();
			}
			adView1 = null;
			adView2 = null;

			if (adView1_admob != null) {
				adView1_admob.destroy();
			}
			if (adView2_admob != null) {
				adView2_admob.destroy();
			}
			adView1_admob = null;
			adView2_admob = null;

			if (native_timer != null) {
				native_timer.cancel();
			}
			native_timer = null;

			adLoader = null;
			appInstallAd = null;
			contentAd = null;

			if (admobAd != null) {
				admobAd.destroy();
			}
			admobAd = null;

			// Each native SDK gets its own try, so a failing destroy of one provider does not stop
			// the cleanup of the others.
			try {
				if (fbNativeAd != null) {
					fbNativeAd.unregisterView();
					fbNativeAd.destroy();
				}
				fbNativeAd = null;
			} catch (final Exception ex) {
			}

			try {
				if (mFlurryAdNative != null) {
					mFlurryAdNative.removeTrackingView();
					mFlurryAdNative.destroy();
				}
				mFlurryAdNative = null;
			} catch (final Exception ex) {
			}

			try {
				if (mopubNativeAd != null) {
					mopubNativeAd.destroy();
				}
				mopubNativeAd = null;
			} catch (final Exception ex) {
			}
			mopubNative = null;

			// Setting the wrappers to null makes every later generate call return early instead of
			// adding views to a torn-down layout.
			adView_wrapper = null;
			adView_wrapper2 = null;
		} catch (final Exception ex) {
		}
	}

	protected void stopAds() {
		if (isLarge) {
			return;
		}
		if (adView != null) {
		}
	}

	/**
	 * Receives the timeout message from the Timer thread, so the next waterfall step runs on this
	 * handler's thread rather than inside the TimerTask. It claims the guard and passes the
	 * current provider to getNativeAds, which selects the provider after it.
	 */
	protected Handler native_timeouthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!AdsFragment2.this.isAdded()) {
				return;
			}

			if (parent_view == null) {
				return;
			}

			if (getActivity() == null) {
				return;
			}
			if (getActivity().isFinishing()) {
				return;
			}

			get_native_ads = true;

			getNativeAds(current_provider);

			super.handleMessage(msg);
		}
	};

	/**
	 * Starts a native request from the first provider. It checks that the fragment is attached and
	 * that the provider configuration (native_ad_range, native_ad_provider) exists. It then clears
	 * the previous native state, counts the request, arms the timeout and dispatches on the
	 * provider name.
	 */
	protected void getNativeAds() {

		if (parent_view == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}

		if (!AdsFragment2.this.isAdded()) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		// At least one wrapper must exist, because every rendering path adds its view to one of
		// them.
		if (adView_wrapper2 == null && adView_wrapper == null) {
			return;
		}

		if (SharedClass.native_ad_range == null) {
			return;
		}
		if (SharedClass.native_ad_provider == null) {
			return;
		}

		// Opening the guard lets the next load, error or timeout claim this request.
		get_native_ads = false;

		// Both blocks are hidden and their drawables unbound before the old native objects are
		// destroyed, so the previous ad disappears before a new one is requested.
		if (adView_wrapper != null) {
			adView_wrapper.setVisibility(View.GONE);
			SharedClass.unbindDrawables(adView_wrapper);
		}
		if (adView_wrapper2 != null) {
			adView_wrapper2.setVisibility(View.GONE);
			SharedClass.unbindDrawables(adView_wrapper2);
		}

		isImage = false;

		// The provider icon is hidden here and is not made visible again anywhere in this class.
		parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);

		// The banner and rectangle AdViews are paused, not destroyed, while a native ad is
		// fetched. A later fallback to "Banner" builds new ones.
		try {
			if (adView != null) {
				((AdView) adView).pause();
			}
			if (adView_search != null) {
				adView_search.pause();
			}
			if (adView1 != null) {
				adView1.pause();
			}
			if (adView2 != null) {
				adView2.pause();
			}
			if (adView_admob != null) {
				((AdView) adView_admob).pause();
			}
			if (adView1_admob != null) {
				adView1_admob.pause();
			}
			if (adView2_admob != null) {
				adView2_admob.pause();
			}
		} catch (final Exception ex) {
		}

		try {
			if (fbNativeAd != null) {
				fbNativeAd.unregisterView();
				fbNativeAd.destroy();
			}
			fbNativeAd = null;
		} catch (final Exception ex) {
		}

		try {
			if (mFlurryAdNative != null) {
				mFlurryAdNative.removeTrackingView();
				mFlurryAdNative.destroy();
			}
			mFlurryAdNative = null;
		} catch (final Exception ex) {
		}

		try {
			if (mopubNativeAd != null) {
				mopubNativeAd.destroy();
			}
			mopubNativeAd = null;
		} catch (final Exception ex) {
		}

		try {
			if (admobAd != null) {
				admobAd.destroy();
			}
			admobAd = null;
		} catch (final Exception ex) {
		}

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		ads_count = prefs.getInt("ads_count", 1);

		time_start = System.currentTimeMillis();

		current_provider = NativeAdsController.getNativeAdsProvider();

		// Only real provider requests are counted. The empty-name fallback is not.
		if (current_provider.length() > 0) {

			if (SharedClass.isFullTracker) {
				sendTrackerEvent("Native Ad behavior", "Native ad request counter",
						ads_count + "", 0);
			}

			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ads_count", ads_count + 1);
			// commit writes synchronously, so the next request reads the incremented counter.
			editor.commit();
		}

		try {
			if (current_provider.length() > 0) {

				// gives up on the provider and tries the next one when no ad arrives in time
				final TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {

						// The timeout acts only when no load or error has claimed the guard. It
						// claims the guard itself, reports a timeout with the Android SDK level,
						// destroys the active provider's pending object and posts to
						// native_timeouthandler. Nothing is destroyed for "Admob", because its ad
						// object is only assigned on load.
						if (!get_native_ads) {

							get_native_ads = true;

							if (SharedClass.isFullTracker) {
								sendTrackerEvent("Native Ad behavior",
										"Fail to receive " + current_provider
												+ " native Ad", "Timeout",
										Build.VERSION.SDK_INT);

								final long time_finish = System
										.currentTimeMillis();

								final long time = time_finish - time_start;

								sendTrackerEvent("Native Ad behavior", "Callback ("
										+ current_provider + ")", (time / 1000)
										+ "",
										(time_finish - time_start));
							}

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

							if (native_timeouthandler != null) {
								native_timeouthandler.sendMessage(new Message());
							}

						}
					}
				};
				// The previous timer is cancelled so that only the new countdown can fire. A new
				// Timer, with its own thread, is created for each request.
				if (native_timer != null) {
					native_timer.cancel();
				}
				native_timer = new Timer();
				// The delay is SharedClass.native_timeout milliseconds, counted from this call.
				native_timer.schedule(timerTask, SharedClass.native_timeout);
			}
		} catch (final Exception ex) {

		}

		// Each provider method sends its result back through the guard. A failure there calls
		// getNativeAds with that provider's name, so the waterfall continues without a new counter
		// reset.
		if (current_provider.equals("Facebook")) {
			getFBNativeAds();
		} else if (current_provider.equals("Admob")) {
			getAdmobNativeAds();
		} else if (current_provider.equals("Flurry")) {
			getFlurryNativeAds();
		} else if (current_provider.equals("MoPub")) {
			getMopubNativeAds();
		} else if (current_provider.equals("Banner")
				|| current_provider.length() == 0) {
			// Small screens without a banner layout fall back to the rectangle block. Banner or
			// large layouts fall back to the banner strip.
			if (!isBanner && !isLarge) {
				prepareRectAds();
			} else {

				// Large layouts without a banner strip inflate a rectangle_ads panel into
				// adView_wrapper2 and use its ads_wrapper1 as the strip. The width subtracts six
				// half margins: with screen_w 1200 and a half margin of 16 px, ads_width becomes
				// 1200 - 96 = 1104.
				if (isLarge && adView_wrapper == null) {
					final View adView_panel = ((LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.rectangle_ads, null);
					final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.setMargins((int) getResources().getDimension(
							R.dimen.content_margin), (int) getResources()
							.getDimension(R.dimen.content_margin_half),
							(int) getResources().getDimension(
									R.dimen.content_margin), (int) getResources()
									.getDimension(R.dimen.content_margin_half));

					adView_wrapper2.addView(adView_panel, params);

					adView_wrapper = (ViewGroup) adView_panel
							.findViewById(R.id.ads_wrapper1);

					ads_width = screen_w
							- getResources().getDimension(
									R.dimen.content_margin_half) * 2
							- getResources().getDimension(
									R.dimen.content_margin_half) * 2
							- getResources().getDimension(
									R.dimen.content_margin_half) * 2;

					adView_wrapper.setVisibility(View.GONE);
				}

				generateAds();
			}
		} else {
			// A provider name that matches no branch is skipped: its timeout is cancelled and the
			// provider after it is requested.
			if (native_timer != null) {
				native_timer.cancel();
			}
			getNativeAds(current_provider);
		}
	}

	/**
	 * Continues the waterfall after the named provider, which
	 * NativeAdsController.getNativeAdsProvider(provider) uses to pick the next name. Otherwise it
	 * runs the same steps as getNativeAds(): reset, count, arm timeout and dispatch. The AdMob
	 * native ad is destroyed after the ad views are paused.
	 */
	protected void getNativeAds(String provider) {
		if (parent_view == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}

		if (!AdsFragment2.this.isAdded()) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		if (adView_wrapper2 == null && adView_wrapper == null) {
			return;
		}

		if (SharedClass.native_ad_range == null) {
			return;
		}
		if (SharedClass.native_ad_provider == null) {
			return;
		}

		// The guard reopens for the next provider. Callbacks still pending from the failed one are
		// stopped by the provider-name checks instead.
		get_native_ads = false;

		if (adView_wrapper != null) {
			adView_wrapper.setVisibility(View.GONE);
			SharedClass.unbindDrawables(adView_wrapper);
		}
		if (adView_wrapper2 != null) {
			adView_wrapper2.setVisibility(View.GONE);
			SharedClass.unbindDrawables(adView_wrapper2);
		}

		try {
			if (fbNativeAd != null) {
				fbNativeAd.unregisterView();
				fbNativeAd.destroy();
			}
			fbNativeAd = null;
		} catch (final Exception ex) {
		}

		try {
			if (mFlurryAdNative != null) {
				mFlurryAdNative.removeTrackingView();
				mFlurryAdNative.destroy();
			}
			mFlurryAdNative = null;
		} catch (final Exception ex) {
		}

		try {
			if (mopubNativeAd != null) {
				mopubNativeAd.destroy();
			}
			mopubNativeAd = null;
		} catch (final Exception ex) {
		}

		try {
			if (adView != null) {
				((AdView) adView).pause();
			}
			if (adView_search != null) {
				adView_search.pause();
			}
			if (adView1 != null) {
				adView1.pause();
			}
			if (adView2 != null) {
				adView2.pause();
			}
			if (adView_admob != null) {
				((AdView) adView_admob).pause();
			}
			if (adView1_admob != null) {
				adView1_admob.pause();
			}
			if (adView2_admob != null) {
				adView2_admob.pause();
			}
		} catch (final Exception ex) {
		}

		try {
			if (admobAd != null) {
				admobAd.destroy();
			}
			admobAd = null;
		} catch (final Exception ex) {
		}

		parent_view.findViewById(R.id.provider_icon).setVisibility(View.GONE);
		isImage = false;

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		ads_count = prefs.getInt("ads_count", 1);

		time_start = System.currentTimeMillis();

		// The returned name replaces current_provider before the timer is armed, so the timeout
		// and the callbacks compare against the new provider.
		current_provider = NativeAdsController.getNativeAdsProvider(provider);

		if (current_provider.length() > 0) {

			if (SharedClass.isFullTracker) {
				sendTrackerEvent("Native Ad behavior", "Native ad request counter",
						ads_count + "", 0);
			}

			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ads_count", ads_count + 1);
			editor.commit();
		}

		try {
			if (current_provider.length() > 0) {

				// Same timeout logic as in getNativeAds(): claim the guard if nothing has
				// answered, report a timeout, destroy the pending object of the current provider
				// and post to native_timeouthandler.
				final TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {

						if (!get_native_ads) {

							get_native_ads = true;

							if (SharedClass.isFullTracker) {
								sendTrackerEvent("Native Ad behavior",
										"Fail to receive " + current_provider
												+ " native Ad", "Timeout",
										Build.VERSION.SDK_INT);

								final long time_finish = System
										.currentTimeMillis();

								final long time = time_finish - time_start;

								sendTrackerEvent("Native Ad behavior", "Callback ("
										+ current_provider + ")", (time / 1000)
										+ "",
										(time_finish - time_start));
							}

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

							if (native_timeouthandler != null) {
								native_timeouthandler.sendMessage(new Message());
							}

						}
					}
				};
				// The previous request's timer is cancelled before this one is scheduled.
				if (native_timer != null) {
					native_timer.cancel();
				}
				native_timer = new Timer();
				native_timer.schedule(timerTask, SharedClass.native_timeout);
			}
		} catch (final Exception ex) {

		}

		if (current_provider.equals("Facebook")) {
			getFBNativeAds();
		} else if (current_provider.equals("Admob")) {
			getAdmobNativeAds();
		} else if (current_provider.equals("Flurry")) {
			getFlurryNativeAds();
		} else if (current_provider.equals("MoPub")) {
			getMopubNativeAds();
		} else if (current_provider.equals("Banner")
				|| current_provider.length() == 0) {
			if (!isBanner && !isLarge) {
				prepareRectAds();
			} else {

				// Same large-screen strip creation and width calculation as in getNativeAds().
				if (isLarge && adView_wrapper == null) {
					final View adView_panel = ((LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.rectangle_ads, null);
					final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					params.setMargins((int) getResources().getDimension(
							R.dimen.content_margin), (int) getResources()
							.getDimension(R.dimen.content_margin_half),
							(int) getResources().getDimension(
									R.dimen.content_margin), (int) getResources()
									.getDimension(R.dimen.content_margin_half));

					adView_wrapper2.addView(adView_panel, params);

					adView_wrapper = (ViewGroup) adView_panel
							.findViewById(R.id.ads_wrapper1);

					ads_width = screen_w
							- getResources().getDimension(
									R.dimen.content_margin_half) * 2
							- getResources().getDimension(
									R.dimen.content_margin_half) * 2
							- getResources().getDimension(
									R.dimen.content_margin_half) * 2;

					adView_wrapper.setVisibility(View.GONE);
				}

				generateAds();
			}
		} else {
			// An unrecognized provider name is skipped by recursing with it as the provider to
			// move past.
			if (native_timer != null) {
				native_timer.cancel();
			}
			getNativeAds(current_provider);
		}
	}

	/**
	 * Downloads one ad image on a worker thread and classifies it for native_image_handler. what=2
	 * carries a wide bitmap, what=3 means the image is too narrow, and what=1 means it is missing
	 * or unreadable. The provider is captured at construction, so a result for a provider the
	 * waterfall has left is dropped.
	 */
	private class checkImgRunnable implements Runnable {
		Context context;
		String provider;
		String img_source;

		public checkImgRunnable(Context context, String provider,
								String img_source) {
			this.context = context;
			this.provider = provider;
			this.img_source = img_source;
		}

		@Override
		public void run() {
			if (!AdsFragment2.this.isAdded()) {
				return;
			}

			if (parent_view == null) {
				return;
			}

			if (getActivity() == null) {
				return;
			}
			if (getActivity().isFinishing()) {
				return;
			}

			Bitmap bitmap = null;

			final Message msg = new Message();
			// An empty source is reported as 1 without any I/O.
			if (img_source.length() > 0) {

				try {

					// Sources starting with "http" (which includes https) are fetched over
					// HttpURLConnection. Anything else is opened as a content URI.
					if (img_source.startsWith("http")) {

						try {
							final HttpURLConnection conn = (HttpURLConnection) new URL(
									img_source).openConnection();
							conn.connect();
							final InputStream in = conn.getInputStream();
							// If the data cannot be decoded, decodeStream returns null. The
							// getWidth call below then throws, and the catch reports 1.
							bitmap = BitmapFactory.decodeStream(in);
							in.close();
							conn.disconnect();

							SharedClass
									.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "
											+ (bitmap.getWidth()
											* 1.0f / bitmap.getHeight()));
							// The float cast keeps the ratio exact. A 1200x628 image gives 1.91,
							// which is at least 1.8, so it is wide (2). A 600x600 image gives 1.0,
							// so it is reported as 3.
							if (bitmap.getWidth() * 1.0f / bitmap.getHeight() >= 1.8f) {
								msg.what = 2;
								// Wide images larger than the ad are scaled to ads_width by
								// ads_width/1.8. With ads_width 1000 the result is 1000x555, even
								// when the source ratio was 1.91. With ads_width still 0, every
								// width is greater and the target size is 0x0.
								if (bitmap.getWidth() > ads_width) {
									msg.obj = Bitmap.createScaledBitmap(
											bitmap,
											(int) ads_width,
											(int) (ads_width / 1.8f),
											false);
								} else {
									msg.obj = bitmap;
								}
							} else {
								msg.what = 3;
							}
						} catch (final Exception e) {
							SharedClass.appendLog(e);
							msg.what = 1;
						}
					} else {

						try {
							final InputStream in = context.getContentResolver()
									.openInputStream(Uri.parse(img_source));
							bitmap = BitmapFactory.decodeStream(in);
							in.close();

							SharedClass
									.appendLog("bitmap.getIntrinsicWidth()*1.0f/bitmap.getIntrinsicHeight() "
											+ (bitmap.getWidth()
											* 1.0f / bitmap.getHeight()));
							if (bitmap.getWidth() * 1.0f / bitmap.getHeight() >= 1.8f) {
								msg.what = 2;
								if (bitmap.getWidth() > ads_width) {
									msg.obj = Bitmap.createScaledBitmap(
											bitmap,
											(int) ads_width,
											(int) (ads_width / 1.8f),
											false);
								} else {
									msg.obj = bitmap;
								}
							} else {
								msg.what = 3;
							}

						} catch (final Exception e) {
							SharedClass.appendLog(e);
							msg.what = 1;
						}
					}

				} catch (final Exception e) {
					msg.what = 1;
					SharedClass.appendLog(e);
				}
			} else {
				msg.what = 1;
			}

			// The result is posted only if this provider is still current, so an image that
			// arrives after the waterfall moved on is discarded.
			if (provider.equals(current_provider)) {
				if (native_image_handler != null) {
					native_image_handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Runs the image result on the handler's thread and renders the current provider's ad. what=1
	 * selects the text layout, and what=2 selects the image layout with the bitmap. Any other
	 * value selects the image layout without a bitmap, except for AdMob, which checks its icon
	 * first. It returns when the provider's ad object has already been cleared.
	 */
	protected Handler native_image_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!AdsFragment2.this.isAdded()) {
				return;
			}

			if (parent_view == null) {
				return;
			}

			if (getActivity() == null) {
				return;
			}
			if (getActivity().isFinishing()) {
				return;
			}

			if (current_provider.equals("Admob")) {
				if (admobAd == null) {
					return;
				}

				if (msg.what == 1) {
					isImage = false;
					showAdmobAds(null);
				} else if (msg.what == 2 && msg.obj != null) {
					isImage = true;

					showAdmobAds((Bitmap) msg.obj);
				} else {
					// For AdMob with no wide image, the image layout is used only when the icon
					// has a drawable of positive size or a non-empty URI. Otherwise it falls back
					// to text.
					if (admobAd.getIcon() != null) {
						if (admobAd.getIcon().getDrawable() != null) {
							if (admobAd.getIcon().getDrawable()
									.getIntrinsicWidth() > 0
									&& admobAd.getIcon().getDrawable()
									.getIntrinsicHeight() > 0) {
								isImage = true;
								showAdmobAds(null);
								return;
							}
						}
						if (admobAd.getIcon().getUri() != null) {
							if (admobAd.getIcon().getUri().toString().length() > 0) {
								isImage = true;
								showAdmobAds(null);
								return;
							}
						}
					}
					isImage = false;
					showAdmobAds(null);
				}
			} else if (current_provider.equals("Facebook")) {
				if (fbNativeAd == null) {
					return;
				}

				if (msg.what == 1) {
					isImage = false;
					showFBNative2(null);
				} else if (msg.what == 2 && msg.obj != null) {
					isImage = true;
					showFBNative2((Bitmap) msg.obj);
				} else {
					isImage = true;
					showFBNative2(null);
				}
			} else if (current_provider.equals("Flurry")) {
				if (mFlurryAdNative == null) {
					return;
				}

				if (msg.what == 1) {
					isImage = false;
					showFlurryNative2(null);
				} else if (msg.what == 2 && msg.obj != null) {
					isImage = true;
					showFlurryNative2((Bitmap) msg.obj);
				} else {
					isImage = true;
					showFlurryNative2(null);
				}
			} else if (current_provider.equals("MoPub")) {
				if (mopubNativeAd == null) {
					return;
				}
				// MoPub also needs the ad that showMoPubNative2(NativeAd) stored before starting
				// the download.
				if (mopubNative == null) {
					return;
				}

				if (msg.what == 1) {
					isImage = false;
					showMoPubNative2(mopubNative, null);
				} else if (msg.what == 2 && msg.obj != null) {
					isImage = true;
					showMoPubNative2(mopubNative, (Bitmap) msg.obj);
				} else {
					isImage = true;
					showMoPubNative2(mopubNative, null);
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Empty in this class; onStart calls it before every start.
	 */
	protected void setHandler() {
	}

	/**
	 * Requests an AdMob native ad through a loader built on first use. It returns without a
	 * request when there is no activity, for pro users, or without a connection. In the last case
	 * the guard stays open, so the timeout moves the waterfall on.
	 */
	protected void getAdmobNativeAds() {
		if (getActivity() == null) {
			return;
		}

		if (SharedClass.pro) {
			return;
		}

		if (!checkInternetConnection()) {
			return;
		}

		// This local variable hides the ads_id field, which keeps the banner id.
		String ads_id = NativeAdsController.getNativeAdsId("Admob",
				getString(R.string.native_ads_id_word));

		// These defaults (muted video, landscape image, AdChoices bottom right) remain only for
		// small, non-banner screens on Wi-Fi. Every other case replaces them below with options
		// that return image URLs and a single image.
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(
						new VideoOptions.Builder().setStartMuted(true).build())
				.setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
				.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
				.build();

		if (isBanner) {
			ads_id = NativeAdsController.getNativeAdsId(
					"Admob", getString(R.string.native_ads_id_banner));
		}

		boolean is_wifi = false;
		final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo[] networkInfo = connectivityManager
				.getAllNetworkInfo();
		// Wi-Fi is detected by a connected network whose type name equals "WIFI", ignoring case.
		// The loop does not stop at the first match.
		for (final NetworkInfo nInfo : networkInfo) {
			if (nInfo.getTypeName().equalsIgnoreCase("WIFI")) {
				if (nInfo.isConnected()) {
					is_wifi = true;
				}
			}
		}
		if (isBanner || isLarge) {
			adOptions = new NativeAdOptions.Builder()
					.setReturnUrlsForImageAssets(true)
					.setRequestMultipleImages(false)
					.setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
					.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
					.build();
		} else {
			if (!is_wifi) {
				adOptions = new NativeAdOptions.Builder()
						.setReturnUrlsForImageAssets(true)
						.setRequestMultipleImages(false)
						.setImageOrientation(
								NativeAdOptions.ORIENTATION_LANDSCAPE)
						.setAdChoicesPlacement(
								NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build();
			}
		}

		// The loader is built only while adLoader is null, which means the first call or a call
		// after destroyAds. Later calls reuse the id and options chosen then.
		if (adLoader == null) {
			adLoader = new AdLoader.Builder(getActivity(), ads_id)
					.forUnifiedNativeAd(
							new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

								@Override
								public void onUnifiedNativeAdLoaded(
										UnifiedNativeAd unifiedNativeAd) {

									// The ad is accepted only while AdMob is the current provider
									// and the guard is open. A late or duplicate answer is
									// dropped.
									if (!current_provider.equals("Admob")) {
										return;
									}

									if (get_native_ads) {
										return;
									}

									if (native_timer != null) {
										native_timer.cancel();
									}
									native_timer = null;

									// The ad is stored before the guard is claimed, so
									// native_image_handler can read admobAd from here on.
									admobAd = unifiedNativeAd;

									get_native_ads = true;

									if (SharedClass.isFullTracker) {
										AdsFragment2.this
												.sendTrackerEvent(
														"Native Ad behavior",
														"Receive Admob Ad Title",
														admobAd.getHeadline()
																.toString(),
														1);
										final long time_finish = System
												.currentTimeMillis();

										final long time = time_finish
												- time_start;

										sendTrackerEvent("Native Ad behavior",
												"Callback (Admob)", (time / 1000)
														+ "",
												(time_finish - time_start));

									}

									if (getActivity() != null) {
										if (isBanner) {
											showAdmobAds();
										} else if (isLarge) {
											AdsFragment2.this.showAdmobAds();
										} else {
											// nextInt(100) gives 0 to 99, and values at or above
											// native_text_ratio select the image layout. With a
											// ratio of 30, values 30 to 99 give images about 70%
											// of the time.
											if (new Random(new Random()
													.nextInt()).nextInt(100) >= SharedClass.native_text_ratio) {
												isImage = true;
											} else {
												isImage = false;
											}
											AdsFragment2.this.showAdmobAds();
										}
									}
								}
							}).withAdListener(new AdListener() {

						@Override
						public void onAdFailedToLoad(int error) {

							if (!current_provider.equals("Admob")) {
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

								// The numeric error is used as an index into the
								// AdRequest.ErrorCode values to get a readable name for the
								// tracker.
								sendTrackerEvent(
										"Native Ad behavior",
										"Fail to receive Admob native Ad",
										AdRequest.ErrorCode.values()[error]
												.toString(), 1);

								final long time_finish = System
										.currentTimeMillis();

								final long time = time_finish - time_start;

								sendTrackerEvent("Native Ad behavior",
										"Callback (Admob)", (time / 1000) + "",
										(time_finish - time_start));
							}

							// A failed AdMob request passes "Admob" on, so the waterfall picks the
							// provider after it.
							if (getActivity() != null) {
								getNativeAds("Admob");
							}
						}

						@Override
						public void onAdOpened() {
							if (!isLarge) {
							}
						}
					}).withNativeAdOptions(adOptions)
					.build();
		}

		// loadAd runs on a new thread. Exceptions are logged, and NoClassDefFoundError is caught
		// so that missing SDK classes end the attempt without crashing. The timeout then moves the
		// waterfall on.
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					adLoader.loadAd(new PublisherAdRequest.Builder().build());
				} catch (final Exception ex) {
					SharedClass.appendLog(ex);
				} catch (final NoClassDefFoundError err) {

				}
			}
		}.start();
	}

	/**
	 * Both branches build the AdMob panel without a bitmap and leave isImage unchanged. No image
	 * is downloaded for AdMob on this path.
	 */
	protected void showAdmobAds() {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		if (isImage && !isBanner) {
			isImage = true;
			showAdmobAds(null);
		} else {
			showAdmobAds(null);
		}
	}

	/**
	 * Builds the AdMob panel for the current mode. Small screens in image mode get the image
	 * layout with a close button, banners go into adView_wrapper and notify native_callback, large
	 * screens get the large layout, and the rest get the text layout. Every added panel carries an
	 * "Ad" badge, and the rectangle block is made visible at the end. Exceptions are only logged.
	 */
	protected void showAdmobAds(Bitmap bitmap) {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		try {

			final LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (isImage && !isLarge) {

				// The bitmap may be null, in which case NativeAdsController builds the image
				// layout from the ad alone. ads_width is passed for sizing.
				final ViewGroup adView_panel = NativeAdsController
						.generateAdmobNative3(getActivity(), admobAd, bitmap,
								ads_width);
				if (adView_panel != null) {

					final TextView badge = new TextView(getActivity());

					badge.setText(R.string.ad);
					badge.setBackgroundResource(R.drawable.bg_round);
					if (isLarge) {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					} else {
						badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					}
					badge.setTextColor(getResources().getColor(
							R.color.word_color3));
					badge.setIncludeFontPadding(false);
					if (isLarge) {
						// Padding is in pixels from dp times screenDensity: at density 2.0, 8 by 3
						// dp becomes 16 by 6 px.
						badge.setPadding((int) (8 * screenDensity),
								(int) (3 * screenDensity),
								(int) (8 * screenDensity),
								(int) (3 * screenDensity));

						// Only the top padding of the wrapper changes, to the full content margin
						// on large screens, leaving room for the badge. The other three sides keep
						// their values.
						adView_panel.findViewById(R.id.wrapper)
								.setPadding(
										adView_panel
												.findViewById(R.id.wrapper)
												.getPaddingLeft(),
										(int) getResources().getDimension(
												R.dimen.content_margin),
										adView_panel
												.findViewById(R.id.wrapper)
												.getPaddingRight(),
										adView_panel
												.findViewById(R.id.wrapper)
												.getPaddingBottom());
					} else {

						badge.setPadding((int) (8 * screenDensity),
								(int) (0 * screenDensity),
								(int) (8 * screenDensity),
								(int) (0 * screenDensity));

						adView_panel.findViewById(R.id.wrapper)
								.setPadding(
										adView_panel
												.findViewById(R.id.wrapper)
												.getPaddingLeft(),
										(int) getResources().getDimension(
												R.dimen.content_margin_half),
										adView_panel
												.findViewById(R.id.wrapper)
												.getPaddingRight(),
										adView_panel
												.findViewById(R.id.wrapper)
												.getPaddingBottom());
					}

					final FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					((ViewGroup) adView_panel.findViewById(R.id.badge))
							.addView(badge, params1);
					adView_panel.findViewById(R.id.badge).setVisibility(
							View.VISIBLE);

					adView_wrapper2.addView(adView_panel);

					if (closeAdsListener != null) {
						NativeAdsController.addCloseButton(getActivity(),
								adView_panel, closeAdsListener);
					} else {
						NativeAdsController.addCloseButton(getActivity(),
								adView_panel, new OnClickListener() {

							@Override
							public void onClick(View v) {
								hideAdAnimate();
							}
						});
					}
				}
			} else {

				if (isBanner) {

					// The UnifiedNativeAdView is filled by generateAdmobAdBanner and then attached
					// to the strip. The returned adView_panel2 is used only for the badge and
					// background.
					final UnifiedNativeAdView adView_panel = new UnifiedNativeAdView(
							getActivity());

					final View adView_panel2 = NativeAdsController
							.generateAdmobAdBanner(getActivity(), admobAd,
									adView_panel, ads_width, isLight);

					if (adView_panel2 != null) {

						final TextView badge = new TextView(getActivity());
						badge.setText(R.string.ad);
						if (isLight) {
							badge.setBackgroundResource(R.drawable.bg_round);
						} else {
							badge.setBackgroundResource(R.drawable.bg_round_b);
						}
						if (isLarge) {
							badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						} else {
							badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
						}
						if (!isLight) {
							badge.setTextColor(getResources().getColor(
									R.color.theme_color));
						} else {
							badge.setTextColor(getResources().getColor(
									R.color.word_color3));
						}
						badge.setIncludeFontPadding(false);
						if (isLarge) {
							badge.setPadding((int) (8 * screenDensity),
									(int) (3 * screenDensity),
									(int) (8 * screenDensity),
									(int) (3 * screenDensity));
						} else {
							badge.setPadding((int) (3 * screenDensity),
									(int) (0 * screenDensity),
									(int) (3 * screenDensity),
									(int) (0 * screenDensity));
						}
						final FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						((ViewGroup) adView_panel2.findViewById(R.id.badge))
								.addView(badge, params1);
						adView_panel2.findViewById(R.id.badge).setVisibility(
								View.VISIBLE);
					}

					if (adView_panel2 != null) {
						if (isLight) {
							adView_panel2.setBackgroundColor(getActivity()
									.getResources().getColor(
											R.color.background_color));
						}

						// The banner gets the full width and the native_banner_size height. It is
						// INVISIBLE, so it is laid out but not drawn until the native_callback
						// receiver reveals it.
						adView_wrapper.addView(adView_panel,
								new RelativeLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										(int) getResources().getDimension(
												R.dimen.native_banner_size)));

						adView_wrapper.setVisibility(View.INVISIBLE);

						if (native_callback != null) {
							final Message msg = new Message();
							msg.what = 1;
							native_callback.sendMessage(msg);
						}
					} else {
						// If the banner view could not be built, this falls back to the AdMob
						// banner strip, creating the strip inside adView_wrapper2 on large screens
						// as in getNativeAds.
						if (!isBanner && !isLarge) {
							prepareRectAds();
						} else {

							if (isLarge) {
								final View adView_panel3 = layoutInflater
										.inflate(R.layout.rectangle_ads, null);
								final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								params.setMargins((int) getResources()
														  .getDimension(R.dimen.content_margin),
										(int) getResources().getDimension(
												R.dimen.content_margin_half),
										(int) getResources().getDimension(
												R.dimen.content_margin),
										(int) getResources().getDimension(
												R.dimen.content_margin_half));

								adView_wrapper2.addView(adView_panel3, params);

								adView_wrapper = (ViewGroup) adView_panel3
										.findViewById(R.id.ads_wrapper1);

								// Same six-half-margin width as the other large-screen fallbacks:
								// with screen_w 1200 and a 16 px half margin, 1104.
								ads_width = screen_w
										- getResources().getDimension(
									R.dimen.content_margin_half)
										* 2
										- getResources().getDimension(
									R.dimen.content_margin_half)
										* 2
										- getResources().getDimension(
									R.dimen.content_margin_half)
										* 2;

								adView_wrapper.setVisibility(View.GONE);
							}

							generateAds();
						}
					}
				} else if (isLarge) {

					final ViewGroup adView_panel = NativeAdsController
							.generateAdmobNative(getActivity(), admobAd);
					if (adView_panel != null) {

						final TextView badge = new TextView(getActivity());

						badge.setText(R.string.ad);
						badge.setBackgroundResource(R.drawable.bg_round);
						if (isLarge) {
							badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						} else {
							badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
						}
						badge.setTextColor(getResources().getColor(
								R.color.word_color3));
						badge.setIncludeFontPadding(false);
						if (isLarge) {
							badge.setPadding((int) (8 * screenDensity),
									(int) (3 * screenDensity),
									(int) (8 * screenDensity),
									(int) (3 * screenDensity));
							adView_panel.findViewById(R.id.wrapper)
									.setPadding(
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingLeft(),
											(int) getResources().getDimension(
													R.dimen.content_margin),
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingRight(),
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingBottom());
						} else {
							badge.setPadding((int) (8 * screenDensity),
									(int) (0 * screenDensity),
									(int) (8 * screenDensity),
									(int) (0 * screenDensity));
							adView_panel.findViewById(R.id.wrapper)
									.setPadding(
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingLeft(),
											(int) getResources().getDimension(
													R.dimen.content_margin_half),
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingRight(),
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingBottom());
						}

						final FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						((ViewGroup) adView_panel.findViewById(R.id.badge))
								.addView(badge, params1);
						adView_panel.findViewById(R.id.badge).setVisibility(
								View.VISIBLE);

						adView_wrapper2.addView(adView_panel);

					}
				} else {

					final ViewGroup adView_panel = NativeAdsController
							.generateAdmobNative2(getActivity(), admobAd);
					if (adView_panel != null) {

						final TextView badge = new TextView(getActivity());

						badge.setText(R.string.ad);
						badge.setBackgroundResource(R.drawable.bg_round);
						if (isLarge) {
							badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						} else {
							badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
						}
						badge.setTextColor(getResources().getColor(
								R.color.word_color3));
						badge.setIncludeFontPadding(false);
						if (isLarge) {
							badge.setPadding((int) (8 * screenDensity),
									(int) (3 * screenDensity),
									(int) (8 * screenDensity),
									(int) (3 * screenDensity));

							adView_panel.findViewById(R.id.wrapper)
									.setPadding(
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingLeft(),
											(int) getResources().getDimension(
													R.dimen.content_margin),
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingRight(),
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingBottom());

						} else {
							badge.setPadding((int) (8 * screenDensity),
									(int) (0 * screenDensity),
									(int) (8 * screenDensity),
									(int) (0 * screenDensity));
							adView_panel.findViewById(R.id.wrapper)
									.setPadding(
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingLeft(),
											(int) getResources().getDimension(
													R.dimen.content_margin_half),
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingRight(),
											adView_panel
													.findViewById(R.id.wrapper)
													.getPaddingBottom());
						}

						final FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						((ViewGroup) adView_panel.findViewById(R.id.badge))
								.addView(badge, params1);
						adView_panel.findViewById(R.id.badge).setVisibility(
								View.VISIBLE);

						adView_wrapper2.addView(adView_panel);

						if (closeAdsListener != null) {
							NativeAdsController.addCloseButton(getActivity(),
									adView_panel, closeAdsListener);
						} else {
							NativeAdsController.addCloseButton(getActivity(),
									adView_panel, new OnClickListener() {

								@Override
								public void onClick(View v) {
									hideAdAnimate();
								}
							});
						}
					}
				}
			}

			// The rectangle block is made visible in every mode, including the banner mode, which
			// added its view to adView_wrapper.
			if (adView_wrapper2 != null) {
				adView_wrapper2.setVisibility(View.VISIBLE);
			}

		} catch (final Exception ex) {
			SharedClass.appendLog(ex);
		}

	}

	// ---fb ---

	protected void getFBNativeAds() {

		// Requests a Facebook native ad on a worker thread. Small non-banner screens get a full
		// NativeAd, and banner or large layouts a NativeBannerAd. showFBNative2 casts to the first
		// type and showFBNative and showFBNativeBanner to the second, so this choice must stay in
		// line with the dispatch in onAdLoaded.
		if (getActivity() == null) {
			return;
		}

		if (SharedClass.pro) {
			return;
		}

		if (!checkInternetConnection()) {
			return;
		}

		// Outside SharedClass.from_google, Facebook is skipped at once and the next provider is
		// requested with the timer still pending. That new request replaces the timer.
		if (!SharedClass.from_google) {
			SharedClass.appendLog("not google play, jump");
			getNativeAds(current_provider);
			return;
		}

		String placement_id = NativeAdsController.getNativeAdsId("Facebook",
				getString(R.string.facebook_id_native_word), true);

		if (isBanner) {
			placement_id = NativeAdsController.getNativeAdsId("Facebook",
					getString(R.string.facebook_id_native_banner));
		}

		SharedClass.appendLog("getFBNativeAds() " + placement_id);

		if (!isBanner && !isLarge) {
			fbNativeAd = new com.facebook.ads.NativeAd(getActivity(),
					placement_id);
		} else {
			fbNativeAd = new NativeBannerAd(getActivity(), placement_id);
		}

		new Thread() {
			@Override
			public void run() {
				super.run();
				// The field is read on the worker thread. If a new request has set it to null
				// meanwhile, nothing is loaded.
				if (fbNativeAd != null) {
					final NativeAdBase.NativeLoadAdConfig loadAdConfig = fbNativeAd
							.buildLoadAdConfig()
							.withAdListener(new NativeAdListener() {

								@Override
								public void onMediaDownloaded(Ad ad) {
								}

								@Override
								public void onLoggingImpression(Ad ad) {
								}

								@Override
								public void onError(Ad ad, AdError error) {

									if (!current_provider.equals("Facebook")) {
										return;
									}

									// Only events for the current fbNativeAd are handled, so
									// callbacks from an object that was replaced and destroyed are
									// ignored.
									if (fbNativeAd == ad) {
										if (get_native_ads) {
											return;
										}
										get_native_ads = true;

										if (native_timer != null) {
											native_timer.cancel();
										}
										native_timer = null;

										if (SharedClass.isFullTracker) {
											sendTrackerEvent(
													"Native Ad behavior",
													"Fail to receive Facebook native Ad",
													error.getErrorMessage(),
													1);

											final long time_finish = System
													.currentTimeMillis();

											final long time = time_finish
													- time_start;

											sendTrackerEvent(
													"Native Ad behavior",
													"Callback (Facebook)",
													(time / 1000) + "",
													(time_finish - time_start));
										}
										SharedClass.appendLog("error: "
												+ error.getErrorMessage());

										if (getActivity() != null) {
											getNativeAds("Facebook");
										}

									}
								}

								@Override
								public void onAdLoaded(Ad ad) {

									if (!current_provider.equals("Facebook")) {
										return;
									}

									if (fbNativeAd == ad) {
										if (get_native_ads) {
											return;
										}

										// An invalidated ad is dropped without claiming the guard,
										// so the timeout later moves the waterfall on.
										if (ad.isAdInvalidated()) {
											return;
										}

										get_native_ads = true;

										if (native_timer != null) {
											native_timer.cancel();
										}
										native_timer = null;

										if (SharedClass.isFullTracker) {
											sendTrackerEvent(
													"Native Ad behavior",
													"Receive Facebook native Ad Title",
													fbNativeAd.getAdHeadline(),
													1);

											final long time_finish = System
													.currentTimeMillis();

											final long time = time_finish
													- time_start;

											sendTrackerEvent("Native Ad behavior",
													"Callback (Facebook)",
													(time / 1000) + "",
													(time_finish - time_start));

										}
										// The layout follows the same split as the object type:
										// banner, large, or a random image/text choice for small
										// screens.
										if (getActivity() != null) {
											if (isBanner) {
												showFBNativeBanner();
											} else if (isLarge) {
												showFBNative();
											} else {
												if (new Random(
														new Random().nextInt())
														.nextInt(100) >= SharedClass.native_text_ratio) {
													isImage = true;
												} else {
													isImage = false;
												}
												showFBNative2();
											}
										}
									}
								}

								@Override
								public void onAdClicked(Ad ad) {
								}
							})
							.withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
							.build();

					try {
						SharedClass.appendLog(getClass().getSimpleName()
								+ " fbNativeAd.loadAd() "
								+ fbNativeAd.isAdLoaded());
						// isAdLoaded is logged before loadAd for diagnosis. Exceptions and
						// NoClassDefFoundError leave the guard open for the timeout.
						fbNativeAd.loadAd(loadAdConfig);
					} catch (final Exception ex) {
						SharedClass.appendLog(ex);
					} catch (final NoClassDefFoundError err) {

					}
				}
			}
		}.start();
	}

	/**
	 * Large-screen Facebook panel. It casts fbNativeAd to NativeBannerAd, which getFBNativeAds
	 * created for large layouts. The panel is appended to adView_wrapper2 with the badge and no
	 * close button.
	 */
	protected void showFBNative() {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		final View adView_panel = NativeAdsController.generateFBNative(
				getActivity(), (NativeBannerAd) fbNativeAd);
		if (adView_panel != null) {

			final TextView badge = new TextView(getActivity());

			badge.setText(R.string.ad);
			badge.setBackgroundResource(R.drawable.bg_round);
			if (isLarge) {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			} else {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}
			badge.setTextColor(getResources()
					.getColor(R.color.word_color3));
			badge.setIncludeFontPadding(false);
			if (isLarge) {
				badge.setPadding((int) (8 * screenDensity),
						(int) (3 * screenDensity),
						(int) (8 * screenDensity),
						(int) (3 * screenDensity));
				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			} else {
				badge.setPadding((int) (3 * screenDensity),
						(int) (0 * screenDensity),
						(int) (3 * screenDensity),
						(int) (0 * screenDensity));
				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin_half),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			}
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			((ViewGroup) adView_panel.findViewById(R.id.badge))
					.addView(badge, params);
			adView_panel.findViewById(R.id.badge).setVisibility(View.VISIBLE);

			adView_wrapper2.addView(adView_panel);
			adView_wrapper2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both branches pass a null bitmap, so no image is downloaded for Facebook ads.
	 */
	protected void showFBNative2() {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		if (isImage) {
			showFBNative2(null);
		} else {
			showFBNative2(null);
		}
	}

	/**
	 * Only the image layout is built here: a full NativeAd has no text layout, so it is built
	 * whichever layout isImage names.
	 */
	protected void showFBNative2(Bitmap bitmap) {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		// ads_width is passed so the layout can size itself. The cast relies on getFBNativeAds
		// having created a full NativeAd for small non-banner screens.
		ViewGroup adView_panel = NativeAdsController.generateFBNative3(getActivity(),
				(com.facebook.ads.NativeAd) fbNativeAd, bitmap, ads_width);
		if (adView_panel != null) {

			final TextView badge = new TextView(getActivity());

			badge.setText(R.string.ad);
			badge.setBackgroundResource(R.drawable.bg_round);
			if (isLarge) {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			} else {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}
			badge.setTextColor(getResources()
					.getColor(R.color.word_color3));
			badge.setIncludeFontPadding(false);
			if (isLarge) {
				badge.setPadding((int) (8 * screenDensity),
						(int) (3 * screenDensity),
						(int) (8 * screenDensity),
						(int) (3 * screenDensity));

				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			} else {
				badge.setPadding((int) (8 * screenDensity),
						(int) (0 * screenDensity),
						(int) (8 * screenDensity),
						(int) (0 * screenDensity));
				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin_half),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			}

			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			((ViewGroup) adView_panel.findViewById(R.id.badge))
					.addView(badge, params);
			adView_panel.findViewById(R.id.badge).setVisibility(View.VISIBLE);

			adView_wrapper2.addView(adView_panel);
			adView_wrapper2.setVisibility(View.VISIBLE);

			// The close button uses closeAdsListener when set and otherwise collapses the block
			// with hideAdAnimate.
			if (closeAdsListener != null) {
				NativeAdsController.addCloseButton(getActivity(), adView_panel,
						closeAdsListener);
			} else {
				NativeAdsController.addCloseButton(getActivity(), adView_panel,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								hideAdAnimate();
							}
						});
			}
		}
	}

	/**
	 * Facebook banner panel for adView_wrapper, left INVISIBLE and announced to native_callback.
	 * If no panel can be built, it falls back to the AdMob banner, inflating the strip into
	 * parent_view's ads_block on large screens. That is a different container from the one
	 * getNativeAds uses.
	 */
	protected void showFBNativeBanner() {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		try {
			final View adView_panel = NativeAdsController
					.generateFBNativeBanner(getActivity(),
							(NativeBannerAd) fbNativeAd, ads_width,
							isLight);

			if (adView_panel != null) {

				final TextView badge = new TextView(getActivity());
				badge.setText(R.string.ad);
				if (isLight) {
					badge.setBackgroundResource(R.drawable.bg_round);
				} else {
					badge.setBackgroundResource(R.drawable.bg_round_b);
				}
				if (isLarge) {
					badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				} else {
					badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				}
				if (!isLight) {
					badge.setTextColor(getResources().getColor(
							R.color.theme_color));
				} else {
					badge.setTextColor(getResources().getColor(
							R.color.word_color3));
				}
				badge.setIncludeFontPadding(false);
				if (isLarge) {
					badge.setPadding((int) (8 * screenDensity),
							(int) (3 * screenDensity),
							(int) (8 * screenDensity),
							(int) (3 * screenDensity));
				} else {
					badge.setPadding((int) (3 * screenDensity),
							(int) (0 * screenDensity),
							(int) (3 * screenDensity),
							(int) (0 * screenDensity));
				}
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				((ViewGroup) adView_panel.findViewById(R.id.badge))
						.addView(badge, params);
				adView_panel.findViewById(R.id.badge).setVisibility(
						View.VISIBLE);

				if (isLight) {
					adView_panel.setBackgroundColor(getActivity()
							.getResources().getColor(
									R.color.background_color));
				}

				adView_wrapper.addView(adView_panel,
						new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, (int) getResources()
										.getDimension(R.dimen.native_banner_size)));

				adView_wrapper.setVisibility(View.INVISIBLE);
				if (native_callback != null) {
					final Message msg = new Message();
					msg.what = 1;
					native_callback.sendMessage(msg);
				}
			} else {
				if (!isBanner && !isLarge) {
					prepareRectAds();
				} else {

					if (isLarge) {
						final View adView_panel2 = ((LayoutInflater) getActivity()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.rectangle_ads, null);
						final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						params.setMargins(
								(int) getResources().getDimension(
										R.dimen.content_margin),
								(int) getResources().getDimension(
										R.dimen.content_margin_half),
								(int) getResources().getDimension(
										R.dimen.content_margin),
								(int) getResources().getDimension(
										R.dimen.content_margin_half));

						((ViewGroup) parent_view.findViewById(R.id.ads_block))
								.addView(adView_panel2, params);

						adView_wrapper = (ViewGroup) adView_panel2
								.findViewById(R.id.ads_wrapper1);

						ads_width = screen_w
								- getResources().getDimension(
								R.dimen.content_margin_half) * 2
								- getResources().getDimension(
								R.dimen.content_margin_half) * 2
								- getResources().getDimension(
								R.dimen.content_margin_half) * 2;

						adView_wrapper.setVisibility(View.GONE);
					}

					generateAds();
				}
			}
		} catch (final Exception ex) {
			SharedClass.appendLog(ex);
		}
	}

	/**
	 * Requests a Flurry native ad for the word or banner placement. An exception while creating or
	 * configuring it is treated as a failure and moves the waterfall on at once.
	 */
	protected void getFlurryNativeAds() {
		if (getActivity() == null) {
			return;
		}
		if (SharedClass.pro) {
			return;
		}

		if (!checkInternetConnection()) {
			return;
		}

		String native_id = NativeAdsController.getNativeAdsId("Flurry",
				getString(R.string.flurry_id_native_word));

		if (isBanner) {
			native_id = NativeAdsController.getNativeAdsId("Flurry",
					getString(R.string.flurry_id_native_banner));
		}
		try {

			// The new object replaces mFlurryAdNative before the listener is set. The fan ==
			// mFlurryAdNative checks therefore ignore events from any earlier object.
			mFlurryAdNative = new FlurryAdNative(getActivity(), native_id);
			mFlurryAdNative.setListener(new FlurryAdNativeListener() {

				@Override
				public void onImpressionLogged(FlurryAdNative fan) {
				}

				@Override
				public void onFetched(FlurryAdNative fan) {
					if (!current_provider.equals("Flurry")) {
						return;
					}

					// Acts only for the current object while the guard is open. The first fetch
					// claims it and cancels the timeout.
					if (!get_native_ads && fan == mFlurryAdNative) {
						get_native_ads = true;

						if (native_timer != null) {
							native_timer.cancel();
						}
						native_timer = null;

						if (SharedClass.isFullTracker) {

							// For the tracker, the "headline" asset is preferred as the title,
							// then "source". Any exception in reading them still sends the plain
							// receive event.
							try {
								if (fan.getAsset("headline") != null
										&& fan.getAsset("headline").getValue().length() > 0) {
									sendTrackerEvent("Native Ad behavior",
											"Receive Flurry native Ad Title",
											fan.getAsset("headline").getValue(),
											1);
								} else if (fan.getAsset("source") != null
										&& fan.getAsset("source").getValue().length() > 0) {
									sendTrackerEvent("Native Ad behavior",
											"Receive Flurry native Ad Title",
											fan.getAsset("source").getValue(),
											1);
								}

								sendTrackerEvent("Native Ad behavior",
										"Receive Flurry native Ad",
										"", 1);
							} catch (final Exception ex) {
								sendTrackerEvent("Native Ad behavior",
										"Receive Flurry native Ad",
										"", 1);
							}

							final long time_finish = System
									.currentTimeMillis();

							final long time = time_finish - time_start;

							sendTrackerEvent("Native Ad behavior",
									"Callback (Flurry)", (time / 1000) + "",
									(time_finish - time_start));
						}

						if (getActivity() != null) {
							if (isBanner) {
								showFlurryNativeBanner();
							} else if (isLarge) {
								showFlurryNative();
							} else {
								if (new Random(new Random().nextInt())
										.nextInt(100) >= SharedClass.native_text_ratio) {
									isImage = true;
								} else {
									isImage = false;
								}
								showFlurryNative2();
							}
						}
					}
				}

				@Override
				public void onError(FlurryAdNative fan, FlurryAdErrorType type,
									int err) {

					// The failing object is destroyed before any checks, so even a stale object's
					// error releases it.
					SharedClass.appendLog("Flurry " + type.name() + " " + err);

					if (fan != null) {
						fan.removeTrackingView();
						fan.destroy();
					}

					if (!current_provider.equals("Flurry")) {
						return;
					}

					if (!get_native_ads && fan == mFlurryAdNative) {

						if (native_timer != null) {
							native_timer.cancel();
						}
						native_timer = null;
						get_native_ads = true;

						if (SharedClass.isFullTracker) {
							sendTrackerEvent("Native Ad behavior",
									"Fail to receive Flurry native Ad",
									type.toString(), 1);

							final long time_finish = System
									.currentTimeMillis();

							final long time = time_finish - time_start;

							sendTrackerEvent("Native Ad behavior",
									"Callback (Flurry)", (time / 1000) + "",
									(time_finish - time_start));
						}

						if (getActivity() != null) {
							getNativeAds("Flurry");
						}

					}
				}

				@Override
				public void onCollapsed(FlurryAdNative fan) {

				}

				@Override
				public void onClicked(FlurryAdNative fan) {
					if (!isLarge) {
						if (isBanner) {
						}
					}
				}

				@Override
				public void onAppExit(FlurryAdNative fan) {

				}

				@Override
				public void onCloseFullscreen(FlurryAdNative fan) {

				}

				@Override
				public void onExpanded(FlurryAdNative fan) {

				}

				@Override
				public void onShowFullscreen(FlurryAdNative fan) {

				}

			});
			// fetchAd runs on a new thread. Exceptions and NoClassDefFoundError are logged or
			// ignored, leaving the guard open for the timeout.
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {

						mFlurryAdNative.fetchAd();
					} catch (final Exception ex) {
						SharedClass.appendLog(ex);
					} catch (final NoClassDefFoundError err) {
					}
				}
			}.start();
		} catch (final Exception ex) {
			// A failure during setup takes the same path as onError: the timeout is cancelled, the
			// guard claimed, the failure reported and the provider after Flurry requested.
			SharedClass.appendLog(ex);
			if (native_timer != null) {
				native_timer.cancel();
			}
			native_timer = null;
			get_native_ads = true;
			if (SharedClass.isFullTracker) {
				sendTrackerEvent("Native Ad behavior",
						"Fail to receive Flurry native Ad", ex.toString(), 1);

				final long time_finish = System.currentTimeMillis();

				final long time = time_finish - time_start;

				sendTrackerEvent("Native Ad behavior", "Callback (Flurry)",
						(time / 1000) + "", (time_finish - time_start));
			}

			if (getActivity() != null) {
				getNativeAds("Flurry");
			}
		}
	}

	/**
	 * Large-screen Flurry panel with the badge, appended to adView_wrapper2 with no close button.
	 */
	protected void showFlurryNative() {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		final View adView_panel = NativeAdsController.generateFlurryNative(
				getActivity(), mFlurryAdNative);
		if (adView_panel != null) {

			final TextView badge = new TextView(getActivity());

			badge.setText(R.string.ad);
			badge.setBackgroundResource(R.drawable.bg_round);
			if (isLarge) {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			} else {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}
			badge.setTextColor(getResources()
					.getColor(R.color.word_color3));
			badge.setIncludeFontPadding(false);
			if (isLarge) {
				badge.setPadding((int) (8 * screenDensity),
						(int) (3 * screenDensity),
						(int) (8 * screenDensity),
						(int) (3 * screenDensity));
				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			} else {
				badge.setPadding((int) (3 * screenDensity),
						(int) (0 * screenDensity),
						(int) (3 * screenDensity),
						(int) (0 * screenDensity));
				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin_half),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			}

			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			((ViewGroup) adView_panel.findViewById(R.id.badge))
					.addView(badge, params);
			adView_panel.findViewById(R.id.badge).setVisibility(View.VISIBLE);

			// The tracking view is the whole rectangle block, set before the panel is added.
			mFlurryAdNative.setTrackingView(adView_wrapper2);

			adView_wrapper2.addView(adView_panel);
			adView_wrapper2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * In image mode it looks for the asset named "secHqImage" and downloads it through
	 * checkImgRunnable, whose result reaches native_image_handler. Without that asset, isImage is
	 * lowered and the text layout is built at once.
	 */
	protected void showFlurryNative2() {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		if (isImage) {

			final FlurryAdNativeAsset[] asset_list = new FlurryAdNativeAsset[mFlurryAdNative
					.getAssetList().size()];
			mFlurryAdNative.getAssetList().toArray(asset_list);

			// The search stops at the first matching asset. The download thread is the only path
			// that renders in that case.
			for (int i = 0; i < asset_list.length; i++) {
				FlurryAdNativeAsset asset = asset_list[i];

				if (asset.getName().equals("secHqImage")) {
					String img_source = asset.getValue();

					new Thread(new checkImgRunnable(getActivity(),
							current_provider, img_source)).start();
					return;
				}
			}

			isImage = false;
			showFlurryNative2(null);

		} else {
			showFlurryNative2(null);
		}
	}

	/**
	 * In image mode a null bitmap builds the compact image layout.
	 */
	protected void showFlurryNative2(Bitmap bitmap) {
		// Builds the Flurry panel for the current isImage value and adds it with badge and close
		// button to adView_wrapper2, with the block as the tracking view. A null panel adds
		// nothing.
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		ViewGroup adView_panel = null;
		if (isImage) {
			adView_panel = NativeAdsController.generateFlurryNative3(
					getActivity(), mFlurryAdNative, bitmap);
		} else {
			adView_panel = NativeAdsController.generateFlurryNative2(
					getActivity(), mFlurryAdNative);
		}
		if (adView_panel != null) {

			final TextView badge = new TextView(getActivity());

			badge.setText(R.string.ad);
			badge.setBackgroundResource(R.drawable.bg_round);
			if (isLarge) {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			} else {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}
			badge.setTextColor(getResources()
					.getColor(R.color.word_color3));
			badge.setIncludeFontPadding(false);
			if (isLarge) {
				badge.setPadding((int) (8 * screenDensity),
						(int) (3 * screenDensity),
						(int) (8 * screenDensity),
						(int) (3 * screenDensity));

				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			} else {
				badge.setPadding((int) (8 * screenDensity),
						(int) (0 * screenDensity),
						(int) (8 * screenDensity),
						(int) (0 * screenDensity));

				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin_half),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			}

			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			((ViewGroup) adView_panel.findViewById(R.id.badge))
					.addView(badge, params);
			adView_panel.findViewById(R.id.badge).setVisibility(View.VISIBLE);

			mFlurryAdNative.setTrackingView(adView_wrapper2);

			adView_wrapper2.addView(adView_panel);
			adView_wrapper2.setVisibility(View.VISIBLE);

			if (closeAdsListener != null) {
				NativeAdsController.addCloseButton(getActivity(), adView_panel,
						closeAdsListener);
			} else {
				NativeAdsController.addCloseButton(getActivity(), adView_panel,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								hideAdAnimate();
							}
						});
			}
		}
	}

	/**
	 * Flurry banner panel for adView_wrapper, with the strip set as tracking view before the panel
	 * is built. If no panel can be built, it takes the same AdMob banner fallback as
	 * showFBNativeBanner.
	 */
	protected void showFlurryNativeBanner() {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		try {

			// The tracking view is set before the panel is built or attached, and it stays set
			// even when the build fails.
			mFlurryAdNative.setTrackingView(adView_wrapper);

			final View adView_panel = NativeAdsController
					.generateFlurryNativeBanner(getActivity(),
							mFlurryAdNative, ads_width, isLight);

			if (adView_panel != null) {

				final TextView badge = new TextView(getActivity());
				badge.setText(R.string.ad);
				if (isLight) {
					badge.setBackgroundResource(R.drawable.bg_round);
				} else {
					badge.setBackgroundResource(R.drawable.bg_round_b);
				}
				if (isLarge) {
					badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				} else {
					badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				}
				if (!isLight) {
					badge.setTextColor(getResources().getColor(
							R.color.theme_color));
				} else {
					badge.setTextColor(getResources().getColor(
							R.color.word_color3));
				}
				badge.setIncludeFontPadding(false);
				if (isLarge) {
					badge.setPadding((int) (8 * screenDensity),
							(int) (3 * screenDensity),
							(int) (8 * screenDensity),
							(int) (3 * screenDensity));
				} else {
					badge.setPadding((int) (3 * screenDensity),
							(int) (0 * screenDensity),
							(int) (3 * screenDensity),
							(int) (0 * screenDensity));
				}
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				((ViewGroup) adView_panel.findViewById(R.id.badge))
						.addView(badge, params);
				adView_panel.findViewById(R.id.badge).setVisibility(
						View.VISIBLE);

				if (isLight) {
					adView_panel.setBackgroundColor(getActivity()
							.getResources().getColor(
									R.color.background_color));
				}

				adView_wrapper.addView(adView_panel,
						new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, (int) getResources()
										.getDimension(R.dimen.native_banner_size)));

				adView_wrapper.setVisibility(View.INVISIBLE);

				if (native_callback != null) {
					final Message msg = new Message();
					msg.what = 1;
					native_callback.sendMessage(msg);
				}
			} else {
				if (!isBanner && !isLarge) {
					prepareRectAds();
				} else {

					if (isLarge) {
						final View adView_panel2 = ((LayoutInflater) getActivity()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.rectangle_ads, null);
						final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						params.setMargins(
								(int) getResources().getDimension(
										R.dimen.content_margin),
								(int) getResources().getDimension(
										R.dimen.content_margin_half),
								(int) getResources().getDimension(
										R.dimen.content_margin),
								(int) getResources().getDimension(
										R.dimen.content_margin_half));

						((ViewGroup) parent_view.findViewById(R.id.ads_block))
								.addView(adView_panel2, params);

						adView_wrapper = (ViewGroup) adView_panel2
								.findViewById(R.id.ads_wrapper1);

						// Six half margins are subtracted, as in the other large-screen fallbacks.
						ads_width = screen_w
								- getResources().getDimension(
								R.dimen.content_margin_half) * 2
								- getResources().getDimension(
								R.dimen.content_margin_half) * 2
								- getResources().getDimension(
								R.dimen.content_margin_half) * 2;

						adView_wrapper.setVisibility(View.GONE);
					}

					generateAds();
				}
			}
		} catch (final Exception ex) {
			SharedClass.appendLog(ex);
		}
	}

	// fades out and collapses the rectangle ad block

	protected void hideAdAnimate() {
		// Needs the rectangle block, a live activity and one that is not finishing. Older
		// platforms without property animators just hide the block.
		if (adView_wrapper2 == null) {
			return;
		}

		if (getActivity() == null) {
			return;
		}
		if (getActivity().isFinishing()) {
			return;
		}

		// ObjectAnimator exists only from API 11 (HONEYCOMB). The else branch hides the block
		// without animating.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final ObjectAnimator animator = ObjectAnimator.ofFloat(this,
					"alpha", 1f, 0f);
			// setTarget moves the animator to adView_wrapper2, so its alpha goes from 1 to 0 over
			// 200 ms.
			animator.setDuration(200);
			animator.setTarget(adView_wrapper2);
			animator.start();

			// The height animator runs in step with the fade, from the block's current pixel
			// height to 0 over 200 ms. For a 300 px block, the height is about 150 px halfway.
			final ObjectAnimator objectAnimator = ObjectAnimator
					.ofInt(this, "height",
							new int[]{(adView_wrapper2.getHeight()), 0});
			objectAnimator.setDuration(200);

			objectAnimator.setTarget(adView_wrapper2);
			objectAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							if (adView_wrapper2 == null) {
								return;
							}
							// Each frame copies the animated "height" value into the block's
							// layout params and reapplies them, which makes the block collapse in
							// the layout.
							final ViewGroup.LayoutParams layoutParams = adView_wrapper2
									.getLayoutParams();
							layoutParams.height = (Integer) animation
									.getAnimatedValue("height");
							adView_wrapper2.setLayoutParams(layoutParams);
						}
					});
			objectAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// GONE at the end, so the collapsed block no longer takes part in layout. Alpha
					// and height are given back, so a later ad shown in the block is seen.
					if (adView_wrapper2 != null) {
						adView_wrapper2.setVisibility(View.GONE);
						adView_wrapper2.setAlpha(1f);
						adView_wrapper2.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			objectAnimator.start();
		} else {
			// The block's null state is checked again here; it was already checked at the top of
			// the method.
			if (adView_wrapper2 != null) {
				adView_wrapper2.setVisibility(View.GONE);
			}
		}
	}

	// mopub

	protected void getMopubNativeAds() {

		// Requests a MoPub native ad. The MoPubNative object is built with its listener and
		// renderer on the first call after a reset, and a request with the desired assets is made
		// every call. No connection or pro status returns without a request.
		if (getActivity() == null) {
			return;
		}

		if (SharedClass.pro) {
			return;
		}

		if (!checkInternetConnection()) {
			return;
		}

		// Tells MoPub's networking layer to use HTTPS before any request is made.
		Networking.useHttps(true);
		// The image/text choice and the renderer are fixed when this object is built. While it
		// lives, later calls reuse them.
		if (mopubNativeAd == null) {
			mopubNativeAd = new MoPubNative(getActivity(),
					NativeAdsController.getNativeAdsId("MoPub",
							getString(R.string.mopub_id)),
					new MoPubNativeNetworkListener() {

						@Override
						public void onNativeFail(NativeErrorCode errorCode) {

							if (!current_provider.equals("MoPub")) {
								return;
							}

							// As with the other providers, only the first answer while MoPub is
							// current acts. A failure passes "MoPub" on to select the next
							// provider.
							if (get_native_ads) {
								return;
							}

							if (native_timer != null) {
								native_timer.cancel();
							}
							native_timer = null;
							get_native_ads = true;

							if (SharedClass.isFullTracker) {
								SharedClass.sendTrackerEvent(tracker,
										"Native Ad behavior",
										"Fail to receive MoPub native Ad",
										errorCode.name(), 1);

								final long time_finish = System
										.currentTimeMillis();

								final long time = time_finish - time_start;

								sendTrackerEvent("Native Ad behavior",
										"Callback (MoPub)", (time / 1000) + "",
										(time_finish - time_start));
							}

							if (getActivity() != null) {
								getNativeAds("MoPub");
							}

						}

						@Override
						public void onNativeLoad(NativeAd ad) {

							if (!current_provider.equals("MoPub")) {
								return;
							}

							if (get_native_ads) {
								return;
							}
							get_native_ads = true;

							if (native_timer != null) {
								native_timer.cancel();
							}
							native_timer = null;

							if (SharedClass.isFullTracker) {

								try {
									// The title for the tracker comes from the StaticNativeAd
									// behind the ad. A cast or null failure still sends the plain
									// receive event.
									if (((StaticNativeAd) ad
											.getBaseNativeAd())
											.getTitle() != null
											&& ((StaticNativeAd) ad
											.getBaseNativeAd())
											.getTitle().length() > 0) {
										sendTrackerEvent(
												"Native Ad behavior",
												"Receive MoPub native Ad Title",
												((StaticNativeAd) ad
														.getBaseNativeAd())
														.getTitle(), 1);
									}

									sendTrackerEvent("Native Ad behavior",
											"Receive MoPub native Ad", "", 1);
								} catch (final Exception ex) {
									sendTrackerEvent("Native Ad behavior",
											"Receive MoPub native Ad", "", 1);
								}

								final long time_finish = System
										.currentTimeMillis();

								final long time = time_finish - time_start;

								sendTrackerEvent("Native Ad behavior",
										"Callback (MoPub)", (time / 1000)
												+ "", (time_finish - time_start));
							}

							// Banner layouts get the banner panel, large screens the large panel,
							// and small screens the compact panel whose layout follows isImage.
							if (getActivity() != null) {
								if (isBanner) {
									showMopubNativeBanner(ad);
								} else {
									if (isLarge) {
										showMoPubNative(ad);
									} else {
										showMoPubNative2(ad);
									}
								}
							}
						}
					});

			// This binder maps the banner layout's views to MoPub assets. It is used only when
			// isBanner selects the banner renderer below.
			final ViewBinder binder = new ViewBinder.Builder(
					R.layout.native_ad_layout_banner3)
					.iconImageId(R.id.icon)
					.titleId(R.id.title)
					.textId(R.id.content)
					.callToActionId(R.id.call_to_action_tv)
					.privacyInformationIconImageId(R.id.provider_icon2)
					.sponsoredTextId(R.id.sponsor).build();

			// nextInt(100) gives 0 to 99, and values at or above native_text_ratio choose the
			// image layout, whose binder adds a main image slot.
			if (new Random(new Random().nextInt()).nextInt(100) >= SharedClass.native_text_ratio) {
				isImage = true;
			} else {
				isImage = false;
			}

			// The renderer must match the layout showMoPubNative2 will use. The image binder maps
			// the main image to R.id.icon and the icon to R.id.icon2.
			if (!isBanner) {
				if (isLarge) {
					final ViewBinder nativeBinder = new ViewBinder.Builder(
							R.layout.item_native_ad_layout).iconImageId(
							R.id.icon).titleId(R.id.title).textId(R.id.word)
							.callToActionId(R.id.btn_more)
							.privacyInformationIconImageId(
									R.id.provider_icon2).sponsoredTextId(R.id.sponsor_title)
							.build();

					final MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(
							nativeBinder);
					mopubNativeAd.registerAdRenderer(renderer);
				} else {
					if (isImage) {
						final ViewBinder nativeBinder = new ViewBinder.Builder(
								R.layout.item_native_ad_layout2)
								.mainImageId(R.id.icon).iconImageId(R.id.icon2)
								.titleId(R.id.title)
								.textId(R.id.word)
								.callToActionId(R.id.btn_more)
								.privacyInformationIconImageId(R.id.icon_sponsor)
								.sponsoredTextId(R.id.sponsor_title)
								.build();
						final MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(
								nativeBinder);
						mopubNativeAd.registerAdRenderer(renderer);
					} else {
						final ViewBinder nativeBinder = new ViewBinder.Builder(
								R.layout.item_native_ad_layout).iconImageId(
								R.id.icon).titleId(R.id.title).textId(R.id.word)
								.callToActionId(R.id.btn_more)
								.privacyInformationIconImageId(
										R.id.provider_icon2).sponsoredTextId(R.id.sponsor_title)
								.build();
						final MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(
								nativeBinder);
						mopubNativeAd.registerAdRenderer(renderer);
					}
				}
			} else {
				final MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(
						binder);
				mopubNativeAd.registerAdRenderer(renderer);
			}
		}

		try {
			// Banner requests leave out MAIN_IMAGE. Every other request asks for it in addition to
			// the text, call-to-action, sponsor and icon assets.
			EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet
					.of(RequestParameters.NativeAdAsset.TITLE,
							RequestParameters.NativeAdAsset.TEXT,
							RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
							RequestParameters.NativeAdAsset.SPONSORED,
							RequestParameters.NativeAdAsset.ICON_IMAGE

					);

			if (!isBanner) {
				desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
						RequestParameters.NativeAdAsset.TEXT,
						RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
						RequestParameters.NativeAdAsset.MAIN_IMAGE,
						RequestParameters.NativeAdAsset.SPONSORED,
						RequestParameters.NativeAdAsset.ICON_IMAGE

				);
			}

			final RequestParameters mRequestParameters = new RequestParameters.Builder()
					.desiredAssets(desiredAssets).build();
			// The result arrives in onNativeLoad or onNativeFail. An exception here is only
			// logged, leaving the guard for the timeout.
			mopubNativeAd.makeRequest(mRequestParameters);

		} catch (final Exception ex) {
			SharedClass.appendLog(ex);
		}
	}

	/**
	 * Large-screen MoPub panel built by NativeAdsController, with the badge, appended to
	 * adView_wrapper2 with no close button.
	 */
	protected void showMoPubNative(NativeAd nativeAd) {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		final View adView_panel = NativeAdsController.generateMopubNative(
				getActivity(), nativeAd);
		if (adView_panel != null) {

			final TextView badge = new TextView(getActivity());

			badge.setText(R.string.ad);
			badge.setBackgroundResource(R.drawable.bg_round);
			if (isLarge) {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			} else {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}
			badge.setTextColor(getResources()
					.getColor(R.color.word_color3));
			badge.setIncludeFontPadding(false);
			if (isLarge) {
				badge.setPadding((int) (8 * screenDensity),
						(int) (3 * screenDensity),
						(int) (8 * screenDensity),
						(int) (3 * screenDensity));
				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			} else {
				badge.setPadding((int) (8 * screenDensity),
						(int) (0 * screenDensity),
						(int) (8 * screenDensity),
						(int) (0 * screenDensity));
				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin_half),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			}

			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			((ViewGroup) adView_panel.findViewById(R.id.badge))
					.addView(badge, params);
			adView_panel.findViewById(R.id.badge).setVisibility(View.VISIBLE);

			adView_wrapper2.addView(adView_panel);
			adView_wrapper2.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * In image mode, a main image URL starts a download whose result reaches native_image_handler.
	 * An icon URL alone keeps the image layout without a bitmap, and neither falls back to text.
	 */
	protected void showMoPubNative2(NativeAd nativeAd) {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		if (isImage) {

			final String img_source = ((StaticNativeAd) nativeAd
					.getBaseNativeAd()).getMainImageUrl();
			if (img_source != null && img_source.length() > 0) {
				// Stored before the thread starts, because native_image_handler renders from this
				// field when the bitmap arrives.
				mopubNative = nativeAd;

				new Thread(new checkImgRunnable(getActivity(),
						current_provider, img_source)).start();
			} else {
				String icon_source = ((StaticNativeAd) nativeAd
						.getBaseNativeAd()).getIconImageUrl();
				if (icon_source != null && icon_source.length() > 0) {
					showMoPubNative2(nativeAd, null);
				} else {
					isImage = false;
					showMoPubNative2(nativeAd, null);
				}
			}
		} else {
			showMoPubNative2(nativeAd, null);
		}
	}

	/**
	 * Builds the compact MoPub panel, the image form when isImage is set (the bitmap may be null)
	 * and the text form otherwise. It is added with badge and close button to adView_wrapper2. A
	 * null panel adds nothing.
	 */
	protected void showMoPubNative2(NativeAd nativeAd, Bitmap bitmap) {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		ViewGroup adView_panel = null;

		if (isImage) {
			adView_panel = NativeAdsController.generateMopubNative3(
					getActivity(), nativeAd, bitmap);
		} else {
			adView_panel = NativeAdsController.generateMopubNative2(
					getActivity(), nativeAd);
		}
		if (adView_panel != null) {

			final TextView badge = new TextView(getActivity());

			badge.setText(R.string.ad);
			badge.setBackgroundResource(R.drawable.bg_round);
			if (isLarge) {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			} else {
				badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}
			badge.setTextColor(getResources()
					.getColor(R.color.word_color3));
			badge.setIncludeFontPadding(false);
			if (isLarge) {
				badge.setPadding((int) (8 * screenDensity),
						(int) (3 * screenDensity),
						(int) (8 * screenDensity),
						(int) (3 * screenDensity));
				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			} else {
				badge.setPadding((int) (8 * screenDensity),
						(int) (0 * screenDensity),
						(int) (8 * screenDensity),
						(int) (0 * screenDensity));
				adView_panel.findViewById(R.id.wrapper)
						.setPadding(
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingLeft(),
								(int) getResources().getDimension(
										R.dimen.content_margin_half),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingRight(),
								adView_panel
										.findViewById(R.id.wrapper)
										.getPaddingBottom());
			}

			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			((ViewGroup) adView_panel.findViewById(R.id.badge))
					.addView(badge, params);
			adView_panel.findViewById(R.id.badge).setVisibility(View.VISIBLE);

			adView_wrapper2.addView(adView_panel);
			adView_wrapper2.setVisibility(View.VISIBLE);

			if (closeAdsListener != null) {
				NativeAdsController.addCloseButton(getActivity(), adView_panel,
						closeAdsListener);
			} else {
				NativeAdsController.addCloseButton(getActivity(), adView_panel,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								hideAdAnimate();
							}
						});
			}
		}
	}

	/**
	 * MoPub banner panel for adView_wrapper, left INVISIBLE and announced to native_callback. If
	 * no panel can be built, it takes the same AdMob banner fallback as the Facebook and Flurry
	 * banner methods.
	 */
	protected void showMopubNativeBanner(NativeAd nativeAd) {
		if (SharedClass.pro) {
			return;
		}
		if (getActivity() == null) {
			return;
		}

		if (!isAdded()) {
			return;
		}

		if (parent_view == null) {
			return;
		}

		if (getActivity().isFinishing()) {
			return;
		}

		try {
			final View adView_panel = NativeAdsController
					.generateMoPubNativeBanner(getActivity(),
							nativeAd, ads_width, isLight);

			if (adView_panel != null) {

				final TextView badge = new TextView(getActivity());
				badge.setText(R.string.ad);
				if (isLight) {
					badge.setBackgroundResource(R.drawable.bg_round);
				} else {
					badge.setBackgroundResource(R.drawable.bg_round_b);
				}
				if (isLarge) {
					badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				} else {
					badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				}
				if (!isLight) {
					badge.setTextColor(getResources().getColor(
							R.color.theme_color));
				} else {
					badge.setTextColor(getResources().getColor(
							R.color.word_color3));
				}
				badge.setIncludeFontPadding(false);
				if (isLarge) {
					badge.setPadding((int) (8 * screenDensity),
							(int) (3 * screenDensity),
							(int) (8 * screenDensity),
							(int) (3 * screenDensity));
				} else {
					badge.setPadding((int) (3 * screenDensity),
							(int) (0 * screenDensity),
							(int) (3 * screenDensity),
							(int) (0 * screenDensity));
				}
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				// On light themes the panel gets the app background color, and the badge then uses
				// the lighter bg_round style chosen above.
				if (isLight) {
					adView_panel.setBackgroundColor(getActivity()
							.getResources().getColor(
									R.color.background_color));
				}
				((ViewGroup) adView_panel.findViewById(R.id.badge))
						.addView(badge, params);
				adView_panel.findViewById(R.id.badge).setVisibility(
						View.VISIBLE);

				adView_wrapper.addView(adView_panel,
						new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, (int) getResources()
										.getDimension(R.dimen.native_banner_size)));

				adView_wrapper.setVisibility(View.INVISIBLE);
				if (native_callback != null) {
					final Message msg = new Message();
					msg.what = 1;
					native_callback.sendMessage(msg);
				}
			} else {
				if (!isBanner && !isLarge) {
					prepareRectAds();
				} else {

					if (isLarge) {
						final View adView_panel2 = ((LayoutInflater) getActivity()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.rectangle_ads, null);
						final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						params.setMargins(
								(int) getResources().getDimension(
										R.dimen.content_margin),
								(int) getResources().getDimension(
										R.dimen.content_margin_half),
								(int) getResources().getDimension(
										R.dimen.content_margin),
								(int) getResources().getDimension(
										R.dimen.content_margin_half));

						((ViewGroup) parent_view.findViewById(R.id.ads_block))
								.addView(adView_panel2, params);

						adView_wrapper = (ViewGroup) adView_panel2
								.findViewById(R.id.ads_wrapper1);

						// Same width as the other large-screen fallbacks: screen width minus six
						// half margins.
						ads_width = screen_w
								- getResources().getDimension(
								R.dimen.content_margin_half) * 2
								- getResources().getDimension(
								R.dimen.content_margin_half) * 2
								- getResources().getDimension(
								R.dimen.content_margin_half) * 2;

						adView_wrapper.setVisibility(View.GONE);
					}

					generateAds();
				}
			}
		} catch (final Exception ex) {
			SharedClass.appendLog(ex);
		}
	}
}
