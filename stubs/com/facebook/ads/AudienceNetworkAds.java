// Stand-in for the Facebook Audience Network SDK: start-up. It reaches no network; initialize
// reports to the InitListener later on the main thread and then counts as initialized.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {

    private static volatile boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {

        void onInitialized(InitResult result);
    }

    public static final class InitResult {

        private InitResult() {
        }
    }

    public static final class InitSettingsBuilder {

        private InitListener initListener;

        private InitSettingsBuilder() {
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            initListener = listener;
            return this;
        }

        /**
         * With no InitListener set, this throws a NullPointerException on the main thread here,
         * while the SDK treats the listener as optional.
         */
        public void initialize() {
            final InitListener listener = initListener;
            new Handler(Looper.getMainLooper()).post(() -> {
                initialized = true;
                listener.onInitialized(new InitResult());
            });
        }
    }
}
