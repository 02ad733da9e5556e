package com.yy.ent.show.service;

public final class R {
    public static final class attr {
        public static final int border_color = 2130772224;
        public static final int border_width = 2130772223;
        public static final int bg = 2130772228;
        public static final int left = 2130772225;
        public static final int center = 2130772227;
        public static final int right = 2130772226;
    }
    public static final class dimen {
        public static final int activity_vertical_margin = 2131230721;
        public static final int emotion_span_size = 2131230798;
        public static final int activity_horizontal_margin = 2131230720;
    }
    public static final class drawable {
        public static final int jy = 2130837774;
        public static final int tb_munion_item_selector = 2130837961;
        public static final int wx = 2130838012;
        public static final int umeng_update_button_ok_bg_normal = 2130837984;
        public static final int follow_comment = 2130837674;
        public static final int by = 2130837628;
        public static final int nku = 2130837848;
        public static final int fn = 2130837673;
        public static final int zjt = 2130838037;
        public static final int ndx = 2130837843;
        public static final int nsj = 2130837857;
        public static final int yjt = 2130838029;
        public static final int dialog_btn_color = 2130837653;
        public static final int icon_loading = 2130837745;
        public static final int dai = 2130837646;
        public static final int tb_munion_icon = 2130837960;
        public static final int bz = 2130837629;
        public static final int gz = 2130837695;
        public static final int kun = 2130837779;
        public static final int lh = 2130837786;
        public static final int cc = 2130837637;
        public static final int xd = 2130838013;
        public static final int shenqu_comment_at = 2130837945;
        public static final int feijipiao_bg = 2130837667;
        public static final int yw = 2130838032;
        public static final int se = 2130837920;
        public static final int lw = 2130837826;
        public static final int dialog_background = 2130837651;
        public static final int ll = 2130837796;
        public static final int yb = 2130838028;
        public static final int sl = 2130837948;
        public static final int umeng_update_wifi_disable = 2130837991;
        public static final int xjt = 2130838016;
        public static final int hx = 2130837710;
        public static final int zs = 2130838039;
        public static final int dx = 2130837657;
        public static final int zan = 2130838035;
        public static final int umeng_common_gradient_red = 2130837970;
        public static final int ng = 2130837844;
        public static final int wen = 2130838007;
        public static final int nyb = 2130837862;
        public static final int tp = 2130837965;
        public static final int qq = 2130837909;
        public static final int ngz = 2130837845;
        public static final int hp = 2130837708;
        public static final int sjt = 2130837947;
        public static final int sd = 2130837919;
        public static final int sj = 2130837946;
        public static final int fd = 2130837663;
        public static final int ok = 2130837864;
        public static final int ic_launcher = 2130837712;
        public static final int wq = 2130838010;
        public static final int ka = 2130837775;
        public static final int cy = 2130837645;
        public static final int dao = 2130837647;
        public static final int umeng_common_gradient_green = 2130837968;
        public static final int ws = 2130838011;
        public static final int hk = 2130837706;
        public static final int umeng_update_button_cancel_bg_normal = 2130837978;
        public static final int loading_bg = 2130837799;
        public static final int umeng_common_gradient_orange = 2130837969;
        public static final int nxd = 2130837861;
        public static final int yx = 2130838033;
        public static final int ruo = 2130837918;
        public static final int kb = 2130837776;
        public static final int am = 2130837563;
        public static final int bq = 2130837587;
        public static final int zk = 2130838038;
        public static final int kx = 2130837781;
        public static final int xs = 2130838026;
        public static final int tx = 2130837967;
        public static final int kl = 2130837777;
        public static final int kz = 2130837782;
        public static final int pz = 2130837907;
        public static final int not = 2130837855;
        public static final int nse = 2130837856;
        public static final int nzs = 2130837863;
        public static final int ot = 2130837866;
        public static final int ntx = 2130837858;
        public static final int nbq = 2130837840;
        public static final int nlh = 2130837849;
        public static final int xu = 2130838027;
        public static final int kw = 2130837780;
        public static final int nkb = 2130837847;
        public static final int yun = 2130838031;
        public static final int mg = 2130837833;
        public static final int nwq = 2130837859;
        public static final int zd = 2130838036;
        public static final int qd = 2130837908;
        public static final int nhx = 2130837846;
        public static final int nwx = 2130837860;
        public static final int bb = 2130837575;
        public static final int bs = 2130837588;
        public static final int dy = 2130837658;
        public static final int kul = 2130837778;
        public static final int nbs = 2130837841;
        public static final int ncy = 2130837842;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130837971;
        public static final int umeng_update_btn_check_off_holo_light = 2130837972;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837973;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130837974;
        public static final int umeng_update_btn_check_on_holo_light = 2130837975;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837976;
        public static final int umeng_update_button_cancel_bg_focused = 2130837977;
        public static final int umeng_update_button_cancel_bg_selector = 2130837979;
        public static final int umeng_update_button_cancel_bg_tap = 2130837980;
        public static final int umeng_update_button_check_selector = 2130837981;
        public static final int umeng_update_button_close_bg_selector = 2130837982;
        public static final int umeng_update_button_ok_bg_focused = 2130837983;
        public static final int umeng_update_button_ok_bg_selector = 2130837985;
        public static final int umeng_update_button_ok_bg_tap = 2130837986;
        public static final int umeng_update_close_bg_normal = 2130837987;
        public static final int umeng_update_close_bg_tap = 2130837988;
        public static final int umeng_update_dialog_bg = 2130837989;
        public static final int umeng_update_title_bg = 2130837990;
        public static final int zt = 2130838040;
    }
    public static final class id {
        public static final int notification_small_icon = 2131493427;
        public static final int loading = 2131493456;
        public static final int progress_frame = 2131493454;
        public static final int umeng_common_title = 2131493472;
        public static final int notification_title = 2131493425;
        public static final int btn_ok = 2131493363;
        public static final int title_center = 2131493388;
        public static final int simple_title_center = 2131493382;
        public static final int simple_title_center_text = 2131493383;
        public static final int title_right = 2131493389;
        public static final int notification_large_icon = 2131493424;
        public static final int umeng_common_rich_notification_cancel = 2131493470;
        public static final int simple_title_center_image = 2131493384;
        public static final int status_layout = 2131493165;
        public static final int umeng_common_notification_controller = 2131493468;
        public static final int loading_more = 2131493303;
        public static final int status_msg = 2131493455;
        public static final int loading_text = 2131493115;
        public static final int umeng_common_progress_bar = 2131493474;
        public static final int umeng_common_rich_notification_continue = 2131493469;
        public static final int ad_image = 2131493452;
        public static final int dialog_view = 2131493072;
        public static final int umeng_common_notification = 2131493471;
        public static final int tipTextView = 2131493300;
        public static final int btn_cancel = 2131493252;
        public static final int notification_text = 2131493426;
        public static final int title_left = 2131493387;
        public static final int simple_title_left = 2131493385;
        public static final int v1 = 2131493251;
        public static final int action_settings = 2131493507;
        public static final int message = 2131493362;
        public static final int umeng_common_icon_view = 2131493467;
        public static final int umeng_common_progress_text = 2131493473;
        public static final int loading_progress = 2131493113;
        public static final int umeng_update_id_cancel = 2131493481;
        public static final int umeng_update_id_check = 2131493479;
        public static final int umeng_update_id_close = 2131493477;
        public static final int umeng_update_content = 2131493478;
        public static final int promoter_frame = 2131493453;
        public static final int simple_title_right = 2131493386;
        public static final int umeng_update_id_ok = 2131493480;
        public static final int umeng_update_id_ignore = 2131493482;
        public static final int umeng_update_frame = 2131493475;
        public static final int umeng_update_wifi_indicator = 2131493476;
    }
    public static final class layout {
        public static final int tb_munion_adview = 2130903223;
        public static final int layout_status_container = 2130903182;
        public static final int umeng_common_download_notification = 2130903229;
        public static final int layout_simple_title_left = 2130903180;
        public static final int layout_title_bar_base = 2130903183;
        public static final int layout_simple_title_center = 2130903179;
        public static final int layout_network_error_dialog = 2130903166;
        public static final int umeng_update_dialog = 2130903230;
        public static final int tb_munion_aditem = 2130903222;
        public static final int simple = 2130903219;
        public static final int layout_simple_title_right = 2130903181;
        public static final int notification_view = 2130903208;
        public static final int layout_loading_more = 2130903157;
        public static final int layout_follow_toast = 2130903153;
    }
    public static final class string {
        public static final int click_or_pull_refresh = 2131099732;
        public static final int UMTargetSize = 2131099707;
        public static final int tb_munion_tip_download_prefix = 2131099686;
        public static final int str_day_before_yesterday = 2131099718;
        public static final int str_request_forum_timeout = 2131099727;
        public static final int loading = 2131099731;
        public static final int umeng_common_icon = 2131099701;
        public static final int action_settings = 2131099678;
        public static final int umeng_common_start_patch_notification = 2131099695;
        public static final int app_name = 2131099648;
        public static final int str_short_time_format = 2131099719;
        public static final int umeng_common_pause_notification_prefix = 2131099693;
        public static final int UMAppUpdate = 2131099710;
        public static final int hello_world = 2131099679;
        public static final int str_time_format = 2131099720;
        public static final int UMBreak_Network = 2131099702;
        public static final int str_minutes_ago_format = 2131099723;
        public static final int str_short_date_format = 2131099721;
        public static final int create_room = 2131099725;
        public static final int umeng_common_network_break_alert = 2131099696;
        public static final int str_today = 2131099716;
        public static final int set_network = 2131099730;
        public static final int main_title = 2131099724;
        public static final int umeng_common_download_failed = 2131099697;
        public static final int umeng_common_silent_download_finish = 2131099700;
        public static final int str_join_net = 2131099728;
        public static final int umeng_common_info_interrupt = 2131099688;
        public static final int umeng_common_start_download_notification = 2131099694;
        public static final int UMGprsCondition = 2131099708;
        public static final int str_date_format = 2131099722;
        public static final int UMToast_IsUpdating = 2131099713;
        public static final int UMUpdateNow = 2131099709;
        public static final int UMUpdateTitle = 2131099703;
        public static final int umeng_common_action_cancel = 2131099691;
        public static final int network_error = 2131099729;
        public static final int umeng_common_download_notification_prefix = 2131099692;
        public static final int UMUpdateSize = 2131099706;
        public static final int UMNotNow = 2131099711;
        public static final int UMDialog_InstallAPK = 2131099714;
        public static final int cancel = 2131099726;
        public static final int UMNewVersion = 2131099704;
        public static final int UMUpdateCheck = 2131099715;
        public static final int str_yesterday = 2131099717;
        public static final int umeng_common_action_info_exist = 2131099687;
        public static final int umeng_common_patch_finish = 2131099699;
        public static final int umeng_common_action_pause = 2131099689;
        public static final int umeng_common_action_continue = 2131099690;
        public static final int UMIgnore = 2131099712;
        public static final int UMUpdateContent = 2131099705;
        public static final int umeng_common_download_finish = 2131099698;
    }
    public static final class color {
        public static final int tb_munion_item_force = 2131427402;
        public static final int message_tip_pressed = 2131427398;
        public static final int numbers_text_color = 2131427394;
        public static final int ampm_text_color = 2131427393;
        public static final int message_tip_normal = 2131427397;
        public static final int blue = 2131427388;
        public static final int line_background = 2131427385;
        public static final int white = 2131427383;
        public static final int sq_select_color = 2131427399;
        public static final int date_picker_text_normal = 2131427390;
        public static final int color_white = 2131427403;
        public static final int topbar_button_press_bg = 2131427382;
        public static final int transparent_black = 2131427395;
        public static final int sq_normal_color = 2131427400;
        public static final int done_text_color_disabled = 2131427387;
        public static final int color_scheme_green = 2131427380;
        public static final int circle_background = 2131427384;
        public static final int date_picker_view_animator = 2131427392;
        public static final int common_pressed = 2131427401;
        public static final int color_scheme_gray = 2131427379;
        public static final int darker_blue = 2131427389;
        public static final int black = 2131427381;
        public static final int title_default_color = 2131427396;
        public static final int done_text_color_normal = 2131427386;
        public static final int calendar_header = 2131427391;
    }
    public static final class style {
        public static final int AppTheme = 2131165185;
        public static final int AppBaseTheme = 2131165184;
        public static final int NetworkErrorDialogMsgText = 2131165478;
    }
    public static final class menu {
        public static final int main = 2131623936;
    }
    public static final class styleable {
        public static final int[] title_bar_style = new int[]{
            2130772225, 
            2130772226, 
            2130772227, 
            2130772228};
        public static final int title_bar_style_bg = 3;
        public static final int title_bar_style_center = 2;
        public static final int title_bar_style_right = 1;
        public static final int title_bar_style_left = 0;
        public static final int[] CircleImageView = new int[]{
            2130772223, 
            2130772224};
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;
    }
    public static final class raw {
        public static final int umeng_push_notification_default_sound = 2131034156;
    }
}
