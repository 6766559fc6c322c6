package com.qq.e.ads.banner;

/**
 * Stand-in for the GDT ad SDK's banner size (an ad network, not rebuilt).
 */
public enum ADSize {
    BANNER
}
