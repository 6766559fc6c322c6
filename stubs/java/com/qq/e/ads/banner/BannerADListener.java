package com.qq.e.ads.banner;

/**
 * Stand-in for the GDT ad SDK's banner listener (an ad network, not rebuilt).
 */
public interface BannerADListener {
    void onADReceiv();

    void onADOpenOverlay();

    void onADLeftApplication();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADCloseOverlay();

    void onNoAD(int code);
}
