package com.yy.ent.mobile.pay;

public final class R {

	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
	}

	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int back_camera = 0x7f060004;
		public static final int filter_blend = 0x7f060008;
		public static final int filter_normal = 0x7f060007;
		public static final int filter_soft_light = 0x7f060009;
		public static final int filter_stack_blur = 0x7f06000a;
		public static final int filter_tone_curve = 0x7f06000b;
		public static final int front_camera = 0x7f060003;
		public static final int image_filter = 0x7f060005;
		public static final int record_start = 0x7f060001;
		public static final int record_stop = 0x7f060002;
		public static final int video_record = 0x7f060006;
	}

	public static final class raw {
		public static final int lookup_amatorka = 0x7f05002a;
		public static final int tone_cuver_sample = 0x7f05002b;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f0200d0;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080000;
		public static final int activity_vertical_margin = 0x7f080001;
	}

}
