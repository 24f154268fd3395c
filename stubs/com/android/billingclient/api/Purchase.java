// Stand-in for the Google Play Billing Library: a purchase. The stand-in never makes one on its
// own; only a test builds one and records it with BillingClient.recordPurchaseForTest. It reaches
// no network.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Purchase {

    private final String originalJson;
    private final String sku;
    private final long purchaseTime;
    private final String purchaseToken;
    private final boolean acknowledged;

    /**
     * Reads the Play purchase JSON fields "productId", "purchaseTime", "purchaseToken" and
     * "acknowledged" (false when absent). The signature is not checked.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.sku = json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.purchaseToken = json.optString("purchaseToken");
        this.acknowledged = json.optBoolean("acknowledged", false);
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * This stub has no getPurchaseState, so a recorded purchase cannot be pending, while the
     * library's Purchase can report PENDING.
     */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The answer of BillingClient.queryPurchases. */
    public static final class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
