/*
 * One click listener serves five views. Each of the four menu entries opens its screen and closes
 * this menu; Back, or any other id, only closes it.
 */
package com.nortevan.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The menu opened from Home: the questions, recordings, calendar and licence screens.
 */
public class HomeMenuActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_menu);
        // The layout must contain all five ids; findViewById returns null for a missing id, and
        // setting the listener would then throw.
        for (int id : new int[]{R.id.ImgBack, R.id.txtQuestions, R.id.txtRecordings, R.id.txtCalendar, R.id.txtLicense}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.txtQuestions:
                screen = QuestionListActivity.class;
                break;
            case R.id.txtRecordings:
                screen = RecordingsListActivity.class;
                break;
            case R.id.txtCalendar:
                screen = CalendarActivity.class;
                break;
            case R.id.txtLicense:
                screen = LicenseActivity.class;
                break;
            // ImgBack reaches this branch and closes the menu without opening a screen.
            default:
                finish();
                return;
        }
        startActivity(new Intent(this, screen));
        // Finishing after the start keeps the menu off the back stack, so Back from the chosen
        // screen skips it.
        finish();
    }
}
