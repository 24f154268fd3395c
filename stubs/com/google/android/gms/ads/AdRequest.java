// Stand-in for the Google Mobile Ads SDK: the banner request passed to AdView.loadAd. It reaches no
// network.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
