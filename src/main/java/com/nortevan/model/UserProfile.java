/*
 * Gson-mapped profile with a name, a profile image string from "profile_image" and an Integer id
 * from "_id". It has only getters, so Gson reflection sets every value, and id is null when its
 * key is absent.
 */
package com.nortevan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "profile_image")
    @Expose
    private String profileImage;

    @SerializedName(value = "_id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
