/*
 * Shows the signed-in user's questions in a swipeable list and lets the user open, delete, hear or
 * add questions, and switch a search setting on the server. On each resume it reads the stored
 * session from preferences and, when the network is up, posts the user id and token to fetch the
 * questions, which replace questionList and get a new adapter. Tapping a row opens its answers,
 * the delete icon posts the question id and reloads on success, and the play icon speaks the
 * question through a TextToSpeech engine that lives from onCreate to onDestroy. The three requests
 * handle replies the same way: status 1 is success, 2 logs out, 5 shows the message and then logs
 * out, and any other status shows the message.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.dialogs.DialogHelper;
import com.nortevan.model.Question;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppConstants;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity {

    /**
     * Null until onCreate assigns this activity; the click handler, the adapter and every request
     * callback use it.
     */
    private Context context;

    @BindView(R.id.ImgBack)
    ImageView ImgBack;
    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.ImgHome)
    ImageView ImgHome;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.imgAddQuestion)
    ImageView imgAddQuestion;
    @BindView(R.id.toggleButton1)
    ToggleButton toggleButton1;
    @BindView(R.id.text_no_recordings)
    TextView text_no_recordings;
    /**
     * Built in initTextToSpeech during onCreate, used by speakText, and released in onDestroy.
     */
    private TextToSpeech textToSpeech;

    /**
     * Parsed from preferences on every resume; it supplies the user id and token to each request
     * this screen sends.
     */
    private UserSession loginData;
    /**
     * Stays null until a load returns at least one question; after that each such load replaces it
     * with a new instance.
     */
    private QuestionListAdapter adapter = null;
    /**
     * Holds the questions from the last successful load; it drives the free-user limit of five and
     * picks the question for row taps and deletes.
     */
    private List<Question> questionList = new ArrayList<>();

    @OnClick({R.id.ImgBack, R.id.ImgHome, R.id.imgAddQuestion})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ImgBack:
                onBackPressed();
                return;
            case R.id.ImgHome:
                intent = new Intent(context, HomeActivity.class);
                // Clearing the task makes the new HomeActivity the only screen left, so back from
                // Home does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case R.id.imgAddQuestion:
                // Licensed users can always add. Other users can add only while fewer than five
                // questions are loaded: with 4 the recorder opens, with 5 an alert shows and
                // nothing starts.
                String isLicense = PrefsHelper.getString(QuestionListActivity.this, "isLicenseUser");
                if (isLicense.equalsIgnoreCase("Yes")) {
                    // The shared name selection kept in AppConstants is reset before the recorder
                    // opens.
                    AppConstants.selectedName = "";
                    AppConstants.names.clear();
                    intent = new Intent(context, RecordingQuestionActivity.class);
                } else {
                    if (questionList.size() >= 5) {
                        DialogHelper.showAlert(context, getString(R.string.app_name), R.string.questing_message, null);
                        return;
                    } else {
                        AppConstants.selectedName = "";
                        AppConstants.names.clear();
                        intent = new Intent(context, RecordingQuestionActivity.class);
                    }
                }
                break;
            default:
                // Any other id leaves intent null, so the method returns before startActivity.
                return;
        }
        // Reached only from the home and add branches, which both set intent.
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        ButterKnife.bind(this);

        // setStatusBarColor exists from Lollipop on, and it only takes effect with the translucent
        // flag cleared and bar-background drawing enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blueDarkFull));
        }
        context = this;
        // The engine starts up asynchronously; its onInit callback sets the language and the
        // completion listener later.
        initTextToSpeech();
        AppUtils.prepareStorage();

        // Checking the toggle sends search_by 2 and unchecking sends 1. Without a network nothing
        // is sent, but the toggle keeps its new state.
        toggleButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                HashMap<String, String> params;
                if (isChecked) {
                    AppUtils.checkConnection(context);
                    if (!AppUtils.isNetworkAvailable(context)) {
                        return;
                    }
                    params = new HashMap<String, String>();
                    // loginData is filled by onResume, which runs before the user can touch the
                    // toggle.
                    params.put("user_id", loginData.getUserId());
                    params.put("token", loginData.getToken());
                    params.put("search_by", "2");
                    editSettings(params);
                } else {
                    AppUtils.checkConnection(context);
                    if (!AppUtils.isNetworkAvailable(context)) {
                        return;
                    }
                    params = new HashMap<String, String>();
                    params.put("user_id", loginData.getUserId());
                    params.put("token", loginData.getToken());
                    params.put("search_by", "1");
                    editSettings(params);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The stored login data is parsed without its empty "pet" list
            String login = PrefsHelper.getString(QuestionListActivity.this, "LoginDta");
            Log.e("First", "Login Data loaded");
            // The removal is an exact text match, so an empty list stored with spaces, or any
            // non-empty pet list, stays in the JSON given to Gson.
            loginData = new Gson().fromJson(login.replace(",\"pet\":[]", ""), UserSession.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        AppUtils.checkConnection(this);
        // This runs on every resume, including the return from the recorder or answer screen, so
        // the list is fetched again each time.
        if (AppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", loginData.getUserId());
            params.put("token", loginData.getToken());
            loadQuestions(params);
        }
    }

    @Override
    protected void onDestroy() {
        // This is the only place the speech engine created in onCreate is released.
        textToSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * Draws each row from the list passed in by loadQuestions, which at that moment is the same
     * object as questionList.
     */
    public class QuestionListAdapter extends ArrayAdapter<Question> {
        private final Context context;
        private List<Question> questions = new ArrayList<>();

        public QuestionListAdapter(Context context, ArrayList<Question> questions) {
            super(context, R.layout.row_question_list, questions);
            this.context = context;
            this.questions = questions;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is ignored, so each holder and
            // its listeners belong to exactly one row.
            View rowView = inflater.inflate(R.layout.row_question_list, parent, false);

            final ViewHolder holder = new ViewHolder(rowView);

            holder.txtQestion.setText(questions.get(position).getQuestion());
            // Shows the answer count; for example, a question with 3 answers reads "3 Answers".
            holder.txtAnsNo.setText(questions.get(position).getAnswers().size() + " Answers");

            // Every rebuilt row starts with the play icon, so refreshing the adapter after speech
            // finishes resets any row still showing the playing icon.
            holder.imgPlayPause.setBackgroundResource(R.drawable.play);

            holder.LnSwipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.info("________________ Clicked :: LnSwipe  : " + position);
                    Intent intent = new Intent(context, AnswerListActivity.class);
                    // The whole Question is sent as an extra, so Question must be Serializable or
                    // Parcelable for this putExtra overload to compile.
                    intent.putExtra("AnswerData", questionList.get(position));
                    startActivity(intent);
                }
            });
            holder.imgDelet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe panel closes right away, but the row only disappears after a
                    // status 1 reply triggers the reload.
                    holder.swipeLayout.close();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", loginData.getUserId());
                    params.put("token", loginData.getToken());
                    params.put("que_id", String.valueOf(questionList.get(position).getId()));
                    deleteQuestion(params);
                }
            });
            holder.imgPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon is passed along so speakText can switch this row to the playing
                    // image.
                    speakText(questions.get(position).getQuestion(), holder.imgPlayPause);
                }
            });

            return rowView;
        }

        /**
         * Its fields are filled by ButterKnife.bind from the row view given to the constructor.
         */
        class ViewHolder {
            @BindView(R.id.txtQestion)
            TextView txtQestion;
            @BindView(R.id.txtAnsNo)
            TextView txtAnsNo;
            @BindView(R.id.LnSwipe)
            LinearLayout LnSwipe;
            @BindView(R.id.imgDelet)
            ImageView imgDelet;
            @BindView(R.id.imgPlayPause)
            ImageView imgPlayPause;
            @BindView(R.id.swipe_layout)
            SwipeLayout swipeLayout;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
                // Set only after bind, because swipeLayout is null before it.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            }
        }

    }

    private void speakText(String text, ImageView image) {
        Logger.info("__________ Speaking... Start..... Text : " + text);
        // A null text changes nothing: no volume change, no speech and no icon change.
        if (text != null) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Turns the music stream up to its maximum before each utterance, and the engine is
            // told to play on that same stream.
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, 0);

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String
                    .valueOf(AudioManager.STREAM_MUSIC));

            // The completion listener set in initTextToSpeech is only called for utterances that
            // carry an id, so one is always supplied.
            hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                    "SOME MESSAGE");

            // QUEUE_FLUSH drops whatever is still speaking or queued, so tapping a second question
            // cuts off the first.
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, hashMap);
            // The icon switches as soon as speech is queued; the list refresh from the completion
            // listener changes it back.
            image.setBackgroundResource(R.drawable.playing);
        }

    }

    /**
     * Sends the search setting. Statuses 1 and unknown ones show the server message, 2 logs out
     * without a message, and 5 shows the message and then logs out.
     */
    private void editSettings(HashMap<String, String> params) {
        ApiClient client = new ApiClient();
        String url = "https://api.example/index.php/Userapinew_jp/EditSettings";
        client.sendRequest(context, params, url, new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response data) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + data.code() + " Message " + data.message());
                        // Only an HTTP 200 body is parsed; any other code shows the HTTP reason
                        // phrase.
                        if (data.code() == 200) {
                            // Reading the body can throw IOException, which the outer catch
                            // handles.
                            String jsonResponse = data.body().string();
                            Logger.error("Response Data :" + jsonResponse);
                            try {
                                JSONObject obj = new JSONObject(jsonResponse);
                                if (obj.getString("status").equalsIgnoreCase("1")) {
                                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else if (obj.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(QuestionListActivity.this);
                                } else if (obj.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(QuestionListActivity.this);
                                } else {
                                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(context, data.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request shows the generic bad-server-response text.
                    Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the user's questions. It uses the same status handling as editSettings, except that
     * status 1 rebuilds the list instead of showing a message.
     */
    private void loadQuestions(HashMap<String, String> params) {
        ApiClient client = new ApiClient();
        String url = "https://api.example/index.php/Userapinew_jp/GetMyQuestion";
        client.sendRequest(context, params, url, new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response data) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + data.code() + " Message " + data.message());
                        if (data.code() == 200) {
                            String jsonResponse = data.body().string();
                            Logger.error("Response Data :" + jsonResponse);
                            try {
                                JSONObject obj = new JSONObject(jsonResponse);
                                if (obj.getString("status").equalsIgnoreCase("1")) {
                                    Gson converter = new Gson();
                                    Type type = new TypeToken<List<Question>>() {
                                    }.getType();
                                    // getString returns the data value as JSON text, which Gson
                                    // turns into questions; replacing questionList updates the add
                                    // limit and the question that row taps pick.
                                    questionList = converter.fromJson(obj.getString("data"), type);
                                    // An empty result hides the ListView and shows the
                                    // no-recordings text; the previous adapter stays attached but
                                    // hidden.
                                    if (questionList.size() > 0) {
                                        list.setVisibility(View.VISIBLE);
                                        text_no_recordings.setVisibility(View.GONE);
                                        // The cast holds because Gson builds an ArrayList when
                                        // asked for a List type.
                                        adapter = new QuestionListAdapter(context, (ArrayList<Question>) questionList);
                                        list.setAdapter(adapter);
                                    } else {
                                        list.setVisibility(View.GONE);
                                        text_no_recordings.setVisibility(View.VISIBLE);
                                    }
                                } else if (obj.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(QuestionListActivity.this);
                                } else if (obj.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(QuestionListActivity.this);
                                } else {
                                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(context, data.message(), Toast.LENGTH_SHORT).show();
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
     * Deletes one question by id. It uses the same status handling as the other requests, and a
     * status 1 reply reloads the list.
     */
    private void deleteQuestion(HashMap<String, String> params) {
        ApiClient client = new ApiClient();
        String url = "https://api.example/index.php/Userapinew_jp/DeleteQuestion";
        client.sendRequest(context, params, url, new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response data) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + data.code() + " Message " + data.message());
                        if (data.code() == 200) {
                            String jsonResponse = data.body().string();
                            Logger.error("Response Data :" + jsonResponse);
                            try {
                                JSONObject obj = new JSONObject(jsonResponse);
                                if (obj.getString("status").equalsIgnoreCase("1")) {
                                    // Running onResume again re-reads the session and fetches the
                                    // list, so the deleted question drops out.
                                    onResume();
                                } else if (obj.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(QuestionListActivity.this);
                                } else if (obj.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(QuestionListActivity.this);
                                } else {
                                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(context, data.message(), Toast.LENGTH_SHORT).show();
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

    private void initTextToSpeech() {

        textToSpeech = new TextToSpeech(QuestionListActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                // The listener is attached inside onInit because textToSpeech is only assigned
                // once the constructor returns, which is before this callback runs.
                textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String utteranceId) {
                        // The completion callback does not arrive on the UI thread, so the adapter
                        // refresh is posted to it.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                int result;
                // US English is requested only when the engine started; a missing or unsupported
                // language is only logged.
                if (status == TextToSpeech.SUCCESS) {
                    Logger.info("______________ initializeVoiceControl ________________");
                    result = textToSpeech.setLanguage(Locale.US);

                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Logger.info("______________ ==> This Language is not supported ________________");
                    }

                }
            }
        });
    }
}
