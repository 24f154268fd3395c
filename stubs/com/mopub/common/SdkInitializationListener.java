// Stand-in for the MoPub SDK: the start-up callback. It reaches no network.
package com.mopub.common;

public interface SdkInitializationListener {

    void onInitializationFinished();
}
