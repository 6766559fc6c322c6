/*
 * Returns base URLs for the app's services, each choosing a test host or a production host from
 * App.getInstance().isDebug. The flag is read on every call, so changing it affects the next call
 * and nothing is cached. getApiUrl, getApiServerUrl, getApiEndpoint, getApiRoot and getApiBaseUrl
 * return the same pair of roots, and getShakeHandUrl and getTokenUrl append their paths to
 * getApiRoot.
 */
package com.jalnoren.util;

import com.jalnoren.app.App;

/**
 * 用于服务器地址常量的工具类
 */
public class ServerUrls {

    /**
     * 获取API地址
     */
    public static String getApiUrl() {
        // 判断当前是否为Debug模式
        if (App.getInstance().isDebug) {
            return "http://beta-api.test-host.example/";
        } else {
            return "http://app-zh.api-host.example/";
        }
    }

    /**
     * 获取图片地址
     */
    public static String getPicUrl() {
        // 判断当前是否为Debug模式
        if (App.getInstance().isDebug) {
            return "http://beta-pic.test-host.example/";
        } else {
            return "http://pic.api-host.example/";
        }
    }

    /**
     * 获取缓存地址
     */
    public static String getCacheUrl() {
        // 判断当前是否为Debug模式
        if (App.getInstance().isDebug) {
            // In debug builds the cache URL is the same host as the picture URL in getPicUrl.
            return "http://beta-pic.test-host.example/";
        } else {
            return "http://cache-api.api-host.example/";
        }
    }

    public static String getApiServerUrl() {
        String url;
        // 判断当前是否为Debug模式
        if (App.getInstance().isDebug) {
            // 测试环境
            url = "http://beta-api.test-host.example/";
        } else {
            // 正式环境
            url = "http://app-zh.api-host.example/";
        }
        return url;
    }

    public static String getWebsiteUrl() {
        String url;
        // 判断当前是否为Debug模式
        if (App.getInstance().isDebug) {
            // 测试环境
            url = "http://test.test-host.example/";
        } else {
            // 正式环境
            url = "http://www.site-host.example/";
        }
        return url;
    }

    /**
     * 获取Api地址根目录
     */
    public static String getApiEndpoint() {
        String api;
        // 判断当前是否为Debug模式
        if (App.getInstance().isDebug) {
            api = "http://beta-api.test-host.example/";
        } else {
            api = "http://app-zh.api-host.example/";
        }

        return api;
    }

    public static String getBoxUrl() {
        String url;

        // 判断当前是否为Debug模式
        if (App.getInstance().isDebug) {
            url = "http://box.test-host.example/";
        } else {
            // Unlike the debug value, the production box address is a page on the website host
            // rather than a root ending in "/".
            url = "http://www.site-host.example/box/index.shtml";
        }

        return url;
    }

    /**
     * 获取api根目录
     */
    public static String getApiRoot() {
        String shakehandUrl;
        // 判断当前是否为Debug模式
        if (App.getInstance().isDebug) {
            // Both roots end in "/", so the paths appended by getShakeHandUrl and getTokenUrl
            // start without a slash.
            shakehandUrl = "http://beta-api.test-host.example/";
        } else {
            shakehandUrl = "http://app-zh.api-host.example/";
        }

        return shakehandUrl;
    }

    /**
     * 获取握手请求地址
     *
     * @return 握手请求的API
     */
    public static String getShakeHandUrl() {
        // Result is the current getApiRoot value followed by "api.php/v2/shakeHand".
        return getApiRoot() + "api.php/v2/shakeHand";
    }

    /**
     * 获取Token的接口地址
     */
    public static String getTokenUrl() {
        return getApiRoot() + "api.php/v2/getToken";
    }

    public static String getApiBaseUrl() {
        // 判断当前是否为Debug模式
        if (App.getInstance().isDebug) {
            return "http://beta-api.test-host.example/";
        } else {
            return "http://app-zh.api-host.example/";
        }
    }
}
