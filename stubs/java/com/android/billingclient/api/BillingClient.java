// Stand-in for the billing library's BillingClient (not served here): there is no store and no
// payment sheet, so nothing can be bought. The owned purchases are those in ownedPurchases, empty
// unless a test adds to it. Answers come later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /**
     * The purchases the user owns; read at the time each answer is given.
     */
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    public interface PurchasesListener {
        void onPurchasesResult(List<Purchase> purchases);
    }

    /**
     * Buys nothing: answers with the purchases of that product already owned, so with none the
     * flow ends cancelled with an empty list.
     */
    public void launchBillingFlow(Activity activity, String sku, PurchasesListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getSku().equals(sku)) {
                    purchases.add(purchase);
                }
            }
            listener.onPurchasesResult(purchases);
        });
    }

    public void queryPurchases(PurchasesListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesResult(new ArrayList<>(ownedPurchases)));
    }
}
