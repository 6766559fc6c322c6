package com.jalnoren.bean;

/**
 * One question of the unlock ad: image names in the ad's folder, without ".png".
 */
public class QBankBean {
    /** The question picture */
    private String qNameImage;
    /** Comma-separated right answers */
    private String qRImage;
    /** Comma-separated wrong answers */
    private String qWImage;

    public String getqNameImage() {
        return qNameImage;
    }

    public String getqRImage() {
        return qRImage;
    }

    public String getqWImage() {
        return qWImage;
    }
}
