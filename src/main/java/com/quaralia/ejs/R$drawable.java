/*
 * Maps each drawable name to one fixed int, so that Java code can refer to an image or shape
 * resource by a checked name instead of by a bare number. No code runs here. There are no methods,
 * and every field is public, static, final and set from a hex literal, so each is a compile-time
 * constant. An int from this class is the kind of value that Android calls taking a drawable
 * resource ID expect, such as View.setBackgroundResource or ImageView.setImageResource. The names
 * are declared in alphabetical order, the values rise strictly with them, and every value shares
 * the high half 0x7f08.
 */
package com.quaralia.ejs;

/**
 * Each field is a constant expression, so the Java compiler copies the number into every class
 * that reads it. If a value here changes, a class compiled against the old one keeps the old
 * number until it is rebuilt as well, so both must be rebuilt together. Ordering comparisons
 * between fields follow the alphabetical order of the names, because the values rise in that same
 * order.
 */
public final class R$drawable {
  /**
   * The fourteen __picker_ fields run without a gap from 0x7f080006 to 0x7f080013, one step per
   * name. For example, __picker_delete is 0x7f08000b, five steps past __picker_bg_material_item.
   * That one-step spacing holds only inside a run and does not carry across the whole class.
   */
  public static final int __picker_bg_material_item=0x7f080006;
  
  public static final int __picker_camera=0x7f080007;
  
  public static final int __picker_checkbox_bg=0x7f080008;
  
  public static final int __picker_checkbox_marked=0x7f080009;
  
  public static final int __picker_checkbox_n=0x7f08000a;
  
  public static final int __picker_delete=0x7f08000b;
  
  public static final int __picker_ic_broken_image_black_48dp=0x7f08000c;
  
  public static final int __picker_ic_camera_n=0x7f08000d;
  
  public static final int __picker_ic_camera_p=0x7f08000e;
  
  public static final int __picker_ic_delete_black_24dp=0x7f08000f;
  
  public static final int __picker_ic_delete_n=0x7f080010;
  
  public static final int __picker_ic_delete_p=0x7f080011;
  
  public static final int __picker_ic_photo_black_48dp=0x7f080012;
  
  public static final int __picker_photo_bg=0x7f080013;
  
  /**
   * The 86 abc_ fields fill 0x7f080014 through 0x7f080069 with no value skipped, since 0x69 - 0x14
   * + 1 = 0x56 = 86. Any name added to or removed from this run shifts every later value in it.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f080014;
  
  public static final int abc_action_bar_item_background_material=0x7f080015;
  
  public static final int abc_btn_borderless_material=0x7f080016;
  
  public static final int abc_btn_check_material=0x7f080017;
  
  public static final int abc_btn_check_material_anim=0x7f080018;
  
  /**
   * The suffixes 000 and 015 differ by fifteen, but the two values differ by one (0x7f080019 and
   * 0x7f08001a). A number inside a name is not an offset between values.
   */
  public static final int abc_btn_check_to_on_mtrl_000=0x7f080019;
  
  public static final int abc_btn_check_to_on_mtrl_015=0x7f08001a;
  
  public static final int abc_btn_colored_material=0x7f08001b;
  
  public static final int abc_btn_default_mtrl_shape=0x7f08001c;
  
  public static final int abc_btn_radio_material=0x7f08001d;
  
  public static final int abc_btn_radio_material_anim=0x7f08001e;
  
  public static final int abc_btn_radio_to_on_mtrl_000=0x7f08001f;
  
  public static final int abc_btn_radio_to_on_mtrl_015=0x7f080020;
  
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080021;
  
  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080022;
  
  public static final int abc_cab_background_internal_bg=0x7f080023;
  
  public static final int abc_cab_background_top_material=0x7f080024;
  
  public static final int abc_cab_background_top_mtrl_alpha=0x7f080025;
  
  public static final int abc_control_background_material=0x7f080026;
  
  public static final int abc_dialog_material_background=0x7f080027;
  
  public static final int abc_edit_text_material=0x7f080028;
  
  public static final int abc_ic_ab_back_material=0x7f080029;
  
  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08002a;
  
  public static final int abc_ic_clear_material=0x7f08002b;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08002c;
  
  public static final int abc_ic_go_search_api_material=0x7f08002d;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f08002e;
  
  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f08002f;
  
  public static final int abc_ic_menu_overflow_material=0x7f080030;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080031;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080032;
  
  public static final int abc_ic_menu_share_mtrl_alpha=0x7f080033;
  
  public static final int abc_ic_search_api_material=0x7f080034;
  
