package com.jalnoren.plugin.parentcenter;

// 作息时间的可选项
public class RestConfig {
    /** 起床时间：九个选项的字符串id，按时间先后 */
    public static final int[] wakeTimeOptions = {
            R.string.wake_time_0500, R.string.wake_time_0530, R.string.wake_time_0600,
            R.string.wake_time_0630, R.string.wake_time_0700, R.string.wake_time_0730,
            R.string.wake_time_0800, R.string.wake_time_0830, R.string.wake_time_0900};
    /** 睡觉时间：九个选项的字符串id，按时间先后 */
    public static final int[] sleepTimeOptions = {
            R.string.sleep_time_2000, R.string.sleep_time_2030, R.string.sleep_time_2100,
            R.string.sleep_time_2130, R.string.sleep_time_2200, R.string.sleep_time_2230,
            R.string.sleep_time_2300, R.string.sleep_time_2330, R.string.sleep_time_0000};
    /** 休息时间（分钟），与 rl_time_15..60 对应，存入 restTime_new */
    public static final String[] restTimeValues = {"15", "30", "45", "60"};
}
