package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu auto-update SDK (not served by any registry): told when the check behind
 * the SDK's own update UI has finished.
 */
public interface UICheckUpdateCallback {
    void onCheckComplete();
}
