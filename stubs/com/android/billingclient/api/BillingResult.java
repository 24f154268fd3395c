// Stand-in for the Google Play Billing Library: a response code with a debug message, both in its
// text. It reaches no network.
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    /**
     * Package-private here; the library makes results with BillingResult.newBuilder().
     */
    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "response code " + responseCode + ", debug message: " + debugMessage;
    }
}
