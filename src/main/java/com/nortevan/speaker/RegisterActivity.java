/*
 * Collects sign-up details, checks them locally, posts them to a registration endpoint and, on
 * success, stores the returned user data in preferences and opens OTP verification. On creation,
 * if the network is available, it downloads a country list, sorts it and builds a picker dialog
 * without showing it; tapping the country code field later shows that dialog, and a picked item
 * fills the field. The register button goes through attemptRegister, then validateInput, then
 * registerUser, whose callback parses the JSON status. The receiveUpdates flag set by the checkbox
 * and the context field are shared state read by these methods and callbacks.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.model.CodeName;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.CountryCodeAdapter;
import com.nortevan.utils.IndexableListView;
import com.nortevan.utils.ItemComparator;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.txtEmail)
    EditText txtEmail;
    @BindView(R.id.txtPassword)
    EditText txtPassword;
    @BindView(R.id.txtConfirmPassword)
    EditText txtConfirmPassword;
    @BindView(R.id.txtFirstName)
    EditText txtFirstName;
    @BindView(R.id.txtLast_Name)
    EditText txtLast_Name;
    @BindView(R.id.txtMobile)
    EditText txtMobile;
    @BindView(R.id.txtCountryCode)
    TextView txtCountryCode;
    /**
     * Filled only by fetchCountryCodes. It stays null when that request was skipped or failed, and
     * onClick checks for this to show the no-internet message.
     */
    private ArrayList<CodeName> countries;
    private IndexableListView countryList;
    /**
     * Created once the country list has loaded and null until then.
     */
    private Dialog countryDialog;

    /**
     * Sent as the recieve_update field; the checkbox switches it between "1" and "0".
     */
    private String receiveUpdates = "0";

    private String userId;

    private Context context;
    /**
     * Passed as the OTP screen's password extra, so that screen receives an empty password after
     * registration.
     */
    private String emptyValue = "";

    /**
     * Builds the picker but does not show it. The country code click shows it later, so one dialog
     * instance is reused across opens.
     */
    private void showCountryDialog(final Context context) {
        countryDialog = new Dialog(context);
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        countryDialog.setCancelable(true);
        countryDialog.setContentView(R.layout.country_code_popup_view);

        countryList = countryDialog.findViewById(R.id.countryList);
        // The adapter gets the same list object that the click handler indexes, so positions line
        // up with the sorted order produced in fetchCountryCodes.
        CountryCodeAdapter countryAdapter = new CountryCodeAdapter(this, 0, 0, countries);
        countryList.setAdapter(countryAdapter);
        countryList.setFastScrollEnabled(true);

        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CodeName code_name = countries.get(position);

                // Only the code is written to the field; attemptRegister later prepends this text
                // to the mobile number.
                txtCountryCode.setText(code_name.code);

                countryDialog.dismiss();
            }
        });


        TextView cancelBtn = countryDialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryDialog.dismiss();
            }
        });
    }

    /**
     * Sends the details to the registration endpoint and handles the reply in the callback.
     * Failure paths end in a toast or a logout rather than an exception escaping.
     */
    private void registerUser(final HashMap<String, String> userDetails) {

        ApiClient apiClient = new ApiClient();
        apiClient.sendRequest(this, userDetails, "https://app.example/index.php/Userapinew_jp/registration", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response content) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + content.code() + " message " + content.message());
                        if (content.code() == 200) {
                            // Reading the body as a string can throw IOException, which the outer
                            // catch turns into a bad-server-response toast.
                            String result = content.body().string();
                            Logger.error("Response Data :new:" + result);

                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                // Status "1" takes the success path. "2" logs out silently, "5"
                                // shows the server message and then logs out, and any other value
                                // shows the server message only.
                                if (jsonObj.getString("status").equalsIgnoreCase("1")) {

                                    JSONObject jsonData = jsonObj.getJSONObject("user_data");
                                    // optJSONObject returns null when pet is an empty array or
                                    // absent, so PetID is then stored as an empty string.
                                    JSONObject petData = jsonData.optJSONObject("pet"); // "pet":[] while the user has no pet
                                    String userData = jsonObj.getString("user_data");
                                    // Stores the user_data JSON text with an empty pet array
                                    // removed. For example, {"user_id":"7","pet":[]} becomes
                                    // {"user_id":"7"}. The match needs the leading comma, so an
                                    // empty pet array listed first in the object is left in place.
                                    String data = userData.replace(",\"pet\":[]", "");
                                    PrefsHelper.putString(context, "LoginDta", data);
                                    PrefsHelper.putString(context, "Token", jsonData.getString("token"));
                                    PrefsHelper.putString(context, "isLicenseUser", "No");
                                    PrefsHelper.putString(context, "PetID", petData != null ? petData.getString("_id") : "");
                                    userId = jsonObj.getJSONObject("user_data").getString("user_id");
                                    String phoneNumber = jsonObj.getJSONObject("user_data").getString("phone");
                                    String formattedPhone = jsonObj.getJSONObject("user_data").getString("formated_phone");

                                    // The OTP screen gets the raw and formatted phone from the
                                    // response rather than the typed values, plus the new user id.
                                    Intent intent = new Intent(RegisterActivity.this, OtpVerificationActivity.class);
                                    intent.putExtra(OtpVerificationActivity.EXTRA_FROM_ACTIVITY, OtpVerificationActivity.FROM_LOGIN);
                                    intent.putExtra(OtpVerificationActivity.EXTRA_PHONE, phoneNumber);
                                    intent.putExtra(OtpVerificationActivity.EXTRA_PASSWORD,emptyValue);
                                    intent.putExtra(OtpVerificationActivity.EXTRA_REGISTERED_USER_ID,userId);
                                    intent.putExtra(OtpVerificationActivity.EXTRA_PHONE_FORMATTED,formattedPhone);
                                    startActivity(intent);

                                } else if(jsonObj.getString("status").equalsIgnoreCase("2")){
                                    AppUtils.logout(RegisterActivity.this);
                                }else if(jsonObj.getString("status").equalsIgnoreCase("5")){
                                    Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(RegisterActivity.this);
                                }else{
                                    Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, content.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the country code list and, on status "1", sorts it and builds the picker dialog.
     * Unlike registerUser, JSON and read errors here are only printed, which leaves the dialog
     * null.
     */
    private void fetchCountryCodes() {
        ApiClient apiClient = new ApiClient();
        apiClient.get(context, null, "https://app.example/index.php/Userapinew_jp/get_country_phcode", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response content) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + content.code() + " Message " + content.message());
                        if (content.code() == 200) {
                            String result = content.body().string();
                            Logger.error("Response Data :" + result);
                            try {
                                JSONObject jsonObj = new JSONObject(result);
                                if (jsonObj.getString("status").equalsIgnoreCase("1")) {

                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<CodeName>>() {
                                    }.getType();
                                    // The countries value is read back as a string and parsed by
                                    // Gson into CodeName objects. A missing key throws
                                    // JSONException here, before countries is set.
                                    countries = gson.fromJson(jsonObj.getString("countries"), type);

                                    // The list must be sorted before the dialog is built, because
                                    // the item click indexes this list by adapter position.
                                    Collections.sort(countries, new ItemComparator());
                                    showCountryDialog(RegisterActivity.this);

                                    Logger.info("_____________ countriesData Size : " + countries.size());
                                } else if(jsonObj.getString("status").equalsIgnoreCase("2")){
                                    AppUtils.logout(RegisterActivity.this);
                                }else if(jsonObj.getString("status").equalsIgnoreCase("5")){
                                    Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(RegisterActivity.this);
                                }else{
                                    Toast.makeText(context, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(context, content.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The network check runs first, so when offline, validation is skipped. When either check
     * fails, nothing is sent.
     */
    private void attemptRegister() {
        AppUtils.hideKeyboard(RegisterActivity.this);


        if (AppUtils.isNetworkAvailable(this) && validateInput()) {
            HashMap<String, String> userDetails = new HashMap<>();
            userDetails.put("fname", txtFirstName.getText().toString().trim());
            userDetails.put("lname", txtLast_Name.getText().toString().trim());
            userDetails.put("email", txtEmail.getText().toString().trim());
            // Concatenates the country code text and the mobile number with no separator; for
            // example, "+81" and "9012345678" give "+819012345678".
            userDetails.put("phone", txtCountryCode.getText().toString().trim() + txtMobile.getText().toString().trim());
            userDetails.put("password", txtPassword.getText().toString().trim());
            userDetails.put("device_type", "1");
            userDetails.put("device_token", "fd25d");
            userDetails.put("recieve_update", receiveUpdates);
            registerUser(userDetails);
        }
    }

    /**
     * Checks the fields in a fixed order, shows only the first failure's message and returns false
     * at once. All values are trimmed before checking.
     */
    private boolean validateInput() {

        // Check for a valid FirstName.
        if (TextUtils.isEmpty(txtFirstName.getText().toString().trim())) {
            AppUtils.showMessage(this, R.string.error_first_name);
            return false;
        }

        // Check for a valid LastName.
        if (TextUtils.isEmpty(txtLast_Name.getText().toString().trim())) {
            AppUtils.showMessage(this, R.string.error_last_name);
            return false;
        }

        // Check for a valid email address.
        if (!TextUtils.isEmpty(txtEmail.getText().toString().trim()) && !Patterns.EMAIL_ADDRESS.matcher(txtEmail.getText().toString().trim()).matches()) {
            AppUtils.showMessage(this, R.string.error_email_address);
            return false;
        }

        // Check for a valid phone number
        if (TextUtils.isEmpty(txtMobile.getText().toString().trim())) {
            AppUtils.showMessage(this, R.string.error_mobile_number);
            return false;
        }

        // Check for a valid phone number
        if (!AppUtils.isValidMobileNumber(txtMobile.getText().toString().trim())) {
            AppUtils.showMessage(this, R.string.error_valid_mobile_number);
            return false;
        }

        // Check for a valid password
        if (TextUtils.isEmpty(txtPassword.getText().toString().trim())) {
            AppUtils.showMessage(RegisterActivity.this, R.string.error_password);
            return false;
        }

        // Check for a valid password
        if (txtPassword.getText().toString().trim().length() < 6) {
            AppUtils.showMessage(RegisterActivity.this, R.string.error_password_six_char);
            return false;
        }

        // Check for a confirmation password
        if (TextUtils.isEmpty(txtConfirmPassword.getText().toString().trim())) {
            AppUtils.showMessage(RegisterActivity.this, R.string.error_confirm_password);
            return false;
        }

        // Check that both passwords match
        if (!txtPassword.getText().toString().trim().equals(txtConfirmPassword.getText().toString().trim())) {
            AppUtils.showMessage(RegisterActivity.this, R.string.error_match_issue);
            return false;
        }

        return true;
    }

    @OnCheckedChanged(R.id.checkBox)
    public void onCheckChanged(CheckBox checkBox, boolean isChecked) {
        switch (checkBox.getId()) {
            case R.id.checkBox:
                if (isChecked) {
                    receiveUpdates = "1";
                } else {
                    receiveUpdates = "0";
                }
                break;
        }
    }

    /**
     * One handler serves three views, which it tells apart by id.
     */
    @OnClick({R.id.btnRegister, R.id.txtLogin, R.id.txtCountryCode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtLogin:
                finish();
                break;
            case R.id.btnRegister:
                attemptRegister();
                break;
            case R.id.txtCountryCode:
                // Reuses the dialog built after the country list loaded. If the list never loaded,
                // a no-internet toast is shown instead; if the list exists without a dialog,
                // nothing happens.
                if (countryDialog != null) {
                    if (!countryDialog.isShowing()) {
                        countryDialog.show();
                    }
                } else {
                    if (countries == null) {
                        Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        
        // for status bar as transparent color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        // Set before fetchCountryCodes, since its callback and toasts read this field.
        context = this;

        // When the device is offline at start, the list is never fetched, and later country code
        // taps show the no-internet toast.
        if (AppUtils.isNetworkAvailable(this)) {
            fetchCountryCodes();
        }
    }
}
