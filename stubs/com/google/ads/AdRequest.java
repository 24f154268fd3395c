// Stand-in for the legacy Google AdMob SDK (com.google.ads): only the error-code enum the app
// reads. It reaches no network.
package com.google.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /** Indexed by the int given to AdListener.onAdFailedToLoad; the stand-ins report NO_FILL, 3. */
    public enum ErrorCode {
        INTERNAL_ERROR,
        INVALID_REQUEST,
        NETWORK_ERROR,
        NO_FILL
    }
}
