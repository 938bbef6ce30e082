/*
 * Gson-mapped pair of public id and name strings, read from JSON keys "id" and "name".
 */
package com.nortevan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdName implements Serializable {

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "name")
    public String name;
}
