/*
 * Sends usage events and page views to the Umeng analytics agent through one lazily created shared
 * instance. init must run first: it sets Umeng's debug and device options, clears the old debug
 * log file and starts the optional game agent. Most send methods build a readable line describing
 * what was sent and pass it to recordLog. recordLog writes that line only in debug builds outside
 * channel A005, numbering it with a counter held on App and appending it through FileLogger.
 */
package com.jalnoren.analytics;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.util.AgeUtils;
import com.jalnoren.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计跟踪器
 */
public class AnalyticsTracker {

    /**
     * Holder is loaded on the first getInstance call, and the JVM creates the instance once during
     * class initialization.
     */
    private static class Holder {
        private static final AnalyticsTracker instance = new AnalyticsTracker();
    }

    public static synchronized AnalyticsTracker getInstance() {
        return Holder.instance;
    }


    /**
     * 初始化
     */
    public void init() {
        // Turns off Umeng's automatic activity timing, so page views come only from trackPageStart
        // and trackPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(App.getInstance().isDebug);

        // Channel A005 keeps Umeng from checking the device and never writes the debug log (see
        // recordLog), so its old log file is not deleted here.
        if ("A005".equals(App.getInstance().channel)) {
            //取消友盟Device_ID的收集
            MobclickAgent.setCheckDevice(false);
        } else {
            // Debug builds on other channels delete the old data.txt so each launch starts a new
            // log.
            if (App.getInstance().isDebug)
                FileLogger.getInstance().deleteLogFile();
        }

        //IS_UGAME为true，表示同时初始化Ugame
        if (App.getInstance().metaData.getBoolean("IS_UGAME")) {
            // Bundle.getBoolean returns false when IS_UGAME is absent, so the game agent starts
            // only when the metadata sets it true.
            Logger.logTest("This is Ugame");
            UMGameAgent.initUnity(App.getInstance());
        }

        AnalyticsSetup.init();
    }

    /**
     * 页面开始
     */
    public void trackPageStart(String pName) {
        // A null or empty name is dropped; pass the same name here and to trackPageEnd so the
        // agent can pair them.
        if (pName != null && !"".equals(pName)) {
            MobclickAgent.onPageStart(pName);
        }
    }

    /**
     * 页面结束
     */
    public void trackPageEnd(String pName) {
        if (pName != null && !"".equals(pName)) {
            MobclickAgent.onPageEnd(pName);
        }
    }

    /**
     * 发送事件
     *
     * @param key 单个key
     */
    public void sendEvent(String key) {
        // Unlike the overloads below, the key is neither checked for emptiness nor trimmed before
        // it is sent.
        MobclickAgent.onEvent(App.getInstance(), key);
        //记录日志
        String msg = "key:" + key;
        recordLog(msg);
    }

    /**
     * 发送事件
     * 注：当eventDescription为空时，发送Key，
     * 当eventDescription不为空时，发送Key-Value
     *
     * @param key              事件集合
     * @param eventDescription 发送内容key和value
     */
    public void sendEvent(String key, String eventDescription) {
        //字符串为空则返回
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Umeng receives the trimmed key, but the log shows the key as given; " open " is sent as
        // "open" and logged as "key: open ".
        String msg;
        if (TextUtils.isEmpty(eventDescription)) {
            MobclickAgent.onEvent(App.getInstance(), key.trim());
            msg = "key:" + key;
        } else {
            MobclickAgent.onEvent(App.getInstance(), key.trim(), eventDescription);
            msg = "key:" + key + ",eventDescription:" + eventDescription;
        }
        //记录日志
        recordLog(msg);
    }

    /**
     * 自定义事件
     *
     * @param eventId   属性Id，一个事件多个属性的时候，用这个字段作为一级标记
     * @param attribute 属性的值，给属性Id在细分一下属性
     */
    public void sendEventWithLevels(String eventId, String attribute, String label) {
        // eventId must be non-null because it is trimmed without a check. ("play", "level", "3")
        // sends the map {level=3}; with an empty label, "level" is sent as the plain label
        // instead.
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(App.getInstance(), eventId.trim(), attribute);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(attribute, label);
            MobclickAgent.onEvent(App.getInstance(), eventId.trim(), map);
        }
        //记录日志
        String msg = "key:" + eventId + ",2级:" + attribute + ",3级:" + label;
        recordLog(msg);
    }

    /**
     * 自定义事件
     * 直接传一个map过来，在一个事件中多个属性数据统计
     *
     * @param eventId 属性Id，一个事件多个属性的时候，用这个字段作为一级标记
     * @param map     属性的集合
     */
    public void sendEvent(String eventId, Map map) {
        // The map goes to Umeng as given, and this event is not logged.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        MobclickAgent.onEvent(App.getInstance(), eventId.trim(), map);
    }

    /**
     * 自定义事件信息
     * attribute为空时只发送事件，否则带数值发送
     */
    public void sendTimedEvent(String eventId, String attribute, int event_value) {
        if (!TextUtils.isEmpty(eventId)) {
            String msg;
            // Only the exact empty string sends a bare event. Any other attribute is stored under
            // "value", and event_value is sent as the event's numeric value, which the log shows
            // as duration.
            if ("".equals(attribute)) {
                MobclickAgent.onEvent(App.getInstance(), eventId.trim());
                msg = "key:" + eventId;
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("value", attribute);
                MobclickAgent.onEventValue(App.getInstance(), eventId.trim(), map, event_value);
                msg = "key:" + eventId + ",eventDescription:value_" + attribute + ",duration:" + event_value;
            }
            //记录日志
            recordLog(msg);
        }
    }


    /**
     * 记录日志
     */
    private void recordLog(String msg) {
        //仅调试且非A005时记录
        if (!App.getInstance().isDebug || "A005".equals(App.getInstance().channel)) {
            // Returns early in release builds and on channel A005, so none of the formatting,
            // counting or writing below happens there.
            return;
        }
        //生成时间
        String nowStr = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date());
        //序号自增
        App.getInstance().logIndex++;
        //完整信息
        msg = App.getInstance().logIndex + "." + msg;
        // When logIndex becomes 3, the line reads "3.key:x,time:" followed by the time in
        // yyyy-MM-dd-HH:mm:ss form.
        msg += ",time:" + nowStr;
        Logger.logError("msg = " + msg);
        // The CRLF is added after the console log, so only the host and file copies end in a line
        // break.
        msg += "\r\n";
        Logger.addLogToHost("log_umeng", msg);
        //写入到文件中
        FileLogger.getInstance().writeLog(msg);
    }

    /**
     * 提供一个带年龄段的自定义事件
     */
    public void sendEventWithAge(String eventId, String eventEpt) {
        // eventId is passed untrimmed. The age-range label becomes the label when eventEpt is
        // empty; otherwise it is the map key whose value is eventEpt.
        String msg;
        if (TextUtils.isEmpty(eventEpt)) {
            MobclickAgent.onEvent(App.getInstance(), eventId, AgeUtils.getAgeRangeLabel());
            msg = "key:" + eventId + ",age:" + AgeUtils.getAgeRangeLabel();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(AgeUtils.getAgeRangeLabel(), eventEpt);
            MobclickAgent.onEvent(App.getInstance(), eventId, map);
            msg = "key:" + eventId + ",eventDescription:" + eventEpt + ",age:" + AgeUtils.getAgeRangeLabel();
        }
        //记录日志
        recordLog(msg);
    }
}
