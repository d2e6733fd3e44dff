/*
 * Encodes an Android Bitmap as PNG and returns the bytes, collected through an in-memory stream.
 */
package app.base.util.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * The bitmap encoded as PNG.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }
}
