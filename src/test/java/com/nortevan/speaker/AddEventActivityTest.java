/*
 * Robolectric tests that drive the add/edit event form through its views and option screens, then
 * check the JSON body it sends to Addevent through the mock server. The helpers build on each
 * other: option clicks a field, takes the intent the form started and builds that screen from it;
 * answer sends the finished screen's result back through the form's shadow; repeat and stopOn are
 * built from these two. Each saving test ends with savedAndBackToCalendar, which expects the
 * calendar to open, the form to finish and the server's message to appear as a toast.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AddEventActivityTest extends AppTestCase {

    /**
     * Three days after today, passed as SELECTED_DATE; the weekly label and the weekday field are
     * taken from it.
     */
    private final LocalDate selected = LocalDate.now().plusDays(3);
    /**
     * Using next year keeps the December and January dates below after today, whatever day the
     * tests run.
     */
    private final int nextYear = LocalDate.now().getYear() + 1;

    @Before
    public void signedIn() {
        signIn();
    }

    private AddEventActivity form(String eventId) {
        // SELECTED_DATE is sent in ISO form, for example 2030-03-08, from LocalDate.toString.
        Intent intent = new Intent(app, AddEventActivity.class).putExtra("SELECTED_DATE", selected.toString());
        // A null id opens a new event; an id puts the form in edit mode, which loads the event
        // from the server.
        if (eventId != null) {
            intent.putExtra("EVENT_ID", eventId);
        }
        return start(AddEventActivity.class, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * The intent of the last option screen opened, kept so that answer can deliver the result
     * against that request.
     */
    private Intent request;

    /** Clicks requestId on the form and runs the option screen it starts for a result. */
    private <T extends Activity> T option(AddEventActivity form, int requestId, Class<T> screen) {
        click(form, requestId);
        // started takes the next intent the form launched, so each option call uses up one.
        request = started(form);
        assertEquals(screen.getName(), request.getComponent().getClassName());
        // Robolectric only records the started intent, so the option screen is created here from
        // that same intent.
        return Robolectric.buildActivity(screen, request).setup().get();
    }

    /** Hands the finished option screen's result back to the form. */
    private void answer(AddEventActivity form, Activity option) {
        // The option screen must have finished itself after the choice before its result code and
        // data are passed on.
        assertTrue(option.isFinishing());
        ShadowActivity shadow = shadowOf(option);
        // receiveResult delivers the result to the form as the reply to request; idle then runs
        // any UI updates that were posted.
        shadowOf(form).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    private void repeat(AddEventActivity form, int optionId) {
        RepeatEventOptionActivity repeat = option(form, R.id.txtRepeatEvent, RepeatEventOptionActivity.class);
        assertEquals(selected.toString(), repeat.getIntent().getStringExtra("SELECTED_DATE"));
        click(repeat, optionId);
        answer(form, repeat);
    }

    private void pickDate(Activity activity, int id, LocalDate date) {
        click(activity, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so LocalDate's month, 1 to 12, is lowered by one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickTime(Activity activity, int hour, int minute) {
        click(activity, R.id.txtTime);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Unlike pickDate there is no idle here, and the tests read txtTime right afterwards, so
        // the label is already set when the button click returns.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void stopOn(AddEventActivity form, LocalDate date) {
        StopRepeatEventOptionActivity stop = option(form, R.id.txtStopRepeatAfter, StopRepeatEventOptionActivity.class);
        pickDate(stop, R.id.txtDate, date);
        answer(form, stop);
    }

    /**
     * Uses the default locale, so day and month names match the labels the form shows.
     */
    private static String format(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()));
    }

    private void savedAndBackToCalendar(AddEventActivity form) {
        Intent next = started(form);
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertEquals("Event saved", toast());
    }

    @Test
    public void weeklyEventWithTimeAndStopDateIsAdded() throws Exception {
        AddEventActivity form = form(null);
        type(form, R.id.edtEventName, "Vet");
        type(form, R.id.edtNots, "shots");
        repeat(form, R.id.txtWeekly);
        // For example "Weekly on Monday" when the selected date falls on a Monday.
        assertEquals("Weekly on " + format(selected, "EEEE"), text(form, R.id.txtRepeatEvent));
        assertEquals(View.VISIBLE, form.findViewById(R.id.txtStopRepeatAfter).getVisibility());
        pickTime(form, 14, 30);
        assertEquals("02:30 PM", text(form, R.id.txtTime));
        LocalDate end = selected.plusMonths(2);
        stopOn(form, end);
        assertEquals("Until " + format(end, "EEEE, dd MMMM yyyy"), text(form, R.id.txtStopRepeatAfter));

        // Queued before the click, because the server answers requests in the order replies were
        // queued.
        reply("{\"status\":\"1\",\"message\":\"Event saved\"}");
        click(form, R.id.btnSave);

        JSONObject sent = sent("Addevent");
        assertEquals("7", sent.getString("user_id"));
        assertEquals("tok", sent.getString("token"));
        assertEquals("Vet", sent.getString("ename"));
        assertEquals("shots", sent.getString("notes"));
        // The tests show weekly sent as repeat 2, yearly as 4 and never as 0. The weekday is the
        // lowercase day name of the selected date.
        assertEquals("2", sent.getString("repeat"));
        assertEquals(format(selected, "EEEE").toLowerCase(), sent.getString("weekday"));
        assertEquals(end.toString(), sent.getString("enddate"));
        assertEquals("02:30 PM", sent.getString("event_time"));
        // A new event sends 0 in both edit fields; a weekly rule sends enddate and no dates list.
        assertEquals("0", sent.getString("event_edit"));
        assertEquals("0", sent.getString("event_edit_id"));
        assertFalse(sent.has("dates"));
        savedAndBackToCalendar(form);
    }

    @Test
    public void editLoadsTheEventAndSavesItsRuleBackAsAnEdit() throws Exception {
        // Queued before the form starts, because opening it with an id sends getEventData during
        // startup.
        reply("{\"status\":\"1\",\"message\":\"Event\",\"data\":{\"_id\":\"5\",\"ename\":\"Birthday\",\"notes\":\"cake\","
                + "\"event_repeat\":\"4\",\"event_time\":\"09:30\",\"start_date\":\"2030-03-05\",\"end_date\":\"2031-03-05\","
                + "\"weekday\":null,\"day\":\"05\",\"month\":\"03\",\"enddate\":\"2031-12-31\"}}");
        AddEventActivity form = form("5");
        JSONObject load = sent("getEventData");
        assertEquals("5", load.getString("event_id"));
        assertEquals("7", load.getString("user_id"));
        assertEquals("tok", load.getString("token"));

        assertEquals("Edit Event", text(form, R.id.header_text));
        assertEquals("Update", text(form, R.id.btnSave));
        assertEquals("Birthday", text(form, R.id.edtEventName));
        assertEquals("cake", text(form, R.id.edtNots));
        // The server's 24-hour 09:30 is shown, and later sent back, as 09:30 AM.
        assertEquals("09:30 AM", text(form, R.id.txtTime));
        // event_repeat 4 with day 05 and month 03 is shown as yearly on that day; the stop label
        // comes from enddate, 2031-12-31, not end_date.
        assertEquals("Yearly on 05 March", text(form, R.id.txtRepeatEvent));
        assertEquals("Until " + format(LocalDate.of(2031, 12, 31), "EEEE, dd MMMM yyyy"), text(form, R.id.txtStopRepeatAfter));
        // A repeating event loaded for editing leaves the from date empty.
        assertEquals("", text(form, R.id.txtFromDate));

        reply("{\"status\":\"1\",\"message\":\"Event saved\"}");
        click(form, R.id.btnSave);
        JSONObject sent = sent("Addevent");
        assertEquals("1", sent.getString("event_edit"));
        assertEquals("5", sent.getString("event_edit_id"));
        assertEquals("4", sent.getString("repeat"));
        assertEquals("05", sent.getString("day"));
        assertEquals("03", sent.getString("month"));
        assertEquals("2031-12-31", sent.getString("enddate"));
        assertEquals("09:30 AM", sent.getString("event_time"));
        savedAndBackToCalendar(form);
    }

    @Test
    public void oneOffEventSendsEveryDayFromTheFromDateToTheToDate() throws Exception {
        AddEventActivity form = form(null);
        type(form, R.id.edtEventName, "Trip");
        repeat(form, R.id.txtNever);
        assertEquals("Never", text(form, R.id.txtRepeatEvent));
        assertEquals(View.GONE, form.findViewById(R.id.txtStopRepeatAfter).getVisibility());
        // 30 December to 1 January crosses a year end; the dates list holds each day inclusive,
        // three ISO dates.
        pickDate(form, R.id.txtFromDate, LocalDate.of(nextYear, 12, 30));
        pickDate(form, R.id.txtToDate, LocalDate.of(nextYear + 1, 1, 1));
        // The from label uses month-day-year, while the dates sent are ISO.
        assertEquals("12-30-" + nextYear, text(form, R.id.txtFromDate));

        reply("{\"status\":\"1\",\"message\":\"Event saved\"}");
        click(form, R.id.btnSave);
        JSONObject sent = sent("Addevent");
        assertEquals("0", sent.getString("repeat"));
        assertEquals("[\"" + nextYear + "-12-30\",\"" + nextYear + "-12-31\",\"" + (nextYear + 1) + "-01-01\"]",
                sent.getJSONArray("dates").toString());
        // A one-off event sends its list of days in place of an end date.
        assertFalse(sent.has("enddate"));
        savedAndBackToCalendar(form);
    }

    @Test
    public void eachMissingFieldAndAFromDateAfterTheToDateIsReportedAndNothingIsSent() {
        AddEventActivity form = form(null);
        // Each press shows only the first rule not met, so the test fills in fields one at a time
        // in the form's check order: name, repeat, from, to, and from not after to.
        click(form, R.id.btnSave);
        assertEquals(app.getString(R.string.error_event_name), toast());
        type(form, R.id.edtEventName, "Trip");
        click(form, R.id.btnSave);
        assertEquals(app.getString(R.string.error_repear_event), toast());

        repeat(form, R.id.txtNever);
        click(form, R.id.btnSave);
        assertEquals(app.getString(R.string.error_from_date), toast());
        pickDate(form, R.id.txtFromDate, LocalDate.of(nextYear + 1, 1, 2));
        click(form, R.id.btnSave);
        assertEquals(app.getString(R.string.error_to_date), toast());
        // 31 December of next year falls before the from date, 2 January of the year after.
        pickDate(form, R.id.txtToDate, LocalDate.of(nextYear, 12, 31));
        click(form, R.id.btnSave);
        assertEquals(app.getString(R.string.error_from_date_greater), toast());

        // Switching to a repeating rule clears the from date, and the checks move on to time and
        // stop-after.
        repeat(form, R.id.txtDaily);
        assertEquals("", text(form, R.id.txtFromDate));
        click(form, R.id.btnSave);
        assertEquals(app.getString(R.string.error_repeate_time), toast());
        pickTime(form, 8, 5);
        click(form, R.id.btnSave);
        assertEquals(app.getString(R.string.error_stop_repeat_after), toast());
        // No request reached the server for any of the refused saves.
        assertEquals(0, server.getRequestCount());
    }
}
