/*
 * Reads an e-mail address, checks its format on the device, and sends a form through ApiCall under
 * the tag "forgot_password" only when the device is online. A progress dialog is shown for the
 * request. ApiCall answers through onSuccess or onFailure on this activity, and both close that
 * dialog. Answers other than "0" only show a message and leave the screen open for another
 * attempt.
 */
package com.telvevan.camerablocker.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.retrofit.ApiCall;
import com.telvevan.camerablocker.retrofit.IApiCallback;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.NetworkUtils;
import com.telvevan.camerablocker.utils.ProgressDialogUtils;

import java.util.HashMap;

/**
 * Asks the password server to mail the password to the recovery e-mail registered in
 * SetPasswordActivity (mode "1"); ends with RESULT_OK once the server answers "0".
 */
public class ForgotPasswordActivity extends BaseActivity implements IApiCallback {

    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        TextView tvHeaderTitle = findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText(R.string.title_forgot_password);
        etEmail = findViewById(R.id.et_email);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPassword();
            }
        });
    }

    /**
     * The trimmed text must match the platform e-mail pattern. An empty or malformed address shows
     * a message, puts the focus back on the field and sends nothing.
     */
    private void sendPassword() {
        String emailId = etEmail.getText().toString().trim();

        if (!AppUtils.getInstance().isValidEmail(emailId)) {
            Toast.makeText(this, R.string.txt_valid_email_id, Toast.LENGTH_SHORT).show();
            etEmail.requestFocus();
            return;
        }

        // When offline, no dialog is shown, so none is left to dismiss.
        if (NetworkUtils.isInternetOn(ForgotPasswordActivity.this)) {
            ProgressDialogUtils.getInstance().showDialog(ForgotPasswordActivity.this);
            HashMap<String, String> passwordMap = new HashMap<>();
            passwordMap.put("mode", "1");
            passwordMap.put("app_id", "1");
            passwordMap.put("email", emailId);
            // The form always carries the password key; in this request its value is empty.
            passwordMap.put("password", "");

            // This tag string is what onSuccess compares against, so both places must use the same
            // text.
            ApiCall.getInstance().setSendPassword(passwordMap, "forgot_password", this);
        } else {
            Toast.makeText(ForgotPasswordActivity.this, R.string.err_internet_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object tag, Object response) {
        // The dialog is dismissed before the tag check, so it closes for any answer, including one
        // with another tag.
        ProgressDialogUtils.getInstance().dismissDialog();
        if (tag.toString().equals("forgot_password")) {
            if (response != null) {
                final String result = response.toString();
                // "0" is success, while "1", "2" and "3" pick the invalid e-mail, password and
                // mode messages. Any other non-null answer shows nothing and keeps the screen
                // open.
                if (result.equals("0")) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.success_password_sent_to_email, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else if (result.equals("1")) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.err_email_not_valid, Toast.LENGTH_SHORT).show();
                } else if (result.equals("2")) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.err_password_not_valid, Toast.LENGTH_SHORT).show();
                } else if (result.equals("3")) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.err_password_mode_not_valid, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null body asks the user to try again.
                Toast.makeText(ForgotPasswordActivity.this, R.string.msg_try_again, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Object failureTag) {
        Log.d("ForgotPasswordActivity", "failure - " + failureTag);
        ProgressDialogUtils.getInstance().dismissDialog();
        Toast.makeText(ForgotPasswordActivity.this, R.string.err_server_issue, Toast.LENGTH_SHORT).show();
    }
}
