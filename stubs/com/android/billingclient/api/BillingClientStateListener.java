// Stand-in for the Google Play Billing Library: connection callbacks. It reaches no network.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
