package app.framework.workplatform.func.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

/**
 * "/func/scan"：打开扫码页。目标是 Fragment 时结果回到该 Fragment，否则回到上下文所在的 Activity。
 */
public class ScanFunc implements IFunc {

    @Override
    public void invoke(Context context, Object target, Bundle extras) {
        if (target instanceof Fragment) {
            ScanCaptureActivity.go((Fragment) target);
        } else if (target instanceof Activity) {
            ScanCaptureActivity.go((Activity) target);
        } else if (context instanceof Activity) {
            ScanCaptureActivity.go((Activity) context);
        }
    }
}
