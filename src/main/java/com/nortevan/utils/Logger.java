/*
 * Logs through android.util.Log, tagging each message with the caller's file name and prefixing
 * "[method:line]". Each public method builds a stack trace and stores the caller's details in the
 * static fields. formatMessage then reads those fields, so capture must happen before formatting.
 */
package com.nortevan.utils;

import android.util.Log;

public class Logger {
	static String callerFile;
	static String callerMethod;
	static int callerLine;

	public static void debug(String message) {
		if (!isEnabled()) {
			return;
		}
		// The Throwable is created inside the public method itself, so index 0 is that method and
		// index 1 the code that called it.
		captureCaller(new Throwable().getStackTrace());
		Log.d(callerFile, formatMessage(message));
	}

	public static void error(String message) {
		if (!isEnabled()) {
			return;
		}
		captureCaller(new Throwable().getStackTrace());
		Log.e(callerFile, formatMessage(message));
	}

	private static String formatMessage(String message) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(callerMethod);
		sb.append(":");
		sb.append(callerLine);
		sb.append("]");
		sb.append(message);

		return sb.toString();
	}

	public static void info(String message) {
		if (!isEnabled()) {
			return;
		}
		captureCaller(new Throwable().getStackTrace());
		Log.i(callerFile, formatMessage(message));
	}

	public static boolean isEnabled() {
		return true;
	}

	// element 1 is the caller of the public logging method
	private static void captureCaller(StackTraceElement[] stackTrace) {
		callerFile = stackTrace[1].getFileName();
		callerMethod = stackTrace[1].getMethodName();
		callerLine = stackTrace[1].getLineNumber();
	}
}
