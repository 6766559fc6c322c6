package com.huawei.pay;

import android.app.Activity;

/**
 * Stand-in for Huawei's in-app payment SDK (billing is not rebuilt): it takes the order and
 * answers every payment unpaid. Nothing here can report a payment as made.
 */
public class HuaweiPay {

    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAILED = -1;

    public interface PayHandler {
        void onResult(int retCode, String requestId);
    }

    public static void pay(Activity activity, String productName, String productDesc, String amount, String requestId, PayHandler handler) {
        System.out.println("[huawei pay] " + productName + " (" + productDesc + ") " + amount + ", order " + requestId + ": not paid");
        handler.onResult(PAY_FAILED, requestId);
    }
}
