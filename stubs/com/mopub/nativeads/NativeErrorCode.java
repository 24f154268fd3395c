// Stand-in for the MoPub SDK: the reason a native request failed. It reaches no network.
package com.mopub.nativeads;

/**
 * The library's enum has many more codes.
 */
public enum NativeErrorCode {
    NETWORK_NO_FILL
}
