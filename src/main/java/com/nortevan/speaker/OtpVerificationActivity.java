/*
 * Verifies a four-digit code that the user types into four one-character boxes, or that arrives as
 * a local broadcast with action "otp", and then completes sign-in. Text watchers and key listeners
 * move focus forward on each typed digit and back on backspace, and they rebuild the shared
 * enteredOtp string after every change. A complete code is posted with user_id to the validation
 * endpoint. On status 1, a screen opened from login goes straight to HomeActivity, while a screen
 * opened from registration first calls the login endpoint with the intent's phone and password and
 * stores the returned session data in preferences.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate, which calls getIntent().getExtras() without a check, so
     * the launching intent must carry a Bundle.
     */
    public static String EXTRA_PHONE = "phone";
    public static String EXTRA_PASSWORD = "password";
    public static String EXTRA_REGISTERED_USER_ID = "registeredUserId";
    public static String EXTRA_FROM_ACTIVITY = "fromActivity";
    /**
     * Values of EXTRA_FROM_ACTIVITY that decide what a successful validation does; any other value
     * leaves the screen open after success.
     */
    public static int FROM_REGISTRATION = 1;
    public static int FROM_LOGIN = 2;
    public static String EXTRA_PHONE_FORMATTED = "phoneNumberFormatted";
    /**
     * The four digit boxes, left to right; their trimmed texts joined in order form enteredOtp.
     */
    @BindView(R.id.et1)
    TextView et1;
    @BindView(R.id.et2)
    TextView et2;
    @BindView(R.id.et3)
    TextView et3;
    @BindView(R.id.et4)
    TextView et4;
    /**
     * Shows the verification_code_send string with the formatted phone number inserted.
     */
    @BindView(R.id.tv_code_send)
    TextView tv_code_send;
    /**
     * Sent as user_id when validating; a successful resend replaces it with the user_id from the
     * response.
     */
    private String registeredUserId;
    private String phone, phoneFormatted;
    private String password;
    private int fromActivity;
    /**
     * Rebuilt from all four boxes after every text change; a length of exactly 4 is the test for a
     * complete code before submitting.
     */
    private String enteredOtp = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        // Binding fills the view fields, so it must run before initTextWatchers and before
        // tv_code_send is used.
        ButterKnife.bind(this);
        // On Lollipop and newer, lets the window draw the status bar background and sets it to the
        // transparent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        initTextWatchers();
        fromActivity = getIntent().getExtras().getInt(EXTRA_FROM_ACTIVITY);
        phone = getIntent().getExtras().getString(EXTRA_PHONE);
        password = getIntent().getExtras().getString(EXTRA_PASSWORD);
        registeredUserId = getIntent().getExtras().getString(EXTRA_REGISTERED_USER_ID);
        phoneFormatted = getIntent().getExtras().getString(EXTRA_PHONE_FORMATTED);
        // The resource string is a format pattern; phoneFormatted fills its placeholder.
        tv_code_send.setText(String.format(getResources().getString(R.string.verification_code_send), phoneFormatted));

        // The keyboard's Done action on the last box submits only a complete code; returning false
        // leaves the action unconsumed.
        et4.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (enteredOtp.length() == 4) {
                        submitOtp(enteredOtp);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Registered in onResume and unregistered in onPause, so codes arrive only while the screen is
     * in the foreground. A message of exactly four characters, e.g. "4821", puts "4", "8", "2" and
     * "1" into et1 to et4. Those setText calls trigger the text watchers, which rebuild
     * enteredOtp, and then the message itself is submitted. Messages of any other length are
     * ignored.
     */
    private BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String messageBody = intent.getStringExtra("message");
                if (messageBody.length() == 4) {
                    et1.setText(messageBody.substring(0, 1));
                    et2.setText(messageBody.substring(1, 2));
                    et3.setText(messageBody.substring(2, 3));
                    et4.setText(messageBody.substring(3, 4));
                    submitOtp(messageBody);
                }
            }
        }
    };

    /**
     * Sends the entered code to the server for validation
     */
    private void submitOtp(String otp) {
        // The request is built and sent only when the network check passes; otherwise nothing is
        // sent.
        AppUtils.checkConnection(this);
        if (AppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", registeredUserId);
            params.put("otp", otp);
            validateOtp(params);
        }
    }

    /**
     * Posts the code and handles the reply. An HTTP 200 body is parsed as JSON and branched on
     * "status": 1 continues sign-in according to fromActivity, 2 logs out, 5 shows the message and
     * logs out, and any other value shows the message. A non-200 code shows the HTTP message, and
     * a failed request shows bad_server_response. JSON and IO errors are only printed.
     */
    private void validateOtp(HashMap<String, String> params) {
      new ApiClient().sendRequest(this, params, "https://api.vendor.example/index.php/Userapinew_jp/otp_validate", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + response.code() + " message " + response.message());
                        if (response.code() == 200) {
                            // The body can be read as a string only once, so it is kept in
                            // responStr for logging and parsing.
                            String responStr = response.body().string();
                            Logger.error("Response Data :new:" + responStr);
                            try {
                                JSONObject responseObject = new JSONObject(responStr);
                                if (responseObject.getString("status").equalsIgnoreCase("1")) {
                                    if (fromActivity == FROM_REGISTRATION) {
                                        // Registration flow: the account is verified but not yet
                                        // signed in, so it logs in with the stored phone and
                                        // password.
                                        loginUser();
                                    } else if (fromActivity == FROM_LOGIN) {
                                        Intent homeIntent = new Intent(OtpVerificationActivity.this, HomeActivity.class);
                                        // The login flow already holds session data, so only the
                                        // logged-in flag is set here.
                                        PrefsHelper.putString(OtpVerificationActivity.this, "is_user_logged_in", "Yes");
                                        // NEW_TASK with CLEAR_TASK starts HomeActivity as the only
                                        // activity, so Back cannot return to this screen.
                                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(homeIntent);
                                        finish();
                                    }
                                } else if (responseObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(OtpVerificationActivity.this);
                                } else if (responseObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(OtpVerificationActivity.this, responseObject.getString("message"),
                                            Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(OtpVerificationActivity.this);

                                } else {
                                    Toast.makeText(OtpVerificationActivity.this, responseObject.getString("message"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(OtpVerificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(OtpVerificationActivity.this, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks the server to send a new code, using the phone from the intent as resend_credential;
     * nothing is sent when the network check fails.
     */
    private void resendOtp(String phone) {
        AppUtils.checkConnection(this);
        if (AppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("resend_credential", phone);
            requestResendOtp(params);
        }
    }

    /**
     * Status branches match validateOtp's, but status 1 shows the server message and keeps the
     * returned user_id instead of navigating.
     */
    private void requestResendOtp(HashMap<String, String> params) {
      new ApiClient().sendRequest(this, params, "https://api.vendor.example/index.php/Userapinew_jp/resend_otp", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + response.code() + " message " + response.message());
                        if (response.code() == 200) {
                            String responStr = response.body().string();
                            Logger.error("Response Data :new:" + responStr);
                            try {
                                JSONObject responseObject = new JSONObject(responStr);
                                if (responseObject.getString("status").equalsIgnoreCase("1")) {
                                    Toast.makeText(OtpVerificationActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    // The new user_id is used by the next submitOtp call.
                                    registeredUserId = responseObject.getString("user_id");
                                } else if (responseObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(OtpVerificationActivity.this);
                                } else if (responseObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(OtpVerificationActivity.this, responseObject.getString("message"),
                                            Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(OtpVerificationActivity.this);

                                } else {
                                    Toast.makeText(OtpVerificationActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(OtpVerificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(OtpVerificationActivity.this, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the login request. On status 1 it saves the session to preferences and replaces the
     * task with HomeActivity. Status 5 shows the message and logs out, status 2 does nothing, and
     * any other status shows the server message.
     */
    private void requestLogin(HashMap<String, String> params) {
      new ApiClient().sendRequest(this, params, "https://api.vendor.example/index.php/Userapinew_jp/login", new ResponseCallback<Response>() {
          @Override
          public void onResponse(boolean success, Response response) {
              if (success) {
                  try {
                      Logger.error("Data Code :" + response.code() + " message " + response.message());
                      if (response.code() == 200) {
                          String responStr = response.body().string();
                          Logger.error("Response Data :new:" + responStr);
                          try {
                              JSONObject responseObject = new JSONObject(responStr);

                              if (responseObject.getString("status").equalsIgnoreCase("1")) {
                                  JSONObject obj = responseObject.getJSONObject("data");
                                  // optJSONObject returns null when "pet" is not an object, so
                                  // PetID is then stored as "".
                                  JSONObject obj_pet = obj.optJSONObject("pet"); // "pet":[] while the user has no pet
                                  Intent homeIntent = new Intent(OtpVerificationActivity.this, HomeActivity.class);
                                  PrefsHelper.putString(OtpVerificationActivity.this, "is_user_logged_in", "Yes");
                                  // Stores the raw "data" JSON with the exact text ,"pet":[]
                                  // removed; for example {"token":"t","pet":[]} becomes
                                  // {"token":"t"}. A non-empty pet array or other spacing is left
                                  // untouched.
                                  PrefsHelper.putString(OtpVerificationActivity.this, "LoginDta", responseObject.getString("data").replace(",\"pet\":[]", ""));
                                  PrefsHelper.putString(OtpVerificationActivity.this, "Token", obj.getString("token"));
                                  // Users signing in through this screen are recorded as
                                  // non-licence users.
                                  PrefsHelper.putString(OtpVerificationActivity.this, "isLicenseUser", "No");
                                  PrefsHelper.putString(OtpVerificationActivity.this, "PetID", obj_pet != null ? obj_pet.getString("_id") : "");
                                  homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                  startActivity(homeIntent);
                                  finish();
                              } else if (responseObject.getString("status").equalsIgnoreCase("2")) {
                                  // nothing to do for this status
                              } else if (responseObject.getString("status").equalsIgnoreCase("5")) {
                                  Toast.makeText(OtpVerificationActivity.this, responseObject.getString("message"),
                                          Toast.LENGTH_SHORT).show();
                                  AppUtils.logout(OtpVerificationActivity.this);

                              } else {
                                  Toast.makeText(OtpVerificationActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                      } else {
                          Toast.makeText(OtpVerificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                      }
                  } catch (IOException ex) {
                      ex.printStackTrace();
                  }
              } else {
                  Toast.makeText(OtpVerificationActivity.this, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
              }
          }
      });
    }

    @OnTouch(R.id.rl_main)
    public boolean onTouch(View v) {
        switch (v.getId()) {
            case R.id.rl_main:
                // Hide Keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                break;

        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so the receiver is never left registered while
        // the screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver,
                new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * On backspace clears the current box, or moves back to the previous box and clears it when the current one is empty
     */
    public class OtpKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Acts only on key-down, so one backspace press is handled once rather than on both
            // down and up.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    TextView et = null;
                    switch (v.getId()) {
                        case R.id.et1:
                            // In the first box there is nothing to step back to; when it is empty,
                            // the key is left to default handling.
                            if (et1.getText().toString().trim().length() == 0) {
                                return false;
                            } else {
                                et = et1;
                                et1.setText("");
                            }
                            break;
                        case R.id.et2:
                            // Backspace in an empty box moves to the previous box and clears that
                            // one instead. For example, with boxes "1", "2", "", "" and focus in
                            // et3, it focuses and clears et2, leaving "1".
                            if (et2.getText().toString().trim().length() == 0) {
                                et1.requestFocus();
                                et = et1;
                                et1.setText("");
                            } else {
                                et = et2;
                                et2.setText("");
                            }
                            break;
                        case R.id.et3:
                            if (et3.getText().toString().trim().length() == 0) {
                                et2.requestFocus();
                                et = et2;
                                et2.setText("");
                            } else {
                                et = et3;
                                et3.setText("");
                            }
                            break;
                        case R.id.et4:
                            if (et4.getText().toString().trim().length() == 0) {
                                et3.requestFocus();
                                et = et3;
                                et3.setText("");
                            } else {
                                et = et4;
                                et4.setText("");
                            }
                            break;
                        default:
                            return false;
                    }
                    // The box that was cleared gets the blank background back; the text watchers
                    // restore the entered style only when a box holds one character.
                    et.setBackgroundResource(R.drawable.bg_otp_blank);
                }
            }
            // Even after clearing a box, the key is reported as not consumed.
            return false;
        }

    }

    /**
     * Watches one box, identified by watchedView. On a single character it marks the box as
     * entered and moves focus to the next box. After every change it rebuilds enteredOtp from all
     * four boxes.
     */
    private class OtpTextWatcher implements TextWatcher {
        private View watchedView;

        private OtpTextWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            TextView et = null;
            switch (watchedView.getId()) {
                case R.id.et1:
                    // Only a one-character text advances; clearing et1 to et3 is handled by
                    // OtpKeyListener instead of here.
                    if (s.toString().length() == 1) {

                        et1.setBackgroundResource(R.drawable.bg_otp_entered);
                        et = et2;
                        et.requestFocus();
                    }
                    break;
                case R.id.et2:
                    if (s.toString().length() == 1) {
                        et2.setBackgroundResource(R.drawable.bg_otp_entered);
                        et = et3;
                        et.requestFocus();
                    }
                    break;
                case R.id.et3:
                    if (s.toString().length() == 1) {
                        et3.setBackgroundResource(R.drawable.bg_otp_entered);
                        et = et4;
                        et.requestFocus();
                    }
                    break;
                case R.id.et4:
                    // The last box has no next box, so it only changes background, including back
                    // to blank when it becomes empty.
                    if (s.toString().length() == 1) {
                        et4.setBackgroundResource(R.drawable.bg_otp_entered);
                    } else if (et4.getText().toString().length() == 0) {
                        et4.setBackgroundResource(R.drawable.bg_otp_blank);
                    }
                    break;

            }
            // Joined from every box, not just the one that changed, so enteredOtp stays correct
            // whichever box was edited.
            enteredOtp = et1.getText().toString().trim() +
                    et2.getText().toString().trim() +
                    et3.getText().toString().trim() +
                    et4.getText().toString().trim();
        }
    }

    /**
     * Each box gets its own watcher so afterTextChanged knows which box changed, plus a key
     * listener for backspace handling.
     */
    private void initTextWatchers() {
        et1.addTextChangedListener(new OtpTextWatcher(et1));
        et2.addTextChangedListener(new OtpTextWatcher(et2));
        et3.addTextChangedListener(new OtpTextWatcher(et3));
        et4.addTextChangedListener(new OtpTextWatcher(et4));

        et1.setOnKeyListener(new OtpKeyListener());
        et2.setOnKeyListener(new OtpKeyListener());
        et3.setOnKeyListener(new OtpKeyListener());
        et4.setOnKeyListener(new OtpKeyListener());

    }
    /**
     * Logs in with the phone and password passed to this screen
     */
    private void loginUser() {
        // Called after a successful validation in the registration flow.
        AppUtils.checkConnection(this);
        if (AppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> loginData = new HashMap<>();
            loginData.put("login_credential", phone);
            loginData.put("password", password);
            // The login request also carries fixed device_type and device_token values.
            loginData.put("device_type", "1");
            loginData.put("device_token", "fd25d");
            requestLogin(loginData);
        }
    }


    @OnClick({R.id.rl_back, R.id.rl_verify, R.id.txt_resend_otp})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.txt_resend_otp:
                resendOtp(phone);
                break;
            case R.id.rl_verify:
                if (enteredOtp.length() == 4) {
                    submitOtp(enteredOtp);
                } else {
                    Toast.makeText(this, R.string.error_incorrect_verification, Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

}
