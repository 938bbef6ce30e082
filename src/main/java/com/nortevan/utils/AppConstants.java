/*
 * Holds mutable static values shared across the app: search and filter text, selected index and
 * names, a name list, records and a retry count. Any class can read or change them for the life of
 * the process; records starts as null.
 */
package com.nortevan.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppConstants {
    public static String defaultSection="A";
    public static String searchText = "";
    public static String alphabet = "abcd";
    public static String filterText="";
    public static int selectedIndex=0;

    public static String selectedName="";

    public static List<String> names = new ArrayList<>();
    public static List<HashMap<String, String>> records;
    public static int retryCount=3;

    public static ArrayList <String> selectedNames = new ArrayList<>();
}
