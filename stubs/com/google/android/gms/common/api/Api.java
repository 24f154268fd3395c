// Stand-in for Google Play services (common): names an API added to a GoogleApiClient. It reaches
// no network.
package com.google.android.gms.common.api;

public final class Api {

    public Api(String name) {
    }
}
