package com.yy.ent.vod.sdk;

/**
 * local symbol
 */
public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }

    public static final class string {
        public static final int action_settings = 0x7f06001e;
        public static final int app_name = 0x7f060000;
        public static final int hello_world = 0x7f06001f;
    }

    public static final class menu {
        public static final int main = 0x7f0e0000;
    }

    public static final class id {
        public static final int action_settings = 0x7f0c0283;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080000;
        public static final int activity_vertical_margin = 0x7f080001;
    }

}
