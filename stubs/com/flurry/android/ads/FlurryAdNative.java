// Stand-in for the Flurry Ads SDK: a native ad that never fills. It reaches no network; fetchAd
// answers onError(this ad, FETCH, 0) later on the main thread. It never has assets.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.List;

public final class FlurryAdNative {

    private volatile FlurryAdNativeListener listener;
    private volatile boolean destroyed;

    public FlurryAdNative(Context context, String adSpace) {
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    /** May be called from any thread; the answer is always posted to the main looper. */
    public void fetchAd() {
        if (destroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            FlurryAdNativeListener current = listener;
            if (!destroyed && current != null) {
                current.onError(this, FlurryAdErrorType.FETCH, 0);
            }
        });
    }

    public FlurryAdNativeAsset getAsset(String name) {
        return null;
    }

    public List<FlurryAdNativeAsset> getAssetList() {
        return Collections.emptyList();
    }

    /**
     * Does nothing here; the SDK uses the view to log impressions and clicks.
     */
    public void setTrackingView(View view) {
    }

    public void removeTrackingView() {
    }

    public void destroy() {
        destroyed = true;
    }
}
