// Stand-in for the MoPub SDK: network settings (ignored). It reaches no network.
package com.mopub.network;

public final class Networking {

    private Networking() {
    }

    public static void useHttps(boolean useHttps) {
    }
}
