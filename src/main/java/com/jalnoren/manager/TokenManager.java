/*
 * Runs a key exchange with the server to obtain a token, then keeps an AES session key for
 * encrypting and decrypting other data. Construction makes a fresh AES key and RSA pair. start
 * restores the server public key and RSA-encrypted token from the keychain store or preferences;
 * when either is missing it fetches the server key, sends the AES-encrypted dsn with the
 * RSA-encrypted AES key and the local public key, and decrypts the returned token with the local
 * private key. Both paths load the switch configuration once and set tokenSaved.
 */
package com.jalnoren.manager;

import android.text.TextUtils;

import com.jalnoren.api.ApiServices;
import com.jalnoren.app.App;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.TokenBean;
import com.jalnoren.crypto.RsaKeys;
import com.jalnoren.download.ApiCallback;
import com.jalnoren.util.AesCipher;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ServerUrls;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 职责：Token 鉴权流程管理 —— 密钥协商、AES/RSA 加解密会话维护
 * 依赖：RsaKeys, AesCipher, ApiServices, SwitchConfigLoader, App, PrefsUtils, KeychainStore
 */
public class TokenManager {

    /**
     * Session key from AesCipher.generateKey; encryptData and decryptData use it, and
     * encryptedAesKey carries it RSA-encrypted with the server key.
     */
    private String aesKey;
    private String token;
    /**
     * Server public key with the PEM header and footer removed, in the form passed to
     * encryptWithKey and stored.
     */
    private String pubKeyPem;
    private String encryptedAesKey;
    /**
     * Token RSA-encrypted with the server key; when it and pubKeyPem are both stored, start skips
     * the network exchange.
     */
    private String enToken;
    /**
     * Set when the public key request starts and cleared only after a non-empty token arrives.
     */
    private boolean requesting;
    private String publicKeyBase64;
    private String privateKeyBase64;
    /**
     * Ensures loadConfig is called once across the restore path and the token callback.
     */
    private boolean tokenSaved;
    private RsaKeys rsaKeys;

    /**
     * Keys are made on the first getInstance call, so that call pays for creating a 2048-bit RSA
     * pair.
     */
    private TokenManager() {
        initKeys();
    }

    private static class InstanceHolder {
        private static final TokenManager instance = new TokenManager();
    }

    public static TokenManager getInstance() {
        return InstanceHolder.instance;
    }

    private void initKeys() {
        aesKey = AesCipher.generateKey();
        rsaKeys = new RsaKeys();
        rsaKeys.generateKeys();
        // If RSA pair generation failed, these getters throw here and the singleton cannot be
        // built.
        publicKeyBase64 = rsaKeys.getPublicKeyBase64();
        privateKeyBase64 = rsaKeys.getPrivateKeyBase64();
    }

    public void start() {
        restoreOrFetchToken();
    }

    /**
     * 从本地存储恢复 token，如果不存在则去服务器获取
     */
    private void restoreOrFetchToken() {
        loadStoredKeys();

        // Both stored values are required; either one empty restarts the whole exchange.
        if (TextUtils.isEmpty(pubKeyPem) || TextUtils.isEmpty(enToken)) {
            requestPubKey();
        } else {
            // The restore path wraps this run's fresh AES key with the stored server key but
            // fetches no new token, so enToken is the value stored by an earlier exchange.
            encryptedAesKey = rsaKeys.encryptWithKey(aesKey, pubKeyPem);
            SwitchConfigLoader.getInstance().loadConfig();
            tokenSaved = true;
        }
    }

    private void loadStoredKeys() {
        if (App.useKeychain) {
            pubKeyPem = KeychainStore.getInstance().get("pubKey20169");
            enToken = KeychainStore.getInstance().get("enToken20169");
        } else {
            pubKeyPem = PrefsUtils.getStringPref("pubKey20169", "");
            enToken = PrefsUtils.getStringPref("enToken20169", "");
        }
    }

