// Stand-in for the Google Mobile Ads SDK (Ad Manager): an interstitial that never fills. It reaches
// no network; loadAd answers onAdFailedToLoad(NO_FILL) later on the main thread. As the SDK does,
// it refuses loadAd before its unit is set.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {

    private static final int NO_FILL = com.google.ads.AdRequest.ErrorCode.NO_FILL.ordinal();

    private AdListener adListener;
    private String adUnitId;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(PublisherAdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("loadAd without an ad unit");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(NO_FILL);
            }
        });
    }

    // No ad ever loads here, so there is nothing to show.
    public void show() {
    }
}
