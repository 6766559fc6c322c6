package com.jalnoren.plugin.babybusad.bean;

import java.util.List;

/**
 * The ads a load chose: third-party ads and own ads.
 */
public class ADDateBean {
    private List<ADDetailBean> ad;
    private List<ADDetailBean> selfad;

    public List<ADDetailBean> getAd() {
        return ad;
    }

    public void setAd(List<ADDetailBean> ad) {
        this.ad = ad;
    }

    public List<ADDetailBean> getSelfad() {
        return selfad;
    }

    public void setSelfad(List<ADDetailBean> selfad) {
        this.selfad = selfad;
    }
}
