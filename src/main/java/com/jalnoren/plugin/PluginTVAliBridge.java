/*
 * Forwards a payment request, made of a product and a pay mode, to the registered TVAli plugin by
 * calling its tvAliPay reflectively. Without the plugin the call does nothing, and failures are
 * only logged.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 功能：插件pluginTVAli桥接
 */

public class PluginTVAliBridge extends PluginBridge {

    /**
     * 支付宝支付
     */
    public static void tvAliPay2(String prod, int pay_mode){
        try{
            ActivityLifecycleHandler pTVAli = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.tvali.PluginTVAli");
            if (pTVAli != null) {
                try {
                    // Failure is printed, not returned, so the caller cannot tell whether the
                    // payment call was made.
                    ReflectUtils.invokeMethodWithArgs(pTVAli, "tvAliPay", new Object[]{prod, pay_mode});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginTVAli]tvAliPay() fail!");
                }
            }
        }catch (Exception e){
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }
}
