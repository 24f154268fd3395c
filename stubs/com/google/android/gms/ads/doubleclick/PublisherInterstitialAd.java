// Stand-in for the Google Mobile Ads SDK (Ad Manager): an interstitial that never fills. It reaches
// no network; loadAd answers onAdFailedToLoad(NO_FILL) later on the main thread.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {

    private static final int NO_FILL = com.google.ads.AdRequest.ErrorCode.NO_FILL.ordinal();

    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(NO_FILL);
            }
        });
    }
}
