// Stand-in for the MoPub SDK: static native ad content. It reaches no network; the stand-in never
// fills, so no instance is ever created.
package com.mopub.nativeads;

/**
 * Getters are abstract here; the library's class stores and returns these values.
 */
public abstract class StaticNativeAd extends BaseNativeAd {

    public abstract String getTitle();

    public abstract String getText();

    public abstract String getCallToAction();

    public abstract String getIconImageUrl();

    public abstract String getMainImageUrl();

    public abstract String getPrivacyInformationIconImageUrl();

    public abstract String getSponsored();
}
