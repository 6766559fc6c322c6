/*
 * Names the app's int resource ids, grouped by kind into nested classes for animations, mipmap
 * images, view ids and layouts. Every field is a compile-time constant, so Java copies its value
 * into each class that reads it, and those classes keep the old value until they are recompiled.
 * The same name can appear in more than one group with a different value, so references should
 * always name the nested class.
 */
package com.jalnoren.resources;

// Resource ids
public final class ResourceIds {
    /**
     * The six values run one after another, each one above the last, from 2131034112 to
     * 2131034117, in the order the fields are listed.
     */
    public static final class Anim {
        public static final int fade_in = 2131034112;
        public static final int fade_out = 2131034113;
        public static final int slide_left_in = 2131034114;
        public static final int slide_left_out = 2131034115;
        public static final int slide_right_in = 2131034116;
        public static final int slide_right_out = 2131034117;
    }

    /**
     * The values are ascending but have gaps; for example, black is 2130903111 and btnback is
     * 2130903120.
     */
    public static final class Mipmap {
        public static final int jalnoren_web_back_button = 2130903103;
        public static final int jalnoren_web_net_error = 2130903105;
        public static final int jalnoren_web_no_network = 2130903106;
        public static final int black = 2130903111;
        public static final int btnback = 2130903120;
        /**
         * bus_anim_1 to bus_anim_5 have consecutive values in the same order as their numeric
         * suffixes, from 2130903121 to 2130903125.
         */
        public static final int bus_anim_1 = 2130903121;
        public static final int bus_anim_2 = 2130903122;
        public static final int bus_anim_3 = 2130903123;
        public static final int bus_anim_4 = 2130903124;
        public static final int bus_anim_5 = 2130903125;
        public static final int frame_ad = 2130903127;
        public static final int ic_launcher = 2130903130;
        public static final int native_ad_close_btn = 2130903159;
        public static final int native_ad_frame = 2130903160;
        public static final int native_ad_frame_vertical = 2130903161;
        public static final int native_amusement = 2130903162;
        public static final int native_amusement_v = 2130903163;
        public static final int nativead_babybusworld = 2130903164;
        public static final int nativead_babybusworld_v = 2130903165;
        public static final int nativead_worldland = 2130903166;
        public static final int nativead_worldland_v = 2130903167;
        public static final int splash = 2130903203;
        public static final int trans = 2130903210;
        public static final int use_ad_jalnoren_blue = 2130903211;
        public static final int use_ad_jalnoren_wihte = 2130903212;
        public static final int use_ad_close_btn = 2130903213;
        public static final int use_ad_video_frame = 2130903214;
        public static final int video_ad_default_a005 = 2130903215;
        public static final int video_ad_default_a005_vertical = 2130903216;
    }

    /**
     * The names are listed alphabetically, but the values are not in ascending order.
     * bb_bbad_frame_view is 2131427397, while the next field is 2131427382, so code should not
     * rely on the listing order to compare or step through these ids.
     */
    public static final class Id {
        /**
         * This view id differs from Layout.bb_bbad_frame_view (2130968581), although the two share
         * a name.
         */
        public static final int bb_bbad_frame_view = 2131427397;
        public static final int bb_bbad_frame_view_btn_close = 2131427382;
        public static final int bb_bbad_loading_imageview = 2131427383;
        public static final int bb_bbad_loading_view = 2131427395;
        public static final int bb_bbad_native_bottomad = 2131427385;
        public static final int bb_bbad_native_close_btn = 2131427390;
        public static final int bb_bbad_native_content = 2131427384;
        public static final int bb_bbad_native_content_button = 2131427387;
        public static final int bb_bbad_native_content_image = 2131427386;
        public static final int bb_bbad_native_frame = 2131427388;
        public static final int bb_bbad_native_frame_ad = 2131427389;
        public static final int bb_bbad_progress_view = 2131427396;
        public static final int bb_bbad_progress_view_textview = 2131427391;
        public static final int bb_bbad_video_view = 2131427394;
        public static final int bb_bbad_video_view_bbvideoview = 2131427392;
        public static final int bb_bbad_web_view = 2131427393;
        public static final int bb_bbad_web_view_webview = 2131427398;
        public static final int bb_custom_dialog_exit_btn_cancel = 2131427402;
        public static final int bb_custom_dialog_exit_btn_exit = 2131427401;
        public static final int bb_custom_dialog_exit_image_button = 2131427400;
        public static final int bb_custom_dialog_exit_textview_title = 2131427399;
        public static final int bb_custom_dialog_invoke_btn_cancel = 2131427406;
        public static final int bb_custom_dialog_invoke_btn_invoke = 2131427405;
        public static final int bb_custom_dialog_invoke_textview_content = 2131427404;
        public static final int bb_custom_dialog_invoke_textview_title = 2131427403;
        public static final int bb_html_adview_content_02 = 2131427409;
        public static final int bb_html_adview_content_02_bottom = 2131427412;
        public static final int bb_html_adview_content_02_top = 2131427410;
        public static final int bb_html_adview_frame = 2131427407;
        public static final int bb_html_adview_frame_01 = 2131427408;
        public static final int bb_html_adview_frame_03 = 2131427413;
        public static final int bb_html_adview_webview = 2131427411;
        public static final int bb_html_adview_webview_banner = 2131427414;
        /**
         * This is the only entry in the group without the bb_ prefix, and its value, 2131427337,
         * is below all the others.
         */
        public static final int item_touch_helper_previous_elevation = 2131427337;
    }

    /**
     * Eleven entries run consecutively from 2130968581 to 2130968591. act_splash stands apart at
     * 2130968578.
     */
    public static final class Layout {
        public static final int act_splash = 2130968578;
        public static final int bb_bbad_frame_view = 2130968581;
        public static final int bb_bbad_loading_view = 2130968582;
        public static final int bb_bbad_native_view = 2130968583;
        public static final int bb_bbad_progress_view = 2130968584;
        public static final int bb_bbad_video_view = 2130968585;
        public static final int bb_bbad_view = 2130968586;
        public static final int bb_bbad_web_view = 2130968587;
        public static final int bb_custom_dialog_exit = 2130968588;
        public static final int bb_custom_dialog_invoke = 2130968589;
        public static final int bb_html_adview = 2130968590;
        public static final int bb_html_adview_banner = 2130968591;
    }
}
