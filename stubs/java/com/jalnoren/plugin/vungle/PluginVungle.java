package com.jalnoren.plugin.vungle;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the Vungle ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginVungle extends PlainAdPlugin {

    public PluginVungle() {
        super("Vungle", Color.rgb(20, 20, 120));
    }

    public void showVungle() {
        showPlaceholder("video ad");
    }

    /**
     * The placeholder needs nothing to load, so it is always ready.
     */
    public Boolean isVunglePrepare() {
        return Boolean.TRUE;
    }

    public Boolean prepareAd() {
        return Boolean.TRUE;
    }
}
