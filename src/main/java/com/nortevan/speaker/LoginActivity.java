/*
 * Signs a user in with an email or mobile number and a password, and sends password reset
 * requests. Typed values pass through validateInputs into a request map that login posts through
 * ApiClient; its callback branches on the JSON status, and status 1 stores the session with
 * PrefsHelper and opens the home screen. The send-code path runs resendOtp, whose success stores
 * userId and opens OtpVerificationActivity. verifyOtp later sends that stored userId with a code
 * received by otpReceiver, which listens only between onResume and onPause. An accepted code calls
 * attemptLogin again, which re-reads the fields.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen that accepts an email or mobile number plus a password. When the server answers
 * status "2" it offers to send a verification code, and it also handles password reset requests.
 * The body of each server call is parsed only when response.code() equals 200.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Assigned to this activity in onCreate and used by the request callbacks for toasts and
     * PrefsHelper writes, so it is null until onCreate has run.
     */
    private Context appContext;
    @BindView(R.id.edtLicenceKey)
    EditText edtLicenceKey;
    @BindView(R.id.btnSubmit)
    TextView btnSubmit;

    /**
     * Holds either an email address or a mobile number; validateInputs tells them apart by whether
     * the text contains a letter, and login sends the trimmed text as login_credential either way.
     */
    @BindView(R.id.txtEmail)
    TextView txtEmail;

    @BindView(R.id.txtCodeSpeaker)
    TextView txtCodeSpeaker;

    /**
     * Declared as a TextView but takes keyboard input; pressing Done on it starts attemptLogin.
     */
    @BindView(R.id.txtPassword)
    TextView txtPassword;

    @BindView(R.id.rlregister)
    RelativeLayout rlregister;
    private String defaultValue = "";
    /**
     * Set from a successful resend_otp response and sent by verifyOtp as user_id; until then it is
     * null.
     */
    private String userId;
    /**
     * Four single-character fields that otpReceiver fills; it checks only otpDigit1 for null
     * before writing all four, so they have to be set together.
     */
    private EditText otpDigit1;
    private EditText otpDigit2;
    private EditText otpDigit3;
    private EditText otpDigit4;
    /**
     * Closed by validateOtp once a code is accepted; the null check there lets this stay unset.
     */
    private Dialog otpDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because it looks up views in the layout just set, and
        // the listeners below use txtEmail and txtPassword, so they must come after it.
        ButterKnife.bind(this);

        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21, so older
        // devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.transparent));
        }

        appContext = this;

        // Hides the keyboard when the credential field loses focus, but unlike the password field
        // it does not ask for the keyboard when focus arrives.
        txtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
        txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(v);
                } else {
                    showKeyboard(v);
                }
            }
        });

        txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs after attemptLogin has started.
                return false;
            }
        });

    }

    /**
     * Closes the soft keyboard for the window that holds v; the focus listeners call it when a
     * field loses focus.
     */
    public void hideKeyboard(View v) {
        InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Flags 0 makes this an explicit request for the keyboard rather than SHOW_IMPLICIT.
     */
    public void showKeyboard(View v) {
        InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(v, 0);
    }

    /**
     * Shared by the Submit button, the password field's Done key and a validated code.
     * checkConnection runs first, then the request is sent only when the network is available and
     * both fields pass validateInputs; otherwise nothing is sent.
     */
    private void attemptLogin() {
        AppUtils.checkConnection(this);
        if (AppUtils.isNetworkAvailable(this)) {
            if (validateInputs()) {
                HashMap<String, String> map = new HashMap<>();
                // Both values are trimmed the same way validateInputs trims them, so the text that
                // was checked is the text that is sent.
                map.put("login_credential", txtEmail.getText().toString().trim());
                map.put("password", txtPassword.getText().toString().trim());
                // Both device fields are fixed here, so every login sends the same pair.
                map.put("device_type", "1");
                map.put("device_token", "fd25d");
                login(map);
            }
        }
    }

    /**
     * If the success flag is false, bad_server_response is shown. Any response.code() other than 200
     * toasts response.message(). A body that fails to parse or lacks an expected key only prints a stack
     * trace and leaves the screen unchanged. The other three request methods follow the same
     * pattern.
     */
    private void login(HashMap<String, String> requestData) {
        ApiClient apiClient = new ApiClient();

        // The anonymous callback captures this activity, which lets it start HomeActivity, call
        // finish and show dialogs when the answer comes back.
        apiClient.sendRequest(LoginActivity.this, requestData, "https://backend.example/index.php/Userapinew_jp/login",
                new ResponseCallback<Response>() {
                    @Override
                    public void onResponse(boolean success, Response response) {

                        if (success) {
                            try {

                                // Logged for every result that reached this branch, including
                                // codes other than 200.
                                Logger.error("Data Code :" + response.code() + " message " + response.message());

                                if (response.code() == 200) {
                                    // An OkHttp response body can be read only once, so the string
                                    // is kept for both the log line and the parser.
                                    String strResponseBody = response.body().string();
                                    Logger.error("Response Data :new:" + strResponseBody);

                                    try {
                                        JSONObject mainObject = new JSONObject(strResponseBody);

                                        // Status "1" logs in and "2" offers to send a verification
                                        // code. "5" toasts and then calls AppUtils.logout.
                                        // Any other status just toasts the server message.
                                        if (mainObject.getString("status").equalsIgnoreCase("1")) {
                                            JSONObject dataObject = mainObject.getJSONObject("data");
                                            // Both are read before any preference is written, so
                                            // a response lacking "data" stores nothing and stays
                                            // on this screen. A user with no pet yet gets "pet":[]
                                            // and an empty PetID.
                                            JSONObject petObject = dataObject.optJSONObject("pet");

                                            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                                            PrefsHelper.putString(appContext, "is_user_logged_in", "Yes");
                                            // getString on an object value returns its compact
                                            // JSONObject.toString form, so this literal matches an
                                            // empty pet array that is not the first key; for
                                            // example {"token":"t","pet":[]} is stored as
                                            // {"token":"t"}.
                                            PrefsHelper.putString(appContext, "LoginDta", mainObject.getString("data").replace(",\"pet\":[]", ""));
                                            PrefsHelper.putString(appContext, "Token", dataObject.getString("token"));
                                            PrefsHelper.putString(appContext, "isLicenseUser", "No");
                                            PrefsHelper.putString(appContext, "PetID", petObject != null ? petObject.getString("_id") : "");

                                            // NEW_TASK with CLEAR_TASK empties the task before
                                            // HomeActivity starts, so Back from there does not
                                            // return to this screen; finish also ends this
                                            // instance.
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);
                                            finish();
                                        } else if (mainObject.getString("status").equalsIgnoreCase("2")) {
                                            showSendCodeDialog(mainObject.getString("message"));
                                        } else if (mainObject.getString("status").equalsIgnoreCase("5")) {
                                            Toast.makeText(appContext, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                            AppUtils.logout(LoginActivity.this);
                                        } else {
                                            Toast.makeText(appContext, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(appContext, response.message(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(appContext, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    /**
     * Cannot be dismissed by tapping outside, so the user must choose Cancel or Send code; the
     * credential is read from txtEmail when the button is pressed, not when the dialog is built.
     */
    private void showSendCodeDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.send_code, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resendOtp(txtEmail.getText().toString().trim());
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the credential without running validateInputs; when reached from the send-code dialog
     * it is the text the preceding login sent, unless the field was edited in between.
     */
    private void resendOtp(String credentialValue) {
        AppUtils.checkConnection(this);
        if (AppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("resend_credential", credentialValue);
            requestResendOtp(map);
        }
    }

    private void requestResendOtp(HashMap<String, String> requestData) {
        ApiClient apiClient = new ApiClient();
        apiClient.sendRequest(LoginActivity.this, requestData, "https://backend.example/index.php/Userapinew_jp/resend_otp",
                new ResponseCallback<Response>() {
                    @Override
                    public void onResponse(boolean success, Response response) {

                        if (success) {
                            try {

                                Logger.error("Data Code :" + response.code() + " message " + response.message());

                                if (response.code() == 200) {
                                    String strResponseBody = response.body().string();
                                    Logger.error("Response Data :new:" + strResponseBody);

                                    try {
                                        JSONObject mainObject = new JSONObject(strResponseBody);

                                        if (mainObject.getString("status").equalsIgnoreCase("1")) {
                                            // Kept in a field because verifyOtp, reached later
                                            // through otpReceiver, needs it.
                                            userId = mainObject.getString("user_id");
                                            String formattedPhoneNumber = mainObject.getString("phone");
                                            Intent otpActivity = new Intent(LoginActivity.this, OtpVerificationActivity.class);
                                            // Marks the flow as registration and passes the
                                            // password plus the credential as typed, which goes
                                            // into EXTRA_PHONE even when it is an email, alongside
                                            // the server's formatted phone.
                                            otpActivity.putExtra(OtpVerificationActivity.EXTRA_FROM_ACTIVITY, OtpVerificationActivity.FROM_REGISTRATION);
                                            otpActivity.putExtra(OtpVerificationActivity.EXTRA_PASSWORD, txtPassword.getText().toString().trim());
                                            otpActivity.putExtra(OtpVerificationActivity.EXTRA_PHONE, txtEmail.getText().toString().trim());
                                            otpActivity.putExtra(OtpVerificationActivity.EXTRA_REGISTERED_USER_ID, userId);
                                            otpActivity.putExtra(OtpVerificationActivity.EXTRA_PHONE_FORMATTED, formattedPhoneNumber);

                                            // Unlike a successful login, this activity stays below
                                            // the code screen; while it is paused there,
                                            // otpReceiver is unregistered.
                                            startActivity(otpActivity);

                                        } else if (mainObject.getString("status").equalsIgnoreCase("2")) {
                                            // Unlike login, status "2" here goes to
                                            // AppUtils.logout instead of the send-code dialog.
                                            AppUtils.logout(LoginActivity.this);
                                        } else if (mainObject.getString("status").equalsIgnoreCase("5")) {
                                            Toast.makeText(appContext, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                            AppUtils.logout(LoginActivity.this);
                                        } else {
                                            Toast.makeText(appContext, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(appContext, response.message(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(appContext, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    /**
     * Builds a dialog that dims the background to 0.8 and spans 98% of the display width; a 1080
     * px display gives (int)(1080 * 0.98) = 1058 px.
     */
    private void showForgotPasswordDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_forgot_password);
        Point size = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.dimAmount = 0.8f;
        wmlp.width = (int) (width * 0.98f);
        dialog.getWindow().setAttributes(wmlp);

        final EditText etData = dialog.findViewById(R.id.et_data);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        final TextView tvSubmit = dialog.findViewById(R.id.tv_submit);

        // Submit starts disabled and the watcher below enables it only while the text looks like
        // an email or a valid mobile number.
        tvSubmit.setEnabled(false);

        etData.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; the email pattern sees the trimmed text, while
                // isValidMobileNumber sees it as typed.
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(s.toString().trim()).matches() || AppUtils.isValidMobileNumber(s.toString())) {
                    tvSubmit.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.logo_green));
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.Gray));
                    tvSubmit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path skips AppUtils.checkConnection, and whether or not a request is sent,
                // the dialog closes right after.
                if (tvSubmit.isEnabled()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etData.getWindowToken(), 0);
                    if (AppUtils.isNetworkAvailable(appContext)) {
                        HashMap<String, String> map = new HashMap<>();
                        String strData = etData.getText().toString().trim();
                        String strType = "";
                        // Anything that does not match the email pattern is sent as phone with
                        // type 2, and an email is sent as email with type 1.
                        if (android.util.Patterns.EMAIL_ADDRESS.matcher(strData).matches()) {
                            map.put("email", etData.getText().toString().trim());
                            strType = "1";
                        } else {
                            map.put("phone", strData);
                            strType = "2";
                        }

                        map.put("type", strType);
                        forgotPassword(map);
                    }
                }
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Status 1 shows the server message in a dialog that waits for OK; status 2 goes to
     * AppUtils.logout, as in requestResendOtp.
     */
    private void forgotPassword(HashMap<String, String> requestData) {
        ApiClient apiClient = new ApiClient();
        apiClient.sendRequest(LoginActivity.this, requestData, "https://backend.example/index.php/Userapinew_jp/forgot_password",
                new ResponseCallback<Response>() {
                    @Override
                    public void onResponse(boolean success, Response response) {

                        if (success) {
                            try {

                                Logger.error("Data Code :" + response.code() + " message " + response.message());

                                if (response.code() == 200) {
                                    String strResponseBody = response.body().string();
                                    Logger.error("Response Data :new:" + strResponseBody);

                                    try {
                                        JSONObject mainObject = new JSONObject(strResponseBody);

                                        if (mainObject.getString("status").equalsIgnoreCase("1")) {
                                            showMessageDialog(mainObject.getString("message"));
                                        } else if (mainObject.getString("status").equalsIgnoreCase("2")) {
                                            AppUtils.logout(LoginActivity.this);
                                        } else if (mainObject.getString("status").equalsIgnoreCase("5")) {
                                            Toast.makeText(appContext, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                            AppUtils.logout(LoginActivity.this);
                                        } else {
                                            Toast.makeText(appContext, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(appContext, response.message(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(appContext, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    /**
     * Checks the credential first and the password only after the credential passes, so at most
     * one message is shown. Returns true only when both pass.
     */
    private boolean validateInputs() {
        String strData = txtEmail.getText().toString().trim();
        int resId = 0;
        boolean isValid = false;
        if(TextUtils.isEmpty(strData)) {
            resId = R.string.error_email_mobile;
        } else if (strData.matches(".*[a-zA-Z]+.*")) {
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(strData).matches()) {
               resId = R.string.error_email_address;
            } else {
                isValid = true;
            }

        } else {
            if (!AppUtils.isValidMobileNumber(strData)) {
                resId = R.string.error_valid_mobile_number;
            } else {
                isValid = true;
            }
        }

        boolean isPasswordValid = false;

        // Every failing branch above sets resId, so the initial 0 never reaches showMessage.
        if(!isValid) {
            AppUtils.showMessage(this, resId);
        } else {
            strData = txtPassword.getText().toString().trim();
            if (TextUtils.isEmpty(strData)) {
                resId = R.string.error_password;
            } else {
                isPasswordValid = true;
            }

            if(!isPasswordValid) {
                AppUtils.showMessage(this, resId);
            }

        }

        return isValid && isPasswordValid;
    }

    /**
     * Used by forgotPassword to show the server message for status 1; OK is the only way to close
     * it.
     */
    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means otpReceiver hears "otp" broadcasts only while this screen is in
        // the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
    }

    @Override
    public void onResume() {
        // Registering on each resume pairs with the unregister in onPause, so the receiver is
        // never registered twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("otp"));
        super.onResume();
    }

    // Fills the OTP digit fields, when a code dialog has made them, from a received
    // four-character code and validates it
    private BroadcastReceiver otpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                // Only exactly four characters go further; for example "4821" fills the fields
                // with 4, 8, 2 and 1 and is verified, while "48210" is ignored.
                if (message.length() == 4) {
                    if (otpDigit1 != null) {
                        otpDigit1.setText(message.substring(0, 1));
                        otpDigit2.setText(message.substring(1, 2));
                        otpDigit3.setText(message.substring(2, 3));
                        otpDigit4.setText(message.substring(3, 4));
                    }
                    // Runs whether or not the digit fields exist, so a received code is checked
                    // even when no code dialog is showing.
                    verifyOtp(message);
                }
            }
        }
    };

    /**
     * Pairs the code with userId from the last successful resend; before any resend, user_id is
     * null in the map.
     */
    private void verifyOtp(String otp) {
        AppUtils.checkConnection(this);
        if (AppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", userId);
            map.put("otp", otp);
            validateOtp(map);
        }
    }

    private void validateOtp(HashMap<String, String> requestData) {
        ApiClient apiClient = new ApiClient();
        apiClient.sendRequest(LoginActivity.this, requestData, "https://backend.example/index.php/Userapinew_jp/otp_validate",
                new ResponseCallback<Response>() {
                    @Override
                    public void onResponse(boolean success, Response response) {

                        if (success) {
                            try {

                                Logger.error("Data Code :" + response.code() + " message " + response.message());

                                if (response.code() == 200) {
                                    String strResponseBody = response.body().string();
                                    Logger.error("Response Data :new:" + strResponseBody);

                                    try {
                                        JSONObject mainObject = new JSONObject(strResponseBody);

                                        // An accepted code closes any code dialog and repeats the
                                        // whole login with the current field contents, so no
                                        // second Submit press is needed as long as the fields
                                        // still pass validateInputs.
                                        if (mainObject.getString("status").equalsIgnoreCase("1")) {
                                            if (otpDialog != null) {
                                                otpDialog.dismiss();
                                            }
                                            attemptLogin();
                                        } else if (mainObject.getString("status").equalsIgnoreCase("2")) {
                                            AppUtils.logout(LoginActivity.this);
                                        } else if (mainObject.getString("status").equalsIgnoreCase("5")) {
                                            Toast.makeText(appContext, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                            AppUtils.logout(LoginActivity.this);
                                        } else {
                                            // Any status other than 1, 2 or 5 wipes every stored
                                            // preference through PrefsHelper.clearAll before
                                            // showing the server message.
                                            PrefsHelper.clearAll(appContext);
                                            Toast.makeText(appContext, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(appContext, response.message(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(appContext, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                        }

                    }

                });
    }

    /**
     * One handler for five views, each reached through a debouncing listener set up by the
     * binding; the txtEmail case does nothing.
     */
    @OnClick({R.id.txtCodeSpeaker, R.id.txtEmail, R.id.rlregister,R.id.btnSubmit,R.id.txtforgotPassword})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.txtEmail:
                break;
            
            case R.id.btnSubmit:
                attemptLogin();
                break;

            case R.id.txtforgotPassword:
                showForgotPasswordDialog();
                break;
            case R.id.rlregister:
                // Both fields are cleared before RegisterActivity opens, so coming back shows an
                // empty form.
                txtEmail.setText("");
                txtPassword.setText("");
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.txtCodeSpeaker:
                // Hands the store page to whatever app handles ACTION_VIEW for that address.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/"));
                startActivity(intent);
                break;
        }
    }
}
