/*
 * Holds integer identifiers for layouts as public static final fields, so other code names a
 * layout by field rather than by a literal number. There are no methods and no shared state; each
 * field is read on its own.
 */
package com.quaralia.core.util;

/**
 * Because the class is final and every member is static, there is nothing to subclass, inherit or
 * override.
 */
public final class R$layout {
    /**
     * Each value is a compile-time constant, so javac copies the number into every class that
     * reads it. Changing a value here has no effect on already compiled callers until they are
     * rebuilt.
     */
    public static final int abc_action_bar_title_item = 2131492872;
    public static final int abc_action_bar_up_container = 2131492873;
    public static final int abc_action_menu_item_layout = 2131492874;
    public static final int abc_action_menu_layout = 2131492875;
    public static final int abc_action_mode_bar = 2131492876;
    public static final int abc_action_mode_close_item_material = 2131492877;
    public static final int abc_activity_chooser_view = 2131492878;
    public static final int abc_activity_chooser_view_list_item = 2131492879;
    public static final int abc_alert_dialog_button_bar_material = 2131492880;
    public static final int abc_alert_dialog_material = 2131492881;
    public static final int abc_alert_dialog_title_material = 2131492882;
    public static final int abc_cascading_menu_item_layout = 2131492883;
    public static final int abc_dialog_title_material = 2131492884;
    public static final int abc_expanded_menu_layout = 2131492885;
    public static final int abc_list_menu_item_checkbox = 2131492886;
    public static final int abc_list_menu_item_icon = 2131492887;
    public static final int abc_list_menu_item_layout = 2131492888;
    public static final int abc_list_menu_item_radio = 2131492889;
    public static final int abc_popup_menu_header_item_layout = 2131492890;
    public static final int abc_popup_menu_item_layout = 2131492891;
    public static final int abc_screen_content_include = 2131492892;
    public static final int abc_screen_simple = 2131492893;
    public static final int abc_screen_simple_overlay_action_mode = 2131492894;
    public static final int abc_screen_toolbar = 2131492895;
    public static final int abc_search_dropdown_item_icons_2line = 2131492896;
    public static final int abc_search_view = 2131492897;
    public static final int abc_select_dialog_material = 2131492898;
    public static final int abc_tooltip = 2131492899;
    /**
     * The values rise in declaration order but are not contiguous. After abc_tooltip's 2131492899
     * the next value is 2131492907, a step of 8, so no identifier can be computed by adding an
     * offset to another.
     */
    public static final int custom_dialog = 2131492907;
    public static final int notification_action = 2131493085;
    public static final int notification_action_tombstone = 2131493086;
    public static final int notification_template_custom_big = 2131493093;
    public static final int notification_template_icon_group = 2131493094;
    public static final int notification_template_part_chronometer = 2131493098;
    public static final int notification_template_part_time = 2131493099;
    public static final int select_dialog_item_material = 2131493118;
    public static final int select_dialog_multichoice_material = 2131493119;
    public static final int select_dialog_singlechoice_material = 2131493120;
    public static final int support_simple_spinner_dropdown_item = 2131493123;

    /**
     * The empty public constructor creates an object with no state, since all the fields are
     * static.
     */
    public R$layout() {
    }
}
