/*
 * Holds two integer identifiers for scan-line images as static constants.
 */
package com.quaralia.core.util;

public final class R$mipmap {
    public static final int qrcode_default_grid_scan_line = 2131624238;
    public static final int qrcode_default_scan_line = 2131624239;

    public R$mipmap() {
    }
}
