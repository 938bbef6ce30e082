/*
 * Shows a titled message with one OK button that cannot be dismissed any other way, so the
 * optional DialogCallback runs only after the user presses OK.
 */
package com.nortevan.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nortevan.speaker.R;
import com.nortevan.utils.DialogCallback;

/**
 * Message dialogs with a single OK button; the callback, when given, runs after OK.
 */
public class DialogHelper {

    /**
     * setCancelable(false) stops Back and outside touches from closing the dialog, so OK is the
     * only way out.
     */
    public static void showDialog(Context context, String title, String message, final DialogCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the callback runs; with a null callback OK
                        // only closes it.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onOk();
                        }
                    }
                })
                .show();
    }

    public static void showAlert(Context context, String title, int messageRes, DialogCallback callback) {
        // Only the message is a string resource; the title is passed through as plain text.
        showDialog(context, title, context.getString(messageRes), callback);
    }
}
