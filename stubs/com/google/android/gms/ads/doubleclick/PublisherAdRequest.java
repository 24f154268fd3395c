// Stand-in for the Google Mobile Ads SDK (Ad Manager): the request for AdLoader and interstitials.
// It reaches no network.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
