// Stand-in for the Google Mobile Ads SDK: what the banner and search-ad views share, an ad view that
// never fills. It reaches no network; every load answers onAdFailedToLoad(NO_FILL) later on the
// main thread. As the SDK does, it refuses to load before its unit and size are set.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public abstract class BaseAdView extends ViewGroup {

    private static final int NO_FILL = com.google.ads.AdRequest.ErrorCode.NO_FILL.ordinal();

    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;
    private volatile boolean loading;
    private volatile boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * A second call simply replaces the unit here; the SDK throws IllegalStateException when the
     * unit is set twice.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * A second call simply replaces the size here; the SDK throws IllegalStateException when the
     * size is set twice.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    protected void load() {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("loadAd without an ad unit or size");
        }
        if (destroyed) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(NO_FILL);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loading = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
