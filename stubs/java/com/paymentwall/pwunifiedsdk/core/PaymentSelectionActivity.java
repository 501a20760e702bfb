// Stand-in for the payment SDK's PaymentSelectionActivity (not served here): no payment can be made,
// so it ends at once with RESULT_CANCELED, as when the user backs out unpaid.
package com.paymentwall.pwunifiedsdk.core;

import android.app.Activity;
import android.os.Bundle;

public class PaymentSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
