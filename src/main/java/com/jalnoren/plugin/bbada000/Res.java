/*
 * Holds hard-coded integer resource IDs for mipmap images, grouped under Mipmap so code in this
 * package can refer to them without the generated R class. The values are fixed numbers, so they
 * are valid only while they match the resource table the app is built with; adding or removing
 * resources can shift the real IDs away from these.
 */
package com.jalnoren.plugin.bbada000;

public final class Res {

    public static final class Mipmap {
        public static final int black = 2130903111;
        public static final int btnback = 2130903120;
        public static final int native_ad_close_btn = 2130903159;
        public static final int native_ad_frame = 2130903160;
        public static final int native_ad_frame_vertical = 2130903161;
        public static final int ic_launcher = 2130903130;
        public static final int bus_anim_1 = 2130903121;
        public static final int bus_anim_2 = 2130903122;
        public static final int bus_anim_3 = 2130903123;
        public static final int bus_anim_4 = 2130903124;
        public static final int bus_anim_5 = 2130903125;
        public static final int nativead_babybusworld = 2130903164;
        public static final int nativead_babybusworld_v = 2130903165;
        public static final int nativead_worldland = 2130903166;
        public static final int nativead_worldland_v = 2130903167;
        public static final int use_ad_jalnoren_blue = 2130903211;
        public static final int use_ad_jalnoren_wihte = 2130903212;
        public static final int use_ad_close_btn = 2130903213;
        public static final int use_ad_video_frame = 2130903214;
        public static final int frame_ad = 2130903127;
        public static final int video_ad_default_a005 = 2130903215;
        public static final int video_ad_default_a005_vertical = 2130903216;
        public static final int splash = 2130903203;
        // web_view
        public static final int jalnoren_web_back_button = 2130903103;
        /**
         * GdtNativeAdActivity uses this as the Picasso placeholder while the native ad image
         * loads.
         */
        public static final int trans = 2130903210;
        public static final int jalnoren_web_net_error = 2130903105;
        public static final int jalnoren_web_no_network = 2130903106;
        // 原生广告
        public static final int native_amusement = 2130903162;
        public static final int native_amusement_v = 2130903163;
    }
}
