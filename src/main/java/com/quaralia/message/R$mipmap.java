/*
 * Two consecutive int constants naming scan-line images, read by field name.
 */
package com.quaralia.message;

public final class R$mipmap {

    public static final int qrcode_default_grid_scan_line = 2131624238;
    public static final int qrcode_default_scan_line = 2131624239;
}
