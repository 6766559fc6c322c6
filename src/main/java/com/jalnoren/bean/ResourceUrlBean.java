/*
 * Response holder: a status string and a data part with domain and domainZip strings, readable
 * only through getters and null when absent.
 */
package com.jalnoren.bean;

/**
 * 资源配置域名接口返回
 */
public class ResourceUrlBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String domain;
        private String domainZip;

        public String getDomain() {
            return domain;
        }

        public String getDomainZip() {
            return domainZip;
        }
    }
}
