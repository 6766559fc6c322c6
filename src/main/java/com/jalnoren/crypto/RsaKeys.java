package com.jalnoren.crypto;

import android.util.Base64;

import com.jalnoren.util.RsaUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * 职责：RSA 密钥对生成与加解密
 */
public class RsaKeys {

    public PublicKey publicKey;
    public PrivateKey privateKey;

    /**
     * Creates a new 2048-bit RSA pair. If RSA is unavailable, the trace is printed and both keys
     * stay null, so the Base64 getters would throw.
     */
    public void generateKeys() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            KeyPair pair = gen.generateKeyPair();
            publicKey = pair.getPublic();
            privateKey = pair.getPrivate();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public String getPrivateKeyBase64() {
        return Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT);
    }

    public String getPublicKeyBase64() {
        return Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
    }

    /**
     * Delegates to RsaUtils.decryptRsa with this pair's private key.
     */
    public String decryptWithPrivateKey(String str) {
        return RsaUtils.decryptRsa(str, privateKey);
    }

    /**
     * Delegates to RsaUtils.encryptRsa with the given Base64 key string, not this pair's public
     * key.
     */
    public String encryptWithKey(String str, String publicKey) {
        return RsaUtils.encryptRsa(str, publicKey);
    }
}