  /**
   * The three sizes 16dp, 36dp and 48dp take the consecutive values 0x35, 0x36 and 0x37, so the
   * step between values carries no size information. The _half_ trio follows at 0x38 to 0x3a.
   */
  public static final int abc_ic_star_black_16dp=0x7f080035;
  
  public static final int abc_ic_star_black_36dp=0x7f080036;
  
  public static final int abc_ic_star_black_48dp=0x7f080037;
  
  public static final int abc_ic_star_half_black_16dp=0x7f080038;
  
  public static final int abc_ic_star_half_black_36dp=0x7f080039;
  
  public static final int abc_ic_star_half_black_48dp=0x7f08003a;
  
  public static final int abc_ic_voice_search_api_material=0x7f08003b;
  
  public static final int abc_item_background_holo_dark=0x7f08003c;
  
  public static final int abc_item_background_holo_light=0x7f08003d;
  
  public static final int abc_list_divider_material=0x7f08003e;
  
  public static final int abc_list_divider_mtrl_alpha=0x7f08003f;
  
  public static final int abc_list_focused_holo=0x7f080040;
  
  public static final int abc_list_longpressed_holo=0x7f080041;
  
  public static final int abc_list_pressed_holo_dark=0x7f080042;
  
  public static final int abc_list_pressed_holo_light=0x7f080043;
  
  /**
   * The dark and light forms of a name sit next to each other only because the names sort that
   * way; for example 0x44 and 0x45 here. Code should pick a variant by field name, never by adding
   * one to the other's value.
   */
  public static final int abc_list_selector_background_transition_holo_dark=0x7f080044;
  
  public static final int abc_list_selector_background_transition_holo_light=0x7f080045;
  
  public static final int abc_list_selector_disabled_holo_dark=0x7f080046;
  
  public static final int abc_list_selector_disabled_holo_light=0x7f080047;
  
  public static final int abc_list_selector_holo_dark=0x7f080048;
  
  public static final int abc_list_selector_holo_light=0x7f080049;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f08004a;
  
  public static final int abc_popup_background_mtrl_mult=0x7f08004b;
  
  public static final int abc_ratingbar_indicator_material=0x7f08004c;
  
  public static final int abc_ratingbar_material=0x7f08004d;
  
  public static final int abc_ratingbar_small_material=0x7f08004e;
  
  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f08004f;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080050;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080051;
  
  public static final int abc_scrubber_primary_mtrl_alpha=0x7f080052;
  
  public static final int abc_scrubber_track_mtrl_alpha=0x7f080053;
  
  public static final int abc_seekbar_thumb_material=0x7f080054;
  
  public static final int abc_seekbar_tick_mark_material=0x7f080055;
  
  public static final int abc_seekbar_track_material=0x7f080056;
  
  public static final int abc_spinner_mtrl_am_alpha=0x7f080057;
  
  public static final int abc_spinner_textfield_background_material=0x7f080058;
  
  public static final int abc_switch_thumb_material=0x7f080059;
  
  public static final int abc_switch_track_mtrl_alpha=0x7f08005a;
  
  public static final int abc_tab_indicator_material=0x7f08005b;
  
  public static final int abc_tab_indicator_mtrl_alpha=0x7f08005c;
  
  public static final int abc_text_cursor_material=0x7f08005d;
  
  public static final int abc_text_select_handle_left_mtrl_dark=0x7f08005e;
  
  public static final int abc_text_select_handle_left_mtrl_light=0x7f08005f;
  
  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f080060;
  
  public static final int abc_text_select_handle_middle_mtrl_light=0x7f080061;
  
  public static final int abc_text_select_handle_right_mtrl_dark=0x7f080062;
  
  public static final int abc_text_select_handle_right_mtrl_light=0x7f080063;
  
  public static final int abc_textfield_activated_mtrl_alpha=0x7f080064;
  
  public static final int abc_textfield_default_mtrl_alpha=0x7f080065;
  
  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080066;
  
  public static final int abc_textfield_search_default_mtrl_alpha=0x7f080067;
  
  public static final int abc_textfield_search_material=0x7f080068;
  
  public static final int abc_vector_test=0x7f080069;
  
  /**
   * No field holds 0x7f08006a, the value between abc_vector_test and this one. A number that falls
   * between the lowest and highest values here is therefore not guaranteed to name any field.
   */
  public static final int avd_hide_password=0x7f08006b;
  
  public static final int avd_show_password=0x7f08006c;
  
  public static final int black_background_scan=0x7f08006d;
  
  /**
   * The eight btn_ fields run from 0x6e to 0x75 and alternate between plain and _animation names.
   * Each one is a separate value, and neither kind is derived from the other.
   */
  public static final int btn_checkbox_checked_mtrl=0x7f08006e;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f08006f;
  
