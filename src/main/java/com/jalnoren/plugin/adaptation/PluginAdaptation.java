package com.jalnoren.plugin.adaptation;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.PrefsUtils;

/**
 * 广告适配插件：向引擎提供服务器下发的广告开关
 */
public class PluginAdaptation extends ActivityLifecycleHandler {

    /**
     * The in-house ad switches SwitchConfigLoader stores, by pref key.
     */
    private static final String[] JALNOREN_AD_STATES = {"startup_state", "shutdown_state", "infix_state",
            "welcome_re_state", "game_re_state", "push_state", "box_state", "introduction_state", "natural_state"};

    /**
     * The third-party banner switch, with AdLauncher's default while none is stored.
     */
    public String getThirdAdControl() {
        return PrefsUtils.getStringPref("banner", "" + AdTag.getDefaultTag());
    }

    /**
     * The in-house switches as a JSON object, e.g. {"startup_state":"1",...}; "" for one not stored.
     */
    public String getJalnorenAdControl() {
        JsonObject states = new JsonObject();
        for (String key : JALNOREN_AD_STATES) {
            states.addProperty(key, PrefsUtils.getStringPref(key, ""));
        }
        return states.toString();
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    public void onCreate() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
