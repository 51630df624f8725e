package com.taldero.common;

public final class R {
    public static final class anim {
        public static final int anim_load = 2130968578;
    }

    public static final class attr {
        public static final int allowSingleTap = 2130772018;
        public static final int animateOnClick = 2130772019;
        public static final int behindOffset = 2130772002;
        public static final int behindScrollScale = 2130772004;
        public static final int behindWidth = 2130772003;
        public static final int border_inside_color = 2130772021;
        public static final int border_outside_color = 2130772022;
        public static final int border_thickness = 2130772020;
        public static final int collapsedOffset = 2130772016;
        public static final int content = 2130772014;
        public static final int expandedOffset = 2130772017;
        public static final int fadeDegree = 2130772010;
        public static final int fadeEnabled = 2130772009;
        public static final int handle = 2130772013;
        public static final int mode = 2130771999;
        public static final int orientation = 2130772015;
        public static final int selectorDrawable = 2130772012;
        public static final int selectorEnabled = 2130772011;
        public static final int shadowDrawable = 2130772007;
        public static final int shadowWidth = 2130772008;
        public static final int touchModeAbove = 2130772005;
        public static final int touchModeBehind = 2130772006;
        public static final int viewAbove = 2130772000;
        public static final int viewBehind = 2130772001;
    }

    public static final class color {
        public static final int font_black = 2131165214;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837664;
        public static final int loadcancel = 2130837678;
        public static final int loadrefresh = 2130837679;
    }

    public static final class id {
        public static final int bottomUp = 2131099658;
        public static final int close = 2131099903;
        public static final int fullscreen = 2131099656;
        public static final int left = 2131099653;
        public static final int leftToRight = 2131099659;
        public static final int loading = 2131099795;
        public static final int loading_line = 2131099902;
        public static final int loading_root = 2131099900;
        public static final int loading_text = 2131099901;
        public static final int margin = 2131099655;
        public static final int none = 2131099648;
        public static final int right = 2131099654;
        public static final int rightToLeft = 2131099660;
        public static final int selected_view = 2131099661;
        public static final int slidingmenumain = 2131100074;
        public static final int topDown = 2131099657;
    }

    public static final class layout {
        public static final int loading = 2130903106;
        public static final int slidingmenumain = 2130903149;
    }

    public static final class string {
        public static final int EMPTY_STR = 2131492954;
        public static final int action_settings = 2131492952;
        public static final int app_name = 2131492951;
        public static final int hello_world = 2131492953;
        public static final int loading = 2131492955;
        public static final int network_is_not_available = 2131492956;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427352;
        public static final int AppTheme = 2131427353;
        public static final int LoadingDialog = 2131427354;
    }

    public static final class styleable {
        public static final int SlidingDrawer_allowSingleTap = 5;

        public static final int SlidingDrawer_animateOnClick = 6;

        public static final int SlidingDrawer_collapsedOffset = 3;

        public static final int SlidingDrawer_content = 1;

        public static final int SlidingDrawer_expandedOffset = 4;

        public static final int SlidingDrawer_handle = 0;

        public static final int SlidingDrawer_orientation = 2;

        public static final int SlidingMenu_behindOffset = 3;

        public static final int SlidingMenu_behindScrollScale = 5;

        public static final int SlidingMenu_behindWidth = 4;

        public static final int SlidingMenu_fadeDegree = 11;

        public static final int SlidingMenu_fadeEnabled = 10;

        public static final int SlidingMenu_mode = 0;

        public static final int SlidingMenu_selectorDrawable = 13;

        public static final int SlidingMenu_selectorEnabled = 12;

        public static final int SlidingMenu_shadowDrawable = 8;

        public static final int SlidingMenu_shadowWidth = 9;

        public static final int SlidingMenu_touchModeAbove = 6;

        public static final int SlidingMenu_touchModeBehind = 7;

        public static final int SlidingMenu_viewAbove = 1;

        public static final int SlidingMenu_viewBehind = 2;

        public static final int roundedimageview_border_inside_color = 1;

        public static final int roundedimageview_border_outside_color = 2;

        public static final int roundedimageview_border_thickness = 0;

        public static final int[] SlidingDrawer = {2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019};

        public static final int[] SlidingMenu = {2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012};
        public static final int[] roundedimageview = {2130772020, 2130772021, 2130772022};
    }
}
