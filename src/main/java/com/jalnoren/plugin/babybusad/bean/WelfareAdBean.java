/*
 * Mirrors the reply's nesting: a status text and a data object whose list holds the welfare
 * entries.
 */
package com.jalnoren.plugin.babybusad.bean;

import com.jalnoren.bean.WelfareBean;

import java.util.List;

/**
 * The reply of the welfare list request.
 */
public class WelfareAdBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared as a static nested class, so it can be built without an outer instance when the
     * reply is read into it.
     */
    public static class DataBean {
        private List<WelfareBean> list;

        public List<WelfareBean> getList() {
            return list;
        }

        public void setList(List<WelfareBean> list) {
            this.list = list;
        }
    }
}
