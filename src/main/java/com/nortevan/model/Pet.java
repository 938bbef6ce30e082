/*
 * Gson-mapped pet holding only a name from key "name"; UserSession nests it under "pet".
 */
package com.nortevan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pet {

    @SerializedName(value = "name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
