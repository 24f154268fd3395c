// Stand-in for the Flurry Ads SDK: one asset of a fetched native ad. It reaches no network; the
// stand-in never fetches an ad, so no instance is ever created.
package com.flurry.android.ads;

public abstract class FlurryAdNativeAsset {

    public abstract String getName();

    public abstract String getValue();
}
