// Stand-in for the Google Mobile Ads SDK: one mediation adapter's start-up state. It reaches no
// network; the stand-in reports no adapters, so no instance is ever created.
package com.google.android.gms.ads.initialization;

public abstract class AdapterStatus {

    public abstract String getDescription();

    public abstract int getLatency();
}
