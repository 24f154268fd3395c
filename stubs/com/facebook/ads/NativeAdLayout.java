// Stand-in for the Facebook Audience Network SDK: the container a native ad is shown in. It reaches
// no network.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }
}
