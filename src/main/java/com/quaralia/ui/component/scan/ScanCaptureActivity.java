package com.quaralia.ui.component.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码页：取相机（ScanCamera）当前看到的画面，用 ZXing 识别其中的二维码/条码。
 * The page returns at once the decoded text under SCAN_RESULT (RESULT_OK), or RESULT_CANCELED
 * when the camera sees no code.
 */
public class ScanCaptureActivity extends Activity {

    public static final int REQUEST_CODE = 11520;

    /**
     * Result extra holding the scanned text.
     */
    public static final String SCAN_RESULT = "scan_result";

    public static void go(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanCaptureActivity.class), REQUEST_CODE);
    }

    /**
     * The result goes to the fragment's onActivityResult.
     */
    public static void go(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ScanCaptureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = decode(ScanCamera.takePicture());
        if (TextUtils.isEmpty(result)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(SCAN_RESULT, result);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * The text of the code in the picture, or null when there is no picture or no code in it.
     */
    public static String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(bitmap).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
