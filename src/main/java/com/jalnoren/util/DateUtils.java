/*
 * Formats the current time as colon-separated year-to-second fields with the default locale,
 * building a new formatter on every call.
 */
package com.jalnoren.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用于处理时间相关的工具类
 */
public class DateUtils {

    /**
     * 获取当前时间
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }
}
