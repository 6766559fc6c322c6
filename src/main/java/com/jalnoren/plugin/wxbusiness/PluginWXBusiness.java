/*
 * Lifecycle handler that starts a baby-info sync when it is created and passes requests to show or
 * remove the binding web view on to the WxBindWebView singleton. All other lifecycle callbacks do
 * nothing.
 */
package com.jalnoren.plugin.wxbusiness;

import android.content.Intent;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.plugin.wxbusiness.view.WxBindWebView;

/**
 * 功能：微信绑定控制器
 */
public class PluginWXBusiness extends ActivityLifecycleHandler {

    @Override
    protected void onPause() {

    }

    @Override
    protected void onResume() {

    }

    @Override
    public void onCreate() {
        // The sync is queued through Retrofit and runs asynchronously, so onCreate returns without
        // waiting for the server reply.
        update4WX();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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

    /*****************************************
     *                 WX
     *****************************************/

    /**
     * wx : 显示微信绑定webview
     */
    public void showWXWebView(Integer x, Integer y, Integer width, Integer height) {
        // The coordinates are offsets: WxBindWebView adds the App margins to them unless
        // App.useRawLayout is set.
        WxBindWebView.getInstance().showWebView(x, y, width, height);
    }

    /**
     * wx : 把微信绑定webview从游戏中移出
     */
    public void removeWebViewFromGame() {
        WxBindWebView.getInstance().removeView();
    }

    /**
     * wx : 请求宝宝信息并上报
     */
    public void update4WX() {
        WxBindWebView.getInstance().syncBabyinfo();
    }
}
