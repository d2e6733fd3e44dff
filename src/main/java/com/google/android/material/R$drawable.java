/*
 * Holds integer resource IDs for drawables, one public static final int per drawable name, in a
 * final class with no methods. Most fields get a hex literal on their declaration line, which
 * makes them compile-time constants. Six are declared blank and filled by the static block when
 * the class initializes, so reads of those go through the field at run time. The values rise
 * strictly in listing order, so no two fields share an ID.
 */
package com.google.android.material;

/** Drawable resources */
public final class R$drawable {
  /**
   * Because this is a constant expression, the compiler copies it into every class that reads it,
   * so a read of abc_ab_share_pack_mtrl_alpha compiles to the literal 0x7f080014. If this literal
   * changes and those classes are not recompiled, they keep the old number. The same holds for
   * every field initialized on its own declaration line.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080014;
  public static final int abc_action_bar_item_background_material = 0x7f080015;
  public static final int abc_btn_borderless_material = 0x7f080016;
  public static final int abc_btn_check_material = 0x7f080017;
  public static final int abc_btn_check_material_anim = 0x7f080018;
  /**
   * Suffixes such as _000 and _015 are only part of the names; the two fields hold adjacent IDs,
   * 0x7f080019 and 0x7f08001a.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080019;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08001a;
  public static final int abc_btn_colored_material = 0x7f08001b;
  public static final int abc_btn_default_mtrl_shape = 0x7f08001c;
  public static final int abc_btn_radio_material = 0x7f08001d;
  public static final int abc_btn_radio_material_anim = 0x7f08001e;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001f;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080020;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080021;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080022;
  public static final int abc_cab_background_internal_bg = 0x7f080023;
  public static final int abc_cab_background_top_material = 0x7f080024;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080025;
  public static final int abc_control_background_material = 0x7f080026;
  public static final int abc_dialog_material_background = 0x7f080027;
  public static final int abc_edit_text_material = 0x7f080028;
  public static final int abc_ic_ab_back_material = 0x7f080029;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08002a;
  public static final int abc_ic_clear_material = 0x7f08002b;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08002c;
  public static final int abc_ic_go_search_api_material = 0x7f08002d;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002e;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002f;
  public static final int abc_ic_menu_overflow_material = 0x7f080030;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080031;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080032;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080033;
  public static final int abc_ic_search_api_material = 0x7f080034;
  public static final int abc_ic_star_black_16dp = 0x7f080035;
  public static final int abc_ic_star_black_36dp = 0x7f080036;
  public static final int abc_ic_star_black_48dp = 0x7f080037;
  public static final int abc_ic_star_half_black_16dp = 0x7f080038;
  public static final int abc_ic_star_half_black_36dp = 0x7f080039;
  public static final int abc_ic_star_half_black_48dp = 0x7f08003a;
  public static final int abc_ic_voice_search_api_material = 0x7f08003b;
  public static final int abc_item_background_holo_dark = 0x7f08003c;
  public static final int abc_item_background_holo_light = 0x7f08003d;
  public static final int abc_list_divider_material = 0x7f08003e;
  public static final int abc_list_divider_mtrl_alpha = 0x7f08003f;
  public static final int abc_list_focused_holo = 0x7f080040;
  public static final int abc_list_longpressed_holo = 0x7f080041;
  public static final int abc_list_pressed_holo_dark = 0x7f080042;
  public static final int abc_list_pressed_holo_light = 0x7f080043;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080044;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080045;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080046;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080047;
  public static final int abc_list_selector_holo_dark = 0x7f080048;
  public static final int abc_list_selector_holo_light = 0x7f080049;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08004a;
  public static final int abc_popup_background_mtrl_mult = 0x7f08004b;
  public static final int abc_ratingbar_indicator_material = 0x7f08004c;
  public static final int abc_ratingbar_material = 0x7f08004d;
  public static final int abc_ratingbar_small_material = 0x7f08004e;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004f;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080050;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080051;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080052;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080053;
  public static final int abc_seekbar_thumb_material = 0x7f080054;
  public static final int abc_seekbar_tick_mark_material = 0x7f080055;
  public static final int abc_seekbar_track_material = 0x7f080056;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080057;
  public static final int abc_spinner_textfield_background_material = 0x7f080058;
  public static final int abc_switch_thumb_material = 0x7f080059;
  public static final int abc_switch_track_mtrl_alpha = 0x7f08005a;
  public static final int abc_tab_indicator_material = 0x7f08005b;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08005c;
  public static final int abc_text_cursor_material = 0x7f08005d;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08005e;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005f;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080060;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080061;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080062;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080063;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080064;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080065;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080066;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080067;
  public static final int abc_textfield_search_material = 0x7f080068;
  /**
   * abc_vector_test is stored and read like its neighbours: a literal constant, 0x7f080069,
   * inlined into readers.
   */
  public static final int abc_vector_test = 0x7f080069;
  public static final int avd_hide_password = 0x7f08006b;
  public static final int avd_show_password = 0x7f08006c;
  public static final int btn_checkbox_checked_mtrl = 0x7f08006e;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08006f;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080070;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080071;
  public static final int btn_radio_off_mtrl = 0x7f080072;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080073;
  public static final int btn_radio_on_mtrl = 0x7f080074;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080075;
  /**
   * This field has no initializer, so Java requires the static block below to assign it exactly
   * once. Any outside access first triggers class initialization, so callers see 0x7f080079, never
   * the default 0. It is not a constant expression, so unlike the literal-initialized fields it
   * cannot be used as a switch case label.
   */
  public static final int design_bottom_navigation_item_background;
  public static final int design_fab_background = 0x7f08007a;
  public static final int design_ic_visibility = 0x7f08007b;
  public static final int design_ic_visibility_off = 0x7f08007c;
  /**
   * This is another blank final, so a read fetches 0x7f08007d from the field at run time rather
   * than using an inlined copy.
   */
  public static final int design_password_eye;
  public static final int design_snackbar_background = 0x7f08007e;
  /**
   * The values still increase down the list here, from 0x7f08007e on the line above to 0x7f0800e3.
   */
  public static final int ic_clock_black_24dp = 0x7f0800e3;
  public static final int ic_keyboard_black_24dp = 0x7f080102;
  public static final int ic_mtrl_checked_circle = 0x7f080106;
  public static final int ic_mtrl_chip_checked_black = 0x7f080107;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080108;
  public static final int ic_mtrl_chip_close_circle = 0x7f080109;
  public static final int material_cursor_drawable = 0x7f080169;
  public static final int material_ic_calendar_black_24dp = 0x7f08016a;
  public static final int material_ic_clear_black_24dp = 0x7f08016b;
  public static final int material_ic_edit_black_24dp = 0x7f08016c;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08016d;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08016e;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08016f;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080170;
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080171;
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080172;
  public static final int mtrl_dialog_background = 0x7f080178;
  /**
   * mtrl_dropdown_arrow, mtrl_ic_arrow_drop_down and mtrl_ic_cancel are blank finals set in the
   * static block. They get 0x7f080179, 0x7f08017a and 0x7f08017c, which keep the rising order
   * around the literal-initialized mtrl_ic_arrow_drop_up at 0x7f08017b.
   */
  public static final int mtrl_dropdown_arrow;
  public static final int mtrl_ic_arrow_drop_down;
  public static final int mtrl_ic_arrow_drop_up = 0x7f08017b;
  public static final int mtrl_ic_cancel;
  /**
   * mtrl_ic_error sits between blank finals but is itself a constant. As a result, some mtrl_ IDs
   * are inlined into callers while others are read from the field.
   */
  public static final int mtrl_ic_error = 0x7f08017d;
  public static final int mtrl_popupmenu_background = 0x7f08017e;
  public static final int mtrl_popupmenu_background_dark = 0x7f08017f;
  public static final int mtrl_tabs_default_indicator = 0x7f080180;
  /**
   * navigation_empty_icon is the last blank final and takes its value only when the static block
   * runs.
   */
  public static final int navigation_empty_icon;
  public static final int notification_action_background = 0x7f080182;
  public static final int notification_bg = 0x7f080183;
  public static final int notification_bg_low = 0x7f080184;
  public static final int notification_bg_low_normal = 0x7f080185;
  public static final int notification_bg_low_pressed = 0x7f080186;
  public static final int notification_bg_normal = 0x7f080187;
  public static final int notification_bg_normal_pressed = 0x7f080188;
  public static final int notification_icon_background = 0x7f080189;
  public static final int notification_template_icon_bg = 0x7f08018a;
  public static final int notification_template_icon_low_bg = 0x7f08018b;
  public static final int notification_tile_bg = 0x7f08018c;
  public static final int notify_panel_notification_icon_bg = 0x7f08018d;
  /**
   * test_custom_background is an ordinary literal-initialized constant, 0x7f0801e6, inlined into
   * readers like the rest.
   */
  public static final int test_custom_background = 0x7f0801e6;
  public static final int tooltip_frame_dark = 0x7f0801e8;
  /**
   * This is the highest ID in the class, 0x7f0801e9; every other field holds a smaller value.
   */
  public static final int tooltip_frame_light = 0x7f0801e9;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Each of the six blank finals must be assigned exactly once in this block, or compilation
    // fails. The assignments are independent literals with no reads between them, so their order
    // does not matter.
    design_bottom_navigation_item_background = 0x7f080079;
    design_password_eye = 0x7f08007d;
    mtrl_dropdown_arrow = 0x7f080179;
    mtrl_ic_arrow_drop_down = 0x7f08017a;
    mtrl_ic_cancel = 0x7f08017c;
    // navigation_empty_icon gets 0x7f080181. That places it between mtrl_tabs_default_indicator
    // (0x7f080180) and notification_action_background (0x7f080182), matching its position in the
    // field list.
    navigation_empty_icon = 0x7f080181;
  }
}
