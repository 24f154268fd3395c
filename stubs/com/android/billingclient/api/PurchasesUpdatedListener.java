// Stand-in for the Google Play Billing Library: purchase-flow results. It reaches no network.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /** The stand-in always passes a list, empty when nothing was bought. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
