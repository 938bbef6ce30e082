/*
 * Records a spoken phrase with MediaRecorder and hands the recording to the next screen. Once
 * audio and storage permissions are held, a microphone tap toggles recording: the first tap starts
 * recording into a fixed file in the PetcollarAudio folder, and the second stops it and opens
 * RecordedPhaseActivity with that file's path. The recorder, the isRecording flag and
 * outputFilePath are shared by toggleRecording, the stop step, the close button and onDestroy, and
 * each of these frees the recorder when it leaves. onActivityResult adds a second route: audio
 * returned by a recognizer under request code 1 is copied to a timestamped file and uploaded, and
 * a successful reply opens the recordings list.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.permission.PermissionHelper;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordingPhrasesActivity extends BaseActivity {

    @BindView(R.id.imgMicrophone)
    ImageView imgMicrophone;
    @BindView(R.id.imgClose)
    ImageView imgClose;
    @BindView(R.id.imgMicrophoneactive)
    ImageView imgMicrophoneactive;

    private String responseText = "";
    /**
     * Path of the file the recorder writes, set on each start. It is sent to the next screen as
     * "Response".
     */
    private String outputFilePath;
    /**
     * Set by startRecording; the stop step, the close button and a failed start release it and set
     * it back to null, and onDestroy releases any recorder left over.
     */
    private MediaRecorder recorder;
    /**
     * Tells toggleRecording whether the next microphone tap stops a recording (true) or starts one
     * (false).
     */
    private boolean isRecording = false;
    /**
     * Created in onCreate, before any click or permission result can reach it.
     */
    private PermissionHelper permissionHelper;


    /**
     * Copies the stream to destinationPath in 1 KB chunks and closes both streams; returns the
     * file, or null if an IOException occurs, for example when the folder could not be created.
     */
    private static File saveStreamToFile(InputStream inputStream, String destinationPath) {
        try {
            Logger.error("xxxxxxxxxxxx");
            File file = new File(destinationPath);
            file.setWritable(true, false);


            // Both streams are closed even when a read or write throws.
            try (InputStream input = inputStream; OutputStream outputStream = new FileOutputStream(file)) {
                byte[] byteArray = new byte[1024];
                int count;
                // The loop ends when read returns -1; a 3000-byte stream is written as 1024, 1024
                // and 952 bytes.
                while ((count = input.read(byteArray)) > 0) {
                    outputStream.write(byteArray, 0, count);
                    Logger.error("yyyyyyyyyyyyyyyyyy");
                }
            }
            Logger.error("zzzzzzzzzzzzzzzzzzz");
            return file;
        } catch (IOException e) {
            System.out.println("error in creating a file");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the file under the form field name file1 and acts on the reply: status 1 opens
     * RecordingsListActivity on tab 2 and closes this screen, status 2 logs out, and status 5
     * shows the server's message and then logs out.
     */
    private void uploadAudioFile(File file) {
        ApiClient apiClient = new ApiClient();
        apiClient.uploadFile(this, "file1", file, "https://app.example/index.php/Userapinew_jp/file1",
                new ResponseCallback<Response>() {
                    @Override
                    public void onResponse(boolean isSuccess, Response response) {
                        try {
                            Logger.error("Data Code :" + response.code() + " Message " + response.message());
                            // Only a 200 reply is read; any other code, and any status other than
                            // 1, 2 or 5, leaves the screen unchanged with no message.
                            if (response.code() == 200) {
                                // A response body can be read only once, so its text is kept in
                                // responseStr for both logging and parsing.
                                String responseStr = response.body().string();
                                Logger.error(" ------------- Response Data :: " + responseStr);
                                JSONObject jsonObject = new JSONObject(responseStr);
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    startActivity(new Intent(RecordingPhrasesActivity.this, RecordingsListActivity.class).putExtra("selectedTab", 2));
                                    finish();
                                } else if (jsonObject.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(RecordingPhrasesActivity.this);
                                } else if (jsonObject.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(RecordingPhrasesActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(RecordingPhrasesActivity.this);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(RecordingPhrasesActivity.this, R.string.error_audio_upload, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RecordingPhrasesActivity.this, R.string.error_audio_upload, Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }


    /**
     * Returns a new timestamped path, PetcollarAudio/PetCallerAUDIO_<millis>_.mp3 under external
     * storage, creating the folder if needed; calls in the same millisecond get the same path.
     */
    public static String createAudioFilePath() {
        String path = Environment.getExternalStorageDirectory().getPath();
        File audioFolder = new File(path, "PetcollarAudio");
        if (!audioFolder.exists()) {
            audioFolder.mkdirs();
        }
        return audioFolder.getAbsolutePath() + "/PetCallerAUDIO_" + System.currentTimeMillis() + "_.mp3";
    }

    /**
     * isRecording flips only after start or stop returns. An IOException from startRecording
     * leaves it false, so the next tap tries to start again; the recorder that failed is released
     * first, so it frees the microphone.
     */
    private void toggleRecording() {
        try {
            // The recorder starts before the flag and indicator change, so a start that throws
            // leaves the screen idle.
            if (!isRecording) {
                startRecording();
                isRecording = true;
                imgMicrophoneactive.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.pulse);
                imgMicrophoneactive.startAnimation(animation);
            } else {
                stopRecordingAndOpenResult();
                imgMicrophoneactive.setVisibility(View.GONE);
                imgMicrophoneactive.setAnimation(null);
                isRecording = false;
            }
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            Toast.makeText(this, R.string.error_recording, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Timestamped target for a copied recognizer recording, so each upload gets its own file; it
     * uses the same folder and name pattern as createAudioFilePath.
     */
    private String createTempAudioPath() {
        String path = Environment.getExternalStorageDirectory().getPath();
        File audioFolder = new File(path, "PetcollarAudio");
        if (!audioFolder.exists()) {
            audioFolder.mkdirs();
        }
        return audioFolder.getAbsolutePath() + "/PetCallerAUDIO_" + System.currentTimeMillis() + "_.mp3";
    }


    /**
     * Each recording goes to the same file name, so a new recording overwrites the previous one,
     * and outputFilePath is set to that path every time.
     */
    public void startRecording() throws IOException {
        String path = Environment.getExternalStorageDirectory().getPath();
        File audioFolder = new File(path, "PetcollarAudio");
        if (!audioFolder.exists()) audioFolder.mkdirs();
        File file = new File(path, "PetcollarAudio/PetCallerAUDIO_audiofile.mp3");
        outputFilePath = file.getAbsolutePath();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, then prepare and start; any other order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
    }

    /**
     * Stops and releases the recorder if one exists, then opens RecordedPhaseActivity for a new
     * phrase (not edit mode) and closes this screen. A recorder that caught no audio shows an
     * error instead, and this screen stays.
     */
    public void stopRecordingAndOpenResult() {
        Log.e("AUDIO RECORD", "AUDIO RECORD");
        // With no recorder the stop is skipped, and the next screen still opens with
        // outputFilePath as it was last set.
        if (null != recorder) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Toast.makeText(this, R.string.error_recording, Toast.LENGTH_SHORT).show();
                return;
            } finally {
                recorder.release();
                recorder = null;
            }
        }

        String path = createAudioFilePath() + "/" + outputFilePath;


        Intent intent = new Intent(this, RecordedPhaseActivity.class);
        // Passes the recording's file path under the key Response; IS_EDIT set to false marks a
        // new phrase.
        intent.putExtra("Response", outputFilePath);
        intent.putExtra("IS_EDIT", false);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled result, or one without data, does nothing.
                if (resultCode == RESULT_OK && data != null) {
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    try {
                        Uri audioUri = data.getData();
                        // This first stream is opened only to log it and is closed at once; the
                        // copy below opens the URI again.
                        InputStream audioFileStream = getContentResolver().openInputStream(audioUri);
                        Logger.error("_______________ audio Uri : " + audioUri + " \n ______ File Stream : " + audioFileStream);
                        if (audioFileStream != null) audioFileStream.close();

                        if (audioUri != null) {
                            try {

                                Log.e("fil source", "--" + audioUri.toString());
                                // The copied file is passed to uploadAudioFile; a failure while
                                // copying or starting the upload, including running out of memory,
                                // shows the upload error.
                                uploadAudioFile(saveStreamToFile(getContentResolver().openInputStream(audioUri), createTempAudioPath()));
                            } catch (OutOfMemoryError | Exception e) {
                                Toast.makeText(this, R.string.error_audio_upload, Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("_______________ Exception  : ");
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_phrses);
        ButterKnife.bind(this);

        permissionHelper = new PermissionHelper(this);
        // Storage is prepared only once both storage permissions are held, either already or after
        // the request is granted.
        if (permissionHelper.checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.prepareStorage();
        } else {
            permissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(int requestCode, boolean granted) {
                    if (granted) {
                        AppUtils.prepareStorage();
                        return;
                    }
                    AppUtils.showMessage(RecordingPhrasesActivity.this, R.string.allow_micro_phone_permission);
                }
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Applied only on API 21 and later, since setStatusBarColor is not available earlier.
            window.setStatusBarColor(getResources().getColor(R.color.logo_green));
        }
    }

    @OnClick({R.id.imgMicrophone, R.id.imgClose, R.id.ImgBack, R.id.ImgHome, R.id.iv_help})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgMicrophone:
                // Recording needs microphone, audio-settings and storage permissions; if any is
                // missing a request is made, and a grant goes straight on to toggleRecording.
                if (permissionHelper.checkPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    toggleRecording();
                } else {
                    permissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(int requestCode, boolean granted) {
                            if (granted) {
                                toggleRecording();
                                return;
                            }
                            AppUtils.showMessage(RecordingPhrasesActivity.this, R.string.allow_micro_phone_permission);
                        }
                    });
                }
                break;
            case R.id.imgClose:
                // Stops and frees any active recording without opening the result screen.
                if (recorder != null) {
                    try {
                        recorder.stop();
                    } catch (RuntimeException e) {
                        // no audio was captured yet, so there is nothing to keep
                    }
                    recorder.release();
                    recorder = null;
                }
                // falls through to go back
            case R.id.ImgBack:
                onBackPressed();
                break;
            case R.id.ImgHome:
                intent = new Intent(this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task, so HomeActivity becomes the
                // root of a fresh one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.iv_help:
                ArrayList<Integer> helpImages = new ArrayList<Integer>();
                helpImages.add(R.drawable.help5);
                // The image list is handed over through HelpActivity's static field, which is set
                // before the activity starts.
                HelpActivity.helpImages = helpImages;
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("callFrom", "RecordingPhrasesActivity");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes each permission result on to permissionHelper after the base class has handled
        // it.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // A screen left while recording (system back, Home) frees the microphone.
        if (recorder != null) {
            recorder.release();
        }
        super.onDestroy();
    }
}
