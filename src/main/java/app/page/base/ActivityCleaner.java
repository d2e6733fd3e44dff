package app.page.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * On older systems InputMethodManager keeps the last focused views of a destroyed activity, so the
 * activity cannot be collected. release clears those references.
 */
public class ActivityCleaner {

    public static final String[] IMM_VIEW_FIELDS = new String[]{"mCurRootView", "mServedView", "mNextServedView"};

    /**
     * Only references whose view belongs to the given context are cleared. Fields missing on this
     * system are skipped.
     */
    public static void release(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // 该系统版本没有此字段
            }
        }
    }
}
