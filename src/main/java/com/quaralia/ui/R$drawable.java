/*
 * Holds one constant per drawable, each an int resource ID in the 0xPPTTEEEE form that Android
 * resource tables use. The top byte 0x7f is the package, the next byte 0x08 is the type shared by
 * every field here, and the low 16 bits are the entry index. No methods exist. Other classes read
 * the fields directly, and javac copies each constant into them at compile time. Fields run in
 * ASCII name order, and their entry indices rise in that same order.
 */
package com.quaralia.ui;

/**
 * The class is final and only static constants are declared, so it carries no instance state. Each
 * field is a constant variable. Reading one from another class does not trigger initialization of
 * this class, and the value can serve as a switch case label. Changing a value here only reaches
 * classes that are recompiled against it.
 */
public final class R$drawable {
    /**
     * Worked decode: 0x7f080006 splits into package 0x7f, type 0x08 and entry 0x0006. As a decimal
     * int that is 2130706432 + 524288 + 6 = 2131230726. Entries below 6 have no field in this
     * class. The lowest constant is therefore not entry zero, and no value here equals 0.
     */
    public static final int __picker_bg_material_item = 0x7f080006;
    public static final int __picker_camera = 0x7f080007;
    public static final int __picker_checkbox_bg = 0x7f080008;
    public static final int __picker_checkbox_marked = 0x7f080009;
    public static final int __picker_checkbox_n = 0x7f08000a;
    public static final int __picker_delete = 0x7f08000b;
    public static final int __picker_ic_broken_image_black_48dp = 0x7f08000c;
    public static final int __picker_ic_camera_n = 0x7f08000d;
    public static final int __picker_ic_camera_p = 0x7f08000e;
    public static final int __picker_ic_delete_black_24dp = 0x7f08000f;
    public static final int __picker_ic_delete_n = 0x7f080010;
    public static final int __picker_ic_delete_p = 0x7f080011;
    public static final int __picker_ic_photo_black_48dp = 0x7f080012;
    public static final int __picker_photo_bg = 0x7f080013;
    /**
     * The double-underscore names above come first because '_' (0x5F) sorts before every lowercase
     * letter (0x61 and up) in ASCII order. The entry count continues without a break from
     * __picker_photo_bg at 0x13 to this field at 0x14.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080014;
    public static final int abc_action_bar_item_background_material = 0x7f080015;
    public static final int abc_btn_borderless_material = 0x7f080016;
    /**
     * A name that is a prefix of another sorts first and gets the smaller entry. For example,
     * abc_btn_check_material is 0x17 and abc_btn_check_material_anim is 0x18. The same holds for
     * the radio pair that follows at 0x1d and 0x1e.
     */
    public static final int abc_btn_check_material = 0x7f080017;
    public static final int abc_btn_check_material_anim = 0x7f080018;
    /**
     * The _000 and _015 suffixes are compared as text, not as numbers. The zero padding keeps that
     * order the same as numeric order, so _000 takes 0x19 and _015 takes 0x1a.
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
    /**
     * The 16dp, 36dp and 48dp sizes get separate, consecutive entries (0x35 to 0x37 here, then
     * 0x38 to 0x3a for the half variants). No arithmetic links a size to its variant, so each one
     * must be referenced by its own constant.
     */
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
    /**
     * The _dark and _light variants are independent constants with adjacent entries, dark first
     * because 'd' sorts before 'l'. Code that picks between them has to name both fields.
     */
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
    /**
     * The _000 and _005 suffixes again sort correctly only because of zero padding. The sort puts
     * them at 0x50 and 0x51, after abc_scrubber_control_off_mtrl_alpha at 0x4f.
     */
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
     * This is the last field in the 0x14 to 0x69 run. The next field starts at 0x6b, and no field
     * in this class has entry 0x6a. Code must never derive an ID by adding to a neighbour. Adding
     * one here would give 0x7f08006a, which matches no constant below.
     */
    public static final int abc_vector_test = 0x7f080069;
    public static final int avd_hide_password = 0x7f08006b;
    public static final int avd_show_password = 0x7f08006c;
    public static final int black_background_scan = 0x7f08006d;
    /**
     * The checked and unchecked states and their transitions are four separate entries, 0x6e to
     * 0x71. The radio group repeats the pattern at 0x72 to 0x75.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08006e;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08006f;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080070;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080071;
    public static final int btn_radio_off_mtrl = 0x7f080072;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080073;
    public static final int btn_radio_on_mtrl = 0x7f080074;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080075;
    /**
     * The entries jump from 0x75 to 0x77, so none of the fields here uses 0x76. Both default_ptr
     * entries are positive ints, like every value in the class, because the top byte 0x7f leaves
     * the int sign bit clear.
     */
    public static final int default_ptr_flip = 0x7f080077;
    public static final int default_ptr_rotate = 0x7f080078;
    public static final int design_bottom_navigation_item_background = 0x7f080079;
    public static final int design_fab_background = 0x7f08007a;
    public static final int design_ic_visibility = 0x7f08007b;
    public static final int design_ic_visibility_off = 0x7f08007c;
    public static final int design_password_eye = 0x7f08007d;
    public static final int design_snackbar_background = 0x7f08007e;
    /**
     * The entries jump from 0x7e (design_snackbar_background) to 0x84. That leaves five indices,
     * 0x7f to 0x83, with no field in this class. The frm_ block then runs without a break from
     * 0x84 to 0xdc.
     */
    public static final int frm_actionsheet_bg = 0x7f080084;
    public static final int frm_actionsheet_bg_press = 0x7f080085;
    public static final int frm_actionsheet_click_bg = 0x7f080086;
    public static final int frm_arrows_down_btn = 0x7f080087;
    public static final int frm_badge_bg = 0x7f080088;
    public static final int frm_badge_grey_bg = 0x7f080089;
    public static final int frm_base_dialog_bg = 0x7f08008a;
    public static final int frm_btn_blue_bg = 0x7f08008b;
    public static final int frm_btn_blue_press_bg = 0x7f08008c;
    public static final int frm_btn_grey_bg = 0x7f08008d;
    public static final int frm_btn_grey_press_bg = 0x7f08008e;
    public static final int frm_card_bg = 0x7f08008f;
    public static final int frm_card_bottom_bg = 0x7f080090;
    public static final int frm_card_bottom_press_bg = 0x7f080091;
    public static final int frm_card_top_bg = 0x7f080092;
    public static final int frm_card_top_press_bg = 0x7f080093;
    public static final int frm_click_btn_blue_bg = 0x7f080094;
    public static final int frm_click_btn_grey_bg = 0x7f080095;
    public static final int frm_click_card_bg = 0x7f080096;
    public static final int frm_click_cardbottom_bg = 0x7f080097;
    public static final int frm_click_cardtop_bg = 0x7f080098;
    public static final int frm_click_checkbox_bg = 0x7f080099;
    /**
     * The left, right and single dialog button backgrounds are alphabetically adjacent here, at
     * 0x9a to 0x9c. Their plain and pressed forms sit far away, at 0xa6/0xa7 and 0xad/0xae, so
     * related states cannot be reached from one another by offset.
     */
    public static final int frm_click_dialog_left_btn_bg = 0x7f08009a;
    public static final int frm_click_dialog_right_btn_bg = 0x7f08009b;
    public static final int frm_click_dialog_single_btn_bg = 0x7f08009c;
    public static final int frm_click_dialog_skip_browser_bg = 0x7f08009d;
    public static final int frm_click_dialog_update_bg = 0x7f08009e;
    public static final int frm_click_item_bg = 0x7f08009f;
    public static final int frm_click_listitem_bg = 0x7f0800a0;
    public static final int frm_click_listitem_grey_bg = 0x7f0800a1;
    public static final int frm_click_redbtn_bg = 0x7f0800a2;
    public static final int frm_dialog_bg = 0x7f0800a3;
    public static final int frm_dialog_btn_bg = 0x7f0800a4;
    public static final int frm_dialog_btn_press_bg = 0x7f0800a5;
    public static final int frm_dialog_left_btn_bg = 0x7f0800a6;
    public static final int frm_dialog_left_btn_press_bg = 0x7f0800a7;
    public static final int frm_dialog_password_bottom_bg = 0x7f0800a8;
    public static final int frm_dialog_password_bottom_bg_press = 0x7f0800a9;
    public static final int frm_dialog_password_bottom_click_bg = 0x7f0800aa;
    public static final int frm_dialog_password_top_bg = 0x7f0800ab;
    public static final int frm_dialog_press_bg = 0x7f0800ac;
    public static final int frm_dialog_right_btn_bg = 0x7f0800ad;
    public static final int frm_dialog_right_btn_press_bg = 0x7f0800ae;
    public static final int frm_dialog_title_bg = 0x7f0800af;
    public static final int frm_dialog_updatebtn_bg = 0x7f0800b0;
    public static final int frm_dialog_updatebtn_press_bg = 0x7f0800b1;
    public static final int frm_edit_sign_bottom_bg = 0x7f0800b2;
    public static final int frm_edit_sign_top_bg = 0x7f0800b3;
    public static final int frm_editinfo_bg = 0x7f0800b4;
    public static final int frm_edittext_bg = 0x7f0800b5;
    public static final int frm_edittext_cursor_color = 0x7f0800b6;
    /**
     * The numbered variants such as close1 and close sort by character. "close1_bg" comes before
     * "close_bg" because '1' (0x31) is less than '_' (0x5F), which gives 0xb7 and 0xb8. The same
     * rule puts more1 and more2 ahead of more_bg.
     */
    public static final int frm_epth5_nav_close1_bg = 0x7f0800b7;
    public static final int frm_epth5_nav_close_bg = 0x7f0800b8;
    public static final int frm_epth5_nav_close_click1_bg = 0x7f0800b9;
    public static final int frm_epth5_nav_close_click_bg = 0x7f0800ba;
    public static final int frm_epth5_nav_close_normal_bg = 0x7f0800bb;
    public static final int frm_epth5_nav_more1_bg = 0x7f0800bc;
    public static final int frm_epth5_nav_more2_bg = 0x7f0800bd;
    public static final int frm_epth5_nav_more_bg = 0x7f0800be;
    public static final int frm_epth5_nav_more_click1_bg = 0x7f0800bf;
    public static final int frm_epth5_nav_more_click2_bg = 0x7f0800c0;
    public static final int frm_epth5_nav_more_click_bg = 0x7f0800c1;
    public static final int frm_epth5_nav_more_click_full_bg = 0x7f0800c2;
    public static final int frm_epth5_nav_more_full_bg = 0x7f0800c3;
    public static final int frm_epth5_nav_more_normal2_bg = 0x7f0800c4;
    public static final int frm_epth5_nav_more_normal_bg = 0x7f0800c5;
    public static final int frm_epth5_nav_right_bg = 0x7f0800c6;
    public static final int frm_im_rounded_rectangle_input_bg = 0x7f0800c7;
    public static final int frm_keyboard_change = 0x7f0800c8;
    public static final int frm_keyboard_done_bg = 0x7f0800c9;
    public static final int frm_keyboard_press_bg = 0x7f0800ca;
    public static final int frm_left_shadow = 0x7f0800cb;
    /**
     * frm_loading, frm_loading_bg and frm_loading_first are three distinct entries, 0xcc to 0xce.
     * None of them shares a value with the loading_first_N frame series further down.
     */
    public static final int frm_loading = 0x7f0800cc;
    public static final int frm_loading_bg = 0x7f0800cd;
    public static final int frm_loading_first = 0x7f0800ce;
    public static final int frm_messag_time_bg = 0x7f0800cf;
    public static final int frm_nav_tab_bg = 0x7f0800d0;
    public static final int frm_nav_tab_btn_bg = 0x7f0800d1;
    public static final int frm_point_blue = 0x7f0800d2;
    public static final int frm_point_grey = 0x7f0800d3;
    public static final int frm_point_red = 0x7f0800d4;
    public static final int frm_progress_bar_states = 0x7f0800d5;
    public static final int frm_progress_bg = 0x7f0800d6;
    public static final int frm_record_icon = 0x7f0800d7;
    public static final int frm_refresh_end = 0x7f0800d8;
    public static final int frm_refreshing = 0x7f0800d9;
    public static final int frm_searchbar_bg = 0x7f0800da;
    public static final int frm_shoot_progressbar_drawable = 0x7f0800db;
    public static final int frm_toast_bg = 0x7f0800dc;
    /**
     * After frm_toast_bg at 0xdc the next entry is 0xe3. The one after that jumps to 0x102,
     * leaving the 30 indices 0xe4 to 0x101 with no field in this class.
     */
    public static final int ic_clock_black_24dp = 0x7f0800e3;
    public static final int ic_keyboard_black_24dp = 0x7f080102;
    /**
     * Four entries run from 0x106 to 0x109. Then the entries jump to 0x11f for icon_info, a span
     * of 21 indices with no field in this class.
     */
    public static final int ic_mtrl_checked_circle = 0x7f080106;
    public static final int ic_mtrl_chip_checked_black = 0x7f080107;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080108;
    public static final int ic_mtrl_chip_close_circle = 0x7f080109;
    public static final int icon_info = 0x7f08011f;
    public static final int icon_right = 0x7f080120;
    public static final int icon_wrong = 0x7f080121;
    /**
     * The img_ series holds one constant per name suffix. Code that picks an icon from a suffix
     * must map each suffix to its field explicitly, because the entries are not contiguous.
     * img_jsf is 0x135 and img_midi is 0x138, and img_rar is 0x142 and img_svg is 0x145.
     */
    public static final int img_ai = 0x7f080122;
    public static final int img_arrows_btn = 0x7f080123;
    public static final int img_avi = 0x7f080124;
    public static final int img_bmp = 0x7f080125;
    public static final int img_card_bg = 0x7f080126;
    public static final int img_css = 0x7f080127;
    /**
     * img_default and img_file are plain entries (0x128 and 0x12e) placed by alphabetical order.
     * Nothing in this class marks either one as a fallback.
     */
    public static final int img_default = 0x7f080128;
    public static final int img_dll = 0x7f080129;
    public static final int img_ejscard_loading = 0x7f08012a;
    public static final int img_eml = 0x7f08012b;
    public static final int img_eps = 0x7f08012c;
    public static final int img_exe = 0x7f08012d;
    public static final int img_file = 0x7f08012e;
    public static final int img_fla = 0x7f08012f;
    public static final int img_gif = 0x7f080130;
    public static final int img_html = 0x7f080131;
    public static final int img_ico = 0x7f080132;
    public static final int img_ind = 0x7f080133;
    public static final int img_jpg = 0x7f080134;
    public static final int img_jsf = 0x7f080135;
    public static final int img_midi = 0x7f080138;
    public static final int img_mov = 0x7f080139;
    public static final int img_mp3 = 0x7f08013a;
    public static final int img_pdf = 0x7f08013b;
    public static final int img_png = 0x7f08013c;
    public static final int img_ppt = 0x7f08013d;
    public static final int img_proj = 0x7f08013e;
    public static final int img_ps = 0x7f08013f;
    public static final int img_pst = 0x7f080140;
    public static final int img_pub = 0x7f080141;
    public static final int img_rar = 0x7f080142;
    public static final int img_svg = 0x7f080145;
    public static final int img_swf = 0x7f080146;
    public static final int img_tif = 0x7f080147;
    /**
     * img_tif and img_tiff are separate entries, 0x147 and 0x148. The shorter name sorts first
     * because it is a prefix of the longer one.
     */
    public static final int img_tiff = 0x7f080148;
    public static final int img_txt = 0x7f080149;
    public static final int img_url = 0x7f08014a;
    public static final int img_vsd = 0x7f08014b;
    public static final int img_wav = 0x7f08014c;
    public static final int img_wma = 0x7f08014d;
    public static final int img_wmv = 0x7f08014e;
    public static final int img_word = 0x7f08014f;
    public static final int img_xls = 0x7f080150;
    public static final int img_zip = 0x7f080151;
    /**
     * The entries jump from 0x151 (img_zip) to 0x153, and later from 0x155 to 0x158. Iterating a
     * range of IDs will therefore hit values with no field here.
     */
    public static final int indicator_arrow = 0x7f080153;
    public static final int indicator_bg_bottom = 0x7f080154;
    public static final int indicator_bg_top = 0x7f080155;
    public static final int light_backgroud_img = 0x7f080158;
    /**
     * Frame numbers sort as text, so loading_first_10, _11 and _12 (0x15a to 0x15c) sit between _1
     * (0x159) and _2 (0x15d). Worked example: loading_first_1 + 1 gives 0x7f08015a, which is
     * loading_first_10, not loading_first_2. Build any frame sequence by naming each field in
     * numeric order.
     */
    public static final int loading_first_1 = 0x7f080159;
    public static final int loading_first_10 = 0x7f08015a;
    public static final int loading_first_11 = 0x7f08015b;
    public static final int loading_first_12 = 0x7f08015c;
    public static final int loading_first_2 = 0x7f08015d;
    public static final int loading_first_3 = 0x7f08015e;
    public static final int loading_first_4 = 0x7f08015f;
    public static final int loading_first_5 = 0x7f080160;
    public static final int loading_first_6 = 0x7f080161;
    public static final int loading_first_7 = 0x7f080162;
    public static final int loading_first_8 = 0x7f080163;
    /**
     * loading_first_9 at 0x164 closes the series. The twelve frames use the 12 entries 0x159 to
     * 0x164, but in the text order 1, 10, 11, 12, 2 through 9. The highest ID is therefore not the
     * last frame by number.
     */
    public static final int loading_first_9 = 0x7f080164;
    /**
     * The entries jump from 0x164 to 0x169 and again from 0x172
     * (material_ic_menu_arrow_up_black_24dp) to 0x178. The material_ block itself runs without a
     * break from 0x169 to 0x172.
     */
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
    /**
     * The mtrl_ block runs from 0x178 to 0x180. mtrl_popupmenu_background and its _dark variant
     * are adjacent, at 0x17e and 0x17f, because the plain name is a prefix of the other.
     */
    public static final int mtrl_dialog_background = 0x7f080178;
    public static final int mtrl_dropdown_arrow = 0x7f080179;
    public static final int mtrl_ic_arrow_drop_down = 0x7f08017a;
    public static final int mtrl_ic_arrow_drop_up = 0x7f08017b;
    public static final int mtrl_ic_cancel = 0x7f08017c;
    public static final int mtrl_ic_error = 0x7f08017d;
    public static final int mtrl_popupmenu_background = 0x7f08017e;
    public static final int mtrl_popupmenu_background_dark = 0x7f08017f;
    public static final int mtrl_tabs_default_indicator = 0x7f080180;
    public static final int navigation_empty_icon = 0x7f080181;
    /**
     * The notification_ and notify_ entries run without a break from 0x182 to 0x18d.
     * "notification" sorts before "notify" because 'c' is less than 'y' at the first character
     * where they differ.
     */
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
     * The entries jump from 0x18d to 0x193, leaving five indices with no field here. The qmui_
     * block then runs without a break to 0x1c7.
     */
    public static final int qmui_dialog_bg = 0x7f080193;
    public static final int qmui_divider = 0x7f080194;
    public static final int qmui_divider_bottom_bitmap = 0x7f080195;
    public static final int qmui_divider_top_bitmap = 0x7f080196;
    public static final int qmui_edittext_bg_border_bottom = 0x7f080197;
    public static final int qmui_icon_checkbox_checked = 0x7f080198;
    public static final int qmui_icon_checkbox_normal = 0x7f080199;
    public static final int qmui_icon_checkmark = 0x7f08019a;
    public static final int qmui_icon_chevron = 0x7f08019b;
    public static final int qmui_icon_notify_done = 0x7f08019c;
    public static final int qmui_icon_notify_error = 0x7f08019d;
    public static final int qmui_icon_notify_info = 0x7f08019e;
    public static final int qmui_icon_switch_checked = 0x7f08019f;
    public static final int qmui_icon_switch_normal = 0x7f0801a0;
    public static final int qmui_icon_tip_new = 0x7f0801a1;
    public static final int qmui_icon_topbar_back = 0x7f0801a2;
    /**
     * The border_bottom variants show the prefix rule: base 0x1a3, _inset 0x1a4, _inset_left
     * 0x1a5, _inset_left_pressed 0x1a6, _inset_pressed 0x1a7, _pressed 0x1a8. The pressed form of
     * a name can be several entries away from its base.
     */
    public static final int qmui_list_item_bg_with_border_bottom = 0x7f0801a3;
    public static final int qmui_list_item_bg_with_border_bottom_inset = 0x7f0801a4;
    public static final int qmui_list_item_bg_with_border_bottom_inset_left = 0x7f0801a5;
    public static final int qmui_list_item_bg_with_border_bottom_inset_left_pressed = 0x7f0801a6;
    public static final int qmui_list_item_bg_with_border_bottom_inset_pressed = 0x7f0801a7;
    public static final int qmui_list_item_bg_with_border_bottom_pressed = 0x7f0801a8;
    public static final int qmui_list_item_bg_with_border_top = 0x7f0801a9;
    public static final int qmui_list_item_bg_with_border_top_inset = 0x7f0801aa;
    public static final int qmui_list_item_bg_with_border_top_inset_left = 0x7f0801ab;
    public static final int qmui_list_item_bg_with_border_top_inset_left_pressed = 0x7f0801ac;
    public static final int qmui_list_item_bg_with_border_top_inset_pressed = 0x7f0801ad;
    public static final int qmui_list_item_bg_with_border_top_pressed = 0x7f0801ae;
    public static final int qmui_list_item_bg_with_double_border = 0x7f0801af;
    public static final int qmui_list_item_bg_with_double_border_pressed = 0x7f0801b0;
    public static final int qmui_popup_arrow_down = 0x7f0801b1;
    public static final int qmui_popup_arrow_up = 0x7f0801b2;
    public static final int qmui_popup_bg = 0x7f0801b3;
    /**
     * The qmui_s_ names sort after qmui_popup_ ('s' follows 'p') and before qmui_sign_ and
     * qmui_switch_. The second character decides: '_' sorts before 'i' and 'w'.
     */
    public static final int qmui_s_checkbox = 0x7f0801b4;
    public static final int qmui_s_dialog_check_mark = 0x7f0801b5;
    public static final int qmui_s_icon_switch = 0x7f0801b6;
    public static final int qmui_s_list_item_bg_with_border_bottom = 0x7f0801b7;
    public static final int qmui_s_list_item_bg_with_border_bottom_inset = 0x7f0801b8;
    public static final int qmui_s_list_item_bg_with_border_bottom_inset_left = 0x7f0801b9;
    public static final int qmui_s_list_item_bg_with_border_double = 0x7f0801ba;
    public static final int qmui_s_list_item_bg_with_border_none = 0x7f0801bb;
    public static final int qmui_s_list_item_bg_with_border_top = 0x7f0801bc;
    public static final int qmui_s_list_item_bg_with_border_top_inset = 0x7f0801bd;
    public static final int qmui_s_list_item_bg_with_border_top_inset_left = 0x7f0801be;
    public static final int qmui_s_switch_thumb = 0x7f0801bf;
    public static final int qmui_s_switch_track = 0x7f0801c0;
    public static final int qmui_sign_count_view_bg = 0x7f0801c1;
    /**
     * The thumb and track entries and their _checked variants are adjacent pairs here, 0x1c2/0x1c3
     * and 0x1c4/0x1c5. They are still separate IDs from the qmui_s_switch_ pair at 0x1bf and
     * 0x1c0.
     */
    public static final int qmui_switch_thumb = 0x7f0801c2;
    public static final int qmui_switch_thumb_checked = 0x7f0801c3;
    public static final int qmui_switch_track = 0x7f0801c4;
    public static final int qmui_switch_track_checked = 0x7f0801c5;
    public static final int qmui_tip_dialog_bg = 0x7f0801c6;
    public static final int qmui_tips_point = 0x7f0801c7;
    /**
     * Entry 0x1c8 has no field in this class, so refreshing_1 starts at 0x1c9. With single-digit
     * suffixes this series happens to be in numeric order, 0x1c9 to 0x1cb. That holds only while
     * no frame number reaches 10.
     */
    public static final int refreshing_1 = 0x7f0801c9;
    public static final int refreshing_2 = 0x7f0801ca;
    public static final int refreshing_3 = 0x7f0801cb;
    /**
     * The entries jump from 0x1cb to 0x1da. The spinner frames show text ordering: spinner_0 is
     * 0x1da, spinner_1 is 0x1db, spinner_10 is 0x1dc, spinner_11 is 0x1dd, and spinner_2 is 0x1de.
     * Worked example: spinner_0 + 2 gives 0x7f0801dc, which is spinner_10, not spinner_2.
     */
    public static final int spinner_0 = 0x7f0801da;
    public static final int spinner_1 = 0x7f0801db;
    public static final int spinner_10 = 0x7f0801dc;
    public static final int spinner_11 = 0x7f0801dd;
    public static final int spinner_2 = 0x7f0801de;
    public static final int spinner_3 = 0x7f0801df;
    public static final int spinner_4 = 0x7f0801e0;
    public static final int spinner_5 = 0x7f0801e1;
    public static final int spinner_6 = 0x7f0801e2;
    public static final int spinner_7 = 0x7f0801e3;
    public static final int spinner_8 = 0x7f0801e4;
    /**
     * spinner_9 at 0x1e5 is the highest numbered frame but not the last ID in the class. The
     * remaining entries, 0x1e6 to 0x1e9, belong to the test, toast and tooltip fields.
     */
    public static final int spinner_9 = 0x7f0801e5;
    public static final int test_custom_background = 0x7f0801e6;
    public static final int toast_shape = 0x7f0801e7;
    public static final int tooltip_frame_dark = 0x7f0801e8;
    /**
     * This is the largest value in the class: 0x7f0801e9, or 2131230720 + 489 = 2131231209 in
     * decimal. It is still far below Integer.MAX_VALUE because the package byte is 0x7f. The
     * tooltip _dark and _light pair follows the same alphabetical adjacency as the other variant
     * pairs.
     */
    public static final int tooltip_frame_light = 0x7f0801e9;
}
