package com.jalnoren.bean;

/**
 * One entry of the welfare list.
 */
public class WelfareBean {
    /** When the list last changed */
    private String lastupdate;
    private String adType;

    public String getLastupdate() {
        return lastupdate;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