  public static final int btn_checkbox_unchecked_mtrl=0x7f080070;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f080071;
  
  public static final int btn_radio_off_mtrl=0x7f080072;
  
  public static final int btn_radio_off_to_on_mtrl_animation=0x7f080073;
  
  public static final int btn_radio_on_mtrl=0x7f080074;
  
  public static final int btn_radio_on_to_off_mtrl_animation=0x7f080075;
  
  /**
   * 0x7f080076 is unheld, so this value comes two after btn_radio_on_to_off_mtrl_animation at
   * 0x75.
   */
  public static final int default_ptr_flip=0x7f080077;
  
  public static final int default_ptr_rotate=0x7f080078;
  
  /**
   * The six design_ fields are contiguous, from 0x79 to 0x7e. 0x7f is unheld before
   * ejs_progress_bar_states.
   */
  public static final int design_bottom_navigation_item_background=0x7f080079;
  
  public static final int design_fab_background=0x7f08007a;
  
  public static final int design_ic_visibility=0x7f08007b;
  
  public static final int design_ic_visibility_off=0x7f08007c;
  
  public static final int design_password_eye=0x7f08007d;
  
  public static final int design_snackbar_background=0x7f08007e;
  
  /**
   * This is a different field from frm_progress_bar_states (0x7f0800d5), despite the shared
   * suffix. Passing one where the other is expected selects a different drawable without any
   * error.
   */
  public static final int ejs_progress_bar_states=0x7f080080;
  
  /**
   * epth5_loading, frm_loading (0xcc) and ic_epth5_loading (0xf3) are three distinct values,
   * because only the full name identifies a field.
   */
  public static final int epth5_loading=0x7f080081;
  
  public static final int float_window_log_right_bg=0x7f080082;
  
  public static final int float_window_logo_left_bg=0x7f080083;
  
  /**
   * The 89 frm_ fields fill 0x84 through 0xdc with no gap, since 0xdc - 0x84 + 1 = 0x59 = 89. This
   * is the largest unbroken run in the class.
   */
  public static final int frm_actionsheet_bg=0x7f080084;
  
  public static final int frm_actionsheet_bg_press=0x7f080085;
  
  public static final int frm_actionsheet_click_bg=0x7f080086;
  
  public static final int frm_arrows_down_btn=0x7f080087;
  
  public static final int frm_badge_bg=0x7f080088;
  
  public static final int frm_badge_grey_bg=0x7f080089;
  
  public static final int frm_base_dialog_bg=0x7f08008a;
  
  public static final int frm_btn_blue_bg=0x7f08008b;
  
  /**
   * The plain and _press_ names are neighbours only by sorting. frm_btn_blue_bg is 0x8b and this
   * is 0x8c, while frm_click_btn_blue_bg lies further on at 0x94.
   */
  public static final int frm_btn_blue_press_bg=0x7f08008c;
  
  public static final int frm_btn_grey_bg=0x7f08008d;
  
  public static final int frm_btn_grey_press_bg=0x7f08008e;
  
  public static final int frm_card_bg=0x7f08008f;
  
  public static final int frm_card_bottom_bg=0x7f080090;
  
  public static final int frm_card_bottom_press_bg=0x7f080091;
  
  public static final int frm_card_top_bg=0x7f080092;
  
  public static final int frm_card_top_press_bg=0x7f080093;
  
  public static final int frm_click_btn_blue_bg=0x7f080094;
  
  public static final int frm_click_btn_grey_bg=0x7f080095;
  
  public static final int frm_click_card_bg=0x7f080096;
  
  public static final int frm_click_cardbottom_bg=0x7f080097;
  
  public static final int frm_click_cardtop_bg=0x7f080098;
  
  public static final int frm_click_checkbox_bg=0x7f080099;
  
  public static final int frm_click_dialog_left_btn_bg=0x7f08009a;
  
  public static final int frm_click_dialog_right_btn_bg=0x7f08009b;
  
  public static final int frm_click_dialog_single_btn_bg=0x7f08009c;
  
  public static final int frm_click_dialog_skip_browser_bg=0x7f08009d;
  
  public static final int frm_click_dialog_update_bg=0x7f08009e;
  
  public static final int frm_click_item_bg=0x7f08009f;
  
  public static final int frm_click_listitem_bg=0x7f0800a0;
  
  public static final int frm_click_listitem_grey_bg=0x7f0800a1;
  
  public static final int frm_click_redbtn_bg=0x7f0800a2;
  
  public static final int frm_dialog_bg=0x7f0800a3;
  
  public static final int frm_dialog_btn_bg=0x7f0800a4;
  
