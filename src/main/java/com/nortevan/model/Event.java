/*
 * Gson-mapped event whose id, name, date, time and notes all stay raw strings, read from keys
 * "_id", "ename", "eventdate", "event_time" and "notes".
 */
package com.nortevan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Event implements Serializable {

    @SerializedName(value = "_id")
    public String id;

    @SerializedName(value = "ename")
    public String eventName;

    @SerializedName(value = "eventdate")
    public String eventDate;

    @SerializedName(value = "event_time")
    public String eventTime;

    @SerializedName(value = "notes")
    public String notes;
}
