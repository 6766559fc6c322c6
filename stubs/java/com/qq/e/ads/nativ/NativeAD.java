package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the GDT ad SDK's native ad loader (an ad network, not rebuilt): with no ad network
 * to fill from, every load answers "no ad" (501), so the app shows its own fallback ads.
 */
public class NativeAD {

    public static final int NO_FILL = 501;

    private final NativeAdListener listener;

    public NativeAD(Activity activity, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_FILL);
            }
        });
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, int errorCode);
    }
}
