// Stand-in for the Facebook Audience Network SDK: the native-ad media view (shows nothing). It
// reaches no network.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
