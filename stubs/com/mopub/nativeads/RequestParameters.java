// Stand-in for the MoPub SDK: native request parameters (ignored). It reaches no network.
package com.mopub.nativeads;

import java.util.EnumSet;

public final class RequestParameters {

    private RequestParameters() {
    }

    public enum NativeAdAsset {
        TITLE,
        TEXT,
        ICON_IMAGE,
        MAIN_IMAGE,
        CALL_TO_ACTION_TEXT,
        SPONSORED
    }

    public static final class Builder {

        /**
         * The assets are dropped; the library sends them with the ad request.
         */
        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
