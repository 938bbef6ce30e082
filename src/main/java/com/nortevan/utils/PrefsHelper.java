/*
 * Reads and writes values in one private SharedPreferences file named by sharedPreferencesName,
 * used by every method here. Single values go through the get and put methods, while saveEventIds
 * and getEventIds keep a list of ids as a string set under one fixed key. clearAll wipes the whole
 * file, event ids included.
 */
package com.nortevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PrefsHelper {

    private static String sharedPreferencesName="DEFAULTPREF";

    public static String getString(Context context, String key) {


        SharedPreferences sharedPreferences = context
                .getSharedPreferences(sharedPreferencesName,
                        Context.MODE_PRIVATE);

        // A missing key reads as an empty string, so callers cannot tell it from a stored "".
        return sharedPreferences.getString(key, "");
    }

    public static void clearAll(Context context)
    {
        SharedPreferences sharedpreferences = context
                .getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.clear();
            // commit writes synchronously before returning, whereas the put methods use apply,
            // which writes to disk in the background.
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(Context context, String key, boolean value)
    {


        SharedPreferences sharedpreferences = context
                .getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean(key, value);
            // apply updates the in-memory values at once, so a following getBoolean already sees
            // the new value.
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    public static void putString(Context context, String key, String value)
    {

        SharedPreferences sharedpreferences = context
                .getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(key, value);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveEventIds(Context context, ArrayList<String> idList)
    {
        final String idKey = "EVENT_ID_LIST";

        SharedPreferences mPrefs = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPrefs.edit();
        // Passing through a HashSet drops duplicate ids and their order; for example, [b, a, b] is
        // stored as {a, b}.
        Set<String> set = new HashSet<String>();
        set.addAll(idList);
        editor.putStringSet(idKey, set);
        editor.commit();
        Log.d("storesharedPreferences", "" + set);


    }
    public static ArrayList<String> getEventIds(Context context)

    {

        final String idKey = "EVENT_ID_LIST";

        SharedPreferences mPrefs = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        // The null default separates "never saved", which returns null, from a saved empty list,
        // which returns an empty list; the result follows the set's iteration order, not the saved
        // order.
        Set<String> stringSet = mPrefs.getStringSet(idKey, null);
        ArrayList<String> list = new ArrayList<String>();

        if (stringSet == null)
        {
            return null;
        }
        list.addAll(stringSet);

        Log.d("retrivePreferences",""+stringSet);
        return list;
    }


    public static boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(sharedPreferencesName,
                        Context.MODE_PRIVATE);
        // defaultValue is returned when the key is absent.
        return sharedPreferences.getBoolean(key, defaultValue);
    }


}
