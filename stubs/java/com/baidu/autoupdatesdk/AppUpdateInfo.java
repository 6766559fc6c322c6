package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu auto-update SDK (not served by any registry): the newer version the
 * update server offers.
 */
public class AppUpdateInfo {

    final String appVersionName;
    private final String appUrl;

    AppUpdateInfo(String appVersionName, String appUrl) {
        this.appVersionName = appVersionName;
        this.appUrl = appUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