  public static final int frm_dialog_btn_press_bg=0x7f0800a5;
  
  public static final int frm_dialog_left_btn_bg=0x7f0800a6;
  
  public static final int frm_dialog_left_btn_press_bg=0x7f0800a7;
  
  public static final int frm_dialog_password_bottom_bg=0x7f0800a8;
  
  public static final int frm_dialog_password_bottom_bg_press=0x7f0800a9;
  
  public static final int frm_dialog_password_bottom_click_bg=0x7f0800aa;
  
  public static final int frm_dialog_password_top_bg=0x7f0800ab;
  
  public static final int frm_dialog_press_bg=0x7f0800ac;
  
  public static final int frm_dialog_right_btn_bg=0x7f0800ad;
  
  public static final int frm_dialog_right_btn_press_bg=0x7f0800ae;
  
  public static final int frm_dialog_title_bg=0x7f0800af;
  
  public static final int frm_dialog_updatebtn_bg=0x7f0800b0;
  
  public static final int frm_dialog_updatebtn_press_bg=0x7f0800b1;
  
  public static final int frm_edit_sign_bottom_bg=0x7f0800b2;
  
  public static final int frm_edit_sign_top_bg=0x7f0800b3;
  
  public static final int frm_editinfo_bg=0x7f0800b4;
  
  public static final int frm_edittext_bg=0x7f0800b5;
  
  public static final int frm_edittext_cursor_color=0x7f0800b6;
  
  /**
   * The frm_epth5_nav_ names cover 0xb7 through 0xc6, sixteen values. Their numeric tags (1, 2,
   * full, normal, click) sort as text, so frm_epth5_nav_more1_bg (0xbc) comes before
   * frm_epth5_nav_more_bg (0xbe).
   */
  public static final int frm_epth5_nav_close1_bg=0x7f0800b7;
  
  public static final int frm_epth5_nav_close_bg=0x7f0800b8;
  
  public static final int frm_epth5_nav_close_click1_bg=0x7f0800b9;
  
  public static final int frm_epth5_nav_close_click_bg=0x7f0800ba;
  
  public static final int frm_epth5_nav_close_normal_bg=0x7f0800bb;
  
  public static final int frm_epth5_nav_more1_bg=0x7f0800bc;
  
  public static final int frm_epth5_nav_more2_bg=0x7f0800bd;
  
  public static final int frm_epth5_nav_more_bg=0x7f0800be;
  
  public static final int frm_epth5_nav_more_click1_bg=0x7f0800bf;
  
  public static final int frm_epth5_nav_more_click2_bg=0x7f0800c0;
  
  public static final int frm_epth5_nav_more_click_bg=0x7f0800c1;
  
  public static final int frm_epth5_nav_more_click_full_bg=0x7f0800c2;
  
  public static final int frm_epth5_nav_more_full_bg=0x7f0800c3;
  
  public static final int frm_epth5_nav_more_normal2_bg=0x7f0800c4;
  
  public static final int frm_epth5_nav_more_normal_bg=0x7f0800c5;
  
  public static final int frm_epth5_nav_right_bg=0x7f0800c6;
  
  public static final int frm_im_rounded_rectangle_input_bg=0x7f0800c7;
  
  public static final int frm_keyboard_change=0x7f0800c8;
  
  public static final int frm_keyboard_done_bg=0x7f0800c9;
  
  public static final int frm_keyboard_press_bg=0x7f0800ca;
  
  public static final int frm_left_shadow=0x7f0800cb;
  
  /**
   * frm_loading, frm_loading_bg and frm_loading_first take 0xcc, 0xcd and 0xce. They are unrelated
   * to the loading_first_ fields, which start at 0x159.
   */
  public static final int frm_loading=0x7f0800cc;
  
  public static final int frm_loading_bg=0x7f0800cd;
  
  public static final int frm_loading_first=0x7f0800ce;
  
  public static final int frm_messag_time_bg=0x7f0800cf;
  
  public static final int frm_nav_tab_bg=0x7f0800d0;
  
  public static final int frm_nav_tab_btn_bg=0x7f0800d1;
  
  public static final int frm_point_blue=0x7f0800d2;
  
  public static final int frm_point_grey=0x7f0800d3;
  
  public static final int frm_point_red=0x7f0800d4;
  
  public static final int frm_progress_bar_states=0x7f0800d5;
  
  public static final int frm_progress_bg=0x7f0800d6;
  
  public static final int frm_record_icon=0x7f0800d7;
  
  public static final int frm_refresh_end=0x7f0800d8;
  
  public static final int frm_refreshing=0x7f0800d9;
  
