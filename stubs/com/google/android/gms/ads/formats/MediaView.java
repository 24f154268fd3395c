// Stand-in for the Google Mobile Ads SDK: the native-ad media view (shows nothing). It reaches no
// network.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
