// Stand-in for the Facebook Audience Network SDK: global settings (ignored). It reaches no network.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] dataProcessingOptions) {
    }
}
