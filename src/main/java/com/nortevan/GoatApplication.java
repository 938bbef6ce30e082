package com.nortevan;

import android.app.Application;

import java.util.Locale;

/**
 * The application class.
 */
public class GoatApplication extends Application {

    /**
     * True when the device's language is Japanese, so the backend answers in Japanese.
     */
    public static boolean isJapanese() {
        return Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
    }
}
