/*
 * Shows a question passed in by the previous screen and, on request, posts it to the server
 * together with the saved user id and token. onCreate reads the question from the intent extra and
 * the login data from preferences. onClick either sends the question through submitQuestion or
 * simply goes back. The server's JSON status decides between leaving the screen, logging out, or
 * showing its message.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordedQuestionActivity extends BaseActivity
{

    @BindView(R.id.txtQuestion) TextView txtQuestion;
    @BindView(R.id.txtPetResponse) TextView txtPetResponse;
    @BindView(R.id.txtCncel) TextView txtCncel;
    @BindView(R.id.aaa)
    TextView aaa;

    @BindView(R.id.txtRedo)
    TextView txtRedo;

    private Context context;
    /**
     * Parsed in onCreate from the saved login JSON. It stays null when parsing throws or the
     * preference is missing, and it supplies the id and token for submitQuestion.
     */
    private UserSession loginData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_question);
        ButterKnife.bind(this);

        context = this;

        // Clearing the translucent flag and allowing bar backgrounds is needed for the status bar
        // color to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blackLight));
        }

        // The text comes from the "Question" extra. A missing extra yields null, which is shown as
        // empty text.
        String msg = getIntent().getStringExtra("Question");
        txtQuestion.setText(msg);

        try
        {
            String loginResponse = PrefsHelper.getString(this, "LoginDta");
            Log.e("First","Login Data loaded");
            loginData = new Gson().fromJson(loginResponse, UserSession.class);
        }
        catch (JsonSyntaxException jsonParseError)
        {
            jsonParseError.printStackTrace();
        }
    }

    @OnClick({R.id.txtPetResponse, R.id.txtCncel, R.id.txtRedo})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.txtPetResponse:

                AppUtils.hideKeyboard(this);
                // The request is sent only when a network is reported. Otherwise the tap does
                // nothing more.
                if (AppUtils.isNetworkAvailable(this))
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", loginData.getUserId());
                    params.put("token", loginData.getToken());
                    // The question is read back from the on-screen text view, not from the intent.
                    params.put("que",  txtQuestion.getText().toString());
                    String url = "https://app.petaudio.example/index.php/Userapinew_jp/Addquestion";
                    submitQuestion(params, url, 1);
                }

                break;

            case R.id.txtCncel:
            case R.id.txtRedo:
                // Cancel and Redo both just return to the previous screen.
                onBackPressed();
                break;
        }
    }

    /**
     * Posts the question and acts on the JSON status. Status "1" goes back, "2" logs out, "5"
     * shows the message and logs out, and any other status shows the server message.
     */
    private void submitQuestion(HashMap<String, String> params, String url, int callFrom) {
        new ApiClient().sendRequest(context, params, url, new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                if (success) {

                    try {
                        Logger.error("Data Code :"+response.code()+" Message "+response.message());

                        if (response.code() == 200) {
                            String resp = response.body().string();
                            Logger.error("Response Data :" + resp);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(resp);
                                // The body can be read only once, so it is parsed from the saved
                                // string resp.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    onBackPressed();

                                } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(RecordedQuestionActivity.this);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(RecordedQuestionActivity.this);
                                } else {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not valid JSON shows the bad-response toast, as
                                // an outright request failure does.
                                Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-200 reply shows the HTTP reason phrase.
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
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

}
