/*
 * The engine's main activity. On creation it records itself as App's mainActivity, builds each
 * plugin named in PLUGINS by reflection, gives it this activity, registers it with PluginRegistry
 * and calls its onCreate, then starts TokenManager. Later activity callbacks go on to the
 * registered plugins through PluginRegistry's notify methods. addLog and payHuawei are public
 * entry points called on the running activity.
 */
package com.ralbetec.jalnoren;

import android.content.Intent;
import android.os.Bundle;

import com.jalnoren.app.App;
import com.huawei.pay.HuaweiPay;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.NativeMessenger;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.manager.TokenManager;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 引擎主界面：创建并注册所有插件，转发生命周期
 */
public class EngineActivity extends UnityPlayerActivity {

    /**
     * Every plugin the bridges reach, by class name. A class missing from a build is skipped.
     */
    public static final String[] PLUGINS = {
            "com.ralbetec.jalnoren.plugins.PluginAppUpdate",
            "com.jalnoren.plugin.adaptation.PluginAdaptation",
            "com.jalnoren.plugin.admob.PluginAdmob",
            "com.jalnoren.plugin.adview.PluginADView",
            "com.jalnoren.plugin.album.PluginAlbum",
            "com.jalnoren.plugin.babybusad.PluginJalnorenAd",
            "com.jalnoren.plugin.babybusdata.PluginJalnorenData",
            "com.jalnoren.plugin.babybuspush.PluginJalnorenPush",
            "com.jalnoren.plugin.baiduad.PluginBaiduAd",
            "com.jalnoren.plugin.baiduappx.PluginBaiduAppx",
            "com.jalnoren.plugin.bbada000.PluginBBAdA000",
            "com.jalnoren.plugin.bbada001.PluginBBAdA001",
            "com.jalnoren.plugin.bbada002.PluginBBAdA002",
            "com.jalnoren.plugin.bbada003.PluginBBAdA003",
            "com.jalnoren.plugin.box.PluginBox",
            "com.jalnoren.plugin.camera.PluginCamera",
            "com.jalnoren.plugin.download.PluginDownload",
            "com.jalnoren.plugin.gdt.PluginGdt",
            "com.jalnoren.plugin.googleVending.PluginVending",
            "com.jalnoren.plugin.googlead.PluginGoogleAd",
            "com.jalnoren.plugin.huaweiDrm.PluginHuaweiDrm",
            "com.jalnoren.plugin.lenovoad.PluginLenovoAd",
            "com.jalnoren.plugin.mango.PluginMango",
            "com.jalnoren.plugin.notification.PluginNotification",
            "com.jalnoren.plugin.onlinevideo.PluginOnLineVideo",
            "com.jalnoren.plugin.parentcenter.PluginParentCenter",
            "com.jalnoren.plugin.qihu.Plugin360",
            "com.jalnoren.plugin.record.PluginRecord",
            "com.jalnoren.plugin.record.PluginRecordNew",
            "com.jalnoren.plugin.rest.PluginRest",
            "com.jalnoren.plugin.sencePause.PluginSencePause",
            "com.jalnoren.plugin.sound.PluginSound",
            "com.jalnoren.plugin.testGoogleVending.PluginTestVending",
            "com.jalnoren.plugin.tvali.PluginTVAli",
            "com.jalnoren.plugin.umengshare.PluginUmengShare",
            "com.jalnoren.plugin.verify.PluginVerify",
            "com.jalnoren.plugin.videool.PluginVideoOl",
            "com.jalnoren.plugin.videoview.PluginVideoView",
            "com.jalnoren.plugin.vungle.PluginVungle",
            "com.jalnoren.plugin.webview.PluginWebView",
            "com.jalnoren.plugin.wxbusiness.PluginWXBusiness",
            "com.jalnoren.plugin.youtube.PluginYouTube",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any plugin is built, because AppUtil's openLocalApp and openAppPage start
        // activities from this field.
        App.getInstance().mainActivity = this;
        for (String name : PLUGINS) {
            try {
                // ReflectUtils.newInstance builds the class from its name. A class that exists but
                // is not an ActivityLifecycleHandler fails the cast and falls to the generic
                // catch.
                ActivityLifecycleHandler plugin = (ActivityLifecycleHandler) ReflectUtils.newInstance(name);
                // The activity is set first, so the plugin's onCreate and any later notify call
                // find it in place.
                plugin.setActivity(this);
                // Registration comes before onCreate, so a plugin whose onCreate throws stays
                // registered and still receives the later lifecycle calls.
                PluginRegistry.getInstance().register(name, plugin);
                plugin.onCreate();
            } catch (ClassNotFoundException e) {
                // Expected when a build leaves a plugin out, so it is logged only at debug level.
                Logger.logDebug("plugin not in this build: " + name);
            } catch (Exception e) {
                // Any other failure, including a throwing constructor or onCreate, is logged and
                // the loop moves to the next name, so one broken plugin does not stop the rest.
                Logger.logException(e);
            }
        }
        // Handshake, token and remote switches; then the ad plugin starts.
        TokenManager.getInstance().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plugins hear of the pause only after super.onPause has run for the player.
        PluginRegistry.getInstance().notifyExPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Likewise, plugins are told of the resume after super.onResume has run.
        PluginRegistry.getInstance().notifyExResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginRegistry.getInstance().notifyStop();
    }

    @Override
    public void finish() {
        // Because finish is overridden, plugins hear of it as soon as finishing is asked for,
        // before super.finish runs.
        PluginRegistry.getInstance().notifyFinish();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Plugins are notified before super.onDestroy, while the activity is still intact.
        PluginRegistry.getInstance().notifyDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started from this activity, such as AppUtil.openAppPage's
        // startActivityForResult, reach plugins here, and each plugin tells its own result apart
        // by requestCode.
        PluginRegistry.getInstance().notifyActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the plugins in the same way.
        PluginRegistry.getInstance().notifyPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Debug log lines that Logger.addLogToHost hands to the host.
     */
    public void addLog(String key, String value) {
        // On Android, System.out ends up in logcat, so these lines appear there.
        System.out.println("[host log] " + key + ": " + value);
    }

    /**
     * 华为支付：结果以 HUAWEI_PAY_CALLBACK 告诉引擎，"1" 已支付，"0" 未支付
     */
    public void payHuawei(String productId, String productName, String productPrice, String productOrgPrice, String productDesc, int orderNumber) {
        // The order id joins productId and orderNumber with an underscore; for example, product
        // "gem" with order 7 gives "gem_7".
        HuaweiPay.pay(this, productName, productDesc, productPrice, productId + "_" + orderNumber, new HuaweiPay.PayHandler() {
            @Override
            public void onResult(int retCode, String requestId) {
                // Only PAY_SUCCESS counts as paid and every other return code reports "0". The
                // requestId is the key, so the engine can match the result to its request.
                NativeMessenger.postMessageWithKey("HUAWEI_PAY_CALLBACK", requestId, retCode == HuaweiPay.PAY_SUCCESS ? "1" : "0");
            }
        });
    }
}
