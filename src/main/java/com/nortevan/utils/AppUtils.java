package com.nortevan.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortevan.speaker.LoginActivity;
import com.nortevan.speaker.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by every screen: connectivity, messages, the end of a session, dates, the
 * recordings folder, event reminders and analytics.
 */
public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Warns when offline; the caller checks isNetworkAvailable before it sends anything.
     */
    public static void checkConnection(Context context) {
        if (!isNetworkAvailable(context)) {
            showMessage(context, R.string.no_internet);
        }
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgress(Context context) {
        Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Answer to status "2" (the session is no longer valid) and "5" (the account is blocked): the
     * stored login is cleared and LoginActivity opens as the only screen.
     */
    public static void logout(Context context) {
        PrefsHelper.putString(context, "is_user_logged_in", "");
        PrefsHelper.putString(context, "LoginDta", "");
        PrefsHelper.putString(context, "Token", "");
        PrefsHelper.putString(context, "PetID", "");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Rewrites a date from one pattern to another, for example ("2024-3-5", "yyyy-MM-dd", "dd MMM
     * yyyy") gives "05 Mar 2024". Text that does not fit fromPattern gives "".
     */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        Date parsed = parseDate(date, fromPattern);
        return parsed == null ? "" : formatDate(parsed, toPattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(long timeMillis, String pattern) {
        return formatDate(new Date(timeMillis), pattern);
    }

    /**
     * The moment cut down to what the pattern keeps; for example "yyyy-MM-dd" gives the start of
     * that day.
     */
    public static Date toDate(long timeMillis, String pattern) {
        return parseDate(formatDate(timeMillis, pattern), pattern);
    }

    /**
     * Null when the text does not fit the pattern.
     */
    public static Date parseDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Digits only, with an optional leading +, 7 to 15 of them.
     */
    public static boolean isValidMobileNumber(String number) {
        return number != null && number.matches("\\+?[0-9]{7,15}");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void log(String tag, String message) {
        if (Logger.isEnabled()) {
            Log.d(tag, message);
        }
    }

    /**
     * The file path behind a picked picture: the path of a file URI, or the media store's path of
     * a content URI; "" when neither is known.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Leaves the recordings folder PetcollarAudio on external storage existing and empty, so that
     * each new recording starts from nothing: every file in it is uploaded or played.
     */
    public static void prepareStorage() {
        File folder = new File(Environment.getExternalStorageDirectory(), "PetcollarAudio");
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.mkdirs();
    }

    /**
     * Adds the event to the device calendar with a reminder at its start ("yyyy-MM-dd HH:mm") and
     * returns the calendar's id for it, or -1 when it could not be added. The caller holds the
     * calendar permissions.
     */
    public static long scheduleEventAlarm(Context context, String dateTime, String name, String notes) {
        Date start = parseDate(dateTime, "yyyy-MM-dd HH:mm");
        if (start == null) {
            return -1;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, firstCalendarId(resolver));
        event.put(CalendarContract.Events.DTSTART, start.getTime());
        event.put(CalendarContract.Events.DTEND, start.getTime() + 60 * 60 * 1000);
        event.put(CalendarContract.Events.TITLE, name);
        event.put(CalendarContract.Events.DESCRIPTION, notes);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return -1;
        }
        long eventId = ContentUris.parseId(eventUri);
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return eventId;
    }

    public static void cancelEventAlarm(Context context, long eventId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
    }

    private static long firstCalendarId(ContentResolver resolver) {
        long id = 1;
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Records a view of the named screen.
     */
    public static void trackEvent(FirebaseAnalytics analytics, String screen, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screen);
        bundle.putString("category", category);
        analytics.logEvent("screen_view", bundle);
    }
}
