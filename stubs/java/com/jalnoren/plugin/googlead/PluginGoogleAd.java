package com.jalnoren.plugin.googlead;

import android.graphics.Color;

import com.jalnoren.plugin.PlainAdPlugin;

/**
 * Stand-in for the Google ad plugin (an ad network, not rebuilt): see PlainAdPlugin.
 */
public class PluginGoogleAd extends PlainAdPlugin {

    public PluginGoogleAd() {
        super("Google", Color.rgb(66, 133, 244));
    }

    public void startUp() {
    }

    /**
     * The Google ad service is not rebuilt, so it has no ad data for any type.
     */
    public String getADData(Integer type) {
        return "";
    }
}
