/*
 * Shows the answers collected so far for a question, which are held in the shared
 * AppConstants.names list, and sends them to the server. onCreate binds the views and connects the
 * list adapter directly to that shared list. It also reads the edit flag and the question from the
 * intent and the stored login data from preferences. Saving takes one of two paths. When recorded
 * audio files exist, uploadAudioFiles posts them first and, on success, passes the audio names the
 * server returns to submitAnswer. Without files, submitAnswer is called directly. On success,
 * submitAnswer clears the shared state and picks the next screen from its isNew argument and
 * isEdit. One MediaPlayer plays back a recording from the audio folder.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.model.Question;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppConstants;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordedAnswerActivity extends BaseActivity {

    @BindView(R.id.txtAddQuestion)
    TextView txtAddQuestion;
    @BindView(R.id.txtAddMOreResponse)
    TextView txtAddMOreResponse;
    @BindView(R.id.txtCncel)
    TextView txtCncel;
    @BindView(R.id.txtSave)
    TextView txtSave;
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.ImgHome)
    ImageView ImgHome;
    @BindView(R.id.bbb)
    LinearLayout bbb;
    @BindView(R.id.imgPlayPause)
    ImageView imgPlayPause;

    /**
     * Uses the same list object as AppConstants.names, so it shows whatever that shared list
     * holds.
     */
    private QuestionListAdapter adapter = null;

    /**
     * Its id is sent as que_id on both Save paths, so Save needs it to be set.
     */
    private Question question = null;        // using for edit question

    MediaPlayer mediaPlayer;                 // Audio Play
    private Context context;

    private boolean isEdit = false;     // set from the IS_EDIT extra

    /**
     * Parsed from the stored login JSON in onCreate. Its user id and token go into every request,
     * so Add Question and Save depend on it having parsed.
     */
    private UserSession loginData;

    /**
     * Handles all six clickable views. The binding class forwards each click here, and the view id
     * selects the branch.
     */
    @OnClick({R.id.txtAddQuestion, R.id.txtAddMOreResponse, R.id.txtCncel, R.id.txtSave, R.id.ImgHome, R.id.imgPlayPause})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.txtAddQuestion:

                if (!isEdit) {
                    // With no collected answers, Add Question does nothing.
                    if (AppConstants.names.size() > 0) {

                        AppUtils.showProgress(RecordedAnswerActivity.this);
                        AppUtils.checkConnection(RecordedAnswerActivity.this);
                        // The request is sent only when isNetworkAvailable reports a connection.
                        if (AppUtils.isNetworkAvailable(RecordedAnswerActivity.this)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_id", loginData.getUserId());
                            params.put("token", loginData.getToken());
                            params.put("que", AppConstants.selectedName);
                            // The answers are sent as a JSON array of strings; for example, a list
                            // holding "yes" and "no" becomes ["yes","no"].
                            params.put("ans", new JSONArray(AppConstants.names).toString());
                            // isNew 1 means that after a successful add, submitAnswer opens a
                            // fresh question recording.
                            submitAnswer(params, "https://api.petcall.example/index.php/Userapinew_jp/Addquestion", 1);

                        }
                    }
                } else {    // in Edit case: drop the old question and record a new one

                    Logger.info("_________________ For Edit But no Add Question");

                    AppConstants.selectedName = "";     // clear Old selected Quesion Object

                    AppConstants.names.clear();

                    // Starts the question recorder with no extras, and this screen is finished so
                    // the recorder replaces it.
                    intent = new Intent(context, RecordingQuestionActivity.class);
                    startActivity(intent);
                    finish();
                }


                break;
            case R.id.txtAddMOreResponse:
                // Opens the answer recorder with IS_EDIT false, so the collected answers are kept,
                // and the question being edited. This screen is finished so the recorder replaces it.
                intent = new Intent(context, RecordingAnswerActivity.class)
                        .putExtra("QUESTION_BEAN", question)
                        .putExtra("IS_EDIT", false);
                startActivity(intent);
                finish();
                break;
            // Cancel drops the collected answers and the selected question from the shared state,
            // runs prepareStorage as a successful submit does, then goes back.
            case R.id.txtCncel:
                AppConstants.selectedName = "";     // clear Old selected Quesion Object

                AppConstants.names.clear();
                AppUtils.prepareStorage();
                onBackPressed();
                break;
            case R.id.txtSave:
                // Save needs at least one collected answer.
                if (AppConstants.names.size() > 0) {

                    AppUtils.showProgress(RecordedAnswerActivity.this);
                    AppUtils.checkConnection(RecordedAnswerActivity.this);
                    if (AppUtils.isNetworkAvailable(RecordedAnswerActivity.this)) {

                        ArrayList<String> filesToUpload = new ArrayList<String>();

                        // Every file in this folder is uploaded, whatever its name, sorted by name
                        // (the recording time), so the uploads follow the order of the answers.
                        File fileDir = new File(Environment.getExternalStorageDirectory().toString() + "/PetcollarAudio");

                        // listFiles returns null when the folder does not exist or cannot be read,
                        // hence the null checks below.
                        File files[] = fileDir.listFiles(); // list all recorded audio files
                        if (files != null) Arrays.sort(files);

                        for (int i = 0; files != null && i < files.length; i++) {
                            // Index i follows the sorted file order, so the i-th path matches the
                            // i-th file.
                            filesToUpload.add(i, files[i].getAbsolutePath());

                            Logger.error("file Path " + filesToUpload.get(i));
                        }

                        if (filesToUpload.isEmpty()) {
                            // Typed answers only: nothing to upload (and an empty upload cannot be
                            // sent), so the answers go straight to EditQuestion without ansaudio.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_id", loginData.getUserId());
                            params.put("token", loginData.getToken());
                            params.put("ans", new JSONArray(AppConstants.names).toString());
                            params.put("que_id", String.valueOf(question.getId()));
                            submitAnswer(params, "https://api.petcall.example/index.php/Userapinew_jp/EditQuestion", 0);
                            // This break leaves the switch, so the upload below runs only when
                            // files were found.
                            break;
                        }
                        // With files, the answers are sent only after the upload succeeds,
                        // together with the audio names the server returns.
                        uploadAudioFiles(filesToUpload);
                    }
                }

                break;
            case R.id.ImgHome:
                Intent intent1 = new Intent(context,HomeActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the task, this one
                // included, and makes HomeActivity the new root.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                break;
            case R.id.imgPlayPause:   // Audio Operation
                String storagePath = Environment.getExternalStorageDirectory().toString();
                File audioDir = new File(storagePath + "/PetcollarAudio");
                File recordings[] = audioDir.listFiles();
                // Playback needs at least one file in the audio folder. A press while audio is
                // playing pauses it and returns. Any other press starts the file again from its
                // beginning, because playAudio resets the player.
                if (recordings != null && recordings.length != 0) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        return;
                    } else {
                        // recordings[0] is the first entry listFiles returns; this array is not
                        // sorted, unlike the one on the Save path.
                        playAudio(Uri.parse(recordings[0].getAbsolutePath()));
                    }

                }
                break;
        }
    }


    // This method use for Audio Files .......
    private void playAudio(Uri audioUri) {
        Uri.parse("file:///sdcard" + "/Songs/ARR Hits" + "/hosannatamil" + ".mp3");
        // setDataSource is only legal while the player is idle, and a paused or played player is
        // not, so it is reset first.
        mediaPlayer.reset();
        // The stream type has to be set before prepare for it to take effect.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Each failure here only shows a toast or prints the trace, and execution continues to
            // prepare. On a player left without a source, prepare then throws and is caught below.
            mediaPlayer.setDataSource(getApplicationContext(), audioUri);
        } catch (IllegalArgumentException e) {
            Toast.makeText(getApplicationContext(), R.string.error_set_uri_correct, Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            Toast.makeText(getApplicationContext(), R.string.error_set_uri_correct, Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(), R.string.error_set_uri_correct, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // prepare is synchronous: it blocks until the player can start, or it throws.
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            Toast.makeText(getApplicationContext(), R.string.error_set_uri_correct, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), R.string.error_set_uri_correct, Toast.LENGTH_LONG).show();
        }
        // Starting playback and switching the icon to pause are left to this listener.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                imgPlayPause.setBackgroundResource(R.drawable.pause);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // reset returns the player to its idle state.
                mp.reset();
                // Puts the toggle icon back to play once the clip ends.
                imgPlayPause.setBackgroundResource(R.drawable.play);
            }
        });
    }


    /**
     * Posts every audio file path to the upload endpoint. If the reply has status 1, it sends the
     * edited answers together with the audio list the server returned. Status 2 logs out, status 5
     * shows the message and then logs out, and any other status shows the message. A non-200 code
     * or a failed call shows the bad-response toast.
     */
    private void uploadAudioFiles(final ArrayList<String> filesToUpload) {

        ApiClient apiClient = new ApiClient();

        apiClient.uploadImages(context, filesToUpload, "https://api.petcall.example/index.php/Userapinew_jp/images", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean isSuccess, Response apiResponse) {
                if (isSuccess) {

                    try {
                        Logger.error("Data Code :" + apiResponse.code() + " Message " + apiResponse.message());
                        if (apiResponse.code() == 200) {
                            // body().string() reads the whole body and can be called only once per
                            // response.
                            String responseData = apiResponse.body().string();
                            Logger.error(" ****** AUDIO * Response Data :: " + responseData);
                            JSONObject jsonObject = new JSONObject(responseData);

                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {     // On success
                                Logger.error("**Audio Upload : " + jsonObject.getString("message"));

                                HashMap<String, String> params = new HashMap<>();
                                params.put("user_id", loginData.getUserId());
                                params.put("token", loginData.getToken());

                                // send Audio Files Array with questions ..............

                                JSONArray jsonArray = new JSONArray(Arrays.asList(AppConstants.names));
                                Logger.info("________***************________ Answer Array : " + jsonArray);


                                // Arrays.asList wraps the whole names list as a single element, so
                                // the array serializes nested, for example [["a","b"]]. The
                                // replace calls strip the outer level to give ["a","b"].
                                String answarr = jsonArray.toString().replace("[[", "[").replace("]]", "]");
                                params.put("ans", answarr);
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                AppUtils.log("####", dataObject.getString("images") + "");

                                // data.images is read as a string and flattened the same way
                                // before it is sent as ansaudio.
                                String audioArr = dataObject.getString("images").replace("[[", "[").replace("]]", "]");
                                params.put("ansaudio", audioArr);

                                // que_id links the answers to the question being edited.
                                params.put("que_id", String.valueOf(question.getId()));

                                submitAnswer(params, "https://api.petcall.example/index.php/Userapinew_jp/EditQuestion", 0);
                            } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                AppUtils.logout(RecordedAnswerActivity.this);
                            } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                AppUtils.logout(RecordedAnswerActivity.this);
                            } else {    // Error Case
                                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                            AppUtils.log("....eeee....", apiResponse.message());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                    }

                } else {    // on Failure
                    Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();

                }
            }

        });


    }


    // isNew: 0 goes back (or to the question list when editing), 1 opens a new question recording
    private void submitAnswer(HashMap<String, String> params, String path, final int isNew) {

        ApiClient apiClient = new ApiClient();

        // Posts params to path and handles the reply in the callback. Only HTTP 200 with status
        // "1" counts as success; statuses 2 and 5 log out as in the upload.
        apiClient.sendRequest(context, params, path, new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean isSuccess, Response apiResponse) {
                if (isSuccess) {

                    try {
                        Logger.error("Data Code :" + apiResponse.code() + " Message " + apiResponse.message());
                        if (apiResponse.code() == 200) {
                            String responseData = apiResponse.body().string();
                            Logger.error("Response Data :" + responseData);
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                                    // Clears the shared answers and selection before navigating,
                                    // so the next screen starts empty. This list is also the list
                                    // the adapter shows.
                                    AppConstants.selectedName = "";
                                    AppConstants.names.clear();
                                    AppUtils.prepareStorage();        // clear selection on Success.......

                                    if (isNew == 1) {     // Add New Question With this Answer
                                        startActivity(new Intent(context, RecordingQuestionActivity.class));
                                        finish();
                                    } else if (isNew == 0) {
                                        // When not editing, this returns to the previous screen;
                                        // when editing, it opens the question list and finishes
                                        // this screen.
                                        if (!isEdit) {
                                            onBackPressed();
                                        } else {
                                            Logger.error("_______________________ Edit Success for old Question");
                                            startActivity(new Intent(context, QuestionListActivity.class));
                                            finish();
                                        }
                                    }

                                    // The toast shows the server's message and is made after the
                                    // navigation call.
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(RecordedAnswerActivity.this);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(RecordedAnswerActivity.this);
                                } else {    // Error Case
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // For a non-200 code, the HTTP reason phrase is shown.
                            Toast.makeText(context, apiResponse.message(), Toast.LENGTH_SHORT).show();

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {    // on Failure
                    Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();

                }
            }
        });


    }


    //============================Question List Array Adapter================
    public class QuestionListAdapter extends ArrayAdapter<String> {

        /**
         * Used to get the layout inflater for each row.
         */
        private final Context context;
        private List<String> answers = new ArrayList<String>();


        /**
         * values becomes both the ArrayAdapter's backing list and answers, so the two always
         * refer to the same list.
         */
        public QuestionListAdapter(Context context, ArrayList<String> values) {
            super(context, R.layout.row_response_list, values);
            this.context = context;
            this.answers = values;
        }

        /**
         * Inflates a fresh row on every call without reusing convertView, binds it through a new
         * ViewHolder, and fills it with the answer at position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.row_response_list, parent, false);
            holder = new ViewHolder(rowView);

            holder.txtQestion.setText(answers.get(position));

            return rowView;
        }

        /**
         * ButterKnife fills txtQestion from the row view when the holder is constructed.
         */
        class ViewHolder {
            @BindView(R.id.txtQestion)
            TextView txtQestion;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_answer);
        // Binding has to come after setContentView, because the views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // setStatusBarColor exists only from Lollipop on, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blackLight));
        }

        context = RecordedAnswerActivity.this;

        // One player is used for the activity's whole lifetime, reset before each playback and
        // released in onDestroy.
        mediaPlayer = new MediaPlayer();

        // The cast requires AppConstants.names to be an ArrayList at runtime; the adapter then
        // shares that same list object.
        adapter = new QuestionListAdapter(context, (ArrayList<String>) AppConstants.names);

        list.setAdapter(adapter);

        try {
            // Missing extras give isEdit false and a null question.
            isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
            question = (Question) getIntent().getSerializableExtra("QUESTION_BEAN");

            Logger.error("_________________ isEdit : " + isEdit);

            String loginDta = PrefsHelper.getString(RecordedAnswerActivity.this, "LoginDta");
            Log.e("First", "Login Data loaded");
            // If the stored JSON is malformed, Gson throws, and the catch below leaves loginData
            // null.
            loginData = new Gson().fromJson(loginDta, UserSession.class);     /// Fetching the stored login data

        } catch (com.google.gson.JsonSyntaxException jsonParseError) {
            jsonParseError.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources before the activity is destroyed.
        mediaPlayer.release();
        super.onDestroy();
    }
}
