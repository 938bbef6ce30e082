/*
 * Gson-mapped session carrying "user_id" and "token" strings and a nested "pet" object parsed into
 * Pet. It has only getters, so its values come solely from deserialization.
 */
package com.nortevan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSession {

    @SerializedName(value = "user_id")
    @Expose
    private String userId;

    @SerializedName(value = "token")
    @Expose
    private String token;

    @SerializedName(value = "pet")
    @Expose
    private Pet pet;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public Pet getPet() {
        return pet;
    }
}
