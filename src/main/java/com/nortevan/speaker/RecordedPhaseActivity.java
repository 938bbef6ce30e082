/*
 * Plays back the recorded clip in the app's audio folder, takes a name for it, and saves it to the
 * server in two requests. Tapping Save checks that the name is not blank and that a network is
 * available. It then has uploadAudio send the fixed clip file. When that upload returns status
 * "1", the server's "message" (the stored clip name) goes with the user id, token and typed name
 * to submitRecord, which adds the record and then leaves the screen. onClick and playRecording
 * share mediaPlayer and playbackPosition to toggle play, pause and resume. onCreate loads
 * loginData from preferences before any request uses it.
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
import android.text.TextUtils;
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
import com.nortevan.model.Question;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppConstants;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordedPhaseActivity extends BaseActivity
{

    @BindView(R.id.txtCncel)
    TextView txtCncel;
    @BindView(R.id.txtSave)
    TextView txtSave;
    @BindView(R.id.imgPlayPause)
    ImageView imgPlayPause;
    @BindView(R.id.edt_recording_name)
    EditText edt_recording_name;
    /**
     * Created once in onCreate and reused for every play, pause and resume. onClick and
     * playRecording both drive it, and onDestroy releases it.
     */
    MediaPlayer mediaPlayer;

    private Context context;
    private Question uploadHelper = null;
    private boolean isUploading = false;
    /**
     * Parsed in onCreate from the saved login JSON. It supplies the user id and token that
     * submitRecord sends. If parsing throws, the error is only printed and the field stays null.
     */
    private UserSession loginData;
    /**
     * Offset in milliseconds where playback was paused. 0 means there is nothing to resume, so the
     * next play tap loads the file again through playRecording. The completion listener sets it
     * back to 0.
     */
    int playbackPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_phase);
        ButterKnife.bind(this);

        // setStatusBarColor only takes effect when the translucent-status flag is cleared and the
        // window draws the system bar backgrounds, so both flags are changed first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.logo_green));
        }

        context = this;

        mediaPlayer = new MediaPlayer();

        try
        {
            // Gson returns null for a null or empty string, so a missing preference also leaves
            // loginData null without reaching the catch.
            String loginResponse = PrefsHelper.getString(this, "LoginDta");
            Log.e("First","Login Data loaded");
            loginData = new Gson().fromJson(loginResponse, UserSession.class);
        }
        catch (JsonSyntaxException jsonParseError)
        {
            jsonParseError.printStackTrace();
        }
    }

    /**
     * Loads the given file into the shared player, prepares it, and installs the listeners that
     * swap the play/pause icon. Each failure step shows a toast or prints the error and then moves
     * on, so the method never throws to onClick.
     */
    private void playRecording(Uri sound) {
        Uri.parse("file:///sdcard/Songs/ARR Hits/hosannatamil.mp3");
        // The stream type has to be set before prepare for the player to use it.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(getApplicationContext(), sound);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            Toast.makeText(
                    getApplicationContext(),
                    R.string.error_set_uri_correct,
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // prepare() is synchronous and returns once the source is ready. If it fails, a toast
            // tells the user that the clip could not be loaded.
            mediaPlayer.prepare();
        } catch (IllegalStateException | IOException e) {
            Toast.makeText(
                    getApplicationContext(),
                    R.string.error_set_uri_correct,
                    Toast.LENGTH_LONG).show();
        }
        // Starts playback and shows the pause icon once the player reports it is prepared.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
                imgPlayPause.setBackgroundResource(R.drawable.pause1);
            }

        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // reset() returns the player to its idle state. This is needed because
                // setDataSource is only accepted there, and the next play tap calls playRecording
                // again since playbackPosition is now 0.
                mp.reset();
                imgPlayPause.setBackgroundResource(R.drawable.play);
                playbackPosition = 0;
            }
        });
    }

    @OnClick({R.id.ImgBack, R.id.ImgHome, R.id.txtCncel, R.id.txtSave, R.id.imgPlayPause, R.id.iv_help})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ImgBack:
            case R.id.txtCncel:

                // Back and Cancel clear the shared recording selection in AppConstants and call
                // prepareStorage before leaving. finish() keeps this screen off the back stack
                // once the phrases screen opens.
                AppConstants.selectedName = "";
                AppConstants.names.clear();
                AppUtils.prepareStorage();

                Intent intent = new Intent(RecordedPhaseActivity.this, RecordingPhrasesActivity.class);
                startActivity(intent);
                finish();

                break;

            case R.id.ImgHome:

                Intent intent1 = new Intent(context, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so the home
                // screen becomes its only entry.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);

                break;

            case R.id.txtSave:
                // The name is trimmed first, so a name of only spaces counts as empty and only
                // triggers the toast.
                if (TextUtils.isEmpty(edt_recording_name.getText().toString().trim()))
                {
                    Toast.makeText(this, R.string.message_recording_name, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    AppUtils.hideKeyboard(this);
                    // With no network reported, the tap does nothing more.
                    if (AppUtils.isNetworkAvailable(this))
                    {
                        ArrayList<String> filepath = new ArrayList<>();
                        String storageRoot = Environment.getExternalStorageDirectory().toString();
                        File audioFolder = new File(storageRoot + "/PetcollarAudio");

                        // Each file found in the folder is logged. The upload below does not take
                        // its file from this list.
                        File[] audioFiles = audioFolder.listFiles();

                        // listFiles gives null while the folder does not exist
                        for (int s = 0; audioFiles != null && s < audioFiles.length; s++) {
                            filepath.add(audioFiles[s].getAbsolutePath());
                            Logger.error("file Path "+filepath.get(s));

                        }
                        String path = Environment.getExternalStorageDirectory().getPath();
                        // The upload always sends this one fixed file name inside the audio
                        // folder.
                        File file1 = new File(path, "/PetcollarAudio" + "/" + "PetCallerAUDIO_audiofile" + ".mp3");
                        uploadAudio(file1);
                    }
                }
                break;

            case R.id.imgPlayPause:

                String storageRoot = Environment.getExternalStorageDirectory().toString();
                File audioFolder = new File(storageRoot + "/PetcollarAudio");
                File[] audioFiles = audioFolder.listFiles();
                // Playback is handled only when the folder exists and holds at least one file.
                // Otherwise the tap is ignored.
                if (audioFiles != null && audioFiles.length != 0)
                {
                    if (mediaPlayer.isPlaying()) {
                        imgPlayPause.setBackgroundResource(R.drawable.play);
                        mediaPlayer.pause();
                        // The position is read after pause() so that a later tap can seek back to
                        // exactly this point.
                        playbackPosition = mediaPlayer.getCurrentPosition();
                    } else {
                        // Start from the beginning, or resume from the saved position
                        if(playbackPosition==0){
                            // Plays the first entry returned by listFiles.
                            playRecording(Uri.parse(audioFiles[0].getAbsolutePath()));
                        }
                        else
                        {
                            imgPlayPause.setBackgroundResource(R.drawable.pause1);
                            // Resuming seeks to the saved offset on the already prepared player.
                            // For example, a pause at 4200 ms restarts at 4200 ms without loading
                            // the file again.
                            mediaPlayer.seekTo(playbackPosition);
                            mediaPlayer.start();
                        }
                    }
                }

                break;

            case R.id.iv_help:
                // HelpActivity reads the static list, so it is replaced with a one-image list
                // before the launch.
                HelpActivity.helpImages = new ArrayList<>();
                HelpActivity.helpImages.add(R.drawable.help6);
                Intent intent2 = new Intent(RecordedPhaseActivity.this, HelpActivity.class);
                intent2.putExtra("callFrom", "RecordedPhaseActivity");
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing the player stops any playback and frees its native resources.
        mediaPlayer.release();
        super.onDestroy();
    }

    private void uploadAudio(final File file)
    {
        // Sends the file under the form field "file1". Any HTTP status other than 200 and any
        // failure to read or parse the body show the generic upload error toast.
        String url = "https://app.petaudio.example/index.php/Userapinew_jp/file1";
        ApiClient apiClient = new ApiClient();
        apiClient.uploadFile(this, "file1", file, url, new ResponseCallback<Response>()
        {
            @Override
            public void onResponse(boolean success, Response response) {
                try {
                    Logger.error("Data Code :"+response.code()+" Message "+response.message());

                    // response.body().string() can be read only once, so the text is kept in resp
                    // for both logging and parsing.
                    if (response.code() == 200) {
                        String resp = response.body().string();
                        Logger.error(" ------------- Response Data :: " + resp);
                        JSONObject jsonObject = new JSONObject(resp);
                        // Status "1" is success, "2" logs out silently, "5" shows the server
                        // message and then logs out, and any other status shows only the server
                        // message.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            // The uploaded clip name is returned in "message" and saved as a record
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_id", loginData.getUserId());
                            params.put("token", loginData.getToken());
                            params.put("rtext", edt_recording_name.getText().toString().trim());
                            params.put("rclip", jsonObject.getString("message"));
                            String url = "https://app.petaudio.example/index.php/Userapinew_jp/Addrecords";
                            submitRecord(params, url);

                        } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                            AppUtils.logout(RecordedPhaseActivity.this);
                        } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            AppUtils.logout(RecordedPhaseActivity.this);
                        } else {
                            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.error_audio_upload, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.error_audio_upload, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.error_audio_upload, Toast.LENGTH_SHORT).show();
                }
            }
       });
    }

    /**
     * Posts the record fields and handles the JSON status with the same codes as uploadAudio. When
     * the request fails outright (success false), a bad-response toast is shown. A body that
     * cannot be parsed only prints the error.
     */
    private void submitRecord(HashMap<String, String> params, String url) {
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
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                                    // On success the shared selection is cleared the same way as
                                    // on Cancel. Then the server message is shown and
                                    // onBackPressed() leaves this screen.
                                    AppConstants.selectedName = "";
                                    AppConstants.names.clear();
                                    AppUtils.prepareStorage();

                                    String path = Environment.getExternalStorageDirectory().getPath();
                                    File file1 = new File(path, "/PetcollarAudio");
                                    if(file1.exists()){
                                        file1.delete();
                                    }

                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    onBackPressed();

                                } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(RecordedPhaseActivity.this);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(RecordedPhaseActivity.this);
                                } else {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // For a non-200 reply the HTTP reason phrase is shown as the message.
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
