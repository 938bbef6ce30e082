/*
 * Gson-mapped pair of public code and name strings, read from JSON keys "code" and "name".
 */
package com.nortevan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CodeName implements Serializable {

    @SerializedName(value = "code")
    public String code;

    @SerializedName(value = "name")
    public String name;
}
