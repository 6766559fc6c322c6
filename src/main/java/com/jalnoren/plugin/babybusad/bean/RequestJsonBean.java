/*
 * Holds the reply as a status text and a list of JsonInfoBean entries, one per zip; both can be
 * set after construction.
 */
package com.jalnoren.plugin.babybusad.bean;

import java.util.List;

/**
 * The decrypted reply of get_promote.
 */
public class RequestJsonBean {
    private String status;
    private List<JsonInfoBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<JsonInfoBean> getData() {
        return data;
    }

    public void setData(List<JsonInfoBean> data) {
        this.data = data;
    }
}
