package androidx.kotlin;

public final class R {

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755276;
        public static final int TextAppearance_Compat_Notification_Info = 2131755277;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755279;
        public static final int TextAppearance_Compat_Notification_Time = 2131755282;
        public static final int TextAppearance_Compat_Notification_Title = 2131755284;
        public static final int Widget_Compat_NotificationActionContainer = 2131755405;
        public static final int Widget_Compat_NotificationActionText = 2131755406;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689902;
    }

    public static final class layout {
        public static final int notification_action = 2131492983;
        public static final int notification_action_tombstone = 2131492984;
        public static final int notification_template_custom_big = 2131492991;
        public static final int notification_template_icon_group = 2131492992;
        public static final int notification_template_part_chronometer = 2131492996;
        public static final int notification_template_part_time = 2131492997;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427354;
    }

    public static final class id {
        public static final int action_container = 2131361810;
        public static final int action_divider = 2131361812;
        public static final int action_image = 2131361816;
        public static final int action_text = 2131361826;
        public static final int actions = 2131361827;
        public static final int async = 2131361841;
        public static final int blocking = 2131361857;
        public static final int chronometer = 2131361876;
        public static final int forever = 2131361979;
        public static final int icon = 2131361997;
        public static final int icon_group = 2131361998;
        public static final int info = 2131362004;
        public static final int italic = 2131362010;
        public static final int line1 = 2131362023;
        public static final int line3 = 2131362024;
        public static final int normal = 2131362071;
        public static final int notification_background = 2131362072;
        public static final int notification_main_column = 2131362073;
        public static final int notification_main_column_container = 2131362074;
        public static final int right_icon = 2131362118;
        public static final int right_side = 2131362119;
        public static final int tag_transition_group = 2131362195;
        public static final int text = 2131362199;
        public static final int text2 = 2131362201;
        public static final int time = 2131362214;
        public static final int title = 2131362216;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231054;
        public static final int notification_bg = 2131231055;
        public static final int notification_bg_low = 2131231056;
        public static final int notification_bg_low_normal = 2131231057;
        public static final int notification_bg_low_pressed = 2131231058;
        public static final int notification_bg_normal = 2131231059;
        public static final int notification_bg_normal_pressed = 2131231060;
        public static final int notification_icon_background = 2131231061;
        public static final int notification_template_icon_bg = 2131231062;
        public static final int notification_template_icon_low_bg = 2131231063;
        public static final int notification_tile_bg = 2131231064;
        public static final int notify_panel_notification_icon_bg = 2131231065;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165304;
        public static final int compat_button_inset_vertical_material = 2131165305;
        public static final int compat_button_padding_horizontal_material = 2131165306;
        public static final int compat_button_padding_vertical_material = 2131165307;
        public static final int compat_control_corner_material = 2131165308;
        public static final int notification_action_icon_size = 2131165417;
        public static final int notification_action_text_size = 2131165418;
        public static final int notification_big_circle_margin = 2131165419;
        public static final int notification_content_margin_start = 2131165420;
        public static final int notification_large_icon_height = 2131165421;
        public static final int notification_large_icon_width = 2131165422;
        public static final int notification_main_column_padding_top = 2131165423;
        public static final int notification_media_narrow_margin = 2131165424;
        public static final int notification_right_icon_size = 2131165425;
        public static final int notification_right_side_padding_top = 2131165426;
        public static final int notification_small_icon_background_padding = 2131165427;
        public static final int notification_small_icon_size_as_large = 2131165428;
        public static final int notification_subtext_size = 2131165429;
        public static final int notification_top_pad = 2131165430;
        public static final int notification_top_pad_large_text = 2131165431;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099787;
        public static final int notification_icon_bg_color = 2131099788;
        public static final int ripple_material_light = 2131099803;
        public static final int secondary_text_default_material_light = 2131099805;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        public static final int font = 2130968857;
        public static final int fontProviderAuthority = 2130968859;
        public static final int fontProviderCerts = 2130968860;
        public static final int fontProviderFetchStrategy = 2130968861;
        public static final int fontProviderFetchTimeout = 2130968862;
        public static final int fontProviderPackage = 2130968863;
        public static final int fontProviderQuery = 2130968864;
        public static final int fontStyle = 2130968865;
        public static final int fontWeight = 2130968866;
    }
}
