/*
 * Sells and grants the Pro upgrade, with one purchase path per build. Chinese builds collect a
 * phone or email, post it to the Paymentwall backend and open the Paymentwall payment screen. When
 * that screen returns with anything but RESULT_CANCELED, they poll the backend every two seconds
 * until the payment is confirmed, refused or the attempt limit is reached. Other builds buy
 * through PurchasesManager's callback. Granting always goes through enablePro, which sets the Pro
 * flag and purchase id in the shared FileUtils.appState array, saves it, returns RESULT_OK and
 * finishes; a backend refusal or a failed PurchasesManager purchase goes through disablePro, which
 * returns -999.
 */
package com.telvevan.camerablocker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.model.CheckPaymentResponse;
import com.telvevan.camerablocker.model.DeliveredResponse;
import com.telvevan.camerablocker.model.GetProductResponse;
import com.telvevan.camerablocker.model.UserDataBody;
import com.telvevan.camerablocker.receivers.UnblockCameraReceiver;
import com.telvevan.camerablocker.retrofit.PaymentwallClient;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.FileUtils;
import com.telvevan.camerablocker.utils.PurchasesManager;
import com.telvevan.camerablocker.utils.appforground.Utils;
import com.paymentwall.pwunifiedsdk.core.PaymentSelectionActivity;
import com.paymentwall.pwunifiedsdk.core.UnifiedRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyProVersionActivity extends Activity {
    /**
     * Store page opened by the microphone-blocker button through an ACTION_VIEW intent; onCreate
     * hides that button below API 21 and on Chinese builds.
     */
    private static final String MICBLOCKER_PLAY_MARKET = "https://play.google.com/store/apps/details?id=com.camerablocker.cameraandmicblocker";
    String TAG = getClass().getCanonicalName();
    final String SKU_BYLOCATION = "cameraless_11_pro";
    @BindView(R.id.locationTitle)
    TextView locationTitle;
    @BindView(R.id.locationDescription)
    TextView locationDesc;
    @BindView(R.id.locationPic)
    ImageView locationPic;
    private AppCompatButton buyMicPro;
    @BindView(R.id.alternate_description_of_pro)
    TextView alternateDescriptionOfPro;
    @BindView(R.id.text_view_pro_version)
    TextView textViewProVersion;
    @BindView(R.id.auto_unblock_notice)
    TextView autoUnblockNotice;
    @BindView(R.id.default_pro_version_description_view)
    LinearLayout defaultProVersionDescriptionView;
    @BindView(R.id.dont_show_this_again_checkbox_view)
    LinearLayout dontShowThisAgainCheckboxView;
    @BindView(R.id.dont_show_this_again_checkbox)
    CheckBox dontShowThisAgainCheckbox;
    private boolean mIsByLocationPurchased;
    @BindView(R.id.loading_rewarded_ad_view)
    LinearLayout loadingRewardedAdView;
    @BindView(R.id.button_buy_pro_for_free)
    AppCompatButton buyProForFree;
    /**
     * Read only by onClick: when false, the buy button shows a billing-unavailable toast instead
     * of starting a purchase.
     */
    private boolean isIABSupported = true; //Check if True if billing service is available
    private boolean byLocationIsPurchased = false;
    /**
     * Number of runs of timerTaskObj so far; it decides when polling stops.
     */
    private int attempts;
    /**
     * Purchase id that enablePro stores in appState[15]: a random UUID on Play Store paths, the
     * stored user id on Chinese paths.
     */
    private String uuid;
    private Timer timer = new Timer();
    /**
     * Polls the payment status on the timer thread and stops itself at the limit. With attempts
     * starting at 0, runs 1 to 14 raise it to 1..14 and call queryProStatus; run 15 raises it to
     * 15, cancels the timer and finishes the activity, so with the 2000 ms period polling gives up
     * after about 28 seconds.
     */
    TimerTask timerTaskObj = new TimerTask() {
        public void run() {
            Log.d(TAG, "current attempt: " + attempts);
            attempts++;
            if (attempts < 15) {
                queryProStatus();
            } else {
                timer.cancel();
                finish();
            }
        }
    };
    /**
     * Non-cancelable progress dialog built by initDialog and shown while polling runs.
     */
    AlertDialog progress;
    public static final String LAUNCHED_BY_BLOCKING_CAMERA_BY_USER = "launched_by_blocking_camera_by_user";

    /**
     * Swaps the feature title, text and image for Chinese builds; it needs the ButterKnife fields,
     * so it runs after bind in onCreate.
     */
    private void adoptToChineseVersion() {
        if (Utils.isChineseVersion()) {
            locationTitle.setText(R.string.full_protection_title);
            locationDesc.setText(R.string.full_protection_text_chinese);
            locationPic.setImageResource(R.drawable.ic_camera);
        }
    }

    /**
     * Chinese builds fetch the product from the backend and hand its price, currency, name and SKU
     * to the Paymentwall payment screen; other builds ask PurchasesManager and map its boolean
     * result to enablePro or disablePro.
     */
    private void buyProVersion() {
        // A fresh random id serves as the Play Store purchase id; the Chinese branch replaces it
        // with the stored user id.
        uuid = UUID.randomUUID().toString();
        if (Utils.isChineseVersion()) {
            uuid = MySharedPreference.getInstance(this).getUserId();
            PaymentwallClient.getClient().getProduct().enqueue(new Callback<GetProductResponse>() {
                @Override
                public void onResponse(Call<GetProductResponse> call, Response<GetProductResponse> response) {
                    GetProductResponse product = response.body();
                    Log.d(TAG, "onResponse: get product: " + product);
                    // A missing body ends the flow here: no payment screen opens and the activity
                    // stays on screen.
                    if (product == null) {
                        return;
                    }
                    UnifiedRequest request = new UnifiedRequest();
                    request.setPwProjectKey("YOUR_PAYMENTWALL_PROJECT_KEY");
                    request.setPwSecretKey("YOUR_PAYMENTWALL_SECRET_KEY");
                    request.setAmount(product.getPrice());
                    request.setCurrency(product.getCurrency());
                    request.setItemName(product.getName());
                    request.setItemId(product.getSkuId());
                    // queryProStatus and sendConfirmDelivered query the backend with this same
                    // stored user id.
                    request.setUserId(uuid);
                    request.setSignVersion(3);
                    request.setTimeout(30000);
                    request.addPwLocal();
                    Intent intent = new Intent(getApplicationContext(),
                            PaymentSelectionActivity.class);
                    intent.putExtra("request_message", request);
                    // Request code 9477 is the one onActivityResult checks before it starts status
                    // polling.
                    startActivityForResult(intent, 9477);
                }

                @Override
                public void onFailure(Call<GetProductResponse> call, Throwable t) {

                }
            });
        } else {
            PurchasesManager.getInstance().purchaseProduct(BuyProVersionActivity.this, purchased -> {
                if (!purchased) {
                    disablePro();
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    enablePro();
                }
            });
        }
    }

    /**
     * Clears the Pro flag at appState[6], saves the array, returns result code -999 to the caller
     * and closes the screen.
     */
    private void disablePro() {
        FileUtils.appState[6] = "0";
        // updateStateTxtFile is given the whole shared array, so each slot has to be changed
        // before this call for the change to be saved.
        FileUtils.getInstance().updateStateTxtFile(this, FileUtils.appState);
        setResult(-999);
        finish();
    }

    /**
     * Grants Pro: cancels any pending automatic camera unblock, sets appState[6] to "1" and
     * appState[15] to uuid, saves the array, returns RESULT_OK and finishes. Callers set uuid
     * first, since it is copied into slot 15.
     */
    private void enablePro() {
        UnblockCameraReceiver.cancelUnblock(getBaseContext());
        FileUtils.appState[6] = "1";
        FileUtils.appState[15] = uuid;
        FileUtils.getInstance().updateStateTxtFile(this, FileUtils.appState);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds a new non-cancelable dialog on each call, so the Back key cannot close it while
     * polling runs.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.progress_view);
        builder.setCancelable(false);
        progress = builder.create();
    }

    /**
     * Asks the backend for the payment state of the stored user id. Type 0 grants Pro and marks
     * the payment verified, type 1 leaves the timer polling, and type 2 revokes Pro; types 0 and 2
     * also cancel the timer. A null body, any other type or a network failure changes nothing, so
     * the next timer run asks again.
     */
    private void queryProStatus() {
        PaymentwallClient.getClient().checkPaymentForUser(MySharedPreference.getInstance(this).getUserId()).enqueue(new Callback<CheckPaymentResponse>() {
            @Override
            public void onResponse(Call<CheckPaymentResponse> call, Response<CheckPaymentResponse> response) {
                CheckPaymentResponse checkPaymentResponse = response.body();
                Log.d(TAG, "Response: " + checkPaymentResponse);
                // The delivered confirmation goes out on every HTTP response, before the body is
                // checked, even when the body is null.
                sendConfirmDelivered();
                if (response.body() != null) {
                    switch (response.body().type) {
                        case 0:
                            enablePro();
                            MySharedPreference.getInstance(BuyProVersionActivity.this).setPaymentVerified(true);
                            setResult(RESULT_OK);
                            finish();
                            timer.cancel();
                            break;
                        case 1:
                            break;
                        case 2:
                            disablePro();
                            timer.cancel();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckPaymentResponse> call, Throwable t) {
                Log.e(TAG, "Error while get status: " + Log.getStackTraceString(t));
            }
        });
    }

    /**
     * Lets PurchasesManager check existing purchases for this activity, with null as its first
     * argument; onCreate calls it on Play Store builds.
     */
    private void queryPurchasedItems() {
        PurchasesManager.getInstance().checkForProducts(null, BuyProVersionActivity.this);
    }

    /**
     * Tells the backend that the stored user id's purchase was delivered; the reply is only
     * logged.
     */
    private void sendConfirmDelivered() {
        PaymentwallClient.getClient().deliveredState(MySharedPreference.getInstance(this).getUserId()).enqueue(new Callback<DeliveredResponse>() {
            @Override
            public void onResponse(Call<DeliveredResponse> call, Response<DeliveredResponse> response) {
                Log.d(TAG, "onResponse: " + response.body());
            }

            @Override
            public void onFailure(Call<DeliveredResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Asks for a phone number or an email before a Chinese-build purchase. Cancel closes the whole
     * screen; Send validates the fields, posts them with the stored user id, then starts
     * buyProVersion.
     */
    private void showNameOrEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.order_explain);
        builder.setView(R.layout.dialog_email_phone);
        AlertDialog dialog = builder.create();
        // findViewById on an AlertDialog finds the set layout's views only after the dialog has
        // been shown, so show comes first.
        dialog.show();
        EditText phoneEditText = dialog.findViewById(R.id.phoneNumber);
        EditText email = dialog.findViewById(R.id.email);
        TextView cancelBtn = dialog.findViewById(R.id.cancelBtn);
        TextView sendBtn = dialog.findViewById(R.id.sendBtn);
        RadioButton phoneRadioButton = dialog.findViewById(R.id.phonneNumberRb);
        RadioButton emailRadioButton = dialog.findViewById(R.id.emailRb);
        // Each radio handler makes the choice exclusive by hand: it checks its own button,
        // unchecks the other, and clears, dims and disables the other field.
        phoneRadioButton.setOnClickListener(v -> {
            phoneRadioButton.setChecked(true);
            phoneEditText.setEnabled(true);
            phoneEditText.setAlpha(1.0f);
            email.setAlpha(0.5f);
            email.setText("");
            emailRadioButton.setChecked(false);
            email.setEnabled(false);
        });

        emailRadioButton.setOnClickListener(v -> {
            emailRadioButton.setChecked(true);
            email.setEnabled(true);
            email.setAlpha(1.0f);
            phoneEditText.setAlpha(0.5f);
            phoneEditText.setText("");
            phoneEditText.setEnabled(false);
            phoneRadioButton.setChecked(false);
        });
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        // Nothing is sent while both fields fail validation; in that case validateFields shows the
        // toast.
        sendBtn.setOnClickListener(v -> {
            String phone = phoneEditText.getText().toString();
            String emailStr = email.getText().toString();
            boolean isFieldsValid = validateFields(phone, emailStr);
            if (isFieldsValid) {
                PaymentwallClient.getClient().sendUserDataToServer(new UserDataBody(emailStr, phone,
                        MySharedPreference.getInstance(this).getUserId())).enqueue(new Callback<DeliveredResponse>() {
                    @Override
                    public void onResponse(Call<DeliveredResponse> call, Response<DeliveredResponse> response) {
                        Log.d(TAG, "onResponse: response " + response);
                        dialog.dismiss();
                        // Any server reply, whatever its HTTP status, closes the dialog and moves
                        // on to payment; a network failure leaves the dialog open so Send can be
                        // tried again.
                        buyProVersion();
                    }

                    @Override
                    public void onFailure(Call<DeliveredResponse> call, Throwable t) {
                    }
                });
            }
        });
    }

    private boolean validateEmail(String emailStr) {
        Pattern VALID_EMAIL_ADDRESS_REGEX =
                Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        return matcher.matches();
    }

    private boolean validateFields(String phone, String email) {
        Log.d(TAG, "phne text " + phone + " " + "email text " + email);
        boolean isPatternValid = true;
        boolean isPhoneValid = true;
        boolean isEmailValid = true;
        if (phone == null || phone.length() <= 0 || !validatePhone(phone)) {
            isPhoneValid = false;
        }
        if (email == null || email.length() <= 0 || !validateEmail(email)) {
            isEmailValid = false;
        }
        if (!isPhoneValid && !isEmailValid) {
            isPatternValid = false;
        }
        Log.d(TAG, "validateFields: email " + isEmailValid + " phone " + isPhoneValid);

        if (!isPatternValid) {
            Toast.makeText(this, R.string.provide_valid_phone_email, Toast.LENGTH_SHORT).show();
        }

        return isPatternValid;
    }

    /**
     * Allows an optional leading + followed by 10 to 13 digits and nothing else: "+12345678901"
     * (11 digits) passes, "123-456-7890" fails on the dashes and "123456789" is too short.
     */
    private boolean validatePhone(String phone) {
        Pattern VALID_PHONE_REGEX = Pattern.compile("^[+]?[0-9]{10,13}$");
        Matcher matcher = VALID_PHONE_REGEX.matcher(phone);
        return matcher.matches();
    }


    /**
     * Adds rewardAmount to the saved free-Pro counter and shows that counter negated in the button
     * label, so a counter of 3 appears as "-3".
     */
    private void onFreeProRewardEarned(int rewardAmount, RewardItem rewardItem) {
        MySharedPreference.getInstance(BuyProVersionActivity.this).incrementAndSaveFreeProCounter(rewardAmount);
        buyProForFree.setText(getResources().getString(R.string.txt_buy_pro_for_free, Integer.toString(0 - MySharedPreference.getInstance(BuyProVersionActivity.this).getFreeProCounter())));
        // Pro is granted here only when rewardAmount equals Activity.RESULT_OK, which is -1. Play
        // Store builds use a random id, Chinese builds use the stored user id, and other builds
        // get nothing.
        if (rewardAmount == Activity.RESULT_OK) {
            if (Utils.isPlaystoreVersion()) {
                uuid = UUID.randomUUID().toString();
                enablePro();
            } else if (Utils.isChineseVersion()) {
                uuid = MySharedPreference.getInstance(this).getUserId();
                enablePro();
            }
        }
    }

    /**
     * Handles the return of the Paymentwall screen: codes 2 and 3 return -999 and finish at once,
     * while codes 1 and 5 are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 9477) {
            switch (resultCode) {
                case 1:
                    Log.d(TAG, "PW SUCCESS");
                    break;
                case 2:
                    Log.e(TAG, "PW ERROR");
                    setResult(-999);
                    finish();
                    break;
                case 5:
                    Log.d(TAG, "PW CANCEL");
                    break;
                case 3:
                    Log.e(TAG, "PW FAILED");
                    setResult(-999);
                    finish();
                    break;
            }
            // Any result except RESULT_CANCELED (0) starts polling. Code 1, for example, shows the
            // progress dialog and schedules timerTaskObj to run after 1 ms and then every 2000 ms.
            if (resultCode != Activity.RESULT_CANCELED) {
                initDialog();
                progress.show();
                timer.schedule(timerTaskObj, 1, 2000);
            }
        }

    }

    /**
     * Main buy button: Chinese builds first collect contact details, whose Send leads to
     * buyProVersion; other builds buy directly when billing is flagged as available.
     */
    @OnClick(R.id.button_buy_pro)
    public void onClick() {

        if (Utils.isChineseVersion()) {
            showNameOrEmailDialog();
        } else if (isIABSupported) {
            buyProVersion();
        } else {
            Toast.makeText(BuyProVersionActivity.this, R.string.msg_inspp_billing_service_unavailable, Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.button_buy_pro_mic)
    public void onClickButtonButProMic() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(MICBLOCKER_PLAY_MARKET));
        startActivity(i);
    }

    /**
     * Grants Pro straight away, with a new random id on Play Store builds and the stored user id
     * on Chinese builds; other builds do nothing.
     */
    @OnClick(R.id.button_buy_pro_for_free)
    public void onClickBuyProForFree() {
        MySharedPreference.getInstance(BuyProVersionActivity.this).getFreeProCounter();
        if (Utils.isPlaystoreVersion()) {
            uuid = UUID.randomUUID().toString();
            enablePro();
        } else if (Utils.isChineseVersion()) {
            uuid = MySharedPreference.getInstance(this).getUserId();
            enablePro();
        }
    }

    /**
     * Builds the popup and adapts it to the build. When the activity is opened with
     * LAUNCHED_BY_BLOCKING_CAMERA_BY_USER set, it switches to the alert variant.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_version_popup_layout);
        // Binding must come before adoptToChineseVersion and the view changes below, which all use
        // the bound fields.
        ButterKnife.bind(this);
        adoptToChineseVersion();

        // This button has no @BindView field, so it is looked up by hand.
        buyMicPro = findViewById(R.id.button_buy_pro_mic);

        if (android.os.Build.VERSION.SDK_INT < 21 || (Utils.isChineseVersion())) {
            buyMicPro.setVisibility(View.GONE);
        }

        Bundle bundle = getIntent().getExtras();
        // A missing extra reads as false and keeps the default description; the checkbox saves its
        // checked state to preferences on every click.
        if (bundle != null && bundle.getBoolean(LAUNCHED_BY_BLOCKING_CAMERA_BY_USER)) {
            defaultProVersionDescriptionView.setVisibility(View.GONE);
            textViewProVersion.setText(R.string.txt_pro_version_alert);
            autoUnblockNotice.setVisibility(View.VISIBLE);
            alternateDescriptionOfPro.setVisibility(View.VISIBLE);
            dontShowThisAgainCheckboxView.setVisibility(View.VISIBLE);
            dontShowThisAgainCheckbox.setOnClickListener(view -> MySharedPreference.getInstance(getBaseContext()).setDontShowAlertPopupAgainAfterBlockingCameraByUser(dontShowThisAgainCheckbox.isChecked()));
        }
        // Play Store builds check existing purchases each time the activity is created.
        if (Utils.isPlaystoreVersion()) {
            queryPurchasedItems();
        }
    }

}
