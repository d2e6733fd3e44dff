/*
 * Holds drawable resource identifiers as public static final int constants in a final class with
 * no methods and no mutable state. Every value begins with 0x7f07, and the low part rises down the
 * list in the same order as the field names sorted by character code, so line order and value
 * order agree. Each field is a compile-time constant, so javac copies its number into every class
 * that reads it, and a changed value here only reaches those classes once they are recompiled.
 */
package com.quaralia.core.structure;

/**
 * Drawable 资源索引。
 */
public final class R$drawable {
	/**
	 * The fourteen __picker_ fields come first because '_' (0x5F) sorts before any lowercase
	 * letter, and they fill the unbroken run 0x7f070006 to 0x7f070013. As a worked number,
	 * 0x7f070006 is 2130706432 + 458752 + 6 = 2131165190, the decimal form a log or debugger
	 * shows.
	 */
	public static final int __picker_bg_material_item = 0x7f070006;
	public static final int __picker_camera = 0x7f070007;
	public static final int __picker_checkbox_bg = 0x7f070008;
	public static final int __picker_checkbox_marked = 0x7f070009;
	public static final int __picker_checkbox_n = 0x7f07000a;
	public static final int __picker_delete = 0x7f07000b;
	/**
	 * Names compare one character at a time, so __picker_ic_broken_image_black_48dp comes before
	 * __picker_ic_camera_n ('b' before 'c') and gets the smaller value, 0x7f07000c against
	 * 0x7f07000d.
	 */
	public static final int __picker_ic_broken_image_black_48dp = 0x7f07000c;
	public static final int __picker_ic_camera_n = 0x7f07000d;
	public static final int __picker_ic_camera_p = 0x7f07000e;
	public static final int __picker_ic_delete_black_24dp = 0x7f07000f;
	public static final int __picker_ic_delete_n = 0x7f070010;
	public static final int __picker_ic_delete_p = 0x7f070011;
	public static final int __picker_ic_photo_black_48dp = 0x7f070012;
	public static final int __picker_photo_bg = 0x7f070013;
	/**
	 * The abc_ fields form one unbroken run of 86 values, 0x7f070014 to 0x7f070069, each one more
	 * than the line above, so position gives value: the eighth entry, abc_btn_colored_material, is
	 * 0x14 + 7 = 0x1b.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070014;
	public static final int abc_action_bar_item_background_material = 0x7f070015;
	public static final int abc_btn_borderless_material = 0x7f070016;
	/**
	 * A name that is a prefix of a longer one sorts first, so abc_btn_check_material (0x7f070017)
	 * comes just before abc_btn_check_material_anim (0x7f070018).
	 */
	public static final int abc_btn_check_material = 0x7f070017;
	public static final int abc_btn_check_material_anim = 0x7f070018;
	/**
	 * Digits compare as characters, not numbers; _000 sorts before _015 here only because both
	 * suffixes have the same width, which makes character order match numeric order.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070019;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07001a;
	public static final int abc_btn_colored_material = 0x7f07001b;
	public static final int abc_btn_default_mtrl_shape = 0x7f07001c;
	public static final int abc_btn_radio_material = 0x7f07001d;
	public static final int abc_btn_radio_material_anim = 0x7f07001e;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07001f;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070020;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070021;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070022;
	public static final int abc_cab_background_internal_bg = 0x7f070023;
	public static final int abc_cab_background_top_material = 0x7f070024;
	public static final int abc_cab_background_top_mtrl_alpha = 0x7f070025;
	public static final int abc_control_background_material = 0x7f070026;
	public static final int abc_dialog_material_background = 0x7f070027;
	public static final int abc_edit_text_material = 0x7f070028;
	public static final int abc_ic_ab_back_material = 0x7f070029;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07002a;
	public static final int abc_ic_clear_material = 0x7f07002b;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07002c;
	public static final int abc_ic_go_search_api_material = 0x7f07002d;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07002e;
	public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07002f;
	public static final int abc_ic_menu_overflow_material = 0x7f070030;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070031;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070032;
	public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070033;
	public static final int abc_ic_search_api_material = 0x7f070034;
	/**
	 * The star icons sort on the word after abc_ic_star_, so all abc_ic_star_black_ sizes (0x35 to
	 * 0x37) come before all abc_ic_star_half_black_ sizes (0x38 to 0x3a). Within each group the
	 * sizes run 16dp, 36dp, 48dp because the leading digits 1, 3, 4 increase.
	 */
	public static final int abc_ic_star_black_16dp = 0x7f070035;
	public static final int abc_ic_star_black_36dp = 0x7f070036;
	public static final int abc_ic_star_black_48dp = 0x7f070037;
	public static final int abc_ic_star_half_black_16dp = 0x7f070038;
	public static final int abc_ic_star_half_black_36dp = 0x7f070039;
	public static final int abc_ic_star_half_black_48dp = 0x7f07003a;
	public static final int abc_ic_voice_search_api_material = 0x7f07003b;
	/**
	 * In each dark/light pair, dark sorts first ('d' before 'l') and light is dark plus one, as
	 * with 0x3c and 0x3d here and 0x48 and 0x49 for the list selector pair.
	 */
	public static final int abc_item_background_holo_dark = 0x7f07003c;
	public static final int abc_item_background_holo_light = 0x7f07003d;
	public static final int abc_list_divider_material = 0x7f07003e;
	public static final int abc_list_divider_mtrl_alpha = 0x7f07003f;
	public static final int abc_list_focused_holo = 0x7f070040;
	public static final int abc_list_longpressed_holo = 0x7f070041;
	public static final int abc_list_pressed_holo_dark = 0x7f070042;
	public static final int abc_list_pressed_holo_light = 0x7f070043;
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f070044;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f070045;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f070046;
	public static final int abc_list_selector_disabled_holo_light = 0x7f070047;
	public static final int abc_list_selector_holo_dark = 0x7f070048;
	public static final int abc_list_selector_holo_light = 0x7f070049;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07004a;
	public static final int abc_popup_background_mtrl_mult = 0x7f07004b;
	public static final int abc_ratingbar_indicator_material = 0x7f07004c;
	public static final int abc_ratingbar_material = 0x7f07004d;
	public static final int abc_ratingbar_small_material = 0x7f07004e;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07004f;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070050;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070051;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070052;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f070053;
	public static final int abc_seekbar_thumb_material = 0x7f070054;
	public static final int abc_seekbar_tick_mark_material = 0x7f070055;
	public static final int abc_seekbar_track_material = 0x7f070056;
	public static final int abc_spinner_mtrl_am_alpha = 0x7f070057;
	public static final int abc_spinner_textfield_background_material = 0x7f070058;
	public static final int abc_switch_thumb_material = 0x7f070059;
	public static final int abc_switch_track_mtrl_alpha = 0x7f07005a;
	public static final int abc_tab_indicator_material = 0x7f07005b;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f07005c;
	public static final int abc_text_cursor_material = 0x7f07005d;
	/**
	 * Left, middle and right handles follow name order, and each light handle is its dark twin
	 * plus one: 0x5e/0x5f, 0x60/0x61, 0x62/0x63.
	 */
	public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07005e;
	public static final int abc_text_select_handle_left_mtrl_light = 0x7f07005f;
	public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070060;
	public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070061;
	public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070062;
	public static final int abc_text_select_handle_right_mtrl_light = 0x7f070063;
	public static final int abc_textfield_activated_mtrl_alpha = 0x7f070064;
	public static final int abc_textfield_default_mtrl_alpha = 0x7f070065;
	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070066;
	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070067;
	public static final int abc_textfield_search_material = 0x7f070068;
	public static final int abc_vector_test = 0x7f070069;
	/**
	 * avd_hide_password is 0x7f07006b while abc_vector_test is 0x7f070069, so values rise but do
	 * not always step by one. A value must therefore be read from its own field, not worked out by
	 * adding an offset to a neighbour.
	 */
	public static final int avd_hide_password = 0x7f07006b;
	public static final int avd_show_password = 0x7f07006c;
	public static final int black_background_scan = 0x7f07006d;
	/**
	 * The checkbox entries run 0x6e to 0x71. btn_checkbox_checked_mtrl precedes
	 * btn_checkbox_checked_to_unchecked_mtrl_animation because the shorter name is a prefix of the
	 * longer.
	 */
	public static final int btn_checkbox_checked_mtrl = 0x7f07006e;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07006f;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f070070;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070071;
	public static final int btn_radio_off_mtrl = 0x7f070072;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070073;
	public static final int btn_radio_on_mtrl = 0x7f070074;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070075;
	/**
	 * Within the design_ run, 0x79 to 0x7e, design_ic_visibility (0x7b) sits one below
	 * design_ic_visibility_off (0x7c) under the prefix-first rule.
	 */
	public static final int design_bottom_navigation_item_background = 0x7f070079;
	public static final int design_fab_background = 0x7f07007a;
	public static final int design_ic_visibility = 0x7f07007b;
	public static final int design_ic_visibility_off = 0x7f07007c;
	public static final int design_password_eye = 0x7f07007d;
	public static final int design_snackbar_background = 0x7f07007e;
	/**
	 * frm_ is the largest group, 70 fields from 0x7f070088 to 0x7f0700da. Unlike the abc_ run, its
	 * values jump in places (0xb1 to 0xb6, 0xc6 to 0xc8, 0xcd to 0xd6), so counting lines from the
	 * first frm_ field does not give a value.
	 */
	public static final int frm_badge_bg = 0x7f070088;
	public static final int frm_badge_grey_bg = 0x7f070089;
	public static final int frm_base_dialog_bg = 0x7f07008a;
	/**
	 * A pressed variant follows its normal background with a value one higher, since the pressed
	 * name extends the normal one: frm_btn_blue_bg is 0x8b and frm_btn_blue_press_bg is 0x8c.
	 */
	public static final int frm_btn_blue_bg = 0x7f07008b;
	public static final int frm_btn_blue_press_bg = 0x7f07008c;
	public static final int frm_btn_grey_bg = 0x7f07008d;
	public static final int frm_btn_grey_press_bg = 0x7f07008e;
	public static final int frm_card_bg = 0x7f07008f;
	public static final int frm_card_bottom_bg = 0x7f070090;
	public static final int frm_card_bottom_press_bg = 0x7f070091;
	public static final int frm_card_top_bg = 0x7f070092;
	public static final int frm_card_top_press_bg = 0x7f070093;
	/**
	 * The frm_click_ fields run without a break from 0x94 to 0xa2. frm_click_card_bg (0x96)
	 * precedes frm_click_cardbottom_bg (0x97) because '_' (0x5F) is lower than 'b' (0x62).
	 */
	public static final int frm_click_btn_blue_bg = 0x7f070094;
	public static final int frm_click_btn_grey_bg = 0x7f070095;
	public static final int frm_click_card_bg = 0x7f070096;
	public static final int frm_click_cardbottom_bg = 0x7f070097;
	public static final int frm_click_cardtop_bg = 0x7f070098;
	public static final int frm_click_checkbox_bg = 0x7f070099;
	public static final int frm_click_dialog_left_btn_bg = 0x7f07009a;
	public static final int frm_click_dialog_right_btn_bg = 0x7f07009b;
	public static final int frm_click_dialog_single_btn_bg = 0x7f07009c;
	public static final int frm_click_dialog_skip_browser_bg = 0x7f07009d;
	public static final int frm_click_dialog_update_bg = 0x7f07009e;
	public static final int frm_click_item_bg = 0x7f07009f;
	public static final int frm_click_listitem_bg = 0x7f0700a0;
	public static final int frm_click_listitem_grey_bg = 0x7f0700a1;
	public static final int frm_click_redbtn_bg = 0x7f0700a2;
	public static final int frm_dialog_bg = 0x7f0700a3;
	public static final int frm_dialog_btn_bg = 0x7f0700a4;
	public static final int frm_dialog_btn_press_bg = 0x7f0700a5;
	public static final int frm_dialog_left_btn_bg = 0x7f0700a6;
	public static final int frm_dialog_left_btn_press_bg = 0x7f0700a7;
	/**
	 * frm_dialog_password_bottom_bg (0xa8) is followed first by its _press variant (0xa9) and only
	 * then by frm_dialog_password_bottom_click_bg (0xaa). The shorter name sorts first, and after
	 * "bottom_" the 'b' of "bg_press" beats the 'c' of "click".
	 */
	public static final int frm_dialog_password_bottom_bg = 0x7f0700a8;
	public static final int frm_dialog_password_bottom_bg_press = 0x7f0700a9;
	public static final int frm_dialog_password_bottom_click_bg = 0x7f0700aa;
	public static final int frm_dialog_password_top_bg = 0x7f0700ab;
	public static final int frm_dialog_press_bg = 0x7f0700ac;
	public static final int frm_dialog_right_btn_bg = 0x7f0700ad;
	public static final int frm_dialog_right_btn_press_bg = 0x7f0700ae;
	public static final int frm_dialog_title_bg = 0x7f0700af;
	public static final int frm_dialog_updatebtn_bg = 0x7f0700b0;
	public static final int frm_dialog_updatebtn_press_bg = 0x7f0700b1;
	public static final int frm_edittext_cursor_color = 0x7f0700b6;
	/**
	 * Digits sort before '_', so frm_epth5_nav_close1_bg (0xb7) comes ahead of
	 * frm_epth5_nav_close_bg (0xb8). The same rule puts more1 and more2 (0xbc, 0xbd) before
	 * more_bg (0xbe).
	 */
	public static final int frm_epth5_nav_close1_bg = 0x7f0700b7;
	public static final int frm_epth5_nav_close_bg = 0x7f0700b8;
	public static final int frm_epth5_nav_close_click1_bg = 0x7f0700b9;
	public static final int frm_epth5_nav_close_click_bg = 0x7f0700ba;
	public static final int frm_epth5_nav_close_normal_bg = 0x7f0700bb;
	public static final int frm_epth5_nav_more1_bg = 0x7f0700bc;
	public static final int frm_epth5_nav_more2_bg = 0x7f0700bd;
	public static final int frm_epth5_nav_more_bg = 0x7f0700be;
	public static final int frm_epth5_nav_more_click1_bg = 0x7f0700bf;
	public static final int frm_epth5_nav_more_click2_bg = 0x7f0700c0;
	public static final int frm_epth5_nav_more_click_bg = 0x7f0700c1;
	/**
	 * more_click_full_bg (0xc2) comes after more_click_bg (0xc1) because, after the shared
	 * "more_click_" prefix, 'b' (0x62) precedes 'f' (0x66).
	 */
	public static final int frm_epth5_nav_more_click_full_bg = 0x7f0700c2;
	public static final int frm_epth5_nav_more_full_bg = 0x7f0700c3;
	public static final int frm_epth5_nav_more_normal2_bg = 0x7f0700c4;
	public static final int frm_epth5_nav_more_normal_bg = 0x7f0700c5;
	public static final int frm_epth5_nav_right_bg = 0x7f0700c6;
	public static final int frm_keyboard_change = 0x7f0700c8;
	public static final int frm_keyboard_done_bg = 0x7f0700c9;
	public static final int frm_keyboard_press_bg = 0x7f0700ca;
	public static final int frm_left_shadow = 0x7f0700cb;
	/**
	 * frm_loading (0xcc) sits one below frm_loading_bg (0xcd) under the prefix-first rule.
	 */
	public static final int frm_loading = 0x7f0700cc;
	public static final int frm_loading_bg = 0x7f0700cd;
	public static final int frm_progress_bg = 0x7f0700d6;
	public static final int frm_record_icon = 0x7f0700d7;
	/**
	 * frm_refresh_end (0xd8) comes before frm_refreshing (0xd9) because '_' (0x5F) is lower than
	 * 'i' (0x69).
	 */
	public static final int frm_refresh_end = 0x7f0700d8;
	public static final int frm_refreshing = 0x7f0700d9;
	public static final int frm_searchbar_bg = 0x7f0700da;
	/**
	 * The ic_ entries are widely spaced (0xe3, 0x102, then 0x106 to 0x109), so neighbouring lines
	 * can differ by far more than one. ic_mtrl_checked_circle sorts before the ic_mtrl_chip_ trio
	 * because 'e' precedes 'i'.
	 */
	public static final int ic_clock_black_24dp = 0x7f0700e3;
	public static final int ic_keyboard_black_24dp = 0x7f070102;
	public static final int ic_mtrl_checked_circle = 0x7f070106;
	public static final int ic_mtrl_chip_checked_black = 0x7f070107;
	public static final int ic_mtrl_chip_checked_circle = 0x7f070108;
	public static final int ic_mtrl_chip_close_circle = 0x7f070109;
	public static final int img_card_bg = 0x7f070126;
	/**
	 * material_cursor_drawable comes before the material_ic_ icons ('c' before 'i'), and the ten
	 * material_ values run unbroken from 0x7f070169 to 0x7f070172.
	 */
	public static final int material_cursor_drawable = 0x7f070169;
	public static final int material_ic_calendar_black_24dp = 0x7f07016a;
	public static final int material_ic_clear_black_24dp = 0x7f07016b;
	public static final int material_ic_edit_black_24dp = 0x7f07016c;
	/**
	 * The arrow icons follow name order left, next, previous, right (0x16d to 0x170), not the
	 * order of any direction on screen.
	 */
	public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f07016d;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f07016e;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f07016f;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070170;
	public static final int material_ic_menu_arrow_down_black_24dp = 0x7f070171;
	public static final int material_ic_menu_arrow_up_black_24dp = 0x7f070172;
	/**
	 * The nine mtrl_ values are consecutive from 0x178 to 0x180, and mtrl_popupmenu_background
	 * (0x17e) sits one below its _dark variant (0x17f).
	 */
	public static final int mtrl_dialog_background = 0x7f070178;
	public static final int mtrl_dropdown_arrow = 0x7f070179;
	public static final int mtrl_ic_arrow_drop_down = 0x7f07017a;
	public static final int mtrl_ic_arrow_drop_up = 0x7f07017b;
	public static final int mtrl_ic_cancel = 0x7f07017c;
	public static final int mtrl_ic_error = 0x7f07017d;
	public static final int mtrl_popupmenu_background = 0x7f07017e;
	public static final int mtrl_popupmenu_background_dark = 0x7f07017f;
	public static final int mtrl_tabs_default_indicator = 0x7f070180;
	public static final int navigation_empty_icon = 0x7f070181;
	/**
	 * notification_bg (0x183) precedes notification_bg_low (0x184), and _low_normal (0x185)
	 * precedes _low_pressed (0x186) because 'n' comes before 'p'.
	 * notify_panel_notification_icon_bg (0x18d) follows every notification_ field since, after
	 * "notif", 'i' is lower than 'y'.
	 */
	public static final int notification_action_background = 0x7f070182;
	public static final int notification_bg = 0x7f070183;
	public static final int notification_bg_low = 0x7f070184;
	public static final int notification_bg_low_normal = 0x7f070185;
	public static final int notification_bg_low_pressed = 0x7f070186;
	public static final int notification_bg_normal = 0x7f070187;
	public static final int notification_bg_normal_pressed = 0x7f070188;
	public static final int notification_icon_background = 0x7f070189;
	public static final int notification_template_icon_bg = 0x7f07018a;
	public static final int notification_template_icon_low_bg = 0x7f07018b;
	public static final int notification_tile_bg = 0x7f07018c;
	public static final int notify_panel_notification_icon_bg = 0x7f07018d;
	/**
	 * The 53 qmui_ values run unbroken from 0x7f070193 to 0x7f0701c7. The qmui_s_ fields fall
	 * between qmui_popup_ and qmui_sign_ because, after "qmui_s", '_' sorts before 'i'.
	 */
	public static final int qmui_dialog_bg = 0x7f070193;
	public static final int qmui_divider = 0x7f070194;
	public static final int qmui_divider_bottom_bitmap = 0x7f070195;
	public static final int qmui_divider_top_bitmap = 0x7f070196;
	public static final int qmui_edittext_bg_border_bottom = 0x7f070197;
	public static final int qmui_icon_checkbox_checked = 0x7f070198;
	public static final int qmui_icon_checkbox_normal = 0x7f070199;
	public static final int qmui_icon_checkmark = 0x7f07019a;
	public static final int qmui_icon_chevron = 0x7f07019b;
	public static final int qmui_icon_notify_done = 0x7f07019c;
	public static final int qmui_icon_notify_error = 0x7f07019d;
	public static final int qmui_icon_notify_info = 0x7f07019e;
	public static final int qmui_icon_switch_checked = 0x7f07019f;
	public static final int qmui_icon_switch_normal = 0x7f0701a0;
	public static final int qmui_icon_tip_new = 0x7f0701a1;
	public static final int qmui_icon_topbar_back = 0x7f0701a2;
	/**
	 * A _pressed name extends its base name but does not sit next to it.
	 * qmui_list_item_bg_with_border_bottom (0x1a3) and its _pressed form (0x1a8) are separated by
	 * the inset entries, because "inset" sorts before "pressed".
	 */
	public static final int qmui_list_item_bg_with_border_bottom = 0x7f0701a3;
	public static final int qmui_list_item_bg_with_border_bottom_inset = 0x7f0701a4;
	public static final int qmui_list_item_bg_with_border_bottom_inset_left = 0x7f0701a5;
	public static final int qmui_list_item_bg_with_border_bottom_inset_left_pressed = 0x7f0701a6;
	public static final int qmui_list_item_bg_with_border_bottom_inset_pressed = 0x7f0701a7;
	public static final int qmui_list_item_bg_with_border_bottom_pressed = 0x7f0701a8;
	public static final int qmui_list_item_bg_with_border_top = 0x7f0701a9;
	public static final int qmui_list_item_bg_with_border_top_inset = 0x7f0701aa;
	public static final int qmui_list_item_bg_with_border_top_inset_left = 0x7f0701ab;
	public static final int qmui_list_item_bg_with_border_top_inset_left_pressed = 0x7f0701ac;
	public static final int qmui_list_item_bg_with_border_top_inset_pressed = 0x7f0701ad;
	public static final int qmui_list_item_bg_with_border_top_pressed = 0x7f0701ae;
	public static final int qmui_list_item_bg_with_double_border = 0x7f0701af;
	public static final int qmui_list_item_bg_with_double_border_pressed = 0x7f0701b0;
	public static final int qmui_popup_arrow_down = 0x7f0701b1;
	public static final int qmui_popup_arrow_up = 0x7f0701b2;
	public static final int qmui_popup_bg = 0x7f0701b3;
	public static final int qmui_s_checkbox = 0x7f0701b4;
	public static final int qmui_s_dialog_check_mark = 0x7f0701b5;
	public static final int qmui_s_icon_switch = 0x7f0701b6;
	public static final int qmui_s_list_item_bg_with_border_bottom = 0x7f0701b7;
	public static final int qmui_s_list_item_bg_with_border_bottom_inset = 0x7f0701b8;
	public static final int qmui_s_list_item_bg_with_border_bottom_inset_left = 0x7f0701b9;
	public static final int qmui_s_list_item_bg_with_border_double = 0x7f0701ba;
	public static final int qmui_s_list_item_bg_with_border_none = 0x7f0701bb;
	public static final int qmui_s_list_item_bg_with_border_top = 0x7f0701bc;
	public static final int qmui_s_list_item_bg_with_border_top_inset = 0x7f0701bd;
	public static final int qmui_s_list_item_bg_with_border_top_inset_left = 0x7f0701be;
	public static final int qmui_s_switch_thumb = 0x7f0701bf;
	public static final int qmui_s_switch_track = 0x7f0701c0;
	public static final int qmui_sign_count_view_bg = 0x7f0701c1;
	/**
	 * Each checked switch part is its base value plus one: thumb 0x1c2 and 0x1c3, track 0x1c4 and
	 * 0x1c5.
	 */
	public static final int qmui_switch_thumb = 0x7f0701c2;
	public static final int qmui_switch_thumb_checked = 0x7f0701c3;
	public static final int qmui_switch_track = 0x7f0701c4;
	public static final int qmui_switch_track_checked = 0x7f0701c5;
	public static final int qmui_tip_dialog_bg = 0x7f0701c6;
	public static final int qmui_tips_point = 0x7f0701c7;
	public static final int refreshing_1 = 0x7f0701c9;
	public static final int refreshing_2 = 0x7f0701ca;
	public static final int refreshing_3 = 0x7f0701cb;
	/**
	 * Suffixes compare as characters, so spinner_10 (0x1dc) and spinner_11 (0x1dd) fall between
	 * spinner_1 (0x1db) and spinner_2 (0x1de). Code that steps through the frames by number must
	 * pick fields by name rather than add an index to spinner_0.
	 */
	public static final int spinner_0 = 0x7f0701da;
	public static final int spinner_1 = 0x7f0701db;
	public static final int spinner_10 = 0x7f0701dc;
	public static final int spinner_11 = 0x7f0701dd;
	public static final int spinner_2 = 0x7f0701de;
	public static final int spinner_3 = 0x7f0701df;
	public static final int spinner_4 = 0x7f0701e0;
	public static final int spinner_5 = 0x7f0701e1;
	public static final int spinner_6 = 0x7f0701e2;
	public static final int spinner_7 = 0x7f0701e3;
	public static final int spinner_8 = 0x7f0701e4;
	public static final int spinner_9 = 0x7f0701e5;
	public static final int test_custom_background = 0x7f0701e6;
	public static final int tooltip_frame_dark = 0x7f0701e8;
	/**
	 * tooltip_frame_light holds the highest value in the class, 0x7f0701e9, which is 2131165184 +
	 * 489 = 2131165673 in decimal, one above tooltip_frame_dark.
	 */
	public static final int tooltip_frame_light = 0x7f0701e9;
}
