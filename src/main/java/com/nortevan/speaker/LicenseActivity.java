/*
 * Lets the user unlock the app in one of two ways: by typing a licence key, which is posted to a
 * remote licence endpoint, or by paying a fixed amount through the PayPal SDK. onCreate binds the
 * views through ButterKnife, colours the status bar, stores the activity in activityContext and
 * starts PayPalService with the shared static configuration, and onDestroy stops that service
 * again. Taps on the four bound views all arrive in onClick, which goes back, goes home, starts
 * the payment or opens the key dialog. A successful licence check stores "Yes" under
 * "isLicenseUser" in preferences, and the payment result returns through onActivityResult under
 * request code 123.
 */
package com.nortevan.speaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.PrefsHelper;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

public class LicenseActivity extends BaseActivity {
    /**
     * Assigned at the end of onCreate; the dialog, the licence callback and the home intent all
     * read it, so they depend on onCreate having run first.
     */
    private Context activityContext;


    @BindView(R.id.ImgBack)
    ImageView ImgBack;
    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.ImgHome)
    ImageView ImgHome;
    @BindView(R.id.txtAmount)
    TextView txtAmount;
    @BindView(R.id.txtLicence)
    TextView txtLicence;
    @BindView(R.id.txtUpgrade)
    TextView txtUpgrade;
    @BindView(R.id.txtLicenseKey)
    TextView txtLicenseKey;

    // PayPal Integration
    private static PayPalConfiguration payPalConfig = new PayPalConfiguration().environment("sandbox").clientId("YOUR_PAYPAL_CLIENT_ID");

    /**
     * Shows a dialog with one text field, and OK sends the key when there is text; empty text
     * shows an error and calls this method again, so the prompt reappears until the user types
     * something or cancels.
     */
    private void showLicenseKeyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LicenseActivity.this);
        builder.setTitle("Enter License Key");

        final EditText licenseKeyInput = new EditText(LicenseActivity.this);
        licenseKeyInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        licenseKeyInput.setPadding(25,10,25,20);
        builder.setView(licenseKeyInput);

        // Set up the buttons
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // length() counts characters, so a key made only of spaces passes this check and
                // is sent unchanged.
                if (licenseKeyInput.length() > 0) {
                    String strLicenseKey = licenseKeyInput.getText().toString();
                    AppUtils.hideKeyboard(activityContext);
                    // Without a network the dialog closes and no request is made.
                    if (AppUtils.isNetworkAvailable(activityContext)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("licencekey", strLicenseKey);
                        params.put("device_type", "1");
                        params.put("device_token", "fd25d");
                        checkLicence(params);
                    }
                }
                else {
                    AppUtils.showMessage(activityContext, R.string.error_licence);
                    // Opens a fresh dialog; the current one has already been dismissed by the
                    // button press.
                    showLicenseKeyDialog();
                }

            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Sends the key to the licence endpoint and shows its answer; only status "1" unlocks.
     */
    private void checkLicence(HashMap<String, String> params) {
        // The callback runs once per request; a failed request only shows a toast, while a
        // successful one is parsed as JSON.
        new ApiClient().sendRequest(activityContext, params, "http://app.example/index.php/Userapinew_jp/check_licence", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                if (!success) {
                    Toast.makeText(activityContext, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The body is read fully into a string here, and a missing "status" or
                    // "message" key throws JSONException, which is only printed, so the user then
                    // sees no message.
                    JSONObject result = new JSONObject(response.body().string());
                    if (result.getString("status").equalsIgnoreCase("1")) {
                        // The flag is written before "message" is read, so a reply with status "1"
                        // but no message still unlocks and then ends in the catch.
                        PrefsHelper.putString(activityContext, "isLicenseUser", "Yes");
                    }
                    AppUtils.showMessage(activityContext, result.getString("message"));
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The generated binding routes taps on all four ids to this method, and the switch picks the
     * action by view id.
     */
    @OnClick({R.id.ImgBack, R.id.ImgHome, R.id.txtUpgrade, R.id.txtLicenseKey})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImgBack:
                onBackPressed();
                break;
            case R.id.ImgHome:
                Intent in = new Intent(activityContext, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so HomeActivity
                // becomes its only activity and Back from there does not return here.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                break;
            case R.id.txtUpgrade:
                startPayment();
                break;
            case R.id.txtLicenseKey:
                showLicenseKeyDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        ButterKnife.bind(this);
        // setStatusBarColor exists only from API 21; translucent status must be cleared and system
        // bar backgrounds drawn for the colour to appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = LicenseActivity.this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blueDarkFull));
        }
        activityContext = LicenseActivity.this;

        // PayPal Integration
        Intent intent = new Intent(this, PayPalService.class);
        // The same extra key and configuration are passed again in startPayment, so the service
        // and the payment screen use one setup.
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
        startService(intent);
    }

    // PayPal Integration
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123 is the request code used by startPayment, so results from any other request are
        // ignored.
        if (requestCode == 123) {
            if(resultCode == Activity.RESULT_OK){
                final PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        // toString(4) pretty-prints with four-space indents, and the text is then
                        // parsed again to reach the nested "response" object.
                        String paymentDetails = confirm.toJSONObject().toString(4);
                        Log.i("paymentExample", paymentDetails);
                        try {
                            JSONObject obj = new JSONObject(paymentDetails);
                            JSONObject jsonResponse = obj.getJSONObject("response");
                            // Both "id" and "state" must exist in "response", and only the id is
                            // logged.
                            String paymentId = jsonResponse.getString("id");
                            String state = jsonResponse.getString("state");
                            Log.e("::::PaymentId:::",paymentId);
                        } catch (JSONException e) {
                            // A missing "response", "id" or "state" ends here and shows the JSON
                            // error text in a toast.
                            Toast.makeText(LicenseActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // This covers failures in toJSONObject or toString(4), which are only
                        // logged.
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if(resultCode == Activity.RESULT_CANCELED){
                Log.i("paymentExample", "The user canceled.");
            } else if (resultCode == 2) {
                // Invalid payment or configuration extras
                Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }

    /**
     * Builds a sale for 25 USD; BigDecimal from the string "25" is exactly 25 with scale 0, and
     * the result comes back to onActivityResult with code 123.
     */
    private void startPayment() {
        PayPalPayment payment = new PayPalPayment(new BigDecimal(String.valueOf(25)), "USD", "G.O.A.T. Speaker",
                "sale");
        Intent serviceConfig = new Intent(this, PaymentActivity.class);
        serviceConfig.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
        serviceConfig.putExtra("com.paypal.android.sdk.payment", payment);
        startActivityForResult(serviceConfig, 123);
    }

    /**
     * Stops the PayPalService started in onCreate before the activity is torn down.
     */
    @Override
    public void onDestroy() {

        // PayPal Integration
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }
}
