/*
 * Gson-mapped id and title; id is a primitive int, so a missing "_id" leaves 0.
 */
package com.nortevan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TitledItem implements Serializable {

    @SerializedName(value = "_id")
    public int id;

    @SerializedName(value = "title")
    public String title;
}
