// Stand-in for the Google Mobile Ads SDK: the start-up result (the stand-in's map is empty). It
// reaches no network.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {

    Map<String, AdapterStatus> getAdapterStatusMap();
}
