// Stand-in for the Flurry Ads SDK: the kind of ad error. It reaches no network.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH
}
