// Stand-in for the Google Mobile Ads SDK (search ads): a search-ad view that never fills (see
// BaseAdView).
package com.google.android.gms.ads.search;

import android.content.Context;

import com.google.android.gms.ads.BaseAdView;

public class SearchAdView extends BaseAdView {

    public SearchAdView(Context context) {
        super(context);
    }

    public void loadAd(SearchAdRequest request) {
        load();
    }
}
