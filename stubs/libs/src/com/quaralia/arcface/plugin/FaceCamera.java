/*
 * Stand-in for the device camera the ArcFace SDK looks through (this host has no camera): the face it
 * sees is the picture last held in front of it with showFace, or none.
 */
package com.quaralia.arcface.plugin;

import android.graphics.Bitmap;

public final class FaceCamera {
    private static Bitmap face;

    private FaceCamera() {
    }

    /** Holds a face in front of the camera; null takes it away. */
    public static synchronized void showFace(Bitmap bitmap) {
        face = bitmap;
    }

    /** The frame the camera sees now, or null when nobody is in front of it. */
    public static synchronized Bitmap takePicture() {
        return face;
    }
}