    /**
     * Public, so callers can restart the exchange; requesting turns true before the request is
     * queued.
     */
    public void requestPubKey() {
        requesting = true;
        String url = ServerUrls.getShakeHandUrl();
        ApiServices.getSecureApi().getPubKey(url).enqueue(new ApiCallback<PubKeyBean>() {
            @Override
            protected void onSuccess(Call<PubKeyBean> call, Response<PubKeyBean> response) {
                // Any status other than "1" ends the exchange here with requesting still true.
                if ("1".equals(response.body().getStatus())) {
                    pubKeyPem = response.body().getData().getPubkey();
                    // Strips the PEM armour: "-----BEGIN PUBLIC KEY-----\nAAAA\n-----END PUBLIC
                    // KEY-----" becomes "AAAA", with any inner line breaks kept since trim only
                    // cuts the ends.
                    pubKeyPem = pubKeyPem.replace("-----BEGIN PUBLIC KEY-----", "").trim();
                    pubKeyPem = pubKeyPem.replace("-----END PUBLIC KEY-----", "").trim();
                    // The server key is stored before the token request is sent.
                    savePubKey();
                    requestToken();
                }
            }

            @Override
            protected void onError(String msg) {
                Logger.logError(msg);
            }
        });
    }

    private void savePubKey() {
        if (App.useKeychain) {
            KeychainStore.getInstance().put("pubKey20169", pubKeyPem);
        } else {
            PrefsUtils.putStringPref("pubKey20169", pubKeyPem);
        }
    }

    private void requestToken() {
        try {
            // App.dsn is encrypted with the session key, and the server gets that key only inside
            // encryptedAesKey, wrapped with its own public key.
            String dsn = AesCipher.encrypt(App.dsn, aesKey);
            encryptedAesKey = rsaKeys.encryptWithKey(aesKey, pubKeyPem);
            String url = ServerUrls.getTokenUrl();
            ApiServices.getSecureApi().getToken(url, dsn, encryptedAesKey, publicKeyBase64)
                    .enqueue(new ApiCallback<TokenBean>() {
                        @Override
                        protected void onSuccess(Call<TokenBean> call, Response<TokenBean> response) {
                            if ("1".equals(response.body().getStatus())) {
                                token = response.body().getData().getToken();
                                // Processed with this pair's private key through
                                // decryptWithPrivateKey.
                                token = rsaKeys.decryptWithPrivateKey(token);
                                // An empty token stops here with nothing stored and requesting
                                // left true.
                                if (!"".equals(token)) {
                                    // The plain token is stored only when isDebug is set; the
                                    // encrypted copy below is stored in every case.
                                    if (App.getInstance().isDebug) {
                                        Logger.logError("token received");
                                        saveToken();
                                    }
                                    // Re-encrypted with the server key, so the lasting copy is
                                    // enToken rather than the plain token.
                                    enToken = rsaKeys.encryptWithKey(token, pubKeyPem);
                                    saveEnToken();
                                    requesting = false;
                                    // tokenSaved is already true after a restore, so a later
                                    // requestPubKey run refreshes the token without loading the
                                    // configuration again.
                                    if (!tokenSaved) {
                                        SwitchConfigLoader.getInstance().loadConfig();
                                        tokenSaved = true;
                                    }
                                }
                            }
                        }

                        @Override
                        protected void onError(String msg) {
                            Logger.logError(msg);
                        }
                    });
        } catch (Exception e) {
            // A failure while encrypting before the request is queued is printed and no request is
            // sent.
            e.printStackTrace();
        }
    }

    private void saveToken() {
        if (App.useKeychain) {
            KeychainStore.getInstance().put("token", token);
        } else {
            PrefsUtils.putStringPref("token", token);
        }
    }

    private void saveEnToken() {
        if (App.useKeychain) {
            KeychainStore.getInstance().put("enToken20169", enToken);
        } else {
            PrefsUtils.putStringPref("enToken20169", enToken);
        }
    }

    /**
     * Returns "" when AesCipher throws.
     */
    public String encryptData(String data) {
        String cipher = "";
        try {
            cipher = AesCipher.encrypt(data, this.aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * Returns "" when AesCipher throws, for instance on input not made with this session key.
     */
    public String decryptData(String data) {
        String result = "";
        try {
            result = AesCipher.decrypt(data, this.aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null until start has reached the step that wraps the AES key with the server key.
     */
    public String getEncryptedAesKey() {
        return encryptedAesKey;
    }

    public String getEnToken() {
        return enToken;
    }

    public boolean isRequesting() {
        return requesting;
    }
}
