package com.jalnoren.plugin.tvali;

import com.jalnoren.plugin.standin.UnpaidPlugin;
import com.jalnoren.res.R;

/**
 * Stand-in for the Alipay TV payment plugin (billing is not rebuilt): the payment shows that
 * nothing was paid and the engine hears TVALI_PAY_CALLBACK unpaid for the product.
 */
public class PluginTVAli extends UnpaidPlugin {

    public void tvAliPay(String prod, Integer payMode) {
        show(R.string.billing_title, R.string.billing_not_paid, null);
        answerUnpaid("TVALI_PAY_CALLBACK", prod);
    }
}