  public static final int frm_searchbar_bg=0x7f0800da;
  
  public static final int frm_shoot_progressbar_drawable=0x7f0800db;
  
  public static final int frm_toast_bg=0x7f0800dc;
  
  /**
   * Gaps appear from here on: 0xde and 0xdf are unheld before ic_check_white_18dp (0xe0), and 0xe1
   * and 0xe2 before ic_clock_black_24dp (0xe3). So ic_empty_dracula minus
   * ic_arrow_drop_down_white_24dp is 9, although only four fields lie in that span.
   */
  public static final int ic_arrow_drop_down_white_24dp=0x7f0800dd;
  
  public static final int ic_check_white_18dp=0x7f0800e0;
  
  public static final int ic_clock_black_24dp=0x7f0800e3;
  
  public static final int ic_empty_dracula=0x7f0800e6;
  
  public static final int ic_empty_zhihu=0x7f0800e7;
  
  public static final int ic_epth5_add_shortcut=0x7f0800e8;
  
  public static final int ic_epth5_addusual=0x7f0800e9;
  
  public static final int ic_epth5_arrow_right=0x7f0800ea;
  
  public static final int ic_epth5_cancel_float=0x7f0800eb;
  
  public static final int ic_epth5_cancel_float2=0x7f0800ec;
  
  public static final int ic_epth5_check_update=0x7f0800ed;
  
  public static final int ic_epth5_deletework=0x7f0800ee;
  
  public static final int ic_epth5_down=0x7f0800ef;
  
  public static final int ic_epth5_float=0x7f0800f0;
  
  public static final int ic_epth5_float2=0x7f0800f1;
  
  public static final int ic_epth5_intro=0x7f0800f2;
  
  public static final int ic_epth5_loading=0x7f0800f3;
  
  /**
   * The numeric suffixes sort as text, giving the order 0, 14, 21, 28, 7 and the values 0xf4 to
   * 0xf8. ic_epth5_loading_7 therefore holds the highest value, 0x7f0800f8. A loop that adds a
   * suffix to ic_epth5_loading_0 would reach unrelated fields.
   */
  public static final int ic_epth5_loading_0=0x7f0800f4;
  
  public static final int ic_epth5_loading_14=0x7f0800f5;
  
  public static final int ic_epth5_loading_21=0x7f0800f6;
  
  public static final int ic_epth5_loading_28=0x7f0800f7;
  
  public static final int ic_epth5_loading_7=0x7f0800f8;
  
  public static final int ic_epth5_maintain=0x7f0800f9;
  
  public static final int ic_epth5_opinion=0x7f0800fa;
  
  public static final int ic_epth5_problem=0x7f0800fb;
  
  public static final int ic_epth5_recording=0x7f0800fc;
  
  public static final int ic_epth5_reenter=0x7f0800fd;
  
  public static final int ic_epth5_setting=0x7f0800fe;
  
  public static final int ic_epth5_share=0x7f0800ff;
  
  public static final int ic_epth5_share2=0x7f080100;
  
  /**
   * ic_gif (0x101) and img_gif (0x130) are separate fields with separate values.
   */
  public static final int ic_gif=0x7f080101;
  
  public static final int ic_keyboard_black_24dp=0x7f080102;
  
  /**
   * 0x103 to 0x105 are unheld, so ic_mtrl_checked_circle is four past ic_keyboard_black_24dp.
   */
  public static final int ic_mtrl_checked_circle=0x7f080106;
  
  public static final int ic_mtrl_chip_checked_black=0x7f080107;
  
  public static final int ic_mtrl_chip_checked_circle=0x7f080108;
  
  public static final int ic_mtrl_chip_close_circle=0x7f080109;
  
  public static final int ic_nav_back=0x7f08010a;
  
  public static final int ic_photo_camera_white_24dp=0x7f08010d;
  
  public static final int ic_play_circle_outline_white_48dp=0x7f08010f;
  
  public static final int ic_preview_radio_off=0x7f080110;
  
  public static final int ic_preview_radio_on=0x7f080111;
  
  /**
   * Thirteen values, 0x112 through 0x11e, lie between ic_preview_radio_on (0x111) and icon_info
   * (0x11f), and no field holds any of them.
   */
  public static final int icon_info=0x7f08011f;
  
  public static final int icon_right=0x7f080120;
  
  public static final int icon_wrong=0x7f080121;
  
  /**
   * The 44 img_ fields span 0x122 to 0x151, which is 48 values. The four gaps are 0x136 and 0x137
   * (between img_jsf and img_midi) and 0x143 and 0x144 (between img_rar and img_svg).
   */
  public static final int img_ai=0x7f080122;
  
