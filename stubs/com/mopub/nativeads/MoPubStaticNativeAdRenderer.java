// Stand-in for the MoPub SDK: the static native-ad renderer (never renders). It reaches no network.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
