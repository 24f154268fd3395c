// Stand-in for the Google Mobile Ads SDK (search ads): the request for SearchAdView.loadAd. It
// reaches no network.
package com.google.android.gms.ads.search;

public final class SearchAdRequest {

    private SearchAdRequest() {
    }

    public static final class Builder {

        /**
         * The query is dropped here; the SDK sends it with the request.
         */
        public Builder setQuery(String query) {
            return this;
        }

        public SearchAdRequest build() {
            return new SearchAdRequest();
        }
    }
}
