package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.search.SearchAdRequest;
import com.google.android.gms.ads.search.SearchAdView;

/**
 * Builds the Google Mobile Ads views and requests for the screens. Every view is loaded here;
 * the answer arrives later through the AdListener the caller sets right after this returns.
 * Banners are not attached to their container: the callers attach them once an ad has loaded.
 * The rectangle is attached to its container, which its callers only show on load. Nothing is
 * built for pro users, except the search view (its callers use it without a null check).
 * Each view gets its ad unit and size before it loads.
 */
public class AdsController {
	/** Standard banner widths in dp: banner, full banner, leaderboard. */
	public static final int[] banner_widths = {320, 468, 728};
	/** Heights in dp of the banners in banner_widths. */
	public static final int[] banner_heights = {50, 60, 90};
	/** Medium rectangle, in dp. */
	private static final int RECT_WIDTH = 300, RECT_HEIGHT = 250;

	/**
	 * Interstitial for the unit adUnitId ("" for the default AdMob unit), already loading, or null
	 * for pro users and a missing or finishing activity. The ad is never shown from here.
	 */
	public static PublisherInterstitialAd generateInterstitialAds(Activity activity, String adUnitId) {
		if (activity == null || activity.isFinishing() || SharedClass.pro) {
			return null;
		}
		try {
			PublisherInterstitialAd interstitial = new PublisherInterstitialAd(activity);
			interstitial.setAdUnitId(unitId(activity, adUnitId));
			interstitial.loadAd(new PublisherAdRequest.Builder().build());
			return interstitial;
		} catch (Exception e) {
			SharedClass.appendLog(e);
			return null;
		}
	}

	/**
	 * Request for AdView.loadAd. The callers pass the kind of slot (-1, 0, 1 or 2); the request
	 * builder has no per-slot options, so every kind gets the same plain request.
	 */
	public static AdRequest generateAdRequest3(int variant) {
		return new AdRequest.Builder().build();
	}

	/**
	 * Banner of the standard size that fits the width, with the default height for it.
	 */
	public static ViewGroup generateAds3(Activity activity, ViewGroup container, String adUnitId, boolean flag, float width) {
		return generateAds3(activity, container, adUnitId, flag, width, Float.MAX_VALUE, -1);
	}

	/**
	 * Banner for container, already loading: the largest standard banner (banner_widths /
	 * banner_heights, in dp) no wider than width (px) and no higher than height (dp); the smallest
	 * when none fits. The view is not added to container (the caller adds it on onAdLoaded). Null
	 * for pro users, a missing activity or a missing container. adUnitId "" is the default AdMob
	 * unit, others a DFP unit; the flag is false at every call site.
	 */
	public static ViewGroup generateAds3(Activity activity, ViewGroup container, String adUnitId, boolean flag,
			float width, float height, int variant) {
		if (activity == null || container == null || SharedClass.pro) {
			return null;
		}
		try {
			float density = density(activity);
			int i = bannerIndex(width / density, height);
			AdView adView = new AdView(activity);
			adView.setAdUnitId(unitId(activity, adUnitId));
			adView.setAdSize(new AdSize(banner_widths[i], banner_heights[i]));
			adView.setLayoutParams(new ViewGroup.LayoutParams((int) (banner_widths[i] * density),
					(int) (banner_heights[i] * density)));
			adView.loadAd(generateAdRequest3(variant));
			return adView;
		} catch (Exception e) {
			SharedClass.appendLog(e);
			return null;
		}
	}

	/**
	 * Medium rectangle (300 x 250 dp), added to container and already loading. Null for pro users,
	 * a missing activity or a missing container.
	 */
	public static AdView generateAds4(Activity activity, ViewGroup container, String adUnitId) {
		if (activity == null || container == null || SharedClass.pro) {
			return null;
		}
		try {
			float density = density(activity);
			AdView adView = new AdView(activity);
			adView.setAdUnitId(unitId(activity, adUnitId));
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			container.addView(adView, new ViewGroup.LayoutParams((int) (RECT_WIDTH * density), (int) (RECT_HEIGHT * density)));
			adView.loadAd(generateAdRequest3(0));
			return adView;
		} catch (Exception e) {
			SharedClass.appendLog(e);
			return null;
		}
	}

	/**
	 * Height in px of the standard banner that fits the width (px).
	 */
	public static int getAdsHeight(Context context, float width) {
		if (context == null) {
			return 0;
		}
		float density = density(context);
		return (int) (banner_heights[bannerIndex(width / density, Float.MAX_VALUE)] * density);
	}

	public static SearchAdRequest getSearchAdRequest(Context context, String query) {
		return new SearchAdRequest.Builder().setQuery(query == null ? "" : query).build();
	}

	/**
	 * Search-ad view for the query, width wide (px), already loading. It is not added to container:
	 * the callers attach it on onAdLoaded. Never null.
	 */
	public static SearchAdView generateSearchAds(Activity activity, ViewGroup container, float width, String query) {
		Context context = activity != null ? activity : container.getContext();
		SearchAdView searchAdView = new SearchAdView(context);
		searchAdView.setAdUnitId(unitId(context, ""));
		searchAdView.setAdSize(AdSize.SEARCH);
		int w = width > 0 ? (int) width : ViewGroup.LayoutParams.MATCH_PARENT;
		searchAdView.setLayoutParams(new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (!SharedClass.pro) {
			searchAdView.loadAd(getSearchAdRequest(context, query));
		}
		return searchAdView;
	}

	/**
	 * Index in banner_widths of the largest banner no wider than widthDp and no higher than
	 * heightDp; 0 when none fits.
	 */
	private static int bannerIndex(float widthDp, float heightDp) {
		int index = 0;
		for (int i = 0; i < banner_widths.length; i++) {
			if (banner_widths[i] <= widthDp && banner_heights[i] <= heightDp) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * adUnitId, or the default AdMob unit for "".
	 */
	private static String unitId(Context context, String adUnitId) {
		return adUnitId.length() > 0 ? adUnitId : context.getString(R.string.admob_id);
	}

	private static float density(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
