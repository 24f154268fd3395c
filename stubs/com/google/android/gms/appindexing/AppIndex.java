// Stand-in for the App Indexing API (Play services): start and end record nothing and report
// success later on the main thread. It reaches no network.
package com.google.android.gms.appindexing;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private AppIndexApi() {
        }

        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            return success();
        }

        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            return success();
        }

        private static PendingResult<Status> success() {
            return new PendingResult<Status>() {
                @Override
                public void setResultCallback(ResultCallback<? super Status> callback) {
                    // Unlike the library, which accepts one callback per result and throws on a
                    // second, every call here posts its own success.
                    new Handler(Looper.getMainLooper())
                            .post(() -> callback.onResult(new Status(0)));
                }
            };
        }
    }
}
