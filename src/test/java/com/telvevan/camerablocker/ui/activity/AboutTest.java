/*
 * Opens the About screen and checks the version text, and that tapping the user id copies it to
 * the clipboard with a toast. It also checks that the terms and privacy titles each open their
 * string's URL in an ACTION_VIEW intent.
 */
package com.telvevan.camerablocker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTestBase {

    @Test
    public void showsVersionCopiesUserIdAndOpensLinks() {
        createFiles();
        Intent intent = new Intent(app, AboutActivity.class).putExtra("fromWhere", "Main");
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Version 8.0.9", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());

        String userId = MySharedPreference.getInstance(app).getUserId();
        a.findViewById(R.id.userId).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The first item of the primary clip must equal the user id stored in the preferences.
        assertEquals(userId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.user_id_copied), ShadowToast.getTextOfLatestToast());

        // Each row pairs a clickable view id with the string resource holding the URL it must
        // open.
        int[][] links = {{R.id.tosTitle, R.string.link_terms_of_service}, {R.id.privacy_title, R.string.link_privacy_policy}};
        for (int[] link : links) {
            a.findViewById(link[0]).performClick();
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(app.getString(link[1]), view.getDataString());
        }
    }
}
