package com.jalnoren.plugin.huaweiDrm;

import com.jalnoren.app.App;
import com.jalnoren.plugin.standin.UnpaidPlugin;
import com.jalnoren.res.R;

/**
 * Stand-in for the Huawei DRM plugin (licence checks are not rebuilt): every check fails, as an
 * unlicensed copy's would: the failure message shows, and OK closes the game.
 */
public class PluginHuaweiDrm extends UnpaidPlugin {

    public void check() {
        System.out.println("[huawei drm] check: refused");
        show(R.string.app_name, R.string.drm_message_dialog_check_failed, () -> App.getInstance().mainActivity.finish());
    }
}
