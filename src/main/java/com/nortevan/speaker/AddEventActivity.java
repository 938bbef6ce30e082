/*
 * Screen for creating or editing a calendar event: it gathers a name, notes, a time, a repeat rule
 * and either a date range or a stop-repeat date, then posts them as JSON to the server. onCreate
 * loads the saved login session and, when the launching intent carries EVENT_ID, fetchEventData
 * fills the form from the server. onClick opens date and time pickers and two option screens,
 * whose answers come back through onActivityResult under request codes 100 and 200. Both
 * onActivityResult and fetchEventData write the shared repeat fields and toggle the same views.
 * Save runs validateForm, builds the payload from those fields (calling addDatesInRange for
 * one-off events) and hands it to submitEvent, which returns to the calendar on success.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching intent to carry an extras bundle, since onCreate and the save path both
 * read EVENT_ID through getExtras(). SELECTED_DATE, in yyyy-MM-dd, is read when the repeat option
 * is chosen.
 */
public class AddEventActivity extends BaseActivity {

    /*************** Declaration Of Widgets Starts Here ***************/
    @BindView(R.id.header_text)
    TextView headerText;

    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.ImgHome)
    ImageView ImgHome;
    @BindView(R.id.ImgBack)
    ImageView ImgBack;
    @BindView(R.id.edtEventName)
    EditText edtEventName;
    @BindView(R.id.txtRepeatEvent)
    TextView txtRepeatEvent;
    @BindView(R.id.edtNots)
    EditText edtNots;
    @BindView(R.id.txtFromDate)
    TextView txtFromDate;
    @BindView(R.id.txtToDate)
    TextView txtToDate;
    @BindView(R.id.txtTime)
    TextView txtTime;
    @BindView(R.id.txtStopRepeatAfter)
    TextView txtStopRepeatAfter;
    @BindView(R.id.btnCancel)
    TextView btnCancel;
    @BindView(R.id.btnSave)
    TextView btnSave;
    /**
     * Set to this activity in onCreate and used for toasts and API calls, including from the
     * response callbacks.
     */
    private Context context;
    /**
     * Parsed from preferences in onCreate and supplies user_id and token to both requests. It
     * stays null if the stored text fails to parse.
     */
    private UserSession loginData;
    /**
     * Repeat code shared by the repeat screen's result, the fetched event and the payload. Judging
     * by the label each branch shows: 0 is never (uses the from/to range), 1 daily, 2 weekly, 3
     * monthly and 4 yearly.
     */
    private int repeatOption = 0;
    /**
     * 0 means the repetition never stops and 1 means it stops at stopRepeatDate. It is only turned
     * into enddate for repeat codes 1 to 4.
     */
    private int stopRepeatOption = 0;
    /**
     * Day of month as text, set for monthly (3) and yearly (4) repeats.
     */
    private String repeatDay = "";
    /**
     * Month as text, used only for yearly repeats together with repeatDay.
     */
    private String repeatMonth = "";
    /**
     * Weekday name for weekly repeats; it is lowercased when sent.
     */
    private String repeatWeekday = "";
    /**
     * Stop date in yyyy-MM-dd, sent as enddate when stopRepeatOption is 1.
     */
    private String stopRepeatDate = "";
    /**
     * Filled by addDatesInRange right before the save path puts it into the payload.
     */
    private JSONArray dates;

    /**
     * Captured once in onCreate; it supplies today's year, month, day, hour and minute to pickers
     * whose text is still empty.
     */
    Calendar calendar= null;

    /*************** Methods Starts Here ***************/

    private void addDatesInRange(String fromDate, String toDate) {
        // Input dates arrive as MM-dd-yyyy, as shown on screen. Output entries are yyyy-MM-dd,
        // through outputFormat.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date d1 = null;
        Date d2 = null;
        // A parse failure is only printed. validateForm has already required both fields and
        // compared them, so this path expects text that the pickers or the fetch wrote.
        try {
            d1 = format.parse(fromDate);
            d2 = format.parse(toDate);
        } catch (ParseException e) {

            System.out.println("Parse Exception :" + e);

        }
        Calendar startCal = Calendar.getInstance(); // creates calendar
        Calendar endCal = Calendar.getInstance(); // creates calendar
        startCal.setTime(d1); // sets calendar time/date
        endCal.setTime(d2); // sets calendar time/date
        // Moving the end one day past toDate makes it an exclusive bound, so toDate itself is
        // included. For example, 03-30 to 04-01 of one year gives three entries: the 30th, the
        // 31st and the 1st. Both calendars start from midnight parses, so stepping one day at a
        // time lands exactly on endCal.
        endCal.add(Calendar.DATE, 1); // adds one day
        // A fresh array on each call, so a repeated save doesn't carry over entries from an
        // earlier attempt.
        dates = new JSONArray();
        while ((!startCal.equals(endCal))) {
            String stringDate = outputFormat.format(startCal.getTime());
            dates.put(stringDate); // add data in jsonArray
            startCal.add(Calendar.DATE, 1); // adds one day
        }
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < dates.toString().split(",").length; index++) {
            jsonArray.put(dates.toString().split(",")[index]);
        }
        Logger.info(" ______ **** DATE RANGE ****______ date Array Str : " + dates + " ::: " + jsonArray);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("__________ :: onActivityResult :: requestCode :" + requestCode + "  :: resultCode :: " + resultCode);
        // Result of the repeat-option screen opened with code 100. Data is only read when the
        // result is OK, so a cancelled pick keeps the previous option and label.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            repeatOption = data.getIntExtra("REPEAT_OPTION", 0);
            Logger.info("_______________ repeat : " + repeatOption);
            // The date comes from this activity's own launching intent, not from the result. It is
            // the yyyy-MM-dd day that drives the weekly, monthly and yearly values and labels.
            String selectedDate = getIntent().getStringExtra("SELECTED_DATE");
            Logger.info("_______________ selectedDate : " + selectedDate);

            // The one-off case re-enables the range fields and hides the stop row. Any text
            // already in the range fields is kept.
            if (repeatOption == 0) {
                txtRepeatEvent.setText(getResources().getString(R.string.Never));
                txtStopRepeatAfter.setVisibility(View.GONE);
                txtFromDate.setEnabled(true);
                txtToDate.setEnabled(true);
                txtFromDate.setHintTextColor(ContextCompat.getColor(this, R.color.Gray));
                txtToDate.setHintTextColor(ContextCompat.getColor(this, R.color.Gray));

            } else if (repeatOption == 1) {
                txtRepeatEvent.setText(getResources().getString(R.string.Daily));
                txtStopRepeatAfter.setVisibility(View.VISIBLE);
                txtFromDate.setEnabled(false);
                txtToDate.setEnabled(false);
                txtFromDate.setText("");
                txtToDate.setText("");
                txtFromDate.setHintTextColor(ContextCompat.getColor(this, R.color.grayLight));
                txtToDate.setHintTextColor(ContextCompat.getColor(this, R.color.grayLight));

            } else if (repeatOption == 2) {
                // The EEEE pattern asks for the weekday name, which is stored for the payload and
                // shown in the Weekly label.
                repeatWeekday = AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "EEEE");
                txtRepeatEvent.setText(String.format(getResources().getString(R.string.Weekly_), AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "EEEE")));
                txtStopRepeatAfter.setVisibility(View.VISIBLE);
                txtFromDate.setEnabled(false);
                txtToDate.setEnabled(false);
                txtFromDate.setText("");
                txtToDate.setText("");
                txtFromDate.setHintTextColor(ContextCompat.getColor(this, R.color.grayLight));
                txtToDate.setHintTextColor(ContextCompat.getColor(this, R.color.grayLight));

            } else if (repeatOption == 3) {
                // The dd pattern gives the two-digit day of month, e.g. 07 for the seventh.
                repeatDay = AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "dd");

                txtRepeatEvent.setText(String.format(getResources().getString(R.string.Monthly_), AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "dd")));
                txtStopRepeatAfter.setVisibility(View.VISIBLE);
                txtFromDate.setEnabled(false);
                txtToDate.setEnabled(false);
                txtFromDate.setText("");
                txtToDate.setText("");
                txtFromDate.setHintTextColor(ContextCompat.getColor(this, R.color.grayLight));
                txtToDate.setHintTextColor(ContextCompat.getColor(this, R.color.grayLight));

            } else if (repeatOption == 4) {
                // Yearly stores day and month separately (dd and MM) for the payload. The label
                // shows them as dd MMMM, with the month spelled out.
                repeatDay = AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "dd");
                repeatMonth = AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "MM");

                txtRepeatEvent.setText(String.format(getResources().getString(R.string.Yearly_), AppUtils.convertDateFormat(selectedDate, "yyyy-MM-dd", "dd MMMM")));
                txtStopRepeatAfter.setVisibility(View.VISIBLE);
                txtFromDate.setEnabled(false);
                txtToDate.setEnabled(false);
                txtFromDate.setText("");
                txtToDate.setText("");
                txtFromDate.setHintTextColor(ContextCompat.getColor(this, R.color.grayLight));
                txtToDate.setHintTextColor(ContextCompat.getColor(this, R.color.grayLight));

            }

        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            stopRepeatOption = data.getIntExtra("STOP_REPEAT", 0);
            // Expected in yyyy-MM-dd when STOP_REPEAT is 1. It is kept as is for the payload and
            // only reformatted for the label.
            stopRepeatDate= data.getStringExtra("DATE");
            Logger.info("_______________ stopRepeat : " + stopRepeatOption + " Stop Repeat Date : "+stopRepeatDate);
            if (stopRepeatOption == 0) {
                txtStopRepeatAfter.setText(getResources().getString(R.string.Never));
            } else if (stopRepeatOption == 1) {
                txtStopRepeatAfter.setText(String.format(getResources().getString(R.string.Date_), AppUtils.convertDateFormat(stopRepeatDate,"yyyy-MM-dd","EEEE, dd MMMM yyyy")));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen, and the calendar is then started explicitly so that back
        // lands on the calendar screen.
        super.onBackPressed();
        startActivity(new Intent(this, CalendarActivity.class));
        finish();
    }

    //To fetch Event Data
    private void fetchEventData(HashMap<String, String> param) {
        // Called only from onCreate in edit mode, with user_id, token and event_id. The response
        // fills the form in place.
        new ApiClient().sendRequest(context, param, "https://api.example/index.php/Userapinew_jp/getEventData", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean isSuccess, Response apiResponse) {
                if (isSuccess) {
                    try {
                        Logger.error("Data Code :" + apiResponse.code() + " Message " + apiResponse.message());
                        // Only HTTP 200 bodies are parsed; other codes show the HTTP message as a
                        // toast.
                        if (apiResponse.code() == 200) {
                            String strResponse = apiResponse.body().string();
                            Logger.error("Response Data :" + strResponse);
                            try {
                                JSONObject jObj = new JSONObject(strResponse);
                                if (jObj.getString("status").equalsIgnoreCase("1")) {
                                    // The data value is read as text through getString and parsed
                                    // again, so it is handled the same way whether the server
                                    // nests it as an object or as a JSON string.
                                    JSONObject jData = new JSONObject(jObj.getString("data"));
                                    edtEventName.setText(jData.getString("ename"));
                                    edtNots.setText(jData.getString("notes"));
                                    // Server dates arrive as yyyy-MM-dd and times as HH:mm. They
                                    // are turned into the MM-dd-yyyy and hh:mm a forms that the
                                    // pickers, validateForm and the save path read.
                                    txtFromDate.setText(AppUtils.convertDateFormat(jData.getString("start_date"), "yyyy-MM-dd", "MM-dd-yyyy"));
                                    txtToDate.setText(AppUtils.convertDateFormat(jData.getString("end_date"), "yyyy-MM-dd", "MM-dd-yyyy"));
                                    txtTime.setText(AppUtils.convertDateFormat(jData.getString("event_time"), "HH:mm", "hh:mm a"));
                                    // The repeat code arrives as text. The branches below mirror
                                    // those in onActivityResult, but they take weekday, day and
                                    // month from the server instead of from SELECTED_DATE.
                                    repeatOption = Integer.parseInt(jData.getString("event_repeat"));

                                    if (repeatOption == 0) {

                                        txtRepeatEvent.setText(getResources().getString(R.string.Never));
                                        txtStopRepeatAfter.setVisibility(View.GONE);
                                        txtFromDate.setEnabled(true);
                                        txtToDate.setEnabled(true);
                                        txtFromDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.Gray));
                                        txtToDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.Gray));

                                    } else if (repeatOption == 1) {
                                        txtRepeatEvent.setText(getResources().getString(R.string.Daily));
                                        txtStopRepeatAfter.setVisibility(View.VISIBLE);
                                        txtFromDate.setEnabled(false);
                                        txtToDate.setEnabled(false);
                                        // For repeating events the dates just filled in are
                                        // cleared again, so only one-off events keep a visible
                                        // range.
                                        txtFromDate.setText("");
                                        txtToDate.setText("");
                                        txtFromDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.grayLight));
                                        txtToDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.grayLight));

                                    } else if (repeatOption == 2) {
                                        repeatWeekday = jData.getString("weekday");
                                        txtRepeatEvent.setText(String.format(getResources().getString(R.string.Weekly_), repeatWeekday));
                                        txtStopRepeatAfter.setVisibility(View.VISIBLE);
                                        txtFromDate.setEnabled(false);
                                        txtToDate.setEnabled(false);
                                        txtFromDate.setText("");
                                        txtToDate.setText("");
                                        txtFromDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.grayLight));
                                        txtToDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.grayLight));

                                    } else if (repeatOption == 3) {
                                        repeatDay = jData.getString("day");
                                        txtRepeatEvent.setText(String.format(getResources().getString(R.string.Monthly_), repeatDay));
                                        txtStopRepeatAfter.setVisibility(View.VISIBLE);
                                        txtFromDate.setEnabled(false);
                                        txtToDate.setEnabled(false);
                                        txtFromDate.setText("");
                                        txtToDate.setText("");
                                        txtFromDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.grayLight));
                                        txtToDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.grayLight));

                                    } else if (repeatOption == 4) {
                                        repeatDay = jData.getString("day");
                                        repeatMonth = jData.getString("month");
                                        // Day and month are joined as dd MM, e.g. 07 03, and
                                        // rendered as dd MMMM for the label.
                                        txtRepeatEvent.setText(String.format(getResources().getString(R.string.Yearly_), AppUtils.convertDateFormat(repeatDay + " " + repeatMonth, "dd MM", "dd MMMM")));
                                        txtStopRepeatAfter.setVisibility(View.VISIBLE);
                                        txtFromDate.setEnabled(false);
                                        txtToDate.setEnabled(false);
                                        txtFromDate.setText("");
                                        txtToDate.setText("");
                                        txtFromDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.grayLight));
                                        txtToDate.setHintTextColor(ContextCompat.getColor(AddEventActivity.this, R.color.grayLight));

                                    }

                                    // org.json's getString yields the text null for a JSON null,
                                    // which is how a missing stop date is detected.
                                    if (jData.getString("enddate") == null || jData.getString("enddate").equalsIgnoreCase("null")) {
                                        stopRepeatOption = 0;
                                        // A one-off event shows no stop text at all, while a
                                        // repeating one shows Never.
                                        txtStopRepeatAfter.setText((repeatOption == 0) ? "" : getResources().getString(R.string.Never));

                                    } else {
                                        stopRepeatOption = 1;
                                        // Converting yyyy-MM-dd to the same pattern keeps the
                                        // stored value in the form the stop-repeat screen returns
                                        // and the payload sends.
                                        stopRepeatDate = AppUtils.convertDateFormat(jData.getString("enddate"),"yyyy-MM-dd","yyyy-MM-dd");
                                        txtStopRepeatAfter.setText(String.format(getResources().getString(R.string.Date_), AppUtils.convertDateFormat(jData.getString("enddate"), "yyyy-MM-dd", "EEEE, dd MMMM yyyy")));
                                    }

                                } else if (jObj.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(AddEventActivity.this);
                                } else if (jObj.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(AddEventActivity.this);

                                } else {
                                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, apiResponse.message(), Toast.LENGTH_SHORT).show();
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

    //To Submit Event
    private void submitEvent(JSONObject jsonObject, String url) {
        // Posts the payload built in onClick, with every field under data. The same endpoint
        // serves new and edited events, which are told apart by the event_edit field.
        new ApiClient().postJson(context, jsonObject.toString(), url, new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean isSuccess, Response apiResponse) {
                if (isSuccess) {
                    try {
                        Logger.error("Data Code :" + apiResponse.code() + " Message " + apiResponse.message());
                        if (apiResponse.code() == 200) {
                            String strResponse = apiResponse.body().string();
                            Logger.error("Response Data :" + strResponse);
                            try {
                                JSONObject jObj = new JSONObject(strResponse);
                                if (jObj.getString("status").equalsIgnoreCase("1")) {
                                    Logger.info("___________________ Add Event Success............");
                                    // On success the calendar screen is started and this one
                                    // finished before the toast. The toast uses the activity
                                    // context captured in onCreate.
                                    startActivity(new Intent(AddEventActivity.this, CalendarActivity.class));
                                    finish();
                                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();

                                } else if (jObj.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(AddEventActivity.this);
                                } else if (jObj.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(AddEventActivity.this);

                                } else {
                                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                // An unparseable body and a failed body read both end in the
                                // generic bad-response toast.
                                Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException e) {
                        Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Checks run in order, and the first failure shows its message and returns false, so only one
     * error appears per save. One-off events need both dates, with from not after to. Repeating
     * events need a time and stop-repeat text instead. For example, a daily event with an empty
     * time fails at the time check even though its dates are blank.
     */
    private boolean validateForm() {

        if (TextUtils.isEmpty(edtEventName.getText().toString().trim())) {
            AppUtils.showMessage(context, R.string.error_event_name);
            return false;
        } else if (TextUtils.isEmpty(txtRepeatEvent.getText().toString().trim())) {
            AppUtils.showMessage(context, R.string.error_repear_event);
            return false;
        } else if (repeatOption == 0 && TextUtils.isEmpty(txtFromDate.getText().toString().trim())) {
            AppUtils.showMessage(context, R.string.error_from_date);
            return false;
        } else if (repeatOption == 0 && TextUtils.isEmpty(txtToDate.getText().toString().trim())) {
            AppUtils.showMessage(context, R.string.error_to_date);
            return false;
        } else if (repeatOption == 0 && isFromDateAfterToDate(txtFromDate.getText().toString().trim(), txtToDate.getText().toString().trim())) {
            AppUtils.showMessage(context, R.string.error_from_date_greater);
            return false;

        } else if (repeatOption != 0 && TextUtils.isEmpty(txtTime.getText().toString().trim())) {
            AppUtils.showMessage(context, R.string.error_repeate_time);
            return false;
        } else if (repeatOption != 0 && TextUtils.isEmpty(txtStopRepeatAfter.getText().toString().trim())) {
            // The stop row's text stays empty until the stop-repeat screen returns or an edited
            // event is loaded.
            AppUtils.showMessage(context, R.string.error_stop_repeat_after);
            return false;
        } else {
            return true;
        }
    }

    // Compares MM-dd-yyyy dates as dates, so that the year decides before the month
    private boolean isFromDateAfterToDate(String fromDate, String toDate) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        try {
            return format.parse(fromDate).after(format.parse(toDate));
        } catch (ParseException e) {
            // Text that doesn't parse falls back to plain string order, which compares month
            // digits first. For example, 12-01 of one year sorts after 01-15 of the next.
            return fromDate.compareTo(toDate) > 0;
        }
    }

    /*************** Methods Ends Here ***************/


    /*************** Click Method Starts Here ***************/
    @OnClick({R.id.ImgHome, R.id.ImgBack, R.id.txtFromDate, R.id.txtToDate, R.id.btnSave, R.id.btnCancel, R.id.txtRepeatEvent, R.id.txtStopRepeatAfter, R.id.txtTime})
    public void onClick(View view) {
        // Runs for every clicked view, before any dialog opens or the screen changes.
        AppUtils.hideKeyboard(this);
        String shownDate = "";
        Intent mIntent= null;
        int requestCode=0;
        switch (view.getId()) {
            case R.id.ImgHome:
                Intent home = new Intent(this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK discards the whole task, this screen included, so home
                // becomes the only screen left.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);

                break;
            case R.id.ImgBack:
                startActivity(new Intent(AddEventActivity.this, CalendarActivity.class));
                finish();
                break;
            case R.id.txtFromDate:
                shownDate = txtFromDate.getText().toString().trim();
                // The shown text is split at dashes as MM-dd-yyyy. Index 2 is the year, index 0
                // the month minus one for the 0-based picker, and index 1 the day. For example,
                // 03-30-… opens on month index 2, day 30.
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddEventActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Picker months are 0-based, hence the +1. The text must stay MM-dd-yyyy,
                        // because the split below and validateForm read it that way.
                        txtFromDate.setText(AppUtils.convertDateFormat((monthOfYear + 1) + "-" + dayOfMonth + "-" + year,"MM-dd-yyyy","MM-dd-yyyy"));

                    }


                }, shownDate.isEmpty() ? calendar.get(Calendar.YEAR) : Integer.parseInt(shownDate.split("-")[2]),
                        shownDate.isEmpty() ? calendar.get(Calendar.MONTH) : (Integer.parseInt(shownDate.split("-")[0]) - 1),
                        shownDate.isEmpty() ? calendar.get(Calendar.DATE) : Integer.parseInt(shownDate.split("-")[1]));
                
                // A minimum of one second before now keeps past days out of the picker.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
                break;
            case R.id.txtToDate:
                shownDate = txtToDate.getText().toString().trim();
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(AddEventActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Uses the same 0-based month correction and the same MM-dd-yyyy text as
                        // the from-date picker.
                        txtToDate.setText(AppUtils.convertDateFormat((monthOfYear + 1) + "-" + dayOfMonth + "-" + year,"MM-dd-yyyy","MM-dd-yyyy"));
                    }


                }, shownDate.isEmpty() ? calendar.get(Calendar.YEAR) : Integer.parseInt(shownDate.split("-")[2]),
                        shownDate.isEmpty() ? calendar.get(Calendar.MONTH) : (Integer.parseInt(shownDate.split("-")[0]) - 1),
                        shownDate.isEmpty() ? calendar.get(Calendar.DATE) : Integer.parseInt(shownDate.split("-")[1]));
                // Same lower bound as the from date. The order of the two dates is only checked
                // later, in validateForm.
                datePickerDialog1.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog1.show();
                break;
            case R.id.btnCancel:
                startActivity(new Intent(AddEventActivity.this, CalendarActivity.class));
                finish();
                break;
            case R.id.btnSave:
                // Save stops here when the network check fails, before validation runs.
                if (!AppUtils.isNetworkAvailable(AddEventActivity.this)) {
                    return;
                }
                if (validateForm()) {
                    try {
                        JSONObject jobj = new JSONObject();
                        // Needs loginData from onCreate; the same user_id and token authenticate
                        // this request as the fetch.
                        jobj.put("user_id", loginData.getUserId());
                        jobj.put("token", loginData.getToken());
                        jobj.put("etype", "");
                        jobj.put("ename", edtEventName.getText().toString().trim());
                        jobj.put("repeat", String.valueOf(repeatOption));
                        jobj.put("notes", edtNots.getText().toString().trim());
                        // The time is sent as shown, in the hh:mm a form that the time picker and
                        // the fetch write.
                        jobj.put("event_time", txtTime.getText().toString().trim());
                        if (repeatOption == 0) {
                            // Only one-off events send a dates array, with one yyyy-MM-dd entry
                            // per day of the range. Repeating events instead send enddate plus the
                            // fields their rule needs.
                            addDatesInRange(txtFromDate.getText().toString().trim(), txtToDate.getText().toString().trim());
                            jobj.put("dates", dates);
                        }
                        if (repeatOption == 1) {


                            // An empty enddate means the repetition never stops.
                            jobj.put("enddate", (stopRepeatOption == 0) ? "" : stopRepeatDate);

                        }


                        if (repeatOption == 2) {
                            jobj.put("enddate", (stopRepeatOption == 0) ? "" : stopRepeatDate);
                            // The weekday name is sent in lowercase, e.g. friday.
                            jobj.put("weekday", repeatWeekday.toString().trim().toLowerCase());
                        }
                        if (repeatOption == 3) {
                            jobj.put("enddate", (stopRepeatOption == 0) ? "" : stopRepeatDate);
                            jobj.put("day", String.valueOf(repeatDay));
                        }
                        if (repeatOption == 4) {
                            jobj.put("enddate", (stopRepeatOption == 0) ? "" : stopRepeatDate);
                            jobj.put("day", String.valueOf(repeatDay));
                            jobj.put("month", String.valueOf(repeatMonth));
                        }
                        Logger.info("______________ param : " + jobj);
                        String eventId= "0";
                        // An EVENT_ID extra marks edit mode, so event_edit is 1 and that id is
                        // sent. Otherwise event_edit 0 and id 0 create a new event.
                        if (getIntent().getExtras().getString("EVENT_ID") != null) {
                            jobj.put("event_edit","1");
                            eventId = getIntent().getExtras().getString("EVENT_ID");
                        }else{
                            jobj.put("event_edit","0");
                        }
                        jobj.put("event_edit_id", eventId);
                        // The server expects every field nested under a single data key.
                        JSONObject jsonObject = new JSONObject().put("data", jobj);
                        submitEvent(jsonObject, "https://api.example/index.php/Userapinew_jp/Addevent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.txtRepeatEvent:
                // The current option and the selected day go to the option screen. Its answer
                // arrives in onActivityResult under request code 100.
                mIntent= new Intent(this, RepeatEventOptionActivity.class);
                 mIntent.putExtra("REPEAT", repeatOption);
                 mIntent.putExtra("SELECTED_DATE", getIntent().getStringExtra("SELECTED_DATE"));
                 requestCode=100;
                startActivityForResult(mIntent,requestCode);
                break;
            case R.id.txtStopRepeatAfter:
                 // The answer arrives under request code 200, with STOP_REPEAT and, when that is
                 // 1, DATE.
                 mIntent= new Intent(this, StopRepeatEventOptionActivity.class);
                 mIntent.putExtra("STOP_REPEAT", stopRepeatOption);
                 requestCode=200;
                 startActivityForResult(mIntent,requestCode);
                break;
            case R.id.txtTime:
                // The shown 12-hour text is turned into HH:mm to seed the picker, e.g. 02:30 PM
                // becomes 14:30, so hour 14 and minute 30. An empty field falls back to the
                // current time from calendar.
                String time = AppUtils.convertDateFormat(txtTime.getText().toString().trim(),"hh:mm a","HH:mm");

                // The false flag at the end of the arguments selects a 12-hour clock, matching the
                // AM/PM text.
                TimePickerDialog timePickerDialog = new TimePickerDialog(AddEventActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        // Picker values are joined without padding, as 9:5 for 9 and 5, then
                        // passed through the HH:mm to hh:mm a conversion for display.
                        txtTime.setText(AppUtils.convertDateFormat(hourOfDay+":"+minute,"HH:mm","hh:mm a"));

                    }

                }, time.isEmpty() ? calendar.get(Calendar.HOUR_OF_DAY) : Integer.parseInt(time.split(":")[0]),
                        time.isEmpty() ? calendar.get(Calendar.MINUTE) : Integer.parseInt(time.split(":")[1]), false);
                timePickerDialog.show();
                break;

        }
    }
    /*************** Click Method Ends Here ***************/

    /*************** Activity LifeCycle Starts Here ***************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        // Binding must follow setContentView so the annotated views exist. Every view field used
        // later depends on it.
        ButterKnife.bind(this);
        // Status-bar coloring needs API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.logo_green));
        }
        context=this;
        // Must be set here, before any picker can open, since the pickers read it when their text
        // is empty.
        calendar= Calendar.getInstance();

        //To fetch user login details
        try {
            // The session is stored as JSON text under the LoginDta key and parsed with Gson. A
            // syntax error leaves loginData null.
            String userData = PrefsHelper.getString(this, "LoginDta");
            Log.e("First", "Login Data loaded");
            loginData = new com.google.gson.Gson().fromJson(userData, UserSession.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Hidden until a repeating option is chosen or loaded, since only repeating events have a
        // stop date.
        txtStopRepeatAfter.setVisibility(View.GONE);


        // Edit mode: the form is filled from the server only when a network is available. The
        // header and button switch to edit wording either way.
        if (getIntent().getExtras().getString("EVENT_ID") != null) {
            if (AppUtils.isNetworkAvailable(AddEventActivity.this)) {
                HashMap<String, String> param = new HashMap<>();
                param.put("user_id", loginData.getUserId());
                param.put("token", loginData.getToken());
                param.put("event_id", getIntent().getExtras().getString("EVENT_ID"));
                fetchEventData(param);


            }
            headerText.setText("Edit Event");
            btnSave.setText("Update");


        }

    }
    /*************** Activity LifeCycle Ends Here ***************/
}
