/*
 * Turns a stored birthday into ages and age labels, and buckets a play duration into a text label.
 * getBirthdayAge reads the key "PCData_Birthday" from KeychainStore and passes the value to
 * getAgeYears, which returns whole years as a string, or "" when no usable value is stored.
 * getAgeRangeLabel, getAgeLevel and getAgeStage each map that number onto their own labels or
 * codes. getBirthdayAgeLabel reads the same key but goes through getAgeLabelFromBirthday, which
 * parses day, month and year itself and formats the result with ageToLabel. getPlayDurationLabel
 * is independent of the birthday and only checks a START_TIME preference.
 */
package com.jalnoren.util;

import android.text.TextUtils;

import java.util.Calendar;

public class AgeUtils {
    /**
     * 获取年龄段的中文（如：0-2周岁），没有设置返回 未设置
     */
    public static String getAgeRangeLabel() {
        // strAge is either empty or the decimal form of an int built by getAgeYears, so the
        // parseInt below always receives a number.
        String strAge = getBirthdayAge();
        String strAgeLabel;
        if (TextUtils.isEmpty(strAge)) {
            strAgeLabel = "未设置";
        } else {
            int nAge = Integer.parseInt(strAge);
            // Ages 0 and 1 share the "0-2周岁" label. A negative age, which comes from a birth month
            // later than the current month in the current year, falls to default and gets 未设置.
            switch (nAge) {
                case 0:
                case 1:
                    strAgeLabel = "0-2周岁";
                    break;
                case 2:
                    strAgeLabel = "2-3周岁";
                    break;
                case 3:
                    strAgeLabel = "3-4周岁";
                    break;
                case 4:
                    strAgeLabel = "4-5周岁";
                    break;
                case 5:
                    strAgeLabel = "5-6周岁";
                    break;
                case 6:
                    strAgeLabel = "6-7周岁";
                    break;
                case 7:
                    strAgeLabel = "7-8周岁";
                    break;
                default:
                    if (nAge >= 8) {
                        strAgeLabel = "8+周岁";
                    } else {
                        strAgeLabel = "未设置";
                    }
                    break;
            }
        }
        return strAgeLabel;
    }

    /**
     * Formats an exact year count from 0 to 7. Every age of 8 or more becomes "8+周岁", and a
     * negative age becomes 未设置.
     */
    private static String ageToLabel(int age) {
        switch (age) {
            case 0:
                return "0周岁";
            case 1:
                return "1周岁";
            case 2:
                return "2周岁";
            case 3:
                return "3周岁";
            case 4:
                return "4周岁";
            case 5:
                return "5周岁";
            case 6:
                return "6周岁";
            case 7:
                return "7周岁";
            default:
                return age >= 8 ? "8+周岁" : "未设置";
        }
    }

    /**
     * 根据出生时间获取对应的年龄
     */
    public static String getAgeLabelFromBirthday(String strBirthday) {
        if (TextUtils.isEmpty(strBirthday)) {
            return "未设置";
        }

        String strYear;
        String strMonth;
        String strDay;
        try {
            // The value is read as yyyyMMdd. Fewer than 8 characters makes substring throw, which
            // is caught and gives 未设置. Non-digit characters pass this step, and parseInt below
            // then throws NumberFormatException, which this method does not catch.
            strYear = strBirthday.substring(0, 4);
            strMonth = strBirthday.substring(4, 6);
            strDay = strBirthday.substring(6, 8);
        } catch (Exception e) {
            return "未设置";
        }
        int nYear = Integer.parseInt(strYear);
        int nMonth = Integer.parseInt(strMonth);
        int nDay = Integer.parseInt(strDay);

        // Any birthday on 1 January, whatever its year, is reported as not set.
        if (1 == nDay && 1 == nMonth) {
            return "未设置";
        }
        Calendar calendar = Calendar.getInstance();
        int nNowYear = calendar.get(Calendar.YEAR);
        int nNowMonth = calendar.get(Calendar.MONTH) + 1;
        // Only year and month count; the day is ignored. Example: for birthday 20180915 in March
        // 2024, 2024 - 2018 = 6, then 9 - 3 > 0 lowers it to 5, giving "5周岁". A birthday later in
        // the current month already counts as a full year.
        int nAge = nNowYear - nYear;
        int nBirthMonth = nMonth;
        if (nBirthMonth - nNowMonth > 0) {
            nAge = nAge - 1;
        }

        return ageToLabel(nAge);
    }

