/*
 * Stops an edit text, such as a password field, from offering long press, text selection or the
 * copy and paste menu. A null field is ignored.
 */
package app.navigation;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 密码输入框设置：禁止长按、选择与复制粘贴菜单。
 */
public class EditTextHelper {

    public static void configureEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        // Returning true consumes the long press, so the default selection handling never starts.
        editText.setOnLongClickListener(view -> true);
        editText.setLongClickable(false);
        // Turning off long click and selectability alone may still let the selection action mode
        // open, so the callback below also refuses it.
        editText.setTextIsSelectable(false);
        // Returning false from onCreateActionMode keeps the copy/paste menu from appearing.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });
    }
}
