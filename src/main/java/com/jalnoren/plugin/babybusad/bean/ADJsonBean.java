/*
 * Splits one slot's parsed entries into four lists of the same ADDetailBean type; only ad has a
 * setter, and the other three can only be read through this class.
 */
package com.jalnoren.plugin.babybusad.bean;

import java.util.List;

/**
 * A slot's JSON file: ads, independent, common and age-specific own ads.
 */
public class ADJsonBean {
    private List<ADDetailBean> ad;
    private List<ADDetailBean> inde;
    private List<ADDetailBean> common;
    private List<ADDetailBean> specage;

    public List<ADDetailBean> getAd() {
        return ad;
    }

    public void setAd(List<ADDetailBean> ad) {
        this.ad = ad;
    }

    public List<ADDetailBean> getInde() {
        return inde;
    }

    public List<ADDetailBean> getCommon() {
        return common;
    }

    public List<ADDetailBean> getSpecage() {
        return specage;
    }
}
