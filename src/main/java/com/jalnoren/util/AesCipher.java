/*
 * Encrypts and decrypts text with AES under a session key. generateKey makes a random 16-character
 * key, and encrypt and decrypt each turn its UTF-8 bytes into a 128-bit key with SecretKeySpec.
 * Ciphertext travels as Base64, so both ends must hold the same key string.
 */
package com.jalnoren.util;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（会话密钥）
 */
public class AesCipher {

    /**
     * These 62 characters are each one byte in UTF-8, so 16 of them always give exactly 16 key
     * bytes.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * A new 16-character session key (AES-128 over its UTF-8 bytes).
     */
    public static String generateKey() {
        // SecureRandom is used so that the key cannot be predicted from earlier output.
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return key.toString();
    }

    /**
     * AES/ECB/PKCS5Padding of the UTF-8 text, returned as Base64.
     */
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // If the key's UTF-8 form is not 16, 24 or 32 bytes long, init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("utf-8")), Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt: Base64 text in, UTF-8 text out.
     */
    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        // DEFAULT decoding also accepts line-wrapped Base64, while encrypt writes NO_WRAP.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "utf-8");
    }
}
