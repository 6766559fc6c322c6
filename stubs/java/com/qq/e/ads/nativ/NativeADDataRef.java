package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for the GDT ad SDK's native ad item (an ad network, not rebuilt).
 */
public interface NativeADDataRef {
    String getImgUrl();

    void onExposured(View view);

    void onClicked(View view);
}
