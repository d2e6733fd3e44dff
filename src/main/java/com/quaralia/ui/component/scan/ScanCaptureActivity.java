package com.quaralia.ui.component.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the QR code scanner. Scanning needs the camera of a device, which this host has
 * not; the page returns at once the text its starting intent carries under SCAN_RESULT
 * (RESULT_OK), or RESULT_CANCELED when there is none.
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
        String result = getIntent().getStringExtra(SCAN_RESULT);
        if (TextUtils.isEmpty(result)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(SCAN_RESULT, result);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
