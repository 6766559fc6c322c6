/*
 * One push entry with getters only; the two snake_case reply keys map onto camelCase fields
 * through SerializedName.
 */
package com.jalnoren.plugin.notification.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 一条推荐应用推送
 */
public class NotifyInfo {

    /**
     * Gson reads the key app_key into appKey; without the annotation it would look for a key named
     * appKey.
     */
    @SerializedName("app_key")
    private String appKey;
    /**
     * 见 NotifyManager.NotifyType
     */
    private String type;
    private String link;
    @SerializedName("app_name")
    private String appName;
    private String title;
    private String intro;

    public String getAppKey() {
        return appKey;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String getAppName() {
        return appName;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }
}