    /**
     * 根据时长显示播放时长等级
     */
    public static String getPlayDurationLabel(long lTime) {
        // Nothing is labelled until START_TIME has been stored (the default -1 yields ""), nor is
        // a duration under 1. lTime is in milliseconds and upper bounds are inclusive: 3000 gives
        // "1-3秒", 3001 gives "4-10秒", 45000 gives "31-60秒".
        if (PrefsUtils.getLongPref("START_TIME", -1L) < 0 || lTime < 1) {
            return "";
        }
        String strPlayTime;
        if (lTime >= 1 && lTime <= 3 * 1000) { // 1-3 second
            strPlayTime = "1-3秒";
        } else if (lTime <= 10 * 1000) { // 4-10 second
            strPlayTime = "4-10秒";
        } else if (lTime <= 30 * 1000) { // 11-30 second
            strPlayTime = "11-30秒";
        } else if (lTime <= 60 * 1000) { // 31-60 second
            strPlayTime = "31-60秒";
        } else if (lTime <= 3 * 60 * 1000) { // 1-3 minute
            strPlayTime = "1-3分";
        } else if (lTime <= 10 * 60 * 1000) { // 3-10 minute
            strPlayTime = "3-10分";
        } else if (lTime <= 30 * 60 * 1000) { // 10-30 minute
            strPlayTime = "10-30分";
        } else if (lTime > 30 * 60 * 1000) { // 30+ minute
            strPlayTime = "30+分";
        } else {
            strPlayTime = "";
        }
        return strPlayTime;
    }

    /**
     * Same year-and-month arithmetic as getAgeLabelFromBirthday, but only the first 6 characters
     * are read and no date is treated as unset. For example, "201807" in May 2024 gives "5". A
     * value shorter than 6 characters returns "".
     */
    public static String getAgeYears(String strBirthday) {
        String strAge = "";
        if (TextUtils.isEmpty(strBirthday)) {
            return strAge;
        }
        String strYear;
        String strMonth;
        try {
            strYear = strBirthday.substring(0, 4);
            strMonth = strBirthday.substring(4, 6);
        } catch (Exception e) {
            return strAge;
        }
        int nYear = Integer.parseInt(strYear);
        int nMonth = Integer.parseInt(strMonth);
        Calendar calendar = Calendar.getInstance();
        int nNowYear = calendar.get(Calendar.YEAR);
        int nNowMonth = calendar.get(Calendar.MONTH) + 1;
        int nAge = nNowYear - nYear;
        int nBirthMonth = nMonth;
        if (nBirthMonth - nNowMonth > 0) {
            nAge = nAge - 1;
        }
        strAge += nAge;
        return strAge;
    }

    /**
     * When no birthday is stored, the level is "4". Otherwise ages 1 to 5 map one step up ("2" to
     * "6"), 0 stays "0", and 6 or more is "7". A negative age is returned unchanged, for example
     * "-1".
     */
    public static String getAgeLevel() {
        String strLevel;
        String strAge = getBirthdayAge();
        if (TextUtils.isEmpty(strAge)) {
            strAge = "4";
        } else {
            int nAge = Integer.parseInt(strAge);
            if (nAge == 0) {
                strLevel = "0";
            } else if (nAge == 1) {
                strLevel = "2";
            } else if (nAge == 2) {
                strLevel = "3";
            } else if (nAge == 3) {
                strLevel = "4";
            } else if (nAge == 4) {
                strLevel = "5";
            } else if (nAge == 5) {
                strLevel = "6";
            } else if (nAge >= 6) {
                strLevel = "7";
            } else {
                strLevel = strAge;
            }
            strAge = strLevel;
        }
        return strAge;
    }

    /**
     * When no birthday is stored, the result is "". Ages 0 and 1 both give "2", 2 to 4 give "3" to
     * "5", and 5 or more give "6". A negative age is passed through as its own string.
     */
    public static String getAgeStage() {
        String strAge = getBirthdayAge();
        String strStage;
        if (TextUtils.isEmpty(strAge)) {
            strStage = "";
        } else {
            int nAge = Integer.parseInt(strAge);
            switch (nAge) {
                case 0:
                    strStage = "2";
                    break;
                case 1:
                    strStage = "2";
                    break;
                case 2:
                    strStage = "3";
                    break;
                case 3:
                    strStage = "4";
                    break;
                case 4:
                    strStage = "5";
                    break;
                default:
                    if (nAge >= 5) {
                        strStage = "6";
                    } else {
                        strStage = strAge;
                    }
                    break;
            }
        }
        return strStage;
    }

    /**
     * 获取年龄，没有设置返回空串
     */
    public static String getBirthdayAge() {
        // getAgeYears reads a year from the first four characters of the stored value and a month
        // from the next two.
        String strBirthday = KeychainStore.getInstance().get("PCData_Birthday");
        return AgeUtils.getAgeYears(strBirthday);
    }

    /**
     * 根据出生时间获取对应的年龄的中文（如：2周岁），没有设置返回 未设置
     */
    public static String getBirthdayAgeLabel() {
        // Reads the same key as getBirthdayAge, but a 1 January birthday yields 未设置 here, while
        // getBirthdayAge still returns a number for it.
        String birthday = KeychainStore.getInstance().get("PCData_Birthday");
        return AgeUtils.getAgeLabelFromBirthday(birthday);
    }
}
