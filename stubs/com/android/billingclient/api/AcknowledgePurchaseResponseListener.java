// Stand-in for the Google Play Billing Library: acknowledgement results. It reaches no network.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
