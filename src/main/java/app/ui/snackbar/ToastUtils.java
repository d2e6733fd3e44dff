/*
 * Shows a short toast, doing nothing when the message is empty or the context is null.
 */
package app.ui.snackbar;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * @explain：Toast
 */
@Deprecated
public class ToastUtils
{
    /**
     * 显示toast
     */
    public static void showToast(Context context, String message)
    {
        if (!TextUtils.isEmpty(message) && context != null)
        {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
