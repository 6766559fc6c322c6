/*
 * Lets the engine store string values in KeychainStore by key, test whether a key exists and
 * export a value to a file; the lifecycle callbacks are empty. Saving reads the value back to
 * confirm it, and loading writes the stored text into the file at path.
 */
package com.jalnoren.plugin.box;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.FileUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;

import java.io.File;
import java.io.OutputStream;

/**
 * 功能：宝盒插件，在 KeychainStore（卸载后仍保留）中存取数据
 */
public class PluginBox extends ActivityLifecycleHandler {

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Boolean containsKeyChain(String key) {
        // A key counts as present when its lookup, with null as the default, returns something
        // other than null.
        return KeychainStore.getInstance().getOrDefault(key, null) != null;
    }

    /**
     * 空 key 不保存（写进文件会使整个 keychain 下次启动时被清空），返回 false
     */
    public Boolean saveKeychainStream(String key, String content) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        KeychainStore.getInstance().put(key, content);
        // Reads the value back and compares it, so true means the store now holds exactly content.
        return content.equals(KeychainStore.getInstance().getOrDefault(key, null));
    }

    /**
     * 把 key 对应的数据写到 path 文件；没有该 key 或写入失败时返回 false
     */
    public Boolean loadKeychainStream(String key, String path) {
        String value = KeychainStore.getInstance().getOrDefault(key, null);
        if (value == null) {
            return false;
        }
        try {
            // Closing in finally releases the stream even when write fails; that exception then
            // reaches the outer catch, and the call returns false.
            OutputStream out = FileUtils.openOutputStream(new File(path));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }
}