  public static final int img_arrows_btn=0x7f080123;
  
  public static final int img_avi=0x7f080124;
  
  public static final int img_bmp=0x7f080125;
  
  public static final int img_card_bg=0x7f080126;
  
  public static final int img_css=0x7f080127;
  
  public static final int img_default=0x7f080128;
  
  public static final int img_dll=0x7f080129;
  
  public static final int img_ejscard_loading=0x7f08012a;
  
  public static final int img_eml=0x7f08012b;
  
  public static final int img_eps=0x7f08012c;
  
  public static final int img_exe=0x7f08012d;
  
  public static final int img_file=0x7f08012e;
  
  public static final int img_fla=0x7f08012f;
  
  public static final int img_gif=0x7f080130;
  
  public static final int img_html=0x7f080131;
  
  public static final int img_ico=0x7f080132;
  
  public static final int img_ind=0x7f080133;
  
  public static final int img_jpg=0x7f080134;
  
  public static final int img_jsf=0x7f080135;
  
  public static final int img_midi=0x7f080138;
  
  public static final int img_mov=0x7f080139;
  
  public static final int img_mp3=0x7f08013a;
  
  public static final int img_pdf=0x7f08013b;
  
  public static final int img_png=0x7f08013c;
  
  public static final int img_ppt=0x7f08013d;
  
  public static final int img_proj=0x7f08013e;
  
  public static final int img_ps=0x7f08013f;
  
  public static final int img_pst=0x7f080140;
  
  public static final int img_pub=0x7f080141;
  
  public static final int img_rar=0x7f080142;
  
  public static final int img_svg=0x7f080145;
  
  public static final int img_swf=0x7f080146;
  
  public static final int img_tif=0x7f080147;
  
  /**
   * img_tif (0x147) and img_tiff (0x148) are two fields; neither name stands in for the other.
   */
  public static final int img_tiff=0x7f080148;
  
  public static final int img_txt=0x7f080149;
  
  public static final int img_url=0x7f08014a;
  
  public static final int img_vsd=0x7f08014b;
  
  public static final int img_wav=0x7f08014c;
  
  public static final int img_wma=0x7f08014d;
  
  public static final int img_wmv=0x7f08014e;
  
  public static final int img_word=0x7f08014f;
  
  public static final int img_xls=0x7f080150;
  
  public static final int img_zip=0x7f080151;
  
  /**
   * 0x152 is unheld, so the indicator_ trio runs from 0x153 to 0x155. 0x156 is also unheld before
   * iv_epth5_addwork.
   */
  public static final int indicator_arrow=0x7f080153;
  
  public static final int indicator_bg_bottom=0x7f080154;
  
  public static final int indicator_bg_top=0x7f080155;
  
  public static final int iv_epth5_addwork=0x7f080157;
  
  public static final int light_backgroud_img=0x7f080158;
  
  /**
   * The twelve loading_first_ fields take 0x159 to 0x164 in text order: 1, 10, 11, 12, then 2 to
   * 9. So loading_first_2 is 0x7f08015d, and computing loading_first_1 + (n - 1) for n = 2 gives
   * loading_first_10 (0x15a) instead.
   */
  public static final int loading_first_1=0x7f080159;
  
  public static final int loading_first_10=0x7f08015a;
  
  public static final int loading_first_11=0x7f08015b;
  
  public static final int loading_first_12=0x7f08015c;
  
  public static final int loading_first_2=0x7f08015d;
  
  public static final int loading_first_3=0x7f08015e;
  
  public static final int loading_first_4=0x7f08015f;
  
  public static final int loading_first_5=0x7f080160;
  
  public static final int loading_first_6=0x7f080161;
  
  public static final int loading_first_7=0x7f080162;
  
  public static final int loading_first_8=0x7f080163;
  
  public static final int loading_first_9=0x7f080164;
  
  /**
   * 0x165 to 0x168 are unheld, so the ten material_ fields occupy 0x169 through 0x172 without a
   * break.
   */
  public static final int material_cursor_drawable=0x7f080169;
  
  public static final int material_ic_calendar_black_24dp=0x7f08016a;
  
  public static final int material_ic_clear_black_24dp=0x7f08016b;
  
  public static final int material_ic_edit_black_24dp=0x7f08016c;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp=0x7f08016d;
  
  public static final int material_ic_keyboard_arrow_next_black_24dp=0x7f08016e;
  
  public static final int material_ic_keyboard_arrow_previous_black_24dp=0x7f08016f;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp=0x7f080170;
  
  public static final int material_ic_menu_arrow_down_black_24dp=0x7f080171;
  
  public static final int material_ic_menu_arrow_up_black_24dp=0x7f080172;
  
