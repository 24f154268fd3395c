// Stand-in for the Facebook Audience Network SDK: the full native ad, which never fills. It reaches
// no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Does nothing here; the SDK registers these views for clicks and impressions.
     */
    public void registerViewForInteraction(View view, MediaView mediaView,
            List<View> clickableViews) {
    }
}
