/*
 * Holds integer resource identifiers as compile-time int constants whose values all begin with
 * 0x7f09 and rise in the same order as the names. Classes that read them keep the copied numbers
 * until they are recompiled.
 */
package com.quaralia.core.structure;

/**
 * Integer 资源索引
 */
public final class R$integer {
	/**
	 * abc_config_activityDefaultDur (0x7f090000, which is 2131296256 in decimal) comes before
	 * activityShortDur because 'D' precedes 'S'.
	 */
	public static final int abc_config_activityDefaultDur = 0x7f090000;
	public static final int abc_config_activityShortDur = 0x7f090001;
	public static final int app_bar_elevation_anim_duration = 0x7f090002;
	public static final int bottom_sheet_slide_duration = 0x7f09000a;
	public static final int cancel_button_image_alpha = 0x7f09000b;
	public static final int config_tooltipAnimTime = 0x7f09000c;
	public static final int design_snackbar_text_max_lines = 0x7f09000d;
	public static final int design_tab_indicator_anim_duration_ms = 0x7f09000e;
	/**
	 * hide_password_duration (0x10) and show_password_duration (0x1c) are far apart because they
	 * sort on their first letter.
	 */
	public static final int hide_password_duration = 0x7f090010;
	public static final int mtrl_badge_max_character_count = 0x7f090012;
	public static final int mtrl_btn_anim_delay_ms = 0x7f090013;
	public static final int mtrl_btn_anim_duration_ms = 0x7f090014;
	public static final int mtrl_calendar_header_orientation = 0x7f090015;
	public static final int mtrl_calendar_selection_text_lines = 0x7f090016;
	public static final int mtrl_calendar_year_selector_span = 0x7f090017;
	public static final int mtrl_card_anim_delay_ms = 0x7f090018;
	public static final int mtrl_card_anim_duration_ms = 0x7f090019;
	public static final int mtrl_chip_anim_duration = 0x7f09001a;
	public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f09001b;
	public static final int show_password_duration = 0x7f09001c;
	public static final int status_bar_notification_info_maxnum = 0x7f09001d;
}
