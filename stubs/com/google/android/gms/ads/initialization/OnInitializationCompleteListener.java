// Stand-in for the Google Mobile Ads SDK: the MobileAds.initialize callback. It reaches no network.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
