// Stand-in for the MoPub SDK: a loaded native ad. It reaches no network; the stand-in never fills,
// so no instance is ever delivered.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Abstract here; the library's NativeAd is a concrete class.
 */
public abstract class NativeAd {

    public abstract BaseNativeAd getBaseNativeAd();

    public abstract View createAdView(Context context, ViewGroup parent);

    public abstract void renderAdView(View view);

    public abstract void prepare(View view);
}
