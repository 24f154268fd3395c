/*
 * Wraps one Play Billing client behind a process-wide singleton: create builds and connects the
 * client, the query, acknowledge and launch methods use it, and destroy ends it. The client field
 * is the only mutable state. create must run before querySkuDetails or launchBillingFlow, which
 * use the client without a null check. acknowledgePurchase and queryPurchases do nothing when
 * there is no client.
 */
package com.drabetia.dictionary.korean.util;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.drabetia.dictionary.korean.SharedClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Play Billing client for BillingController. There is one manager per process; each
 * {@link #create} replaces the client of the previous one, so purchase results go to the
 * listener given last. The calls run on the main thread and the client answers there.
 */
public class BillingManager {

    private static BillingManager instance;

    /**
     * Kept from the first getInstance call; the application passed to later calls is ignored.
     */
    private final Application application;
    /**
     * Null before the first create and after destroy.
     */
    private BillingClient billingClient;

    private BillingManager(Application application) {
        this.application = application;
    }

    public static synchronized BillingManager getInstance(Application application) {
        // Lazy creation under the class lock, so two threads cannot build two managers.
        if (instance == null) {
            instance = new BillingManager(application);
        }
        return instance;
    }

    /**
     * Builds a client that reports purchases to purchasesListener and starts its connection;
     * stateListener hears when set-up finishes or the service disconnects. A client made by an
     * earlier call is closed first.
     */
    public void create(BillingClientStateListener stateListener, PurchasesUpdatedListener purchasesListener) {
        // Ending the earlier connection first means only one client, and so only one purchases
        // listener, is ever live.
        destroy();
        billingClient = BillingClient.newBuilder(application)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();
        // startConnection returns at once; the client is only ready once stateListener hears that
        // set-up has finished.
        billingClient.startConnection(stateListener);
    }

    /**
     * Asks for the details (price) of the given products.
     */
    public void querySkuDetails(List<String> skuList, String skuType, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType)
                .build();
        // The answer arrives later on listener, not as a return value.
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * Acknowledges a purchase, so Play does not refund it after three days. The answer is only
     * logged.
     */
    public void acknowledgePurchase(String purchaseToken) {
        if (billingClient == null || purchaseToken == null) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // The response is only logged, so a failed acknowledgement is not retried here.
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                SharedClass.appendLog("acknowledgePurchase " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Opens the purchase screen; the outcome goes to the purchases listener given to create.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The returned result is logged and handed back, so the caller can check that the screen
        // opened before waiting on the listener.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        SharedClass.appendLog("launchBillingFlow " + result.getResponseCode() + " " + result.getDebugMessage());
        return result;
    }

    /**
     * The in-app purchases Play knows of for this user; an empty list when there is no client or
     * the query fails.
     */
    public List<Purchase> queryPurchases() {
        // A new list is returned in every case, so callers may change it.
        List<Purchase> purchases = new ArrayList<>();
        if (billingClient == null) {
            return purchases;
        }
        // Only one-time in-app products are queried, not subscriptions.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK
                && result.getPurchasesList() != null) {
            purchases.addAll(result.getPurchasesList());
        }
        return purchases;
    }

    /**
     * Closes the connection; the manager can be used again after another create.
     */
    public void destroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            // Clearing the field makes a second destroy harmless and lets create tell that there
            // is nothing to end.
            billingClient = null;
        }
    }
}
