package com.yy.ent.analytics;

public final class R {
	public static final class attr {
	}

	public static final class string {
		public static final int app_name = 0x7f020000;

		public static final int online_config = 0x7f020001;
		public static final int make_crash = 0x7f020002;

		public static final int kv_event = 0x7f020003;
		public static final int normal_event = 0x7f020004;
		public static final int event_begin = 0x7f020005;
		public static final int event_end = 0x7f020006;
		public static final int event_duration = 0x7f020007;

		public static final int page_stack = 0x7f020008;
		public static final int page_tabs = 0x7f020009;
		public static final int social_analytics = 0x7f02000a;
		public static final int js_in_webview = 0x7f02000b;
		public static final int flush_cache = 0x7f02000c;

		public static final int signin = 0x7f02000d;
		public static final int signoff = 0x7f02000e;
		
		public static final int webview_text = 0x7f02000f;
	}
}
