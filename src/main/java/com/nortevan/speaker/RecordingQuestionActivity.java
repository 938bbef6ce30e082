/*
 * Lets the user speak a question. The microphone tap starts the platform speech recognizer with
 * request code 1, and a successful result opens RecordedQuestionActivity with the first recognized
 * phrase as the Question extra, closing this screen. The close button goes back.
 */
package com.nortevan.speaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;

import java.util.ArrayList;

public class RecordingQuestionActivity extends BaseActivity {
    @BindView(R.id.imgMicrophone)
    ImageView imgMicrophone;
    @BindView(R.id.imgClose)
    ImageView imgClose;
    @BindView(R.id.txtQuestion)
    TextView txtQuestion;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 matches the microphone tap; a cancelled result or one without
                // data keeps this screen open.
                if (resultCode == RESULT_OK && null != data) {
                    // The recognizer lists its guesses most likely first, so index 0 is the best
                    // match.
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Intent intent = new Intent(this, RecordedQuestionActivity.class);
                    intent.putExtra("Question", text.get(0));
                    Logger.info("_______________ onActivityResult :: RESULT_SPEECH : " + text.get(0));
                    startActivity(intent);
                    // Finishing here means that going back from the question screen skips this
                    // one.
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_question);
        ButterKnife.bind(this);
        AppUtils.prepareStorage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar color can only be set from API 21, hence the version check.
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }


    @OnClick({R.id.imgMicrophone, R.id.imgClose})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgMicrophone:

                intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Only the free-form language model is requested; unlike the answer screen, no
                // audio is asked back.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                try {
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showMessage(getApplicationContext(), R.string.error_does_not_support);
                }
                break;
            case R.id.imgClose:
                onBackPressed();
                break;
        }
    }
}
