package com.nortevan.utils;

/**
 * Single-method callback invoked without arguments when the user presses a dialog's OK button.
 */
public interface DialogCallback {
	void onOk();
}
