package com.jalnoren.bean;

/**
 * 福利列表的一项
 */
public class WelfareBean {

    /** Time the welfare list last changed, compared with the keychain's REWARD_UPDATE_TIME. */
    private String lastupdate;

    public String getLastupdate() {
        return lastupdate;
    }
}
