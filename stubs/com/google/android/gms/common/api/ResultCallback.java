// Stand-in for Google Play services (common): receives a PendingResult. It reaches no network.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
