// Stand-in for the Google Play Billing Library (2.x/3.x style): a client that answers "not paid".
// It reaches no network. Set-up succeeds; product details come back for the ids asked for; a
// purchase flow ends USER_CANCELED with an empty list; queryPurchases is empty. Only a test's own
// call to recordPurchaseForTest makes a purchase exist; it is then returned by queryPurchases and
// delivered as OK by the next launchBillingFlow. All callbacks are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** The stand-in's price for every product. */
    private static final String PRICE = "US$0.99";

    private static final List<Purchase> recordedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;
    private volatile boolean ended;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored in this stub; the library's client uses it to connect.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: makes the purchase exist, as if the user had bought it. */
    public static void recordPurchaseForTest(Purchase purchase) {
        synchronized (recordedPurchases) {
            recordedPurchases.add(purchase);
        }
    }

    /** Test hook: forgets every recorded purchase. */
    public static void clearPurchasesForTest() {
        synchronized (recordedPurchases) {
            recordedPurchases.clear();
        }
    }

    /**
     * This stub never calls onBillingServiceDisconnected, while the library calls it when the
     * connection is lost.
     */
    public void startConnection(BillingClientStateListener listener) {
        ended = false;
        post(() -> {
            if (ended) {
                return;
            }
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
        ended = true;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            post(() -> listener.onSkuDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, PRICE));
        }
        post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    /**
     * The activity and params are ignored and no purchase screen opens, unlike the library.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        List<Purchase> purchases = recordedPurchases();
        int code = purchases.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(code), purchases));
        return result(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(
                    result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>());
        }
        List<Purchase> purchases =
                SkuType.INAPP.equals(skuType) ? recordedPurchases() : new ArrayList<>();
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    /** Marks the recorded purchase with this token as acknowledged. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            post(() -> listener.onAcknowledgePurchaseResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED)));
            return;
        }
        synchronized (recordedPurchases) {
            for (int i = 0; i < recordedPurchases.size(); i++) {
                Purchase p = recordedPurchases.get(i);
                if (p.getPurchaseToken().equals(params.getPurchaseToken()) && !p.isAcknowledged()) {
                    try {
                        JSONObject json =
                                new JSONObject(p.getOriginalJson()).put("acknowledged", true);
                        recordedPurchases.set(i, new Purchase(json.toString(), null));
                    } catch (JSONException e) {
                        // The JSON was parsed once already, so this does not happen.
                    }
                }
            }
        }
        post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    private static List<Purchase> recordedPurchases() {
        synchronized (recordedPurchases) {
            return new ArrayList<>(recordedPurchases);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No checks here; the library's build() throws IllegalArgumentException when no listener
         * is set or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
