package com.telvevan.camerablocker.utils;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Buys the Pro item and reads the owned purchases through the billing client; listeners are called
 * later on the main looper.
 */
public class PurchasesManager {

    // the same product as BuyProVersionActivity.SKU_BYLOCATION
    private static final String SKU_PRO = "cameraless_11_pro";

    private static PurchasesManager purchasesManager;

    private final BillingClient billingClient = new BillingClient();

    public interface PurchaseListener {
        void onPurchaseResult(boolean purchased);
    }

    private PurchasesManager() {

    }

    public static PurchasesManager getInstance() {
        if (purchasesManager == null) {
            purchasesManager = new PurchasesManager();
        }
        return purchasesManager;
    }

    /**
     * Records nothing: the caller enables Pro when purchased is true.
     */
    public void purchaseProduct(Activity activity, PurchaseListener listener) {
        billingClient.launchBillingFlow(activity, SKU_PRO, purchases -> listener.onPurchaseResult(findPro(purchases) != null));
    }

    /**
     * Writes slot 6 of the state file, "1" when Pro is owned (with its purchase token in slot 15)
     * and "0" when not, and keeps FileUtils.appState in step; listener may be null.
     */
    public void checkForProducts(PurchaseListener listener, Activity activity) {
        billingClient.queryPurchases(purchases -> {
            Purchase pro = findPro(purchases);
            // opened from the widget before the app's first start, the state file may not exist yet
            if (!FileUtils.isStateFileExists(activity)) {
                FileUtils.getInstance().createStateTxtFile(activity);
            }
            String[] state = FileUtils.getInstance().getStateFromTxtFile(activity, FileUtils.stateTxtFile);
            if (pro != null) {
                state[6] = "1";
                state[15] = pro.getPurchaseToken();
            } else {
                state[6] = "0";
            }
            FileUtils.getInstance().updateStateTxtFile(activity, state);
            FileUtils.appState = state;
            if (listener != null) {
                listener.onPurchaseResult(pro != null);
            }
        });
    }

    private Purchase findPro(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(SKU_PRO)) {
                return purchase;
            }
        }
        return null;
    }
}
