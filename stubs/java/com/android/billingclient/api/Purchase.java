// Stand-in for the billing library's Purchase (not served here): a product the user owns and the
// token of its purchase.
package com.android.billingclient.api;

public class Purchase {

    private final String sku;
    private final String purchaseToken;

    public Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
