package bribenex.com.joyounglibrary;

public final class R {
  public static final class attr {
    public static final int font = 2130969044;
    public static final int fontProviderAuthority = 2130969046;
    public static final int fontProviderCerts = 2130969047;
    public static final int fontProviderFetchStrategy = 2130969048;
    public static final int fontProviderFetchTimeout = 2130969049;
    public static final int fontProviderPackage = 2130969050;
    public static final int fontProviderQuery = 2130969051;
    public static final int fontStyle = 2130969053;
    public static final int fontWeight = 2130969055;
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131099997;
    public static final int notification_icon_bg_color = 2131099998;
    public static final int ripple_material_light = 2131100030;
    public static final int secondary_text_default_material_light = 2131100042;
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165294;
    public static final int compat_button_inset_vertical_material = 2131165295;
    public static final int compat_button_padding_horizontal_material = 2131165296;
    public static final int compat_button_padding_vertical_material = 2131165297;
    public static final int compat_control_corner_material = 2131165298;
    public static final int notification_action_icon_size = 2131165689;
    public static final int notification_action_text_size = 2131165690;
    public static final int notification_big_circle_margin = 2131165691;
    public static final int notification_content_margin_start = 2131165692;
    public static final int notification_large_icon_height = 2131165693;
    public static final int notification_large_icon_width = 2131165694;
    public static final int notification_main_column_padding_top = 2131165695;
    public static final int notification_media_narrow_margin = 2131165696;
    public static final int notification_right_icon_size = 2131165697;
    public static final int notification_right_side_padding_top = 2131165698;
    public static final int notification_small_icon_background_padding = 2131165699;
    public static final int notification_small_icon_size_as_large = 2131165700;
    public static final int notification_subtext_size = 2131165701;
    public static final int notification_top_pad = 2131165702;
    public static final int notification_top_pad_large_text = 2131165703;
  }

  public static final class drawable {
    public static final int notification_action_background = 2131231464;
    public static final int notification_bg = 2131231465;
    public static final int notification_bg_low = 2131231466;
    public static final int notification_bg_low_normal = 2131231467;
    public static final int notification_bg_low_pressed = 2131231468;
    public static final int notification_bg_normal = 2131231469;
    public static final int notification_bg_normal_pressed = 2131231470;
    public static final int notification_icon_background = 2131231471;
    public static final int notification_template_icon_bg = 2131231472;
    public static final int notification_template_icon_low_bg = 2131231473;
    public static final int notification_tile_bg = 2131231474;
    public static final int notify_panel_notification_icon_bg = 2131231475;
  }

  public static final class id {
    public static final int action_container = 2131361875;
    public static final int action_divider = 2131361877;
    public static final int action_image = 2131361878;
    public static final int action_text = 2131361884;
    public static final int actions = 2131361885;
    public static final int async = 2131361928;
    public static final int blocking = 2131361962;
    public static final int chronometer = 2131362076;
    public static final int forever = 2131362510;
    public static final int icon = 2131362668;
    public static final int icon_group = 2131362671;
    public static final int info = 2131362722;
    public static final int italic = 2131362747;
    public static final int line1 = 2131362964;
    public static final int line3 = 2131362966;
    public static final int normal = 2131363315;
    public static final int notification_background = 2131363316;
    public static final int notification_main_column = 2131363320;
    public static final int notification_main_column_container = 2131363321;
    public static final int right_icon = 2131363592;
    public static final int right_side = 2131363593;
    public static final int text = 2131363997;
    public static final int text2 = 2131363998;
    public static final int time = 2131364037;
    public static final int title = 2131364061;
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 2131427352;
  }

  public static final class layout {
    public static final int notification_action = 2131558881;
    public static final int notification_action_tombstone = 2131558882;
    public static final int notification_template_custom_big = 2131558889;
    public static final int notification_template_icon_group = 2131558890;
    public static final int notification_template_part_chronometer = 2131558894;
    public static final int notification_template_part_time = 2131558895;
  }

  public static final class string {
    public static final int app_name = 2131886226;
    public static final int status_bar_notification_info_overflow = 2131886788;
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131952045;
    public static final int TextAppearance_Compat_Notification_Info = 2131952046;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952048;
    public static final int TextAppearance_Compat_Notification_Time = 2131952051;
    public static final int TextAppearance_Compat_Notification_Title = 2131952053;
    public static final int Widget_Compat_NotificationActionContainer = 2131952299;
    public static final int Widget_Compat_NotificationActionText = 2131952300;
  }

  public static final class styleable {
    public static final int[] FontFamily = {
      2130969046, 2130969047, 2130969048, 2130969049,
      2130969050, 2130969051, 2130969052
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int FontFamily_fontProviderSystemFontFamily = 6;
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143,
      16844144, 2130969044, 2130969053, 2130969054,
      2130969055, 2130969870
    };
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
}
