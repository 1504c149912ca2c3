package androidx.browser;

public final class R {
  public static final class dimen{
    public static final int browser_actions_context_menu_max_width;
    public static final int browser_actions_context_menu_min_padding;
    public static final int compat_button_inset_horizontal_material=0x7f07035d;
    public static final int compat_button_inset_vertical_material=0x7f07035e;
    public static final int compat_button_padding_horizontal_material=0x7f07035f;
    public static final int compat_button_padding_vertical_material=0x7f070360;
    public static final int compat_control_corner_material=0x7f070361;
    public static final int compat_notification_large_icon_max_height=0x7f070362;
    public static final int compat_notification_large_icon_max_width=0x7f070363;
    public static final int notification_action_icon_size=0x7f070455;
    public static final int notification_action_text_size=0x7f070456;
    public static final int notification_big_circle_margin=0x7f070458;
    public static final int notification_content_margin_start=0x7f070459;
    public static final int notification_large_icon_height=0x7f07045a;
    public static final int notification_large_icon_width=0x7f07045b;
    public static final int notification_main_column_padding_top=0x7f07045c;
    public static final int notification_media_narrow_margin=0x7f07045d;
    public static final int notification_right_icon_size=0x7f07045e;
    public static final int notification_right_side_padding_top=0x7f07045f;
    public static final int notification_small_icon_background_padding=0x7f070460;
    public static final int notification_small_icon_size_as_large=0x7f070461;
    public static final int notification_subtext_size=0x7f070462;
    public static final int notification_top_pad=0x7f070464;
    public static final int notification_top_pad_large_text=0x7f070465;

    static {
      browser_actions_context_menu_max_width=0x7f070309;
      browser_actions_context_menu_min_padding=0x7f07030a;
    }
  }

}
