/*
 * Lets the user answer a question by voice or move to typing it instead. A microphone tap starts
 * the platform speech recognizer with request code 1 and asks it to also return its audio.
 * onActivityResult then takes the first recognized phrase, appends it to the shared
 * AppConstants.names list, tries to copy the returned audio to a timestamped file, and opens
 * RecordedAnswerActivity. onCreate must run first: it reads the edit flag and question from the
 * intent, loads the saved session for the pet name shown in the prompt, and in edit mode reloads
 * the shared name state from the question.
 */
package com.nortevan.speaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevan.model.Question;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppConstants;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class RecordingAnswerActivity extends BaseActivity {
    @BindView(R.id.imgMicrophone)
    ImageView imgMicrophone;
    @BindView(R.id.imgClose)
    ImageView imgClose;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;
    @BindView(R.id.imgText)
    ImageView imgText;
    /**
     * Session parsed in onCreate from the JSON stored under "LoginDta"; only its pet's name is
     * used, to build the prompt text.
     */
    private UserSession loginData;
    /**
     * The question being edited, if any, passed on unchanged to whichever screen comes next.
     */
    private Question questionBean = null;
    /**
     * Read from the IS_EDIT extra in onCreate, where a missing extra counts as true, and passed on
     * as IS_EDIT to whichever screen opens next.
     */
    private boolean isEdit = false;

    /**
     * Copies the stream to destinationPath in 1 KB chunks and closes both streams, whether or not
     * the copy succeeds. Returns the written file, or null if a read or write throws IOException.
     */
    private static File saveStreamToFile(InputStream inputStream, String destinationPath) {
        try {
            Logger.error("xxxxxxxxxxxx");
            File file = new File(destinationPath);
            file.setWritable(true, false);


            // Try-with-resources also closes the caller's stream, so the stream passed in must not
            // be used after this call.
            try (InputStream input = inputStream; OutputStream outputStream = new FileOutputStream(file)) {
                byte[] byteArray = new byte[1024];
                int count;
                // read returns -1 at end of stream, which ends the loop; a 2500-byte stream is
                // written as 1024, 1024 and 452 bytes.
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
     * Builds a new path such as PetcollarAudio/PetCallerAUDIO_<millis>_.mp3 under external
     * storage, using the current time in milliseconds and creating the folder if absent; two calls
     * in the same millisecond return the same path.
     */
    private String createAudioFilePath() {
        String externalStorage = Environment.getExternalStorageDirectory().getPath();
        File audioCacheDirectory = new File(externalStorage, "PetcollarAudio");
        if (!audioCacheDirectory.exists()) {
            audioCacheDirectory.mkdirs();
        }
        return audioCacheDirectory.getAbsolutePath() + "/PetCallerAUDIO_" + System.currentTimeMillis() + "_.mp3";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the microphone tap in onClick uses; a cancelled result or one
        // without data leaves this screen open.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    // Only the first entry of the recognizer's result list is used, the one it
                    // ranks most likely.
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Logger.info("_______________ onActivityResult :: RESULT_SPEECH : " + text.get(0));

                    // In edit mode this list was loaded from the question's answers in onCreate,
                    // so the new answer is added after them.
                    AppConstants.names.add(text.get(0));


                    // Saving the audio is best effort: any exception is logged, and the recognized
                    // text still moves on to the next screen.
                    try {
                        Uri audioUri = data.getData();
                        InputStream audioFileStream = getContentResolver().openInputStream(audioUri);
                        Logger.error("_______________ audio Uri : " + audioUri + " \n ______ File Stream : " + audioFileStream);
                        String path = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "sample111.amr";
                        saveStreamToFile(audioFileStream, createAudioFilePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("_______________ Exception  : ");
                    }


                    // Finishing here means that going back from the next screen skips this one.
                    Intent intent = new Intent(this, RecordedAnswerActivity.class);
                    intent.putExtra("Response", text.get(0));
                    intent.putExtra("IS_EDIT", isEdit);
                    intent.putExtra("QUESTION_BEAN", questionBean);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_recording_answer);
        ButterKnife.bind(this);
        // setStatusBarColor exists only from API 21, so older versions keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        try {

            // With neither extra set, this defaults to edit mode, the question lookup below
            // throws, and the catch skips the session load, so the prompt keeps its layout text.
            isEdit = getIntent().getBooleanExtra("IS_EDIT", true);
            questionBean = (Question) getIntent().getSerializableExtra("QUESTION_BEAN");
            if (isEdit) {
                Logger.error("_________________ isEdit : " + isEdit + "\n------------------ questionListData.getQue() " + questionBean.getQuestion() + " ___________ questionListData . Answer Size : " + questionBean.getAnswers().size());
            }
            Logger.error("_________________ isEdit : " + isEdit);

            // Clears the shared selection and names, then sets the selection to the question text
            // and the names to its answers, so the following screens start from the saved
            // question.
            if (isEdit) {
                AppConstants.selectedName="";
                AppConstants.names.clear();
                AppConstants.selectedName = questionBean.getQuestion();
                AppConstants.names= questionBean.getAnswers();
            }
            // If no session is stored or it has no pet, the call chain throws and the catch below
            // leaves the prompt as laid out.
            String strLoginData = PrefsHelper.getString(this, "LoginDta");
            Log.e("First", "Login Data loaded");
            Gson gson = new Gson();
            loginData = gson.fromJson(strLoginData, UserSession.class);
            txtQuestion.setText(getString(R.string.andswer_record) + " " + loginData.getPet().getName() + " " + getString(R.string.answer_response));
        } catch (Exception e) {
            Logger.info("_________________ Exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    @OnClick({R.id.imgMicrophone, R.id.imgText, R.id.imgClose})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgMicrophone:
                // Free-form model for arbitrary speech; the two extra keys ask the recognizer to
                // also return its recording as AMR, which onActivityResult reads from the result's
                // data URI.
                intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
                intent.putExtra("android.speech.extra.GET_AUDIO", true);
                try {
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showMessage(getApplicationContext(), R.string.error_does_not_support);
                }
                break;

            // The typed-answer screen receives the same edit state, and this screen closes.
            case R.id.imgText:
                intent = new Intent(this, EnterPetAnswerTextActivity.class);
                intent.putExtra("IS_EDIT", isEdit);
                intent.putExtra("QUESTION_BEAN", questionBean);
                startActivity(intent);
                finish();

                break;
            case R.id.imgClose:
                onBackPressed();
                break;
        }
    }
}
