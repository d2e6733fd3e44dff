/*
 * Integer identifiers for XML resources, one static final int constant per resource name.
 */
package com.quaralia.platform.widget;

public final class R$xml {
    public static final int __picker_provider_paths = 0x7f130000;
    public static final int keyboard_letter = 0x7f130001;
    public static final int keyboard_num = 0x7f130002;
    public static final int keyboard_symbol = 0x7f130003;
    /**
     * The values rise in steps of one, but no field here holds 0x7f130004, so the sequence skips
     * one value at this point.
     */
    public static final int provider_paths = 0x7f130005;
    public static final int standalone_badge = 0x7f130006;
    public static final int standalone_badge_gravity_bottom_end = 0x7f130007;
    public static final int standalone_badge_gravity_bottom_start = 0x7f130008;
    public static final int standalone_badge_gravity_top_start = 0x7f130009;
    public static final int standalone_badge_offset = 0x7f13000a;
}
