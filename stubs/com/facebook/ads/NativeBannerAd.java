// Stand-in for the Facebook Audience Network SDK: the native banner ad, which never fills. It
// reaches no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Nothing is ever loaded, so there is no icon. */
    public Image getAdIcon() {
        return null;
    }

    /**
     * Does nothing here; the SDK registers these views for clicks and impressions.
     */
    public void registerViewForInteraction(View view, ImageView iconView,
            List<View> clickableViews) {
    }
}
