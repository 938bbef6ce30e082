/*
 * onCreate sets up the calendar and reads the stored UserSession. Once the calendar permissions
 * are held, loadUserEvents sends user_id and token to fetchEvents. fetchEvents replaces
 * eventDataList, adds one highlight per event to calendarView, schedules alarms and saves their
 * ids, then refills the row list for lastClickedDate or today. dayEvents is one list shared by the
 * adapter, onDayClick, onMonthScroll and both network callbacks, so each of them clears and
 * refills it in place and then calls notifyDataSetChanged. A successful delete wipes the calendar,
 * cancels the stored alarms and fetches everything again. The add and edit buttons open
 * AddEventActivity and finish this screen.
 */
package com.nortevan.speaker;

import okhttp3.Response;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.nortevan.api.ApiClient;
import com.nortevan.api.ResponseCallback;
import com.nortevan.permission.PermissionHelper;
import com.nortevan.model.Event;
import com.nortevan.model.UserSession;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;
import com.nortevan.utils.PrefsHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calendar screen. It loads the user's events from the server, marks them on calendarView,
 * schedules an alarm per event and lists the events of one date below the calendar. onDayClick(Date) and
 * onMonthScroll(Date) are its CompactCalendarViewListener methods.
 */
public class CalendarActivity extends BaseActivity implements CompactCalendarView.CompactCalendarViewListener {

