package com.jalnoren.plugin.googleVending;

import com.jalnoren.plugin.standin.UnpaidPlugin;
import com.jalnoren.res.R;

/**
 * Stand-in for the Google Play billing plugin (billing is not rebuilt): the purchase view says
 * nothing can be bought and the engine hears VENDING_CALLBACK unpaid.
 */
public class PluginVending extends UnpaidPlugin {

    public void showVendingView() {
        show(R.string.billing_title, R.string.billing_not_paid, null);
        answerUnpaid("VENDING_CALLBACK", "");
    }
}
