package com.soldetix.common;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130771969;
        public static final int fontProviderAuthority = 2130771970;
        public static final int fontProviderCerts = 2130771971;
        public static final int fontProviderFetchStrategy = 2130771972;
        public static final int fontProviderFetchTimeout = 2130771973;
        public static final int fontProviderPackage = 2130771974;
        public static final int fontProviderQuery = 2130771975;
        public static final int fontStyle = 2130771976;
        public static final int fontWeight = 2130771978;
    }

    public static final class color {
        private color() {
        }

        public static final int common_mr_btn_clicked = 2130771968;
        public static final int common_mr_grey = 2130771969;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2130903040;
        public static final int compat_button_inset_vertical_material = 2130903041;
        public static final int compat_button_padding_horizontal_material = 2130903042;
        public static final int compat_button_padding_vertical_material = 2130903043;
        public static final int compat_control_corner_material = 2130903044;
        public static final int notification_action_icon_size = 2130903047;
        public static final int notification_action_text_size = 2130903048;
        public static final int notification_big_circle_margin = 2130903049;
        public static final int notification_content_margin_start = 2130903050;
        public static final int notification_large_icon_height = 2130903051;
        public static final int notification_large_icon_width = 2130903052;
        public static final int notification_main_column_padding_top = 2130903053;
        public static final int notification_media_narrow_margin = 2130903054;
        public static final int notification_right_icon_size = 2130903055;
        public static final int notification_right_side_padding_top = 2130903056;
        public static final int notification_small_icon_background_padding = 2130903057;
        public static final int notification_small_icon_size_as_large = 2130903058;
        public static final int notification_subtext_size = 2130903059;
        public static final int notification_top_pad = 2130903060;
        public static final int notification_top_pad_large_text = 2130903061;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131099648;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130771969, 2130771976, 2130771977, 2130771978, 2130771979};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int common_mr_alert_dialog_bg = 2130837504;
        public static final int common_mr_alert_dialog_cancel_bk = 2130837505;
        public static final int common_mr_alert_dialog_confirm_bk = 2130837506;
        public static final int common_mr_splash_land_bg = 2130837507;
        public static final int common_mr_splash_port_bg = 2130837508;
    }

    public static final class id {
        private id() {
        }

        public static final int mr_alert_dialog_cancel = 2130903040;
        public static final int mr_alert_dialog_content = 2130903041;
        public static final int mr_alert_dialog_line = 2130903042;
        public static final int mr_alert_dialog_submit = 2130903043;
        public static final int mr_alert_dialog_title = 2130903044;
        public static final int mr_common_dialog_cancel = 2130903045;
        public static final int mr_common_dialog_line = 2130903046;
        public static final int mr_common_dialog_password = 2130903047;
        public static final int mr_common_dialog_pay_entity_tv = 2130903048;
        public static final int mr_common_dialog_submit = 2130903049;
        public static final int mr_common_dialog_username = 2130903050;
        public static final int mr_common_login_layout = 2130903051;
        public static final int mr_permission_dialog_cancel = 2130903052;
        public static final int mr_permission_dialog_confirm = 2130903053;
        public static final int mr_permission_dialog_msg = 2130903054;
    }

    public static final class layout {
        private layout() {
        }

        public static final int common_dialog = 2130968576;
        public static final int common_mr_alert_dialog = 2130968577;
        public static final int common_mr_permission_dialog = 2130968578;
        public static final int common_mr_splash_dialog_layout = 2130968579;
    }

    public static final class string {
        private string() {
        }

        public static final int mr_alert_dialog_cancel = 2131034112;
        public static final int mr_alert_dialog_confirm = 2131034113;
        public static final int r2_permission_explain = 2131034114;
        public static final int r2_permission_req = 2131034115;
    }

    public static final class style {
        private style() {
        }

        public static final int mr_alert_dialog_style = 2131099648;
    }
}
