/*
 * Lets the user pick how an event repeats and hands the choice back to the caller as an activity
 * result. The caller passes the current choice as the int extra REPEAT and a yyyy-MM-dd date as
 * SELECTED_DATE. onCreate labels the weekly, monthly and yearly rows from that date and highlights
 * the current choice. A tap on a row goes through onClick to applyOption, which highlights the row
 * and stores its code under REPEAT_OPTION, and then the screen finishes. Codes run 0 to 4 for
 * Never, Daily, Weekly, Monthly and Yearly.
 */
package com.nortevan.speaker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;

/**
 * This is an option screen for selecting Repeat option
 */
public class RepeatEventOptionActivity extends BaseActivity {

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
    @BindView(R.id.txtDaily)
    TextView txtDaily;
    @BindView(R.id.txtWeekly)
    TextView txtWeekly;
    @BindView(R.id.txtYearly)
    TextView txtYearly;
    @BindView(R.id.txtMonthly)
    TextView txtMonthly;

    private Context activityContext;
    /**
     * Repeat code from the caller, numbered 0 to 4 in the same order as the rows; any other value
     * leaves no row highlighted and sets no result in onCreate.
     */
    private int repeatOption = 0;
    /**
     * Expected as yyyy-MM-dd, the source pattern onCreate hands to AppUtils.convertDateFormat for
     * the three row labels.
     */
    private String selectedDate = "";

    @OnClick({R.id.ImgBack, R.id.ImgHome, R.id.txtNever, R.id.txtDaily, R.id.txtWeekly, R.id.txtMonthly, R.id.txtYearly})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImgBack:
                // The explicit cancel matters because onCreate has already stored RESULT_OK with
                // the incoming option; without this the back arrow would return that option to the
                // caller as a success.
                setResult(RESULT_CANCELED);
                break;

            case R.id.ImgHome:
                Intent homeIntent = new Intent(activityContext, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                // Returns before finish(), since FLAG_ACTIVITY_CLEAR_TASK already clears the whole
                // task, this screen included.
                return;

            case R.id.txtNever:
                applyOption(txtNever, 0);
                break;

            case R.id.txtDaily:
                applyOption(txtDaily, 1);
                break;

            case R.id.txtWeekly:
                applyOption(txtWeekly, 2);
                break;

            case R.id.txtMonthly:
                applyOption(txtMonthly, 3);
                break;

            case R.id.txtYearly:
                applyOption(txtYearly, 4);
                break;

            default:
                return;
        }
        // Reached after the back arrow and after each option row, so the result set in the case
        // above is the one the caller receives.
        finish();
    }

    /**
     * Highlights the given option and sets it as the activity result
     */
    private void applyOption(TextView textView, int option) {
        // Puts the orange marker drawable at the row's start and tints its text; a row highlighted
        // earlier keeps its highlight, but a tap finishes the screen straight after.
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_orange, 0, 0, 0);
        textView.setTextColor(getResources().getColor(R.color.orangeLight));
        // Each call replaces the previous result, so the last option applied is the one returned.
        setResult(RESULT_OK, new Intent().putExtra("REPEAT_OPTION", option));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_event_option);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.logo_green));
        }

        activityContext = this;

        // Falls back to 0, the Never row, when the caller sends no REPEAT extra.
        repeatOption = getIntent().getIntExtra("REPEAT", 0);
        Logger.info("_____________ Repeat : " + repeatOption);

        selectedDate = getIntent().getStringExtra("SELECTED_DATE");
        Logger.info("_____________ From Calendar SELECTED_DATE : " + selectedDate);

        // Show the selected date's weekday, day of month and day with month in the options
        txtWeekly.setText(String.format(getResources().getString(R.string.Weekly_), AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "EEEE")));
        txtMonthly.setText(String.format(getResources().getString(R.string.Monthly_), AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "dd")));
        txtYearly.setText(String.format(getResources().getString(R.string.Yearly_), AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "dd MMMM")));

        // To Highlight the correct selected repeat option from previous screen
        TextView selectedOption = null;
        if (repeatOption == 0) {
            selectedOption = txtNever;

        } else if (repeatOption == 1) {
            selectedOption = txtDaily;

        } else if (repeatOption == 2) {
            selectedOption = txtWeekly;

        } else if (repeatOption == 3) {
            selectedOption = txtMonthly;

        } else if (repeatOption == 4) {
            selectedOption = txtYearly;
        }

        if (selectedOption != null) {
            // This also sets RESULT_OK with the incoming code, so the caller gets its unchanged
            // choice back unless the back arrow or another row replaces that result.
            applyOption(selectedOption, repeatOption);
        }
    }
}
