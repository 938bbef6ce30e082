/*
 * Lets the user choose when a repeating event stops, either never or on a date chosen in a date
 * dialog, and returns the choice as an activity result. onCreate reads the caller's STOP_REPEAT
 * code and sets selectedDate to today as yyyy-MM-dd. onClick either cancels, jumps home, returns
 * code 0, or opens a date picker seeded from selectedDate. returnResult puts the code under
 * STOP_REPEAT and selectedDate under DATE, so the Never choice still carries today's date.
 */
package com.nortevan.speaker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;

import java.util.Calendar;

/**
 * This is an option screen for selecting Stop Repeat Event option
 */
public class StopRepeatEventOptionActivity extends BaseActivity {

    @BindView(R.id.ImgBack)
    ImageView ImgBack;
    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.ImgHome)
    ImageView ImgHome;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.txtNever)
    TextView txtNever;
    @BindView(R.id.txtDate)
    TextView txtDate;

    /**
     * Current time, set in onCreate; supplies the picker's start values only when selectedDate is
     * empty.
     */
    Calendar calendar = null;
    private Context activityContext;
    private int stopRepeatOption = 0;
    /**
     * Held as yyyy-MM-dd; the picker seeding splits it on '-' and reads the parts by position.
     */
    private String selectedDate = "";

    @OnClick({R.id.ImgBack, R.id.ImgHome, R.id.txtNever, R.id.txtDate})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImgBack:
                setResult(RESULT_CANCELED);
                break;

            case R.id.ImgHome:
                Intent homeIntent = new Intent(activityContext, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                // No finish() here, since FLAG_ACTIVITY_CLEAR_TASK already clears this task, this
                // screen included.
                return;

            case R.id.txtNever:
                returnResult(txtNever, 0);
                break;

            case R.id.txtDate:
                String date = selectedDate;

                DatePickerDialog datePickerDialog = new DatePickerDialog(StopRepeatEventOptionActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are 0-based, hence the +1; the string is built without
                        // zero padding, so a single-digit month or day reaches convertDateFormat
                        // as one digit.
                        selectedDate = AppUtils.convertDateFormat(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, "yyyy-MM-dd", "yyyy-MM-dd");
                        returnResult(txtDate, 1);
                        // Finishes from inside the listener, because the click path below returned
                        // early to keep the dialog open.
                        finish();
                    }
                }, date.isEmpty() ? calendar.get(Calendar.YEAR) : Integer.parseInt(date.split("-")[0]), date.isEmpty() ? calendar.get(Calendar.MONTH) : Integer.parseInt(date.split("-")[1]) - 1, date.isEmpty() ? calendar.get(Calendar.DAY_OF_MONTH) : Integer.parseInt(date.split("-")[2]));
                // The minimum is one second before now, so today stays selectable and earlier days
                // cannot be chosen.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
                // Returns without finish() so the dialog stays up; dismissing it leaves this
                // screen open with no result set.
                return;

            default:
                return;
        }
        finish();
    }

    private void returnResult(TextView optionView, int option) {
        Logger.debug("______________________________ selectedDate : " + selectedDate);
        // Both extras are always sent, so code 0 still carries a DATE value.
        setResult(RESULT_OK, new Intent().putExtra("STOP_REPEAT", option).putExtra("DATE", selectedDate));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_repeat_event_option);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.logo_green));
        }

        activityContext = this;

        stopRepeatOption = getIntent().getIntExtra("STOP_REPEAT", 0);
        calendar = Calendar.getInstance();
        // Default date for seeding the picker and for the Never result.
        selectedDate = AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        Logger.info("_____________ Stop Repeat : " + stopRepeatOption);
    }
}
