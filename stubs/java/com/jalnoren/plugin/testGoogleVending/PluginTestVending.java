package com.jalnoren.plugin.testGoogleVending;

import com.jalnoren.plugin.standin.UnpaidPlugin;
import com.jalnoren.res.R;

/**
 * Stand-in for the Google Play test-purchase plugin (billing is not rebuilt): buying shows that
 * nothing was bought, and there is never a purchase to use.
 */
public class PluginTestVending extends UnpaidPlugin {

    public void checkPurchase() {
        show(R.string.billing_title, R.string.billing_not_paid, null);
        answerUnpaid("CHECK_PURCHASE_CALLBACK", "android.test.purchased");
    }

    public void usePurcharse() {
        answerUnpaid("USE_PURCHASE_CALLBACK", "android.test.purchased");
    }
}
