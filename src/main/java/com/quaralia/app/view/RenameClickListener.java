/*
 * Confirms a rename from the dialog. Empty input only shows a toast. Otherwise the original
 * extension is added back, the name is made unique within the file's folder through
 * uniqueFileName, and the file is renamed on disk. On success both activity lists are cleared and
 * searchFiles runs again so the new name shows up.
 */
package com.quaralia.app.view;

import androidx.appcompat.app.AlertDialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quaralia.app.R;

import java.io.File;

public class RenameClickListener implements View.OnClickListener {
    public final ItemMenuListener menuListener;
    public final EditText input;
    public final String name;
    public final AlertDialog dialog;

    public RenameClickListener(ItemMenuListener menuListener, EditText input, String name, AlertDialog dialog) {
        this.menuListener = menuListener;
        this.input = input;
        this.name = name;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String s = input.getText().toString();
        String newName = null;
        if (TextUtils.isEmpty(s)) {
            menuListener.activity.toast(menuListener.activity.getString(R.string.myfile_name_no_null));
            return;
        } else {
            // The extension comes from the original name: "notes.txt" gives ".txt" and a name
            // without a dot gives "". Input "draft" in a folder already holding "draft.txt"
            // becomes "draft(1).txt".
            newName = menuListener.activity.uniqueFileName(menuListener.activity.searchResults.get(menuListener.position).getParent(), s, name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".")));
        }
        File newFile = new File(menuListener.activity.searchResults.get(menuListener.position).getParent(), newName);
        if (menuListener.activity.searchResults.get(menuListener.position).renameTo(newFile)) {
            menuListener.activity.allFiles.clear();
            menuListener.activity.searchResults.clear();
            menuListener.activity.searchFiles();
            // searchFiles fills the lists in the background, so at this point the adapter shows
            // the cleared list until its callback runs.
            menuListener.adapter.notifyDataSetChanged();
        } else {
            menuListener.activity.toast(menuListener.activity.getString(R.string.myfile_rename_fail));
        }
        // The dialog closes after any rename attempt, successful or not; on empty input it stays
        // open because that path returns early.
        dialog.dismiss();
    }
}