  /**
   * Five values, 0x173 to 0x177, are unheld before the mtrl_ run, which then covers 0x178 to 0x180
   * contiguously.
   */
  public static final int mtrl_dialog_background=0x7f080178;
  
  public static final int mtrl_dropdown_arrow=0x7f080179;
  
  public static final int mtrl_ic_arrow_drop_down=0x7f08017a;
  
  public static final int mtrl_ic_arrow_drop_up=0x7f08017b;
  
  public static final int mtrl_ic_cancel=0x7f08017c;
  
  public static final int mtrl_ic_error=0x7f08017d;
  
  public static final int mtrl_popupmenu_background=0x7f08017e;
  
  public static final int mtrl_popupmenu_background_dark=0x7f08017f;
  
  public static final int mtrl_tabs_default_indicator=0x7f080180;
  
  /**
   * navigation_empty_icon and the notification fields, together with
   * notify_panel_notification_icon_bg, fill 0x181 through 0x18d without a gap.
   */
  public static final int navigation_empty_icon=0x7f080181;
  
  public static final int notification_action_background=0x7f080182;
  
  public static final int notification_bg=0x7f080183;
  
  public static final int notification_bg_low=0x7f080184;
  
  public static final int notification_bg_low_normal=0x7f080185;
  
  public static final int notification_bg_low_pressed=0x7f080186;
  
  public static final int notification_bg_normal=0x7f080187;
  
  public static final int notification_bg_normal_pressed=0x7f080188;
  
  public static final int notification_icon_background=0x7f080189;
  
  public static final int notification_template_icon_bg=0x7f08018a;
  
  public static final int notification_template_icon_low_bg=0x7f08018b;
  
  public static final int notification_tile_bg=0x7f08018c;
  
  public static final int notify_panel_notification_icon_bg=0x7f08018d;
  
  /**
   * After five unheld values (0x18e to 0x192), the 53 qmui_ fields fill 0x193 through 0x1c7 with
   * no gap, since 0x1c7 - 0x193 + 1 = 0x35 = 53.
   */
  public static final int qmui_dialog_bg=0x7f080193;
  
  public static final int qmui_divider=0x7f080194;
  
  public static final int qmui_divider_bottom_bitmap=0x7f080195;
  
  public static final int qmui_divider_top_bitmap=0x7f080196;
  
  public static final int qmui_edittext_bg_border_bottom=0x7f080197;
  
  public static final int qmui_icon_checkbox_checked=0x7f080198;
  
  public static final int qmui_icon_checkbox_normal=0x7f080199;
  
  public static final int qmui_icon_checkmark=0x7f08019a;
  
  public static final int qmui_icon_chevron=0x7f08019b;
  
  public static final int qmui_icon_notify_done=0x7f08019c;
  
  public static final int qmui_icon_notify_error=0x7f08019d;
  
  public static final int qmui_icon_notify_info=0x7f08019e;
  
  public static final int qmui_icon_switch_checked=0x7f08019f;
  
  public static final int qmui_icon_switch_normal=0x7f0801a0;
  
  public static final int qmui_icon_tip_new=0x7f0801a1;
  
  public static final int qmui_icon_topbar_back=0x7f0801a2;
  
  /**
   * These fourteen list_item_bg names (0x1a3 to 0x1b0) and the eight qmui_s_list_item_bg names
   * further down (0x1b7 to 0x1be) are independent values. A _pressed form is not its base value
   * plus a fixed amount; for example, _border_bottom is 0x1a3 and _border_bottom_pressed is 0x1a8.
   */
  public static final int qmui_list_item_bg_with_border_bottom=0x7f0801a3;
  
  public static final int qmui_list_item_bg_with_border_bottom_inset=0x7f0801a4;
  
  public static final int qmui_list_item_bg_with_border_bottom_inset_left=0x7f0801a5;
  
  public static final int qmui_list_item_bg_with_border_bottom_inset_left_pressed=0x7f0801a6;
  
  public static final int qmui_list_item_bg_with_border_bottom_inset_pressed=0x7f0801a7;
  
  public static final int qmui_list_item_bg_with_border_bottom_pressed=0x7f0801a8;
  
  public static final int qmui_list_item_bg_with_border_top=0x7f0801a9;
  
  public static final int qmui_list_item_bg_with_border_top_inset=0x7f0801aa;
  
  public static final int qmui_list_item_bg_with_border_top_inset_left=0x7f0801ab;
  
  public static final int qmui_list_item_bg_with_border_top_inset_left_pressed=0x7f0801ac;
  
  public static final int qmui_list_item_bg_with_border_top_inset_pressed=0x7f0801ad;
  
