/*
 * Exercises the calendar screen under Robolectric. Before each test the user is signed in and both
 * calendar permissions are granted. `open()` queues a GetMyEvent reply with two events: Vet today
 * and Walk on the first of next month. The helpers build that JSON, read list rows through the
 * adapter, and replay the shadow content resolver's inserts and deletes to see which device
 * calendar events and reminders the screen writes or removes. The tests check day marking, month
 * arrows, the edit and add intents, both delete choices, and that stored reminder ids are
 * cancelled on the next start.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.nortevan.utils.PrefsHelper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;

public class CalendarActivityTest extends AppTestCase {

    /**
     * Computed when the test instance is built. Every expected date and start time below derives
     * from it, so the tests never depend on a fixed calendar day.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Going to day 1 first and then adding a month always lands in the following month (the 31st
     * becomes the 1st, then the 1st of the next month). So Walk always sits in a different month
     * from Vet, which the month-arrow and delete tests rely on.
     */
    private final LocalDate firstOfNextMonth = today.withDayOfMonth(1).plusMonths(1);

    /**
     * Runs before every test, so each starts signed in with read and write calendar access already
     * granted on the shadow application.
     */
    @Before
    public void signedInWithCalendarAccess() {
        // Signs in first; the requests checked below carry user id 7 and token tok.
        signIn();
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Wraps rows in the status "1" envelope used for a successful event list. With no rows,
     * String.join gives an empty string, so events() yields an empty data array.
     */
    private String events(String... rows) {
        return "{\"status\":\"1\",\"message\":\"Events\",\"data\":[" + String.join(",", rows) + "]}";
    }

    /**
     * The date is written with LocalDate.toString, the ISO year-month-day form that the
     * SELECTED_DATE and singledate checks also compare against. Values are pasted in unescaped, so
     * names and times must not contain quotes or backslashes.
     */
    private String event(String id, String name, LocalDate date, String time) {
        return "{\"_id\":\"" + id + "\",\"ename\":\"" + name + "\",\"eventdate\":\"" + date + "\",\"event_time\":\"" + time
                + "\",\"notes\":\"note " + name + "\"}";
    }

    /** The calendar of the first run: Vet today at 09:30 and Walk on the first of next month. */
    private CalendarActivity open() throws Exception {
        // The reply is queued before the activity starts so that its first GetMyEvent request
        // receives it; sent() then returns that request's JSON for the user and token checks.
        reply(events(event("21", "Vet", today, "09:30"), event("22", "Walk", firstOfNextMonth, "18:00")));
        CalendarActivity calendar = start(CalendarActivity.class);
        JSONObject sent = sent("GetMyEvent");
        assertEquals("7", sent.getString("user_id"));
        assertEquals("tok", sent.getString("token"));
        return calendar;
    }

    /**
     * The shadow records each insert and delete made through the app's resolver, so reminders()
     * and getDeletedUris() see every write since the test began.
     */
    private ShadowContentResolver resolver() {
        return shadowOf(app.getContentResolver());
    }

    /**
     * Local midnight in the default zone, the same zone millis() uses, so day lookups and expected
     * start times agree.
     */
    private static Date day(LocalDate date) {
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static ListView list(CalendarActivity calendar) {
        return calendar.findViewById(R.id.listEvent);
    }

    private static String rowName(CalendarActivity calendar, int position) {
        View row = row(calendar, position);
        return ((TextView) row.findViewById(R.id.txtEventName)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh view with no convertView instead of reading a laid-out child,
     * so rows can be read even when the ListView was never measured or laid out.
     */
    private static View row(CalendarActivity calendar, int position) {
        ListView list = list(calendar);
        return list.getAdapter().getView(position, null, list);
    }

    /** "title@start" of each calendar event inserted so far; ids gets the event id each reminder was added to. */
    private List<String> reminders(List<String> ids) {
        // Walks the inserts in the order they happened. Event rows contribute "title@start millis"
        // and reminder rows append their EVENT_ID to the caller's list; inserts to any other URI
        // are ignored.
        List<String> out = new ArrayList<>();
        for (InsertStatement insert : resolver().getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            if (insert.getUri().equals(CalendarContract.Events.CONTENT_URI)) {
                out.add(values.getAsString(CalendarContract.Events.TITLE) + "@" + values.getAsLong(CalendarContract.Events.DTSTART));
            } else if (insert.getUri().equals(CalendarContract.Reminders.CONTENT_URI)) {
                ids.add(values.getAsString(CalendarContract.Reminders.EVENT_ID));
            }
        }
        return out;
    }

    /**
     * For example, millis(today, 9, 30) is today at 09:30 local time as epoch millis, which is the
     * start expected for the Vet row whose event_time is "09:30".
     */
    private static long millis(LocalDate date, int hour, int minute) {
        return LocalDateTime.of(date, LocalTime.of(hour, minute)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void marksEventsSchedulesOneReminderEachAndListsTodays() throws Exception {
        CalendarActivity calendar = open();

        // Each date carries exactly one marker, while the list below shows only the selected day,
        // which on start is today.
        CompactCalendarView view = calendar.findViewById(R.id.calendarView);
        assertEquals(1, view.getEvents(day(today)).size());
        assertEquals(1, view.getEvents(day(firstOfNextMonth)).size());
        assertEquals(1, list(calendar).getAdapter().getCount());
        assertEquals("Vet", rowName(calendar, 0));

        List<String> ids = new ArrayList<>();
        // The list order also checks that the Vet event was inserted before the Walk event, each
        // with the start time built from eventdate plus event_time.
        assertEquals(Arrays.asList("Vet@" + millis(today, 9, 30), "Walk@" + millis(firstOfNextMonth, 18, 0)), reminders(ids));
        // The reminders point at two different event ids, and the ids saved in prefs are that same
        // set, so a later start can cancel them.
        assertEquals(2, new HashSet<>(ids).size());
        assertEquals(new HashSet<>(ids), new HashSet<>(PrefsHelper.getEventIds(app)));
    }

    @Test
    public void monthArrowsRelabelAndListTheFirstDayEditAndAddOpenTheEventForm() throws Exception {
        CalendarActivity calendar = open();
        TextView month = calendar.findViewById(R.id.txtMonth);
        // The label is formatted with the default locale, matching the "MMMM yyyy" header under
        // whatever locale the test runs in.
        DateTimeFormatter label = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault());
        assertEquals(today.format(label), month.getText().toString());

        // The next arrow moves the header to next month and lists that month's first day, where
        // Walk is the only event.
        click(calendar, R.id.imgNext);
        assertEquals(firstOfNextMonth.format(label), month.getText().toString());
        assertEquals("Walk", rowName(calendar, 0));
        click(calendar, R.id.imgPrevious);
        assertEquals(today.format(label), month.getText().toString());

        // Calls the day listener directly rather than tapping the calendar widget.
        calendar.onDayClick(day(today));
        assertEquals("Vet", rowName(calendar, 0));
        row(calendar, 0).findViewById(R.id.imgEdit).performClick();
        Intent edit = started(calendar);
        assertEquals(AddEventActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("21", edit.getStringExtra("EVENT_ID"));
        assertEquals(today.toString(), edit.getStringExtra("SELECTED_DATE"));
        // Opening the edit form finishes the calendar screen, which is why a new one is opened
        // before testing add.
        assertTrue(calendar.isFinishing());

        // open() queues another GetMyEvent reply and starts a new calendar instance.
        calendar = open();
        calendar.onDayClick(day(firstOfNextMonth));
        click(calendar, R.id.imgAddEvent);
        Intent add = started(calendar);
        assertEquals(AddEventActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(firstOfNextMonth.toString(), add.getStringExtra("SELECTED_DATE"));
        // An absent EVENT_ID is what separates the add case from the edit case above.
        assertFalse(add.hasExtra("EVENT_ID"));
    }

    @Test
    public void deletingOneDayOrTheWholeEventCancelsTheRemindersAndReloads() throws Exception {
        CalendarActivity calendar = open();
        // Captures the reminder event ids written by the first load, before any delete adds more
        // resolver activity.
        List<String> firstIds = new ArrayList<>();
        reminders(firstIds);
        String[] options = app.getResources().getStringArray(R.array.calender_delete_options);

        row(calendar, 0).findViewById(R.id.imgDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows exactly the resource's delete options, in order; index 0 is used for
        // one day and index 1 for the whole event below.
        assertEquals(Arrays.asList(options), Arrays.asList(shadowOf(dialog).getItems()));
        // Two replies are queued before the click: the first answers the delete request, the
        // second answers the reload that follows it.
        reply("{\"status\":\"1\",\"message\":\"Event removed\"}");
        reply(events(event("22", "Walk", firstOfNextMonth, "18:00")));
        shadowOf(dialog).clickOnItem(0);
        idle();

        JSONObject single = sent("DeleteSingleEventforday");
        assertEquals("21", single.getString("event_id"));
        assertEquals(today.toString(), single.getString("singledate"));
        assertEquals("7", single.getString("user_id"));
        assertEquals("tok", single.getString("token"));
        // Every reminder from the first load is removed, Walk's included, not only the reminder
        // for the deleted event.
        for (String id : firstIds) {
            assertTrue(resolver().getDeletedUris().contains(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(id))));
        }
        sent("GetMyEvent");
        assertEquals(0, list(calendar).getAdapter().getCount());
        CompactCalendarView view = calendar.findViewById(R.id.calendarView);
        // After the reload only Walk is marked; today's marker is gone and the list for today is
        // empty.
        assertEquals(0, view.getEvents(day(today)).size());
        assertEquals(1, view.getEvents(day(firstOfNextMonth)).size());

        // Selects Walk's day so that row 0 of the list is Walk.
        calendar.onDayClick(day(firstOfNextMonth));
        row(calendar, 0).findViewById(R.id.imgDelete).performClick();
        reply("{\"status\":\"1\",\"message\":\"Event deleted\"}");
        reply(events());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();

        JSONObject full = sent("DeleteFullEvent");
        assertEquals("22", full.getString("event_id"));
        // Deleting the whole event sends no singledate, unlike the single-day delete.
        assertFalse(full.has("singledate"));
        sent("GetMyEvent");
        // The same calendar view instance is checked, so the reload cleared its markers in place.
        assertEquals(0, view.getEvents(day(firstOfNextMonth)).size());
        assertEquals(0, list(calendar).getAdapter().getCount());
    }

    @Test
    public void aDeleteWhoseReloadFindsNoEventsEmptiesTheShownList() throws Exception {
        CalendarActivity calendar = open();
        ListView list = list(calendar);
        // The ListView is laid out by hand so that it creates child views; getChildCount reflects
        // only what the last layout placed.
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        row(calendar, 0).findViewById(R.id.imgDelete).performClick();
        reply("{\"status\":\"1\",\"message\":\"Event deleted\"}");
        // The reload answers with status "0" and no data field at all, rather than an empty array.
        reply("{\"status\":\"0\",\"message\":\"No events\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();

        // A second layout brings the children in line with the adapter after the failed reload.
        list.layout(0, 0, 480, 800);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void storedReminderIdsAreCancelledOnceEachOnTheNextStart() throws Exception {
        reply(events());
        start(CalendarActivity.class);
        // With no stored ids, the first start deletes nothing from the calendar.
        assertTrue(resolver().getDeletedUris().isEmpty());

        // "11" is stored twice, yet only two deletions are expected below, so each distinct id is
        // cancelled once.
        PrefsHelper.saveEventIds(app, new ArrayList<>(Arrays.asList("11", "12", "11")));
        reply(events());
        start(CalendarActivity.class);
        List<Uri> deleted = resolver().getDeletedUris();
        assertEquals(2, deleted.size());
        assertEquals(new HashSet<>(Arrays.asList(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 11),
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 12))), new HashSet<>(deleted));
    }
}
