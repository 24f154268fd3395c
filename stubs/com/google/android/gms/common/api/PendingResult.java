// Stand-in for Google Play services (common): a result delivered later. It reaches no network.
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
