/*
 * Static getters for device facts, read fresh on each call: OS release, manufacturer, brand and
 * model from Build, display size, and the default locale's language and time-zone id.
 */
package com.app.info;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

final class SystemInfo {

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getMade() {
        return Build.MANUFACTURER;
    }

    static String getBrand() {
        return Build.BRAND;
    }

    static String getModel() {
        return Build.MODEL;
    }

    /** Width x height in pixels. */
    static String getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sizes follow the current orientation, e.g. "1080x1920" in portrait and "1920x1080" in
        // landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
