package com.umeng.library;

public final class R {
    public static final class color {
        public static final int tb_munion_item_force = 2131165184;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837611;
        public static final int icon = 2130837613;
        public static final int tb_munion_icon = 2130837642;
        public static final int tb_munion_item_selector = 2130837643;
        public static final int umeng_common_gradient_green = 2130837646;
        public static final int umeng_common_gradient_orange = 2130837647;
        public static final int umeng_common_gradient_red = 2130837648;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130837649;
        public static final int umeng_update_btn_check_off_holo_light = 2130837650;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837651;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130837652;
        public static final int umeng_update_btn_check_on_holo_light = 2130837653;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837654;
        public static final int umeng_update_button_cancel_bg_focused = 2130837655;
        public static final int umeng_update_button_cancel_bg_normal = 2130837656;
        public static final int umeng_update_button_cancel_bg_selector = 2130837657;
        public static final int umeng_update_button_cancel_bg_tap = 2130837658;
        public static final int umeng_update_button_check_selector = 2130837659;
        public static final int umeng_update_button_close_bg_selector = 2130837660;
        public static final int umeng_update_button_ok_bg_focused = 2130837661;
        public static final int umeng_update_button_ok_bg_normal = 2130837662;
        public static final int umeng_update_button_ok_bg_selector = 2130837663;
        public static final int umeng_update_button_ok_bg_tap = 2130837664;
        public static final int umeng_update_close_bg_normal = 2130837665;
        public static final int umeng_update_close_bg_tap = 2130837666;
        public static final int umeng_update_dialog_bg = 2130837667;
        public static final int umeng_update_title_bg = 2130837668;
        public static final int umeng_update_wifi_disable = 2130837669;
    }

    public static final class id {
        public static final int ad_image = 2131230895;
        public static final int loading = 2131230899;
        public static final int progress_frame = 2131230897;
        public static final int promoter_frame = 2131230896;
        public static final int status_msg = 2131230898;
        public static final int umeng_common_icon_view = 2131230900;
        public static final int umeng_common_notification = 2131230904;
        public static final int umeng_common_notification_controller = 2131230901;
        public static final int umeng_common_progress_bar = 2131230907;
        public static final int umeng_common_progress_text = 2131230906;
        public static final int umeng_common_rich_notification_cancel = 2131230903;
        public static final int umeng_common_rich_notification_continue = 2131230902;
        public static final int umeng_common_title = 2131230905;
        public static final int umeng_update_content = 2131230911;
        public static final int umeng_update_frame = 2131230908;
        public static final int umeng_update_id_cancel = 2131230914;
        public static final int umeng_update_id_check = 2131230912;
        public static final int umeng_update_id_close = 2131230910;
        public static final int umeng_update_id_ignore = 2131230915;
        public static final int umeng_update_id_ok = 2131230913;
        public static final int umeng_update_wifi_indicator = 2131230909;
    }

    public static final class layout {
        public static final int tb_munion_aditem = 2130903098;
        public static final int tb_munion_adview = 2130903099;
        public static final int umeng_common_download_notification = 2130903101;
        public static final int umeng_update_dialog = 2130903102;
    }

    public static final class string {
        public static final int UMAppUpdate = 2131034149;
        public static final int UMBreak_Network = 2131034141;
        public static final int UMDialog_InstallAPK = 2131034153;
        public static final int UMGprsCondition = 2131034147;
        public static final int UMIgnore = 2131034151;
        public static final int UMNewVersion = 2131034143;
        public static final int UMNotNow = 2131034150;
        public static final int UMTargetSize = 2131034146;
        public static final int UMToast_IsUpdating = 2131034152;
        public static final int UMUpdateCheck = 2131034154;
        public static final int UMUpdateContent = 2131034144;
        public static final int UMUpdateNow = 2131034148;
        public static final int UMUpdateSize = 2131034145;
        public static final int UMUpdateTitle = 2131034142;
        public static final int app_name = 2131034112;
        public static final int event_begin = 2131034117;
        public static final int event_duration = 2131034119;
        public static final int event_end = 2131034118;
        public static final int flush_cache = 2131034124;
        public static final int js_in_webview = 2131034123;
        public static final int kv_event = 2131034115;
        public static final int make_crash = 2131034114;
        public static final int normal_event = 2131034116;
        public static final int online_config = 2131034113;
        public static final int page_stack = 2131034120;
        public static final int page_tabs = 2131034121;
        public static final int social_analytics = 2131034122;
        public static final int tb_munion_tip_download_prefix = 2131034125;
        public static final int umeng_common_action_cancel = 2131034130;
        public static final int umeng_common_action_continue = 2131034129;
        public static final int umeng_common_action_info_exist = 2131034126;
        public static final int umeng_common_action_pause = 2131034128;
        public static final int umeng_common_download_failed = 2131034136;
        public static final int umeng_common_download_finish = 2131034137;
        public static final int umeng_common_download_notification_prefix = 2131034131;
        public static final int umeng_common_icon = 2131034140;
        public static final int umeng_common_info_interrupt = 2131034127;
        public static final int umeng_common_network_break_alert = 2131034135;
        public static final int umeng_common_patch_finish = 2131034138;
        public static final int umeng_common_pause_notification_prefix = 2131034132;
        public static final int umeng_common_silent_download_finish = 2131034139;
        public static final int umeng_common_start_download_notification = 2131034133;
        public static final int umeng_common_start_patch_notification = 2131034134;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
