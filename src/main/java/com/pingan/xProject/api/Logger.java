/*
 * Thin wrappers over android.util.Log that put one fixed tag on every info, warn and error
 * message.
 */
package com.pingan.xProject.api;

import android.util.Log;

public class Logger {

	private static final String TAG = "[ demo-frame ]";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

}
