package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu auto-update SDK (not served by any registry): the result of a silent
 * check; both arguments are null when the app is up to date.
 */
public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall);
}
