/*
 * Holds one response: a status string and a data part with a banner switch and a MediaBean of nine
 * self-media switches, all strings. Fields are private and only getters exist, so values come in
 * through field-level filling such as a JSON mapper. Each field stays null when absent.
 */
package com.jalnoren.bean;

/**
 * 自媒体开关接口返回
 */
public class OpenTypeBean {

    /**
     * Status is text, not a number or flag, and is kept as received.
     */
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * A static nested class, so it can be created on its own without an outer OpenTypeBean
     * instance.
     */
    public static class DataBean {

        private String banner;
        private MediaBean media;

        public String getBanner() {
            return banner;
        }

        public MediaBean getMedia() {
            return media;
        }
    }

    /**
     * One switch per self-media ad place.
     */
    public static class MediaBean {

        private String startUp;
        private String shutDown;
        private String infix;
        private String welcomeRe;
        private String gameRe;
        private String push;
        private String box;
        private String introduction;
        private String natural;

        public String getStartUp() {
            return startUp;
        }

        public String getShutDown() {
            return shutDown;
        }

        public String getInfix() {
            return infix;
        }

        public String getWelcomeRe() {
            return welcomeRe;
        }

        public String getGameRe() {
            return gameRe;
        }

        public String getPush() {
            return push;
        }

        public String getBox() {
            return box;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getNatural() {
            return natural;
        }
    }
}
