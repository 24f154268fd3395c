// Stand-in for the Google Mobile Ads SDK: a banner view that never fills. It reaches no network;
// every loadAd answers onAdFailedToLoad(NO_FILL) later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AdView extends ViewGroup {

    private static final int NO_FILL = com.google.ads.AdRequest.ErrorCode.NO_FILL.ordinal();

    private AdListener adListener;
    private volatile boolean loading;
    private volatile boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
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
