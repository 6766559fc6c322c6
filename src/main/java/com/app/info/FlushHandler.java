/*
 * Handles every message on the given looper's thread by asking the AnalyticsSubmitter singleton to
 * submit if needed, ignoring what the message carries.
 */
package com.app.info;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class FlushHandler extends Handler {
    FlushHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        AnalyticsSubmitter.getInstance().submitIfNeeded();
    }
}
