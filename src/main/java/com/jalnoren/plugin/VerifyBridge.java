/*
 * Shows a verification step by passing count and time to the verify plugin through helpers
 * inherited from PluginBridge, logging any exception instead of throwing.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.Logger;

public class VerifyBridge extends PluginBridge {

    private static ActivityLifecycleHandler getVerifyPlugin() {
        return getPlugin("com.jalnoren.plugin.verify.PluginVerify");
    }

    public static void showVerify(int count, int time) {
        try {
            callPluginArgs(getVerifyPlugin(), "showVerify", count, time);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
