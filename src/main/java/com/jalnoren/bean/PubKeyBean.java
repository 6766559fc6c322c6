package com.jalnoren.bean;

/**
 * 握手接口返回：服务器 RSA 公钥
 */
public class PubKeyBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /** The server's public key, PEM text. */
        private String pubkey;

        public String getPubkey() {
            return pubkey;
        }
    }
}
