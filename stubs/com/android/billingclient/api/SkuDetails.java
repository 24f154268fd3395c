// Stand-in for the Google Play Billing Library: a product's details, made by the stand-in
// BillingClient from the product id asked for. It reaches no network.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
