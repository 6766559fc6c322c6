/*
 * A plain holder filled from the reply; both fields have only getters.
 */
package com.jalnoren.plugin.notification.bean;

import java.util.List;

/**
 * 推送请求的返回：status 为 "1" 时 data 有效
 */
public class NotifyBean {

    private String status;
    private List<NotifyInfo> data;

    public String getStatus() {
        return status;
    }

    public List<NotifyInfo> getData() {
        return data;
    }
}
