/*
 * Stand-in for the device camera the QR code scanner looks through (this host has no camera): the frame it
 * sees is the picture last held in front of it with showPicture, or none.
 */
package com.quaralia.ui.component.scan;

import android.graphics.Bitmap;

public final class ScanCamera {
    private static Bitmap picture;

    private ScanCamera() {
    }

    /** Holds a picture in front of the camera; null takes it away. */
    public static synchronized void showPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    /** The frame the camera sees now, or null when nothing is in front of it. */
    public static synchronized Bitmap takePicture() {
        return picture;
    }
}