  public static final int qmui_list_item_bg_with_border_top_pressed=0x7f0801ae;
  
  public static final int qmui_list_item_bg_with_double_border=0x7f0801af;
  
  public static final int qmui_list_item_bg_with_double_border_pressed=0x7f0801b0;
  
  public static final int qmui_popup_arrow_down=0x7f0801b1;
  
  public static final int qmui_popup_arrow_up=0x7f0801b2;
  
  public static final int qmui_popup_bg=0x7f0801b3;
  
  public static final int qmui_s_checkbox=0x7f0801b4;
  
  public static final int qmui_s_dialog_check_mark=0x7f0801b5;
  
  public static final int qmui_s_icon_switch=0x7f0801b6;
  
  public static final int qmui_s_list_item_bg_with_border_bottom=0x7f0801b7;
  
  public static final int qmui_s_list_item_bg_with_border_bottom_inset=0x7f0801b8;
  
  public static final int qmui_s_list_item_bg_with_border_bottom_inset_left=0x7f0801b9;
  
  public static final int qmui_s_list_item_bg_with_border_double=0x7f0801ba;
  
  public static final int qmui_s_list_item_bg_with_border_none=0x7f0801bb;
  
  public static final int qmui_s_list_item_bg_with_border_top=0x7f0801bc;
  
  public static final int qmui_s_list_item_bg_with_border_top_inset=0x7f0801bd;
  
  public static final int qmui_s_list_item_bg_with_border_top_inset_left=0x7f0801be;
  
  public static final int qmui_s_switch_thumb=0x7f0801bf;
  
  public static final int qmui_s_switch_track=0x7f0801c0;
  
  public static final int qmui_sign_count_view_bg=0x7f0801c1;
  
  /**
   * The plain and _checked forms of switch thumb and track interleave by sorting: 0x1c2, 0x1c3,
   * 0x1c4, 0x1c5.
   */
  public static final int qmui_switch_thumb=0x7f0801c2;
  
  public static final int qmui_switch_thumb_checked=0x7f0801c3;
  
  public static final int qmui_switch_track=0x7f0801c4;
  
  public static final int qmui_switch_track_checked=0x7f0801c5;
  
  public static final int qmui_tip_dialog_bg=0x7f0801c6;
  
  public static final int qmui_tips_point=0x7f0801c7;
  
  /**
   * 0x1c8 is unheld. refreshing_1 to refreshing_3 then run from 0x1c9 to 0x1cb, separate from
   * frm_refreshing (0xd9) and frm_refresh_end (0xd8).
   */
  public static final int refreshing_1=0x7f0801c9;
  
  public static final int refreshing_2=0x7f0801ca;
  
  public static final int refreshing_3=0x7f0801cb;
  
  /**
   * Fourteen values, 0x1cc to 0x1d9, are unheld before spinner_0. Its twelve fields sort as 0, 1,
   * 10, 11, 2 to 9, so spinner_2 is spinner_0 + 4 (0x1de), and spinner_11 is spinner_0 + 3
   * (0x1dd).
   */
  public static final int spinner_0=0x7f0801da;
  
  public static final int spinner_1=0x7f0801db;
  
  public static final int spinner_10=0x7f0801dc;
  
  public static final int spinner_11=0x7f0801dd;
  
  public static final int spinner_2=0x7f0801de;
  
  public static final int spinner_3=0x7f0801df;
  
  public static final int spinner_4=0x7f0801e0;
  
  public static final int spinner_5=0x7f0801e1;
  
  public static final int spinner_6=0x7f0801e2;
  
  public static final int spinner_7=0x7f0801e3;
  
  public static final int spinner_8=0x7f0801e4;
  
  public static final int spinner_9=0x7f0801e5;
  
  /**
   * test_custom_background through tooltip_frame_light fill 0x1e6 to 0x1e9 without a gap.
   */
  public static final int test_custom_background=0x7f0801e6;
  
  public static final int toast_shape=0x7f0801e7;
  
  public static final int tooltip_frame_dark=0x7f0801e8;
  
  public static final int tooltip_frame_light=0x7f0801e9;
  
  /**
   * The four widget_float_ fields close the class at 0x1ea through 0x1ed, so
   * widget_float_button_right_bg holds the highest value here, 0x7f0801ed. They are distinct from
   * the float_window_ fields at 0x82 and 0x83.
   */
  public static final int widget_float_action_button_bg=0x7f0801ea;
  
  public static final int widget_float_button_close=0x7f0801eb;
  
  public static final int widget_float_button_logo_bg=0x7f0801ec;
  
  public static final int widget_float_button_right_bg=0x7f0801ed;
}
