/*
 * Holds the parent center's resource ids as plain int constants, grouped by resource kind in
 * static nested classes. The values only mean something as ids in the app's resource table, and a
 * value the table doesn't hold makes a lookup find nothing or the wrong resource. They are static
 * final ints with constant initializers, so they are inlined into every class that reads them, and
 * a changed value only takes effect in callers that are recompiled.
 */
package com.jalnoren.plugin.parentcenter;

// 家长中心资源id
public final class ParentCenterIds {
    /** Animations for entering and leaving the parent center. */
    public static final class Anim {
        /**
         * These are compile-time constants, so like every value here they can serve as switch case
         * labels.
         */
        public static final int fade_in = 2131034112;
        public static final int fade_out = 2131034113;
    }

    /** Text colours of the tabs, wheels and rows. */
    public static final class Color {
        /**
         * Inside ParentCenterIds this name shadows android.graphics.Color. A file that imports
         * both by simple name won't compile, so write ParentCenterIds.Color there.
         */
        public static final int about_activity_check = 2131361792;
        public static final int about_idea_check = 2131361794;
        public static final int about_judge_check = 2131361795;
        public static final int button_text_blue = 2131361798;
        public static final int button_text_grey = 2131361799;
        public static final int color_default = 2131361804;
    }

    /** Images of the about tabs and the sex choice (mipmap resources). */
    public static final class Mipmap {
        /**
         * Mipmap.iv_activity and Id.iv_activity hold different values, and so do the iv_idea and
         * iv_judge pairs, so the nested class name must be written to get the right one.
         */
        public static final int iv_activity = 2130903131;
        public static final int iv_activity_check = 2130903132;
        public static final int iv_idea = 2130903135;
        public static final int iv_idea_check = 2130903136;
        public static final int iv_judge = 2130903140;
        public static final int iv_judge_check = 2130903141;
        public static final int rb_sex = 2130903196;
        public static final int rb_sex_check = 2130903197;
    }

    /** View ids looked up in the parent center layouts. */
    public static final class Id {
        /**
         * These values go to findViewById, which returns null rather than throwing when the
         * inflated layout has no such id. The null then fails where the view is first used.
         */
        public static final int fl_content = 2131427349;
        public static final int iv_activity = 2131427429;
        public static final int iv_activity_commit = 2131427439;
        public static final int iv_back = 2131427340;
        public static final int iv_birthday_arrow = 2131427447;
        public static final int iv_close = 2131427361;
        public static final int iv_idea = 2131427426;
        public static final int iv_idea_1 = 2131427441;
        public static final int iv_idea_2 = 2131427442;
        public static final int iv_idea_3 = 2131427443;
        public static final int iv_infix = 2131427360;
        public static final int iv_infix_bg = 2131427359;
        public static final int iv_judge = 2131427432;
        public static final int iv_net_commit = 2131427352;
        public static final int iv_net_hint = 2131427351;
        public static final int iv_nonet = 2131427354;
        public static final int iv_red_hint = 2131427356;
        public static final int iv_select_boy = 2131427460;
        public static final int iv_select_girl = 2131427463;
        public static final int iv_sex_arrow = 2131427451;
        public static final int iv_title = 2131427341;
        public static final int ly_birthday = 2131427444;
        public static final int ly_change = 2131427453;
        public static final int ly_mark = 2131427452;
        public static final int ly_sex = 2131427448;
        public static final int pb_load = 2131427510;
        public static final int rb_about = 2131427348;
        public static final int rb_babyinfo = 2131427346;
        public static final int rb_restinfo = 2131427347;
        public static final int rb_weixin = 2131427345;
        public static final int rb_welfare = 2131427344;
        public static final int rg_left = 2131427343;
        public static final int rl_about = 2131427424;
        public static final int rl_about_content = 2131427434;
        public static final int rl_activity = 2131427435;
        public static final int rl_boy = 2131427459;
        public static final int rl_change_birthday = 2131427465;
        public static final int rl_change_sex = 2131427458;
        public static final int rl_girl = 2131427462;
        public static final int rl_head = 2131427339;
        public static final int rl_infix = 2131427358;
        public static final int rl_mark = 2131427357;
        public static final int rl_net_hint = 2131427350;
        public static final int rl_nonet = 2131427353;
        public static final int rl_red_hint = 2131427355;
        public static final int sv_idea = 2131427440;
        public static final int tv_activity = 2131427428;
        public static final int tv_activity_line1 = 2131427437;
        public static final int tv_activity_line2 = 2131427438;
        public static final int tv_activity_title = 2131427436;
        public static final int tv_birthday = 2131427445;
        public static final int tv_birthday_data = 2131427446;
        public static final int tv_cancel = 2131427454;
        public static final int tv_change_title = 2131427455;
        public static final int tv_confirm = 2131427456;
        public static final int tv_date = 2131427512;
        public static final int tv_idea = 2131427425;
        public static final int tv_judge = 2131427431;
        public static final int tv_line = 2131427457;
        public static final int tv_select_boy = 2131427461;
        public static final int tv_select_girl = 2131427464;
        public static final int tv_sex = 2131427449;
        public static final int tv_sex_data = 2131427450;
        public static final int tv_text_activity = 2131427430;
        public static final int tv_text_idea = 2131427427;
        public static final int tv_text_judge = 2131427433;
        public static final int tv_title = 2131427342;
        public static final int wv_birth = 2131427466;
        public static final int wv_day = 2131427469;
        public static final int wv_month = 2131427468;
        public static final int wv_welfare = 2131427511;
        public static final int wv_year = 2131427467;
    }

    /** Layouts of the parent center screen, its tabs and the birthday wheel items. */
    public static final class Layout {
        /**
         * Each value is the kind of layout id that BaseFragment.getLayoutId returns for inflation;
         * inflating an id that isn't a layout throws Resources.NotFoundException.
         */
        public static final int act_parent_center = 2130968576;
        public static final int fragment_about_us = 2130968595;
        public static final int fragment_baby_info = 2130968596;
        public static final int fragment_welfare = 2130968599;
        public static final int item_birth = 2130968600;
    }

    /** Texts of the baby info rows and their change panel. */
    public static final class Strings {
        /**
         * The class is named Strings rather than String, so it doesn't shadow java.lang.String
         * inside ParentCenterIds.
         */
        public static final int birthday_default = 2131296374;
        public static final int birthday_title = 2131296375;
        public static final int boy = 2131296376;
        public static final int girl = 2131296398;
        public static final int sex_default = 2131296408;
        public static final int sex_title = 2131296409;
    }
}
