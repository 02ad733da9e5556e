package com.yy.ent.push;

public final class R {

	public static final class drawable {
		public static final int tb_munion_icon = 0x7f0201c8;
		public static final int tb_munion_item_selector = 0x7f0201c9;
		public static final int umeng_common_gradient_green = 0x7f0201d0;
		public static final int umeng_common_gradient_orange = 0x7f0201d1;
		public static final int umeng_common_gradient_red = 0x7f0201d2;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f0201d3;
		public static final int umeng_update_btn_check_off_holo_light = 0x7f0201d4;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f0201d5;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f0201d6;
		public static final int umeng_update_btn_check_on_holo_light = 0x7f0201d7;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f0201d8;
		public static final int umeng_update_button_cancel_bg_focused = 0x7f0201d9;
		public static final int umeng_update_button_cancel_bg_normal = 0x7f0201da;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f0201db;
		public static final int umeng_update_button_cancel_bg_tap = 0x7f0201dc;
		public static final int umeng_update_button_check_selector = 0x7f0201dd;
		public static final int umeng_update_button_close_bg_selector = 0x7f0201de;
		public static final int umeng_update_button_ok_bg_focused = 0x7f0201df;
		public static final int umeng_update_button_ok_bg_normal = 0x7f0201e0;
		public static final int umeng_update_button_ok_bg_selector = 0x7f0201e1;
		public static final int umeng_update_button_ok_bg_tap = 0x7f0201e2;
		public static final int umeng_update_close_bg_normal = 0x7f0201e3;
		public static final int umeng_update_close_bg_tap = 0x7f0201e4;
		public static final int umeng_update_dialog_bg = 0x7f0201e5;
		public static final int umeng_update_title_bg = 0x7f0201e6;
		public static final int umeng_update_wifi_disable = 0x7f0201e7;
	}

	public static final class id {
		public static final int notification_large_icon = 0x7f0c0230;
		public static final int notification_title = 0x7f0c0231;
		public static final int notification_text = 0x7f0c0232;
		public static final int notification_small_icon = 0x7f0c0233;
		public static final int promoter_frame = 0x7f0c024d;
		public static final int ad_image = 0x7f0c024c;
		public static final int progress_frame = 0x7f0c024e;
		public static final int loading = 0x7f0c0250;
		public static final int status_msg = 0x7f0c024f;
		public static final int umeng_common_notification = 0x7f0c025f;
		public static final int umeng_common_icon_view = 0x7f0c025b;
		public static final int umeng_common_notification_controller = 0x7f0c025c;
		public static final int umeng_common_rich_notification_continue = 0x7f0c025d;
		public static final int umeng_common_rich_notification_cancel = 0x7f0c025e;
		public static final int umeng_common_title = 0x7f0c0260;
		public static final int umeng_common_progress_text = 0x7f0c0261;
		public static final int umeng_common_progress_bar = 0x7f0c0262;
		public static final int umeng_update_frame = 0x7f0c0263;
		public static final int umeng_update_wifi_indicator = 0x7f0c0264;
		public static final int umeng_update_content = 0x7f0c0266;
		public static final int umeng_update_id_check = 0x7f0c0267;
		public static final int umeng_update_id_ok = 0x7f0c0268;
		public static final int umeng_update_id_cancel = 0x7f0c0269;
		public static final int umeng_update_id_close = 0x7f0c0265;
		public static final int umeng_update_id_ignore = 0x7f0c026a;
	}

	public static final class layout {
		public static final int tb_munion_aditem = 0x7f0300b6;
		public static final int tb_munion_adview = 0x7f0300b7;
		public static final int umeng_common_download_notification = 0x7f0300bd;
		public static final int umeng_update_dialog = 0x7f0300be;
		public static final int notification_view = 0x7f0300a8;
	}

	public static final class color {
		public static final int tb_munion_item_force = 0x7f0b004a;
	}

	public static final class raw {
		public static final int umeng_push_notification_default_sound = 0x7f05002c;
	}

	public static final class string {
		public static final int tb_munion_tip_download_prefix = 0x7f060026;
		public static final int umeng_common_action_info_exist = 0x7f060027;
		public static final int umeng_common_info_interrupt = 0x7f060028;
		public static final int umeng_common_action_pause = 0x7f060029;
		public static final int umeng_common_action_continue = 0x7f06002a;
		public static final int umeng_common_action_cancel = 0x7f06002b;
		public static final int umeng_common_download_notification_prefix = 0x7f06002c;
		public static final int umeng_common_pause_notification_prefix = 0x7f06002d;
		public static final int umeng_common_start_download_notification = 0x7f06002e;
		public static final int umeng_common_start_patch_notification = 0x7f06002f;
		public static final int umeng_common_network_break_alert = 0x7f060030;
		public static final int umeng_common_download_failed = 0x7f060031;
		public static final int umeng_common_download_finish = 0x7f060032;
		public static final int umeng_common_patch_finish = 0x7f060033;
		public static final int umeng_common_silent_download_finish = 0x7f060034;
		public static final int umeng_common_icon = 0x7f060035;

		public static final int UMBreak_Network = 0x7f060036;
		public static final int UMDialog_InstallAPK = 0x7f060042;
		public static final int UMGprsCondition = 0x7f06003c;
		public static final int UMIgnore = 0x7f060040;
		public static final int UMNewVersion = 0x7f060038;
		public static final int UMNotNow = 0x7f06003f;
		public static final int UMTargetSize = 0x7f06003b;
		public static final int UMToast_IsUpdating = 0x7f060041;
		public static final int UMUpdateCheck = 0x7f060043;
		public static final int UMUpdateContent = 0x7f060039;
		public static final int UMUpdateNow = 0x7f06003d;
		public static final int UMUpdateSize = 0x7f06003a;
		public static final int UMUpdateTitle = 0x7f060037;
		public static final int UMAppUpdate = 0x7f06003e;
	}
}
