package com.jalnoren.bean;

/**
 * Token 接口返回
 */
public class TokenBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The token, RSA-encrypted with the public key the app sent, Base64. */
        private String token;

        public String getToken() {
            return token;
        }
    }
}
