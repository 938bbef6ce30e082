/*
 * Gson-mapped question with an Integer id, its text from "que", answer strings from "ans" and
 * answer audio strings from "ansaudio", plus a local checked flag. The "ans" and "ansaudio" keys
 * are the same ones JsonPostTask turns into JSON arrays when it sends data.
 */
package com.nortevan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {

    @SerializedName(value = "_id")
    @Expose
    private Integer id;

    @SerializedName(value = "que")
    @Expose
    private String question;

    @SerializedName(value = "ans")
    @Expose
    private List<String> answers = null;

    @SerializedName(value = "ansaudio")
    @Expose
    private List<String> answerAudios = null;

    /**
     * No Gson annotations; starts false and changes only through setChecked.
     */
    private boolean checked;

    public Integer getId() {
        return id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public List<String> getAnswerAudios() {
        return answerAudios;
    }

    public boolean isChecked() {
        return checked;
    }
}
