/*
 * Fetches two server configurations when a network is active: resource domains and a set of
 * feature switches. A domain reply with status "1" writes the domain and zip domain to the
 * keychain store or to preferences, chosen by App.useKeychain, and only when they differ from the
 * stored value. A switch reply writes ten string switches to preferences, and after either that
 * reply or a request error the ad plugin is started through AdPluginLoader. The two requests are
 * sent one after the other but nothing orders their replies.
 */
package com.jalnoren.manager;

import com.jalnoren.api.ApiServices;
import com.jalnoren.app.App;
import com.jalnoren.bean.OpenTypeBean;
import com.jalnoren.bean.ResourceUrlBean;
import com.jalnoren.download.ApiCallback;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ServerUrls;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 职责：开关配置加载与解析（自媒体开关 + 资源域名）
 * 依赖：ApiServices, ServerUrls, PrefsUtils, KeychainStore, DeviceUtils, NetworkUtils, AdPluginLoader
 */
public class SwitchConfigLoader {

    private SwitchConfigLoader() {
    }

    private static class InstanceHolder {
        private static final SwitchConfigLoader instance = new SwitchConfigLoader();
    }

    public static SwitchConfigLoader getInstance() {
        return InstanceHolder.instance;
    }

    public void loadConfig() {
        // Without a network neither request is sent, so stored domains and switches stay as they
        // were and the ad plugin is not started from here.
        if (NetworkUtils.hasActiveNetwork()) {
            requestResourceUrl();
            requestOpenType();
        }
    }

    /**
     * 请求资源域名，成功后缓存资源域名与 zip 域名
     */
    private void requestResourceUrl() {
        // Resource domains come from getApiUrl, while the switch request uses getApiServerUrl.
        String url = ServerUrls.getApiUrl() + "api.php/v3/resource_url";
        ApiServices.getSecureApi().getResourceUrl(url)
                .enqueue(new ApiCallback<ResourceUrlBean>() {
                    @Override
                    protected void onSuccess(Call<ResourceUrlBean> call, Response<ResourceUrlBean> response) {
                        ResourceUrlBean bean = response.body();
                        if ("1".equals(bean.getStatus())) {
                            applyResourceUrl(bean.getData());
                            applyZipUrl(bean.getData());
                        } else {
                            Logger.logError("资源配置域名请求异常 status != 1");
                        }
                    }

                    @Override
                    protected void onError(String msg) {
                        Logger.logError("资源配置域名请求异常");
                    }
                });
    }

    /**
     * A null data block leaves the stored domain untouched; the zip domain follows the same rule.
     */
    private void applyResourceUrl(ResourceUrlBean.DataBean data) {
        if (data != null) {
            saveDomain(data.getDomain(), "resource_url");
        }
    }

    private void applyZipUrl(ResourceUrlBean.DataBean data) {
        if (data != null) {
            saveDomain(data.getDomainZip(), "zip_url");
        }
    }

    /**
     * Writes only on change: with "" stored and "x" received, "x" is written, while an equal value
     * writes nothing. newDomain must be non-null, since equals is called on it.
     */
    private void saveDomain(String newDomain, String key) {
        // Reads from the same store the write below goes to, so the comparison matches what is
        // kept.
        String oldDomain = App.useKeychain
                ? KeychainStore.getInstance().get(key)
                : PrefsUtils.getStringPref(key, "");

        Logger.logError("域名 === " + newDomain);
        Logger.logError("本地域名 === " + oldDomain);

        if (!newDomain.equals(oldDomain)) {
            if (App.useKeychain) {
                KeychainStore.getInstance().put(key, newDomain);
            } else {
                PrefsUtils.putStringPref(key, newDomain);
            }
        }
    }

    /**
     * 请求自媒体开关配置
     */
    private void requestOpenType() {
        String url = ServerUrls.getApiServerUrl() + "api.php/v2/get_all_switch";
        String channel = App.getInstance().channel;
        String appKey = App.getInstance().appKey;
        // Concatenating with "" turns whatever getLanguageCode returns into a string.
        String lang = "" + DeviceUtils.getLanguageCode();

        // The log mirrors the form fields in order, with the platform fixed at "2"; the trailing 2
        // exists only in the log.
        Logger.logError("opentype data = 2|" + channel + "|" + appKey + "|" + lang + "|" + DeviceUtils.getManufacturer() + "|2");

        // Platform is sent as the literal "2"; channel, key and language are read again from App
        // and DeviceUtils instead of from the locals above.
        ApiServices.getSecureApi().getOpenType(
                url,
                "2",
                App.getInstance().channel,
                App.getInstance().appKey,
                "" + DeviceUtils.getLanguageCode(),
                DeviceUtils.getManufacturer()
        ).enqueue(new ApiCallback<OpenTypeBean>() {
            @Override
            public void onSuccess(Call<OpenTypeBean> call, Response<OpenTypeBean> response) {
                applyOpenType(response.body());
            }

            @Override
            public void onError(String msg) {
                Logger.logTest("自媒体开关请求异常");
                // A failed request still starts the ad plugin, leaving the switches stored earlier
                // in force.
                AdPluginLoader.getInstance().startAdPlugin();
            }
        });
    }

    /**
     * Switches always go to PrefsUtils, whatever App.useKeychain is. On a status other than
     * "1", nothing is written and the old values remain.
     */
    private void applyOpenType(OpenTypeBean bean) {
        if ("1".equals(bean.getStatus())) {
            OpenTypeBean.DataBean data = bean.getData();
            PrefsUtils.putStringPref("banner", data.getBanner());
            PrefsUtils.putStringPref("startup_state", data.getMedia().getStartUp());
            PrefsUtils.putStringPref("shutdown_state", data.getMedia().getShutDown());
            PrefsUtils.putStringPref("infix_state", data.getMedia().getInfix());
            PrefsUtils.putStringPref("welcome_re_state", data.getMedia().getWelcomeRe());
            PrefsUtils.putStringPref("game_re_state", data.getMedia().getGameRe());
            PrefsUtils.putStringPref("push_state", data.getMedia().getPush());
            PrefsUtils.putStringPref("box_state", data.getMedia().getBox());
            PrefsUtils.putStringPref("introduction_state", data.getMedia().getIntroduction());
            PrefsUtils.putStringPref("natural_state", data.getMedia().getNatural());

            Logger.logTest("OpenStatus:"
                    + data.getBanner() + "|"
                    + data.getMedia().getStartUp() + "|"
                    + data.getMedia().getShutDown() + "|"
                    + data.getMedia().getInfix() + "|"
                    + data.getMedia().getWelcomeRe() + "|"
                    + data.getMedia().getGameRe() + "|"
                    + data.getMedia().getPush() + "|"
                    + data.getMedia().getBox() + "|"
                    + data.getMedia().getIntroduction() + "|"
                    + data.getMedia().getNatural());
        }

        // Sits after the status check, so ad startup follows both accepted and rejected replies.
        AdPluginLoader.getInstance().startAdPlugin();
    }
}
