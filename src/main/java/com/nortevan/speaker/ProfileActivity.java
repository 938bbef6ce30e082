/*
 * Lets the user view, add or edit one pet's name, gender, category, language, breed and photo,
 * with a birth-date picker. onCreate binds the views and reads the saved session and pet id from
 * preferences. It then requests the language and category lists and the user's pets; the first pet
 * returned fills the form, or the screen switches to add mode when there are none. On update, a
 * newly picked image is uploaded first and its server file name is passed into submitPet,
 * otherwise the form goes straight to submitPet. A successful save stores the returned id and
 * leaves the screen.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.nortevan.GoatApplication;
import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.model.IdName;
import com.nortevan.model.TitledItem;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.CropCircleTransformation;
import com.nortevan.utils.ImagePicker;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state is split between the bound views, which hold the text that is shown and sent, and the
 * selected* objects, which carry the ids that the text alone does not.
 */
public class ProfileActivity extends BaseActivity {
    @BindView(R.id.ImgBack)
    ImageView ImgBack;
    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.ImgHome)
    ImageView ImgHome;
    @BindView(R.id.imgCamera)
    ImageView imgCamera;
    @BindView(R.id.imgDog)
    ImageView imgDog;
    @BindView(R.id.edtPetName)
    EditText edtPetName;
    @BindView(R.id.edtGender)
    TextView edtGender;
    @BindView(R.id.edtVoiceControl)
    TextView edtVoiceControl;
    @BindView(R.id.edtLanguage)
    TextView edtLanguage;
    @BindView(R.id.edtBreed)
    EditText edtBreed;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    @BindView(R.id.txtDOB)
    TextView txtDOB;
    /**
     * Id of the pet being edited; an empty value makes btnUpdate and uploadProfileImage call the
     * add endpoint and omit pet_id. It is read from preferences, then overwritten by the first pet
     * in the pets response.
     */
    private String petId;
    private Context mContext;
    /**
     * Created when the camera icon is tapped and read again in onActivityResult, so the result
     * handler depends on that earlier click in the same activity instance.
     */
    private ImagePicker imagePicker;
    private UserSession mUserSession;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ListView languageListView;
    private ListView petCategoryListView;
    /**
     * Filled from the lists response; LanguageAdapter.getView reads titles from this list, which
     * is the same instance the adapter was built with.
     */
    private List<TitledItem> languages = null;
    private LanguageAdapter languageAdapter = null;
    private String defaultLanguageId = "1";
    /**
     * Local path of a newly picked image that is not yet uploaded; a non-empty value sends
     * btnUpdate through uploadProfileImage instead of straight to submitPet.
     */
    private String profileImagePath = "";
    /**
     * Server-side file name of the current photo, sent as profile_image when no new image is
     * pending; empty means no photo.
     */
    private String uploadedImageName = "";
    private Dialog languageDialog = null;
    Calendar calendar = null;
    private Dialog petCategoryDialog = null;
    private List<IdName> petCategories = null;
    private PetCategoryAdapter petCategoryAdapter = null;
    /**
     * Both start as empty objects so that update can read their ids even if the user never opens
     * the pickers; list clicks and the pets response replace or fill them.
     */
    IdName selectedPetCategory = new IdName();
    TitledItem selectedLanguage = new TitledItem();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must run right after setContentView: every @BindView field is null until this call, and
        // the Glide load and the pet request below write to them.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(getResources().getColor(R.color.logo_green));
        }
        mContext = ProfileActivity.this;
        calendar = Calendar.getInstance();

        // A malformed saved session is caught and its stack trace printed, leaving mUserSession
        // unassigned.
        try {
            String loginData = PrefsHelper.getString(ProfileActivity.this, "LoginDta");
            Log.e("First", "Login Data loaded");
            Gson jsonConverter = new Gson();
            mUserSession = jsonConverter.fromJson(loginData, UserSession.class);
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
        }

        // Shows the placeholder cropped to a circle until the pet's own image, if any, arrives
        // from loadPetDetails.
        Glide.with(mContext)
                .load(R.drawable.ic_placeholder_circle)
                .bitmapTransform(new CropCircleTransformation(mContext)).into(imgDog);
        // The response handler attaches adapters to languageListView and petCategoryListView,
        // which are assigned only by initLanguageDialog and initPetCategoryDialog further down, so
        // that handler has to run after onCreate finishes.
        loadLanguagesAndCategories();

        petId = PrefsHelper.getString(ProfileActivity.this, "PetID");

        AppUtils.hideKeyboard(this);
        // Without a connection no pet request is made, and petId keeps whatever preferences held.
        if (AppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", mUserSession.getUserId());
            params.put("token", mUserSession.getToken());
            loadPetDetails(params);
        }

        initLanguageDialog();
        initPetCategoryDialog();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppUtils.trackEvent(mFirebaseAnalytics, "Pet Profile", "Screen views");
    }

    /**
     * Posts user_id, token and the language flag to the pets endpoint. On status 1 it fills the
     * form from the first pet, or switches to add mode when the array is empty. Status 2 logs out,
     * status 5 shows the message and then logs out, and any other status only shows the message. A
     * failed call, a non-200 code or a parse error changes nothing on screen.
     */
    private void loadPetDetails(HashMap<String, String> params) {
        // is_japanese is "1" or "0" from the app-wide flag; each sendRequest call in this class
        // adds it.
        params.put("is_japanese", GoatApplication.isJapanese() ? "1" : "0");
        ApiClient client = new ApiClient();
        client.sendRequest(mContext, params, "https://api.petvoice.example/index.php/Userapinew_jp/GetMyPets",
                new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean isSuccess, Response resp) {
                if (isSuccess) {
                    try {
                        Logger.error("Data Code :" + resp.code() + " Message " + resp.message());
                        int dataCode = resp.code();
                        if (dataCode == 200) {
                            final String data = resp.body().string();
                            Logger.error("Response Data :" + data);
                            try {

                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                                    if(jsonObject.getJSONArray("data").length() > 0)
                                    {
                                        // Only the first pet in the array is used; its _id is
                                        // saved as PetID so that the update button edits this pet
                                        // rather than adding one.
                                        petId = jsonObject.getJSONArray("data").getJSONObject(0).getString("_id");
                                        PrefsHelper.putString(ProfileActivity.this, "PetID", petId);

                                        JSONObject petJson = jsonObject.getJSONArray("data").getJSONObject(0);
                                        // Kept so that an update with no newly picked image
                                        // resends the same file name; an empty string skips the
                                        // Glide load below and leaves the placeholder.
                                        uploadedImageName = petJson.getString("profile_image");
                                        if (!petJson.getString("profile_image").isEmpty()) {
                                            Glide.with(mContext)
                                                    .load(ApiClient.resolve("https://api.petvoice.example/uploads/user_files/" + petJson.getString("profile_image")))
                                                    .placeholder(R.drawable.ic_placeholder_circle)
                                                    .bitmapTransform(new CropCircleTransformation(mContext)).into(imgDog);
                                        }
                                        edtPetName.setText(petJson.getString("name"));
                                        edtPetName.setSelection(edtPetName.length());
                                        edtPetName.requestFocus();
                                        edtBreed.setText(petJson.optString("breed"));

                                        // Gender and pet type arrive URL-encoded, so "big+dog"
                                        // decodes to "big dog". The UnsupportedEncodingException
                                        // that decode declares is an IOException, so it lands in
                                        // the outer catch.
                                        String gender = URLDecoder.decode(petJson.getString("gender"), "UTF-8");
                                        edtGender.setText(gender);
                                        String category = URLDecoder.decode(petJson.getString("pettype"), "UTF-8");
                                        edtVoiceControl.setText(category);
                                        selectedPetCategory.name = gender;
                                        // The category id comes from pet_category, separately from
                                        // the displayed pettype text; both are sent back on
                                        // update.
                                        selectedPetCategory.id = petJson.getString("pet_category");

                                        edtLanguage.setText(petJson.getString("language"));
                                        selectedLanguage.title = petJson.getString("language");

                                        // Integer.parseInt accepts only a plain decimal string
                                        // such as "2"; anything else raises NumberFormatException,
                                        // which is not one of the two caught types.
                                        selectedLanguage.id = Integer.parseInt(petJson.getString("language_id"));
                                    }
                                    else // if pet data is empty then show Add Pet
                                    {
                                        // An empty pet array changes only the labels to adding;
                                        // whether update calls the add endpoint still depends on
                                        // petId being empty.
                                        headerText.setText("Add Pet");
                                        btnUpdate.setText("Add");
                                        // The language list may not have arrived yet; then the
                                        // language is left for the user to pick.
                                        if (languageAdapter != null) {
                                            edtLanguage.setText(languageAdapter.getItem(0).title);
                                            // The first language becomes the default, and
                                            // selectedLanguage then shares that list object.
                                            selectedLanguage = languageAdapter.getItem(0);
                                        }
                                    }
                                } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(ProfileActivity.this);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(ProfileActivity.this);
                                } else {
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returning true consumes the long press, so the camera icon's click handler does not also
     * open the picker. The remove dialog appears only when there is a pending local image or a
     * server image name; otherwise the press is still consumed with no effect.
     */
    @OnLongClick(R.id.imgCamera)
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.imgCamera:
                if (!profileImagePath.equalsIgnoreCase("")
                        || !uploadedImageName.equalsIgnoreCase(""))
                    showRemovePictureDialog();
                return true;
        }
        return false;
    }

    /**
     * The row containers ll_gender, ll_category and ll_language share their field's case, so
     * tapping anywhere on the row opens the same picker.
     */
    @OnClick({R.id.ImgBack, R.id.ImgHome, R.id.imgCamera,
            R.id.edtGender, R.id.edtVoiceControl, R.id.edtLanguage, R.id.btnUpdate,
            R.id.txtDOB, R.id.ll_petName, R.id.ll_gender, R.id.ll_category, R.id.ll_language})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImgHome:
                Intent intent = new Intent(mContext, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the whole back stack, so Home starts
                // as the only activity in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            case R.id.ImgBack:
                onBackPressed();
                break;

            case R.id.imgCamera:
                imagePicker = ImagePicker.getInstance();
                // Request code 100 is the one onActivityResult checks, and the picker instance
                // stays in the field for that call.
                startActivityForResult(imagePicker.getPickImageIntent(mContext), 100);
                break;

            case R.id.ll_petName:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED with a toggle opens the keyboard if it is hidden and closes it if it
                // is shown; it does not move focus to edtPetName.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;

            case R.id.edtGender:
            case R.id.ll_gender:
                // The chosen entry's display text is what update sends as gender; no id is kept.
                final String[] genders = getResources().getStringArray(R.array.gender);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.choose_girl_boy);
                builder.setItems(genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtGender.setText(genders[which]);
                    }
                });
                builder.show();
                break;

            case R.id.edtVoiceControl:
            case R.id.ll_category:
                // The list stays empty until the lists response sets an adapter. The click
                // listener is reattached on each opening, replacing the previous one, and the
                // chosen IdName object itself becomes selectedPetCategory, which supplies
                // pet_category on update.
                petCategoryDialog.show();

                petCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        edtVoiceControl.setText(petCategoryAdapter.getItem(position).name);
                        selectedPetCategory = petCategoryAdapter.getItem(position);
                        petCategoryDialog.dismiss();
                    }
                });
                break;

            case R.id.edtLanguage:
            case R.id.ll_language:
                // Same pattern as the category picker: the chosen TitledItem supplies language_id,
                // while its visible title is sent as language.
                languageDialog.show();

                languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        edtLanguage.setText(languageAdapter.getItem(position).title);
                        selectedLanguage = languageAdapter.getItem(position);
                        languageDialog.dismiss();
                    }
                });
                break;

            case R.id.btnUpdate:
                // Nothing is sent offline or when validateForm fails, and validateForm shows its
                // own message. With no newly picked image the form goes straight to submitPet
                // carrying the existing uploadedImageName; otherwise uploadProfileImage runs first
                // and builds the same fields itself.
                AppUtils.hideKeyboard(this);
                if (AppUtils.isNetworkAvailable(this)) {
                    if (validateForm()) {
                        if (profileImagePath.equalsIgnoreCase("")) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("user_id", mUserSession.getUserId());
                            params.put("token", mUserSession.getToken());
                            params.put("name", edtPetName.getText().toString().trim());

                            Log.d("ProfileActivity ", edtGender.getText().toString());
                            params.put("gender", edtGender.getText().toString());
                            params.put("pettype", edtVoiceControl.getText().toString());
                            params.put("pet_category", selectedPetCategory.id);

                            params.put("profile_image", uploadedImageName);
                            params.put("language", edtLanguage.getText().toString());
                            // language_id is turned into a string by concatenating the numeric id
                            // onto an empty string.
                            params.put("language_id", "" + selectedLanguage.id);
                            params.put("breed", edtBreed.getText().toString());
                            String requestUrl = "https://api.petvoice.example/index.php/Userapinew_jp/EditPets";
                            // An empty petId means there is no pet yet, so the add endpoint is
                            // used and no pet_id is sent; otherwise the edit endpoint gets pet_id
                            // to identify the pet.
                            if (petId.equalsIgnoreCase("")) {
                                requestUrl = "https://api.petvoice.example/index.php/Userapinew_jp/Addpets";
                            }else {
                                params.put("pet_id", petId);
                            }
                            submitPet(params, requestUrl);
                        } else {
                            uploadProfileImage();
                        }
                    }
                }
                break;

            case R.id.txtDOB:
                // The picker starts at the date on screen when there is one, else today. The
                // display format dd MMM yyyy is converted back to yyyy-MM-dd and split;
                // "2020-03-05" gives year 2020, month index 3 - 1 = 2 (DatePicker months run 0 to
                // 11) and day 5.
                String date;
                if (txtDOB.getText().toString().trim().isEmpty())
                    date = "";
                else
                    date = AppUtils.convertDateFormat(txtDOB.getText().toString().trim()
                            , "dd MMM yyyy", "yyyy-MM-dd");
                DatePickerDialog dialog = new DatePickerDialog(ProfileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // onDateSet hands back a 0-based month, so 1 is added back:
                                // choosing March 5, 2020 builds "2020-3-5" before it is
                                // reformatted for display.
                                txtDOB.setText(AppUtils.convertDateFormat(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                                        , "yyyy-MM-dd", "dd MMM yyyy"));
                            }
                        },
                        date.isEmpty() ? calendar.get(Calendar.YEAR) : Integer.parseInt(date.split("-")[0]),
                        date.isEmpty() ? calendar.get(Calendar.MONTH) : Integer.parseInt(date.split("-")[1]) - 1,
                        date.isEmpty() ? calendar.get(Calendar.DATE) : Integer.parseInt(date.split("-")[2]));
                dialog.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request code 100 are handled. A returned URI is resolved to
        // a file path; a null URI means the picker saved a camera photo, whose path is read from
        // the same ImagePicker instead.
        if (resultCode == RESULT_OK)
            if (requestCode == 100) {
                Uri uri = imagePicker.getImageFromResult(mContext, resultCode, data);
                if (uri != null) {
                    try {
                        Log.e("fil source", "--" + uri.toString());
                        String path = AppUtils.getPathFromUri(mContext, uri);
                        // The extension check ignores case, so "pic.GIF" is rejected too. With no
                        // dot, lastIndexOf gives -1 and the whole path is compared to "gif".
                        if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("gif")) {
                            AppUtils.showMessage(mContext, "Please select valid image");
                            return;
                        }
                        // Setting the path makes the next update upload this file before saving,
                        // and the preview shows the picked image.
                        profileImagePath = path;
                        Glide.with(ProfileActivity.this).load(uri)
                                .placeholder(R.drawable.ic_placeholder_circle).bitmapTransform(new CropCircleTransformation(mContext)).into(imgDog);
                    } catch (OutOfMemoryError | Exception e) {
                        Toast.makeText(mContext, R.string.error_upload, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (imagePicker != null) {
                        // An empty path from the picker leaves the preview unchanged but still
                        // stores the empty value, so the next update skips the upload.
                        profileImagePath = imagePicker.getCurrentPhotoPath();
                        if (!profileImagePath.isEmpty()) {
                            Glide.with(ProfileActivity.this).load(profileImagePath)
                                    .placeholder(R.drawable.ic_placeholder_circle).bitmapTransform(new CropCircleTransformation(mContext)).into(imgDog);
                        }
                    }
                }
            }
    }

    /**
     * Uploads the file at profileImagePath as part "file1". On status 1 the response's message
     * field carries the stored file name, which becomes profile_image in the same field set that
     * btnUpdate builds, and submitPet then sends the add or edit request. Unlike the other
     * handlers, an unrecognised status shows the message and closes the screen; a non-200 code or
     * a failed call shows bad_server_response.
     */
    private void uploadProfileImage() {
        ApiClient client = new ApiClient();
        client.uploadFile(mContext, "file1", profileImagePath,
                "https://api.petvoice.example/index.php/Userapinew_jp/file1", new ResponseCallback<Response>() {
                    @Override
                    public void onResponse(boolean isSuccess, Response resp) {
                        if (isSuccess) {
                            try {
                                Logger.error("Data Code :" + resp.code() + " Message " + resp.message());
                                int dataCode = resp.code();
                                if (dataCode == 200) {
                                    final String data = resp.body().string();
                                    Logger.error(" ------------- Response Data :: " + data);
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                        Logger.error("______________ profile_image : " + jsonObject.getString("message"));

                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("user_id", mUserSession.getUserId());
                                        params.put("token", mUserSession.getToken());
                                        params.put("name", edtPetName.getText().toString().trim());
                                        params.put("gender", edtGender.getText().toString());
                                        params.put("pettype", edtVoiceControl.getText().toString());
                                        params.put("pet_category", selectedPetCategory.id);
                                        // profile_image here is the fresh server name rather than
                                        // uploadedImageName, which this method leaves unchanged.
                                        params.put("profile_image", jsonObject.getString("message"));
                                        params.put("language", edtLanguage.getText().toString());
                                        params.put("language_id", "" + selectedLanguage.id);
                                        params.put("breed", edtBreed.getText().toString());

                                        String requestUrl = "";
                                        if (petId.equalsIgnoreCase(""))
                                            requestUrl = "https://api.petvoice.example/index.php/Userapinew_jp/Addpets";
                                        else {
                                            requestUrl = "https://api.petvoice.example/index.php/Userapinew_jp/EditPets";
                                            params.put("pet_id", petId);
                                        }
                                        submitPet(params, requestUrl);
                                    } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                        AppUtils.logout(ProfileActivity.this);
                                    } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        AppUtils.logout(ProfileActivity.this);
                                    } else {
                                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                } else {
                                    Toast.makeText(mContext, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                                    AppUtils.log("....eeee....", resp.message());
                                }
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Adds the language flag and posts the form to the given add or edit URL. On status 1 it reads
     * the pet id from data.__id (two underscores, unlike _id in the pets list), saves it as PetID,
     * leaves through onBackPressed and then shows the server message. Status 2 logs out, status 5
     * shows the message and logs out, and other statuses only show it; a non-200 code shows the
     * HTTP reason text.
     */
    private void submitPet(HashMap<String, String> params, String requestUrl) {
        params.put("is_japanese", GoatApplication.isJapanese() ? "1" : "0");
        ApiClient client = new ApiClient();
        client.sendRequest(mContext, params, requestUrl, new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean isSuccess, Response resp) {
                if (isSuccess) {
                    try {
                        Logger.error("Data Code :" + resp.code() + " Message " + resp.message());
                        int dataCode = resp.code();
                        if (dataCode == 200) {
                            final String data = resp.body().string();
                            Logger.error("Response Data :" + data);
                            try {

                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    String petKey = jsonObject.getJSONObject("data").getString("__id");
                                    PrefsHelper.putString(ProfileActivity.this, "PetID", petKey);
                                    onBackPressed();
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(ProfileActivity.this);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(ProfileActivity.this);
                                } else {
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mContext, resp.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * One request returns both lists: data holds the languages and pet_categories the categories,
     * each a JSON array string that Gson turns into objects. The casts to ArrayList work because
     * Gson builds an ArrayList for a List target. Languages are attached first, so if
     * pet_categories is missing, the JSONException leaves the language list usable and the
     * category list empty.
     */
    private void loadLanguagesAndCategories() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("is_japanese", GoatApplication.isJapanese() ? "1" : "0");
        final ApiClient client = new ApiClient();
        client.sendRequest(mContext, params, "https://api.petvoice.example/index.php/Userapinew_jp/GetAllLanguage",
                new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean isSuccess, Response resp) {
                if (isSuccess) {
                    try {
                        Logger.error("Data Code :" + resp.code() + " Message " + resp.message());
                        int dataCode = resp.code();
                        if (dataCode == 200) {
                            final String data = resp.body().string();
                            Logger.error("Response Data :" + data);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    Gson jsonConverter = new Gson();

                                    Type languageType = new TypeToken<List<TitledItem>>() {
                                    }.getType();
                                    languages = jsonConverter.fromJson(jsonObject.getString("data"), languageType);
                                    Logger.info("_____________ languageData Size : " + languages.size());

                                    // The adapter is built from the same list stored in languages,
                                    // so getView and getItem see the same entries.
                                    languageAdapter = new LanguageAdapter(mContext, (ArrayList<TitledItem>) languages);
                                    languageListView.setAdapter(languageAdapter);

                                    Type petCategoryType = new TypeToken<List<IdName>>() {
                                    }.getType();
                                    petCategories = jsonConverter.fromJson(jsonObject.getString("pet_categories"), petCategoryType);

                                    for (int i = 0; i < petCategories.size(); i++) {
                                        Logger.info("_____________ petCategories : " + i + " :::" + petCategories.get(i).name);
                                    }

                                    petCategoryAdapter = new PetCategoryAdapter(mContext, (ArrayList<IdName>) petCategories);
                                    petCategoryListView.setAdapter(petCategoryAdapter);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(ProfileActivity.this);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(ProfileActivity.this);
                                } else {
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mContext, resp.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks name, gender, category and language in that order and stops at the first empty one,
     * showing its message; only the name field also gets focus. Values are trimmed, so whitespace
     * alone counts as empty. Breed, birth date and photo are optional.
     */
    private boolean validateForm() {
        Logger.error("_____________ ProfileImageUrl : " + profileImagePath);
        if (TextUtils.isEmpty(edtPetName.getText().toString().trim())) {
            AppUtils.showMessage(mContext, R.string.error_pet_name);
            edtPetName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtGender.getText().toString().trim())) {
            AppUtils.showMessage(mContext, R.string.error_gender);
            return false;
        } else if (TextUtils.isEmpty(edtVoiceControl.getText().toString().trim())) {
            AppUtils.showMessage(mContext, R.string.error_control);
            return false;
        } else if (TextUtils.isEmpty(edtLanguage.getText().toString().trim())){
            AppUtils.showMessage(mContext, R.string.error_language);
            return false;
        }
        return true;
    }


    /**
     * Built once in onCreate; its adapter arrives later from the lists response, and the click
     * listener is set each time the dialog opens.
     */
    private void initPetCategoryDialog() {
        petCategoryDialog = new Dialog(this);
        petCategoryDialog.setContentView(R.layout.dialog_pet_category_selection);
        petCategoryListView = petCategoryDialog.findViewById(R.id.listPetCategory);
    }

    /**
     * Built the same way as the category dialog, for the language list.
     */
    private void initLanguageDialog() {
        languageDialog = new Dialog(this);
        languageDialog.setContentView(R.layout.dialog_language_selection);
        languageListView = languageDialog.findViewById(R.id.listLanguage);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Remove clears both the pending
     * local path and the server name, so the next update goes straight to submitPet with an empty
     * profile_image; it also resets the preview to the placeholder.
     */
    public void showRemovePictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setTitle(getString(R.string.app_name));
        builder.setMessage(R.string.message_remove_picture)
                .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        profileImagePath = "";
                        uploadedImageName = "";
                        Glide.with(mContext)
                                .load(R.drawable.ic_placeholder_circle)
                                .bitmapTransform(new CropCircleTransformation(mContext)).into(imgDog);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Shows each language's title in a row_language_list row.
     */
    public class LanguageAdapter extends ArrayAdapter<TitledItem> {
        private final Context context;
        private ArrayList<TitledItem> languageItems = new ArrayList<>();

        public LanguageAdapter(Context context, ArrayList<TitledItem> languageArrayList) {
            super(context, R.layout.row_language_list, languageArrayList);
            this.context = context;
            this.languageItems = languageArrayList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.row_language_list, parent, false);
            ViewHolder holder = new ViewHolder(rowView);
            holder.txtLanguage.setText(languages.get(position).title);
            return rowView;
        }

        /**
         * Holds the row's TextView, filled by ButterKnife.bind in the constructor. It is not
         * stored on the row, so each getView call creates a new one.
         */
        public class ViewHolder {
            @BindView(R.id.txtLanguage)
            TextView txtLanguage;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Reuses the language row layout and its txtLanguage view to show category names.
     */
    public class PetCategoryAdapter extends ArrayAdapter<IdName> {
        private final Context context;
        private ArrayList<IdName> petCategoryItems = new ArrayList<>();

        public PetCategoryAdapter(Context context, ArrayList<IdName> petCategoryItems) {
            super(context, R.layout.row_language_list, petCategoryItems);
            this.context = context;
            this.petCategoryItems = petCategoryItems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.row_language_list, parent, false);
            ViewHolder holder = new ViewHolder(rowView);
            holder.txtLanguage.setText(petCategoryItems.get(position).name);
            return rowView;
        }

        /**
         * The same single-field holder as the language row; ButterKnife fills txtLanguage from the
         * shared row layout.
         */
        public class ViewHolder {
            @BindView(R.id.txtLanguage)
            TextView txtLanguage;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

}
