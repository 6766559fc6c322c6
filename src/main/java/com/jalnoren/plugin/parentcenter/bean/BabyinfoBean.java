/*
 * Holds a baby profile and daily timetable payload in the shape Gson reads it. Each
 * @SerializedName ties a snake_case JSON key to a field. The two nested types carry the structured
 * "baby_data" and "timetable_data" objects beside their plain string info and status fields. Every
 * leaf value, dates and times included, stays a String, so callers must parse or compare them. The
 * class has no logic of its own.
 */
package com.jalnoren.plugin.parentcenter.bean;

import com.google.gson.annotations.SerializedName;

public class BabyinfoBean {

    /**
     * Stays null when the JSON has no "baby_data" key, because Gson leaves fields it cannot match
     * at their default value, so callers should check it before reading nested fields.
     */
    @SerializedName("baby_data")
    private BabyData babyData;
    @SerializedName("baby_info")
    private String babyInfo;
    @SerializedName("baby_status")
    private String babyStatus;
    /**
     * The device status sits at the top level, beside the baby and timetable groups and not inside
     * either of them.
     */
    @SerializedName("device_status")
    private String deviceStatus;
    @SerializedName("timetable_data")
    private TimetableData timetableData;
    @SerializedName("timetable_info")
    private String timetableInfo;
    @SerializedName("timetable_status")
    private String timetableStatus;

    public BabyData getBabyData() {
        return babyData;
    }

    public String getBabyInfo() {
        return babyInfo;
    }

    public String getBabyStatus() {
        return babyStatus;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public TimetableData getTimetableData() {
        return timetableData;
    }

    public String getTimetableInfo() {
        return timetableInfo;
    }

    public String getTimetableStatus() {
        return timetableStatus;
    }

    public void setBabyData(BabyData babyData) {
        this.babyData = babyData;
    }

    public void setBabyInfo(String babyInfo) {
        this.babyInfo = babyInfo;
    }

    public void setBabyStatus(String babyStatus) {
        this.babyStatus = babyStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setTimetableData(TimetableData timetableData) {
        this.timetableData = timetableData;
    }

    public void setTimetableInfo(String timetableInfo) {
        this.timetableInfo = timetableInfo;
    }

    public void setTimetableStatus(String timetableStatus) {
        this.timetableStatus = timetableStatus;
    }

    /**
     * Declared as a non-static inner class, so creating one directly in Java takes an enclosing
     * BabyinfoBean instance (outer.new BabyData()).
     */
    public class BabyData {

        @SerializedName("birthday")
        private String babyBirthday;
        @SerializedName("baby_updatetime")
        private String babyUpdatetime;
        /**
         * These two fields have no annotation, so Gson matches them to JSON keys spelled exactly
         * "nickname" and "sex".
         */
        private String nickname;
        private String sex;

        public String getBabyBirthday() {
            return babyBirthday;
        }

        public String getBabyUpdatetime() {
            return babyUpdatetime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public void setBabyBirthday(String babyBirthday) {
            this.babyBirthday = babyBirthday;
        }

        public void setBabyUpdatetime(String babyUpdatetime) {
            this.babyUpdatetime = babyUpdatetime;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }
    }

    /**
     * Also a non-static inner class, with the same need for an enclosing instance when it is built
     * by hand.
     */
    public class TimetableData {

        @SerializedName("getup_time")
        private String getupTime;
        @SerializedName("sleep_time")
        private String sleepTime;
        /**
         * This status belongs to the nested "timetable_data" object and is read separately from
         * the outer "timetable_status" string.
         */
        private String status;
        @SerializedName("timetable_updatetime")
        private String timetableUpdatetime;
        @SerializedName("use_time")
        private String useTime;

        public String getGetupTime() {
            return getupTime;
        }

        public String getSleepTime() {
            return sleepTime;
        }

        public String getStatus() {
            return status;
        }

        public String getTimetableUpdatetime() {
            return timetableUpdatetime;
        }

        public String getUseTime() {
            return useTime;
        }

        public void setGetupTime(String getupTime) {
            this.getupTime = getupTime;
        }

        public void setSleepTime(String sleepTime) {
            this.sleepTime = sleepTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTimetableUpdatetime(String timetableUpdatetime) {
            this.timetableUpdatetime = timetableUpdatetime;
        }

        public void setUseTime(String useTime) {
            this.useTime = useTime;
        }
    }
}
