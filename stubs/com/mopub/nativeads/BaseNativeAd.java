// Stand-in for the MoPub SDK: the base of native ad content. It reaches no network; the stand-in
// never fills, so no instance is ever created.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
