/*
 * Maps integer resource names to int identifiers, every value starting 0x7f0a and rising in name
 * order, as R$drawable does. A field holds the identifier, not the configured number:
 * show_password_duration is 0x7f0a001c, and Android's Resources.getInteger turns that into the
 * value.
 */
package com.quaralia.platform.widget;

public final class R$integer {
  public static final int abc_config_activityDefaultDur = 0x7f0a0000;
  public static final int abc_config_activityShortDur = 0x7f0a0001;
  public static final int app_bar_elevation_anim_duration = 0x7f0a0002;
  /**
   * This field jumps to 0x7f0a000a from 0x7f0a0002, so 0x7f0a0003 through 0x7f0a0009 match no
   * field here.
   */
  public static final int bottom_sheet_slide_duration = 0x7f0a000a;
  public static final int cancel_button_image_alpha = 0x7f0a000b;
  public static final int config_tooltipAnimTime = 0x7f0a000c;
  public static final int design_snackbar_text_max_lines = 0x7f0a000d;
  public static final int design_tab_indicator_anim_duration_ms = 0x7f0a000e;
  public static final int hide_password_duration = 0x7f0a0010;
  public static final int mtrl_badge_max_character_count = 0x7f0a0012;
  public static final int mtrl_btn_anim_delay_ms = 0x7f0a0013;
  public static final int mtrl_btn_anim_duration_ms = 0x7f0a0014;
  public static final int mtrl_calendar_header_orientation = 0x7f0a0015;
  public static final int mtrl_calendar_selection_text_lines = 0x7f0a0016;
  public static final int mtrl_calendar_year_selector_span = 0x7f0a0017;
  public static final int mtrl_card_anim_delay_ms = 0x7f0a0018;
  public static final int mtrl_card_anim_duration_ms = 0x7f0a0019;
  public static final int mtrl_chip_anim_duration = 0x7f0a001a;
  public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a001b;
  public static final int show_password_duration = 0x7f0a001c;
  public static final int status_bar_notification_info_maxnum = 0x7f0a001d;
}
