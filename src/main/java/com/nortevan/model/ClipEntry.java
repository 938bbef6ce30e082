/*
 * Gson-mapped record holding an Integer id, clip and text read from JSON keys "_id", "rclip" and
 * "rtext", plus a local checked flag that only setChecked changes.
 */
package com.nortevan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClipEntry implements Serializable {

    /**
     * id is an Integer, so it stays null when the JSON has no "_id" key.
     */
    @SerializedName(value = "_id")
    @Expose
    private Integer id;
    @SerializedName(value = "rclip")
    @Expose
    private String clip;
    @SerializedName(value = "rtext")
    @Expose
    private String text;
    /**
     * checked carries no Gson annotations and starts false.
     */
    private boolean checked;

    public Integer getId() {
        return id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getClip() {
        return clip;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }
}
