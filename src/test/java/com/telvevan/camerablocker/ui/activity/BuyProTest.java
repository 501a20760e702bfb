/*
 * Tests the purchase screen against BillingClient, whose static ownedPurchases list decides what
 * the screen finds owned at start. Entry 6 of the state becomes "1" only through an owned
 * purchase. Pressing buy without one leaves entry 6 at "0" and ends the screen cancelled. Other
 * tests cover the alert shown after a manual block and the link to another app's store page.
 */
package com.telvevan.camerablocker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BuyProTest extends AppTestBase {

    /**
     * ownedPurchases is static, so it is emptied after each test to keep one test's purchase out
     * of the next.
     */
    @After
    public void clearPurchases() {
        BillingClient.ownedPurchases.clear();
    }

    /**
     * idle() after setup lets whatever the screen queued while starting run before the test looks
     * at the state.
     */
    private BuyProVersionActivity start(Intent intent) {
        BuyProVersionActivity a = Robolectric.buildActivity(BuyProVersionActivity.class, intent).setup().get();
        idle();
        return a;
    }

    @Test
    public void buyEndsUnpaid() {
        createFiles();
        BuyProVersionActivity a = start(new Intent(app, BuyProVersionActivity.class).putExtra("fromWhere", "Main"));
        // Opening the screen alone must not mark the app as bought.
        assertEquals("0", readState()[6]);

        a.findViewById(R.id.button_buy_pro).performClick();
        idle();

        assertEquals("0", readState()[6]);
        assertTrue(a.isFinishing());
        // Pressing buy with nothing owned finishes the screen with RESULT_CANCELED and leaves
        // entry 6 unchanged.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void ownedPurchaseIsRecordedAtStart() {
        createFiles();
        // A purchase of "cameraless_11_pro" owned at start sets entry 6 to "1" and stores its
        // token, here "token", in entry 15.
        BillingClient.ownedPurchases.add(new Purchase("cameraless_11_pro", "token"));
        start(new Intent(app, BuyProVersionActivity.class).putExtra("fromWhere", "Main"));

        assertEquals("1", readState()[6]);
        assertEquals("token", readState()[15]);
    }

    @Test
    public void alertAfterManualBlockStoresDontShowAgain() {
        createFiles();
        Intent intent = new Intent(app, BuyProVersionActivity.class)
                .putExtra(BuyProVersionActivity.LAUNCHED_BY_BLOCKING_CAMERA_BY_USER, true);
        BuyProVersionActivity a = start(intent);
        assertEquals(app.getString(R.string.txt_pro_version_alert),
                ((TextView) a.findViewById(R.id.text_view_pro_version)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.default_pro_version_description_view).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.auto_unblock_notice).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.dont_show_this_again_checkbox_view).getVisibility());

        // One click checks the box, and the choice is stored right away.
        a.findViewById(R.id.dont_show_this_again_checkbox).performClick();
        assertTrue(MySharedPreference.getInstance(app).getDontShowAlertPopupAgainAfterBlockingCameraByUser());
    }

    @Test
    public void micBlockerLinkOpensStorePage() {
        createFiles();
        BuyProVersionActivity a = start(new Intent(app, BuyProVersionActivity.class).putExtra("fromWhere", "Main"));
        a.findViewById(R.id.button_buy_pro_mic).performClick();
        idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("play.google.com", view.getData().getHost());
    }
}
