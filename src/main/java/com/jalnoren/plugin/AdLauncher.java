/*
 * Turns banner ads on and off across a fixed list of ad bridge classes. removeAllAds calls every
 * bridge's remove method with no guard. showBanner first needs Wi-Fi, then branches on the app
 * channel. Channel A005 adds only the PluginAdmobBridge banner; any other channel stores the
 * banner interval on the AdViewContainer singleton and asks the other bridges to add an ad of the
 * given type.
 */
package com.jalnoren.plugin;

import com.jalnoren.app.App;
import com.jalnoren.manager.AdViewContainer;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.PrefsUtils;

/**
 * 描述: 广告加载类
 */
public class AdLauncher extends PluginBridge {
    /**
     * 移除所有广告
     */
    public static void removeAllAds() {
        // There is no channel or network check here, so every bridge's remove method runs,
        // PluginAdmobBridge included, even though showBanner only adds that one on channel A005.
        PluginAdViewBridge.removeAd3();
        PluginMangoAdBridge.removeAd12(); // 芒果移除广告
        Plugin360Ads.hideAd();
        BaiduAdBridge.removeAd9(); //百度移除广告
        BaiduAppxBridge.removeAd10();//百度移除广告
        PluginBBAdA000Bridge.removeAd5();
        PluginBBAdA001Bridge.removeAd6();
        PluginBBAdA002Bridge.removeAd7();
        BBAdA003Bridge.removeAd8();
        PluginLenovoAdBridge.removeAd11();//移除联想乐园banner广告
        PluginAdmobBridge.removeAd4();//移除admob banner广告
        GdtAdBridge.removeAd2();//移除腾讯广点通 广告
    }

    /**
     * 展示广告
     *
     */
    public static void showBanner(int type) {//当没有网的时候不添加
        // Any result other than true ends the call before any bridge is touched, and ads already
        // shown are left in place.
        if (!NetworkUtils.isWifiConnected()) {
            return;
        }
        String channelName = App.getInstance().channel;
        // 加载admob的广告
        if ("A005".equals(channelName) && !"".equals(channelName)) {
            String adType = App.getInstance().metaData.getString("and_google_ad_type");
            // A null or different ad type adds nothing, because both equals calls are made on the
            // literal and are null-safe.
            if (!"".equals(adType) && "banner".equals(adType)) {
                PluginAdmobBridge.addAd4(type);
            }
        } else {
            boolean noBannerState = "true".equals(App.getInstance().metaData.getString("NO_BANNER_STATE"));
            // The interval comes from the "banner" pref, defaulting to AdTag.getDefaultTag(). A stored
            // value that is not an integer makes parseInt throw out of this method.
            int showBannerInterval = Integer.parseInt(PrefsUtils.getStringPref("banner", "" + AdTag.getDefaultTag()));
            // A "true" NO_BANNER_STATE entry adds the bridges even when the interval is 0. For
            // example, with that entry unset, a pref of "0" adds nothing, while "30" sets the
            // container's show type to 30 and then calls each add below.
            if (noBannerState || showBannerInterval != 0) {
                AdViewContainer.getInstance().setShowType(showBannerInterval);
                PluginAdViewBridge.addAd3(type);
                Plugin360Ads.showAd(type);//添加360广告
                BaiduAdBridge.addAd9(type);
                BaiduAppxBridge.addAd10(type);
                PluginBBAdA000Bridge.addAd5(type);
                PluginBBAdA001Bridge.addAd6(type);
                PluginBBAdA002Bridge.addAd7(type);
                BBAdA003Bridge.addAd8(type);
                PluginLenovoAdBridge.addAd11(type);//联想乐园广告
                GdtAdBridge.addAd2(type);//腾讯广点通广告
            }
        }
    }

}
