/*
 * Wraps the platform log. Most calls print only when the app's isDebug flag is set, logTest always
 * prints, and addLogToHost forwards key-value pairs to the main activity.
 */
package com.jalnoren.util;

import android.util.Log;

import com.jalnoren.app.App;

public class Logger {

	public static void logDebug(String msg) {
		if (App.getInstance().isDebug) {
			// Concatenating with an empty string turns a null message into the text null.
			Log.d("com.company.app", "" + msg);
		}
	}

	public static void logDebugWithTag(String tag, String msg) {
		if (App.getInstance().isDebug) {
			Log.d(tag, "" + msg);
		}
	}

	public static void logException(Throwable throwable) {
		if (App.getInstance().isDebug) {
			Log.e("com.company.app", "", throwable);
		}
	}

	public static void logTest(String msg) {
		Log.e("Test", msg);
	}

	/***
	 * 增加log 到槽主
	 */
	public static void addLogToHost(String key, String value) {
		if (!App.getInstance().hostLogDisabled) {
			try {
				if (App.getInstance().mainActivity != null) {
					// Calls an addLog method on the main activity by reflection. Failures are
					// printed, not thrown.
					ReflectUtils.invokeMethodWithArgs(App.getInstance().mainActivity, "addLog", new Object[] { key, value });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void logError(String msg) {
		if (App.getInstance().isDebug) {
			Log.e("com.company.app", "" + msg);
		}
	}

	public static void logErrorWithTag(String tag, String msg) {
		if (App.getInstance().isDebug) {
			Log.e(tag, "" + msg);
		}
	}

}
