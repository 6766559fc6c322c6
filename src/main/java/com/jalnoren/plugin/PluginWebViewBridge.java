/*
 * Gives static callers access to the web view plugin for opening links, ad web views, local pages,
 * navigator and page links, and an app presence check. Two styles are mixed here. openLink and
 * openAdWebView fetch the plugin through webViewInstance, hand the call to
 * PluginBridge.callPluginArgs, and log any exception with Logger.logException. The other methods
 * read the registry directly, skip the call when the plugin is absent, invoke the plugin method of
 * the same name reflectively, and log failures in two nested catches. No method passes an
 * exception to its caller.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件pluginWebView的桥接
 */
public class PluginWebViewBridge extends PluginBridge {

    /**
     * Looks up the plugin by its class name through PluginBridge.getPlugin on every call, so no
     * instance is cached.
     */
    private static ActivityLifecycleHandler webViewInstance() {
        return PluginBridge.getPlugin("com.jalnoren.plugin.webview.PluginWebView");
    }

    @Deprecated
    public static void openLink(final String title, final String url, String icon, final String longDesc, int onLine) {
        try {
            // The int onLine is boxed into the array after the four strings, and the plugin
            // receives them in this order.
            PluginBridge.callPluginArgs(webViewInstance(), "openLink", new Object[]{title, url, icon, longDesc, onLine});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void openAdWebView(String adMode, String iconPath, String link) {
        try {
            // Any exception from the lookup or the call is logged by logException and then
            // swallowed.
            PluginBridge.callPluginArgs(webViewInstance(), "openAdWebView", new Object[]{adMode, iconPath, link});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Deprecated
    public static void giveMePraise2(String packageName) {
        try{
            ActivityLifecycleHandler webView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.webview.PluginWebView");
            if (webView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(webView, "giveMePraise", new Object[]{packageName});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginWebView]giveMePraise() reflect fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void openWebNavigator2(String url, int title){
        try{
            ActivityLifecycleHandler webView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.webview.PluginWebView");
            if (webView != null) {
                try {
                    // The url and the int title are passed in that order, with the int boxed to
                    // Integer.
                    ReflectUtils.invokeMethodWithArgs(webView, "openWebNavigator", new Object[]{url, title});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginWebView]openWebNavigator() reflect fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    public static void openLocalLink2(String name, boolean isShowAdImagePlay){
        try{
            ActivityLifecycleHandler webView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.webview.PluginWebView");
            if (webView != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(webView, "openLocalLink", new Object[]{name, isShowAdImagePlay});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginWebView]openLocalLink() reflect fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }
    }

    public static boolean existsApk2(String packageName){
        // Starts false so the method answers false when the plugin is missing, the call fails or
        // the result is null.
        Boolean exists = false;

        try{
            ActivityLifecycleHandler webView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.webview.PluginWebView");
            if (webView != null) {
                try {
                    Object res = ReflectUtils.invokeMethodWithArgs(webView, "existsApk", new Object[]{packageName});
                    if(res != null){
                        // A non-Boolean result throws ClassCastException here, which the inner
                        // catch logs, leaving exists false. For example, a plugin returning the
                        // string "true" still yields false.
                        exists = (Boolean)res;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginWebView]existsApk() reflect fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }

        // Unboxing cannot fail here, because exists starts false and is only replaced by the cast
        // of a non-null result.
        return exists;
    }

    public static void openPageLink2(final String packageName, final boolean isAd){
        try{
            ActivityLifecycleHandler webView = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.webview.PluginWebView");
            if (webView != null) {
                try {
                    // Both values are forwarded as given, with the boolean boxed to Boolean.
                    ReflectUtils.invokeMethodWithArgs(webView, "openPageLink", new Object[]{packageName, isAd});
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("[PluginWebView]openPageLink() reflect fail!");
                }
            }
        }catch (Exception e){
            Logger.logError("[PluginWebView] instance class fail!");
            e.printStackTrace();
        }

    }


}
