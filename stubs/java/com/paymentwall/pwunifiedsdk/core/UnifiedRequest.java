// Stand-in for the payment SDK's UnifiedRequest (not served here): holds the payment details given to
// PaymentSelectionActivity as an Intent extra.
package com.paymentwall.pwunifiedsdk.core;

import java.io.Serializable;

public class UnifiedRequest implements Serializable {

    private String pwProjectKey;
    private String pwSecretKey;
    private double amount;
    private String currency;
    private String itemName;
    private String itemId;
    private String userId;
    private int signVersion;
    private int timeout;
    private boolean pwLocal;

    public void setPwProjectKey(String pwProjectKey) {
        this.pwProjectKey = pwProjectKey;
    }

    public void setPwSecretKey(String pwSecretKey) {
        this.pwSecretKey = pwSecretKey;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSignVersion(int signVersion) {
        this.signVersion = signVersion;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Offers the local payment methods too.
     */
    public void addPwLocal() {
        pwLocal = true;
    }
}