    /**
     * Set to this in onCreate, then used for the network callbacks' toasts and for the delete
     * dialog built inside the adapter.
     */
    private Context context;
    @BindView(R.id.txtMonth)
    TextView txtMonth;
    @BindView(R.id.imgNext)
    ImageView imgNext;
    @BindView(R.id.imgPrevious)
    ImageView imgPrevious;
    @BindView(R.id.calendarView)
    CompactCalendarView calendarView;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.ImgHome)
    ImageView ImgHome;
    @BindView(R.id.ImgBack)
    ImageView ImgBack;
    @BindView(R.id.header_text)
    TextView headerText;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.imgAddEvent)
    ImageView imgAddEvent;
    @BindView(R.id.listEvent)
    ListView listEvent;

    @BindView(R.id.rlCalHeader)
    RelativeLayout rlCalHeader;

    /**
     * Last date passed to onDayClick(Date). After a refetch the list shows this date's events, or today's
     * when it is null.
     */
    Date lastClickedDate;
    /**
     * Replaced as a whole on each successful fetch; its Event objects are the same ones attached
     * as data to the calendar highlights.
     */
    private List<Event> eventDataList = new ArrayList<>();
    private MyEventAdapter adapter = null;
    /**
     * Rows of the event list; MyEventAdapter holds this exact instance, so it is only cleared and
     * refilled, never reassigned.
     */
    ArrayList<Event> dayEvents = new ArrayList<>();
    /**
     * A yyyy-MM-dd string, set to today in onCreate and changed only by onDayClick; month
     * scrolling leaves it as is, and it is sent as SELECTED_DATE to AddEventActivity.
     */
    String selectedDate = "";
    /**
     * Alarm ids above zero from scheduleEventAlarm; nothing here clears it, so each fetch appends
     * to the ids already held before all of them are saved.
     */
    private ArrayList<String> calendarEventIds = new ArrayList<>();
    /**
     * Parsed from the LoginDta preference in onCreate; every request map takes its user id and
     * token from here.
     */
    private UserSession userInfo;
    private PermissionHelper permissionHelper;
    private com.google.firebase.analytics.FirebaseAnalytics analytics;
    /**
     * Parses date as yyyy-MM-dd and adds the highlight; on any exception, such as a date in
     * another format, the trace is printed and the event gets no highlight. An event without a
     * highlight also never appears in dayEvents, because rows are read back from calendarView.
     */
    private void addEventHighlight(String date, Event event){
        try {
            List<com.github.sundeepk.compactcalendarview.domain.Event> events = buildEventHighlights(AppUtils.parseDate(date, "yyyy-MM-dd").getTime(), event);
            calendarView.addEvents(events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a one-element list: a library event coloured orangeLight at timeMillis whose data is
     * the app Event, which onDayClick and the fetch callback later cast back to Event.
     */
    private List<com.github.sundeepk.compactcalendarview.domain.Event> buildEventHighlights(long timeMillis,Event event ) {
        return Arrays.asList(
                new com.github.sundeepk.compactcalendarview.domain.Event(getResources().getColor(R.color.orangeLight), timeMillis, event)
        );
    }
    /**
     * Sends mMap to the event-list endpoint; the callback either rebuilds highlights, alarms and
     * rows or reports the failure with a toast or a logout.
     */
    private void fetchEvents(HashMap<String, String> mMap) {
        ApiClient apiClient = new ApiClient();
        apiClient.sendRequest(context, mMap, "https://app.example/index.php/Userapinew_jp/GetMyEvent", new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + response.code() + " Message " + response.message());
                        if (response.code() == 200) {
                            // body().string() can throw IOException, caught by the outer catch; a
                            // body that is not JSON lands in the JSONException catch, and no
                            // message is shown to the user.
                            String responseData = response.body().string();
                            Logger.error("Response Data :" + responseData);
                            try {
                                JSONObject jObj = new JSONObject(responseData);
                                // Status 1 carries the event array as a JSON string under data; 2
                                // logs out without a message, 5 shows the server message and then
                                // logs out, and any other value only shows the message.
                                if (jObj.getString("status").equalsIgnoreCase("1")) {
                                    com.google.gson.Gson converter = new com.google.gson.Gson();
                                    Type type = new com.google.gson.reflect.TypeToken<List<Event>>() {
                                    }.getType();
                                    eventDataList = converter.fromJson(jObj.getString("data"), type);

                                    // For each event the highlight is added first, then an alarm
                                    // is scheduled from eventDate, a space and eventTime, handled
                                    // with the pattern yyyy-MM-dd HH:mm, titled with eventName and
                                    // carrying notes.
                                    for (int i = 0; i < eventDataList.size(); i++) {
                                        addEventHighlight(eventDataList.get(i).eventDate, eventDataList.get(i));

                                        long eventId = AppUtils.scheduleEventAlarm(CalendarActivity.this,
                                                AppUtils.convertDateFormat(eventDataList.get(i).eventDate + " "
                                                                + eventDataList.get(i).eventTime,
                                                        "yyyy-MM-dd HH:mm",
                                                        "yyyy-MM-dd HH:mm"),
                                                eventDataList.get(i).eventName,
                                                eventDataList.get(i).notes);
                                        // A result of zero or below is taken as no alarm and is
                                        // not stored, so cancelStoredAlarms never receives it.
                                        if (eventId > 0)
                                            calendarEventIds.add(String.valueOf(eventId));
                                    }

                                    // Saved so that cancelStoredAlarms can cancel these alarms on
                                    // the next onCreate or after a delete.
                                    PrefsHelper.saveEventIds(CalendarActivity.this, CalendarActivity.this.calendarEventIds);
                                    Logger.info("______Response_______ eventDataList Size : " + eventDataList.size());
                                    Logger.info("_____________ deletedEventDate : " + lastClickedDate);
                                    // If no day has been clicked yet, the current time reduced to
                                    // yyyy-MM-dd is used, so the list shows today's events.
                                    List<com.github.sundeepk.compactcalendarview.domain.Event> dayEvents = calendarView.getEvents(lastClickedDate != null ?
                                            lastClickedDate
                                            : AppUtils.toDate(System.currentTimeMillis(), "yyyy-MM-dd"));
                                    // When getEvents returns null, the old rows stay on screen.
                                    if (dayEvents != null) {
                                        CalendarActivity.this.dayEvents.clear();
                                        for (com.github.sundeepk.compactcalendarview.domain.Event dayEvent : dayEvents) {
                                            CalendarActivity.this.dayEvents.add((Event) dayEvent.getData());
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (jObj.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(CalendarActivity.this);
                                } else if (jObj.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(CalendarActivity.this);
                                } else
                                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Uses the same status handling as fetchEvents; url decides whether a single day or the whole
     * event is deleted.
     */
    private void deleteEvent(HashMap<String, String> mMap, String url) {
        ApiClient apiClient = new ApiClient();
        apiClient.sendRequest(context, mMap, url, new ResponseCallback<Response>() {
            @Override
            public void onResponse(boolean success, Response response) {
                if (success) {
                    try {
                        Logger.error("Data Code :" + response.code() + " Message " + response.message());
                        if (response.code() == 200) {
                            String responseData = response.body().string();
                            Logger.error("Response Data :" + responseData);
                            try {
                                JSONObject jObj = new JSONObject(responseData);
                                if (jObj.getString("status").equalsIgnoreCase("1")) {
                                    Logger.info("_________________ Response : DeleteSingleEventForDay.....");
                                    // The calendar, rows and stored alarms are all cleared before
                                    // the refetch, so the refetch rebuilds highlights and alarms
                                    // from scratch instead of merging with stale ones.
                                    calendarView.removeAllEvents();
                                    CalendarActivity.this.dayEvents.clear();
                                    adapter.notifyDataSetChanged();
                                    cancelStoredAlarms();
                                    // When offline, the calendar and list stay empty after a
                                    // delete, because nothing else here reloads them.
                                    if (AppUtils.isNetworkAvailable(CalendarActivity.this)) {
                                        HashMap<String, String> mMap = new HashMap<>();
                                        mMap.put("user_id", userInfo.getUserId());
                                        mMap.put("token", userInfo.getToken());
                                        fetchEvents(mMap);
                                    }
                                } else if (jObj.getString("status").equalsIgnoreCase("2")) {
                                    AppUtils.logout(CalendarActivity.this);
                                } else if (jObj.getString("status").equalsIgnoreCase("5")) {
                                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                                    AppUtils.logout(CalendarActivity.this);
                                } else
                                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(context, R.string.bad_server_response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing when there is no network; otherwise it requests the user's events with the
     * credentials from userInfo.
     */
    private void loadUserEvents() {

        if (AppUtils.isNetworkAvailable(this)) {
            HashMap<String, String> mMap = new HashMap<>();
            mMap.put("user_id", userInfo.getUserId());
            mMap.put("token", userInfo.getToken());
            fetchEvents(mMap);
        }
    }

    /**
     * Cancels every id saved by fetchEvents; Long.parseLong throws on an id that is not a number,
     * and the saved list itself is left in preferences.
     */
    private void cancelStoredAlarms() {
        ArrayList<String> ids = PrefsHelper.getEventIds(this);
        if(ids != null && ids.size() > 0)
            for(String id : ids)
                AppUtils.cancelEventAlarm(this, Long.parseLong(id));
    }

    @Override
    public void onDayClick(Date dateClicked) {

        Logger.debug("_____#######_____ Date : " + AppUtils.formatDate(dateClicked, "yyyy-MM-dd"));
        // Remembered so that a refetch after a delete shows this same day again instead of today.
        lastClickedDate = dateClicked;
        selectedDate = AppUtils.formatDate(dateClicked, "yyyy-MM-dd");
        List<com.github.sundeepk.compactcalendarview.domain.Event> dayEvents = calendarView.getEvents(dateClicked);//gets events for a particular day
        // A null result keeps the previous rows.
        if (dayEvents != null) {
            this.dayEvents.clear();
            for (com.github.sundeepk.compactcalendarview.domain.Event dayEvent : dayEvents) {
                this.dayEvents.add((Event) dayEvent.getData());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMonthScroll(Date firstDateOfNewMonth) {
        // Besides the label, the list switches to the events of the new month's first day, while
        // lastClickedDate and selectedDate keep their old values.
        txtMonth.setText(AppUtils.formatDate(firstDateOfNewMonth, "MMMM yyyy"));

        List<com.github.sundeepk.compactcalendarview.domain.Event> dayEvents = calendarView.getEvents(firstDateOfNewMonth);//gets events for a particular day
        if (dayEvents != null) {
            this.dayEvents.clear();
            for (com.github.sundeepk.compactcalendarview.domain.Event dayEvent : dayEvents) {
                this.dayEvents.add((Event) dayEvent.getData());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.imgNext, R.id.imgPrevious, R.id.imgAddEvent, R.id.ImgHome, R.id.ImgBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgNext:
                calendarView.scrollRight();
                break;
            case R.id.imgPrevious:
                calendarView.scrollLeft();
                break;
            case R.id.imgAddEvent:

                // Opening the add screen needs both READ_CALENDAR and WRITE_CALENDAR; when they
                // are granted later, the same intent is sent, and when refused, a message is shown
                // and this screen stays open.
                if (permissionHelper.checkPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
                    startActivity(new Intent(this, AddEventActivity.class).putExtra("SELECTED_DATE", selectedDate));
                    finish();
                } else {
                    permissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(int requestCode, boolean granted) {
                            if (granted) {
                                startActivity(new Intent(CalendarActivity.this, AddEventActivity.class).putExtra("SELECTED_DATE", selectedDate));
                                finish();
                            } else {
                                AppUtils.showMessage(context, R.string.allow_calender_permission);
                            }
                        }
                    });
                }

                break;
            case R.id.ImgHome:
                Intent i = new Intent(this, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this and every other activity in the
                // task, leaving HomeActivity alone.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                break;
            case R.id.ImgBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Must follow setContentView, because the bound ids are looked up in the inflated layout.
        ButterKnife.bind(this);

        // setStatusBarColor exists only from Lollipop on; older versions keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.logo_green));
        }
        context = this;

        selectedDate = AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");

        // Initial month label; after this only onMonthScroll(Date) updates it.
        txtMonth.setText(AppUtils.formatDate(calendarView.getFirstDayOfCurrentMonth(), "MMMM yyyy"));
        calendarView.setUseThreeLetterAbbreviation(false);
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);

        calendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        // Routes day taps and month swipes to onDayClick and onMonthScroll.
        calendarView.setListener(this);
        try {
            // If the stored JSON fails to parse, userInfo stays null; only com.google.gson.JsonSyntaxException is
            // caught here.
            String data = PrefsHelper.getString(this, "LoginDta");
            Log.e("First", "Login Data loaded");
            com.google.gson.Gson converter = new com.google.gson.Gson();
            userInfo = converter.fromJson(data, UserSession.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Initiate Permission Helper
        permissionHelper = new PermissionHelper(this);
        // Events load only with both calendar permissions; if they are refused, a message is shown
        // and the screen closes.
        if (permissionHelper.checkPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
            loadUserEvents();
        } else {
            permissionHelper.requestPermissions(new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(int requestCode, boolean granted) {
                    if (granted) {
                        loadUserEvents();
                    } else {
                        AppUtils.showMessage(context, R.string.allow_calender_permission);
                        finish();
                    }
                }
            });
        }

        // Cancels the alarms whose ids an earlier fetch saved in preferences.
        cancelStoredAlarms();

        // The adapter shares dayEvents, the same list that onDayClick(Date), onMonthScroll(Date) and the network
        // callbacks refill.
        adapter = new MyEventAdapter(CalendarActivity.this, dayEvents);
        listEvent.setAdapter(adapter);

        //initilizing analytics and logging the view
        analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
        AppUtils.trackEvent(analytics,"Calender","Screen views");
    }

    /**
     * Shows dayEvents; each getView call inflates a new row_my_event1 view, and the row's delete
     * and edit icons act on the event at that row's position.
     */
    public class MyEventAdapter extends ArrayAdapter<Event> {
        private final Context context;
        private ArrayList<Event> events = new ArrayList<Event>();

        public MyEventAdapter(Context context, ArrayList<Event> events) {
            super(context, R.layout.row_my_event, events);
            this.context = context;
            // Keeps the caller's list, the same one given to ArrayAdapter, so in-place changes the
            // activity makes appear after notifyDataSetChanged.
            this.events = events;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.row_my_event1, parent, false);
            ViewHolder holder = new ViewHolder(rowView);
            holder.txtEventName.setText(events.get(position).eventName);
            holder.txtEventNote.setText(events.get(position).notes);

            // Offers calender_delete_options: choice 0 deletes only this event's date through
            // singledate, and any other choice deletes the whole event. Both requests carry
            // user_id, token and event_id.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Logger.error("__________________ Event Name : " + events.get(position).eventName
                            + " \n__________________ ID : " + events.get(position).id
                            + " \n__________________ Date : " + AppUtils.convertDateFormat(events.get(position).eventDate,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                            "yyyy-MM-dd"));
                    String[] items = getResources().getStringArray(R.array.calender_delete_options);
                    // The dialog is built on the activity's context field, not the adapter's own
                    // context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CalendarActivity.this.context);
                    builder.setTitle(getResources().getString(R.string.label_delete_options));
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int pos) {
                            Logger.debug("__________________ position : " + position + " _____ ID : " + events.get(position).id);
                            String serviceUrl;
                            HashMap<String, String> mMap = new HashMap<>();
                            mMap.put("user_id", userInfo.getUserId());
                            mMap.put("token", userInfo.getToken());
                            mMap.put("event_id", String.valueOf(events.get(position).id));
                            // Delete Single Event...
                            if (pos == 0) {
                                Logger.error("__________________ Delete Single Event...... ==> " + position);
                                // singledate is eventDate read as yyyy-MM-dd and written back in
                                // the same pattern.
                                mMap.put("singledate", AppUtils.convertDateFormat(events.get(position).eventDate,
                                        "yyyy-MM-dd", "yyyy-MM-dd"));
                                serviceUrl = "https://app.example/index.php/Userapinew_jp/DeleteSingleEventforday";
                            }
                            // Delete Full Event...
                            else {
                                serviceUrl = "https://app.example/index.php/Userapinew_jp/DeleteFullEvent";
                            }
                            deleteEvent(mMap, serviceUrl);
                        }
                    });
                    builder.show();
                }
            });

            // Opens AddEventActivity with the current selectedDate and this row's EVENT_ID, then
            // finishes this screen; unlike the add button, it does not check permissions first.
            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CalendarActivity.this, AddEventActivity.class)
                            .putExtra("SELECTED_DATE", selectedDate)
                            .putExtra("EVENT_ID", events.get(position).id));
                    finish();
                }
            });
            return rowView;
        }

        /**
         * Looks up the five row views by id when constructed; a fresh holder is made on each
         * getView call and is not stored on the row.
         */
        public class ViewHolder {
            @BindView(R.id.txtEventName)
            TextView txtEventName;
            @BindView(R.id.imgDelete)
            ImageView imgDelete;

            @BindView(R.id.txtEventNote)
            TextView txtEventNote;
            @BindView(R.id.ll_main)
            LinearLayout ll_main;
            @BindView(R.id.imgEdit)
            ImageView imgEdit;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Passes the permission results on to permissionHelper, the object whose requestPermissions
     * took the callbacks in onCreate and onClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
