package com.ralbetec.jalnoren.listeners;

/**
 * 检查更新结果回调（由引擎实现）
 */
public interface AppUpdateListener {

    /**
     * The download URL of the newer version, or "" when the app is up to date.
     */
    void onCheckComplete(String url);
}
