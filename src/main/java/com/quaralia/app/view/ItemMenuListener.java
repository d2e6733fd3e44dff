/*
 * Carries out the option chosen from the long-press menu on one search result: open, send or
 * delete the file at the stored position in the activity's searchResults, or build a rename dialog
 * whose confirm button is a RenameClickListener. It reads and changes the activity's public lists
 * directly and records the current keyword before acting.
 */
package com.quaralia.app.view;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.FileSizeUtils;

import com.quaralia.app.R;

public class ItemMenuListener implements DialogInterface.OnClickListener {

    public final FileManageSearchActivity activity;
    /**
     * Index into activity.searchResults taken at the long press; it stays valid only while that
     * list is unchanged.
     */
    public final int position;
    public final RecyclerView.Adapter adapter;

    public ItemMenuListener(FileManageSearchActivity activity, int position, RecyclerView.Adapter adapter) {
        this.activity = activity;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The keyword is recorded for every menu choice, including a failed delete.
        activity.recordView.addRecord(activity.currentKeyword);
        if (which == 0) {
            // 打开
            FileSizeUtils.openFile(activity.pageControl.getActivity(), activity.searchResults.get(position));

        } else if (which == 1) {
            // 发送
            FileSizeUtils.sendFile(activity.pageControl.getContext(), activity.searchResults.get(position));
        } else if (which == 2) {
            // 删除
            if (activity.searchResults.get(position).delete()) {
                // The entry leaves the list only after delete() succeeds on disk, so the list and
                // the disk stay in step; allFiles still holds the deleted file until the next
                // search.
                activity.searchResults.remove(position);
                adapter.notifyDataSetChanged();
                if (activity.searchResults.isEmpty()) {
                    // 显示空页面
                    activity.pageControl.getHeaderBar().showStatus(R.mipmap.img_file_none_bg, activity.getString(R.string.search_no_result));
                }
            } else {
                // When the delete fails, the list and the adapter are left as they were.
                activity.toast(activity.getString(R.string.myfile_delete_fail));
            }
        } else if (which == 3) {
            // 重命名
            String name = activity.searchResults.get(position).getName();
            final AlertDialog dialog = new AlertDialog.Builder(activity.getContext(), R.style.epoint_dialog).create();
            View dialogView = View.inflate(activity.getContext(), R.layout.frm_edit_dialog, null);
            dialog.setView(dialogView, 0, 0, 0, 0);
            final EditText rename = (EditText) dialogView.findViewById(R.id.im_dialog_et);
            rename.setHint(activity.getString(R.string.myfile_input_name));
            rename.setInputType(InputType.TYPE_CLASS_TEXT);
            // The extension is cut off for editing, so "report.final.pdf" shows as "report.final",
            // and a name without a dot is shown whole; RenameClickListener adds the original
            // extension back.
            String edit = name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
            // Input is capped at 2000 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(2000)};
            rename.setFilters(filters);
            rename.setText(edit);
            rename.setSelection(edit.length());
            ((TextView) dialogView.findViewById(R.id.tv_title)).setText(activity.getString(R.string.myfile_rename));
            ((TextView) dialogView.findViewById(R.id.tv_message)).setVisibility(View.GONE);
            Button btn_positive = (Button) dialogView.findViewById(R.id.btn_positive);
            Button btn_negative = (Button) dialogView.findViewById(R.id.btn_negative);
            // The full original name is passed so the listener can recover its extension.
            btn_positive.setOnClickListener(new RenameClickListener(this, rename, name, dialog));
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
