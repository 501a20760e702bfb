/*
 * Lets the user clear the stored password by typing it once more. onCreate reads the password
 * record from "encFile.txt" into a static array. resetPasswordButton compares the typed text with
 * that array's first element; on a match it writes the no-password sentinel back and leaves the
 * screen.
 */
package com.telvevan.camerablocker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.utils.FileUtils;

public class ResetPasswordActivity extends Activity {
    EditText passwordET;
    /**
     * Static, so the record read by the latest onCreate is shared by every instance; onCreate
     * replaces this initial array rather than filling it.
     */
    static String[] passRate = new String[FileUtils.passAndRate.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        passwordET = (EditText) super.findViewById(R.id.my_password);
        passwordET.getBackground().setColorFilter(Color.parseColor("#c33d50"), PorterDuff.Mode.SRC_ATOP);
        passRate = FileUtils.getInstance().getPasswordFromTxtFile(this, "encFile.txt");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reset_password, menu);
        return true;
    }

    public void resetPasswordButton(View v) {
        String password = String.valueOf(passwordET.getText());
        String dbPass = passRate[0];

        // The null check keeps a missing record from matching; a wrong entry leaves the record
        // unchanged.
        if ((dbPass != null) && (password.equals(dbPass))) {

            passRate[0] = "NoPasswordForMeToday";

            FileUtils.getInstance().updatePasswordTxtFile(this, passRate);
            String from = this.getIntent().getStringExtra("source");

            // When opened from the widget the screen just closes. Otherwise SimpleCameraDisable is
            // started with CLEAR_TOP, which brings an existing instance forward and removes the
            // activities above it.
            if (from != null && from.equals("widget")) {

                finish();

            } else {

                Intent i = new Intent(this, SimpleCameraDisable.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }

        } else {
            Toast.makeText(this, R.string.msg_wrong_password, Toast.LENGTH_LONG).show();
            passwordET.setText("");
        }

    }

}
