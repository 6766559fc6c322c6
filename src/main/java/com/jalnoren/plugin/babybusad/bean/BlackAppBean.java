/*
 * Pairs an app key with an update time as a value object, so two instances holding the same pair
 * compare equal and hash alike, for example in a set.
 */
package com.jalnoren.plugin.babybusad.bean;

import android.text.TextUtils;

/**
 * An app on a slot's blacklist, with the ad version it was shown in.
 */
public class BlackAppBean {
    private String appKey;
    private String updateTime;

    public BlackAppBean(String appKey, String updateTime) {
        this.appKey = appKey;
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlackAppBean)) {
            return false;
        }
        BlackAppBean other = (BlackAppBean) o;
        // TextUtils.equals treats two nulls as equal, so a pair with a null part still matches its
        // twin.
        return TextUtils.equals(appKey, other.appKey) && TextUtils.equals(updateTime, other.updateTime);
    }

    @Override
    public int hashCode() {
        // Joins both parts with a bar, so ("k1","100") hashes "k1|100" and equal pairs always hash
        // the same; a null part shows up as "null".
        return (appKey + "|" + updateTime).hashCode();
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
