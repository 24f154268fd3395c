// Stand-in for the Google Mobile Ads SDK: a legacy native format the app only declares. It reaches
// no network; no instance is ever created.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
}
