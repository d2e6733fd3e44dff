/*
 * Presents a tabbed list of local files and turns list gestures into file actions. The model's
 * getFileGroups holds one List<File> per tab, and pageIndex picks the list that every
 * position-based action (open, rename, delete, share) indexes into, so positions from the view
 * must belong to the current tab. After each change the view is redrawn from getFileGroups, either
 * after resetFiles reloads it or after the cached list is edited in place. When the model reports
 * canUpload, a tap returns the chosen path to the caller instead of opening the file. File paths
 * also pass between screens through the MessageRepository singleton.
 */
package com.quaralia.app.presenter;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.mvp.contract.FileUploadView;
import app.mvp.contract.ImageGalleryView;
import app.core.module.widget.share.MessageRepository;
import lib.common.app.model.FileManageModel;
import app.navigation.UserSession;
import app.core.callback.ResponseCallback;
import app.base.util.FileSizeUtils;
import com.app.base.common.util.IntentUtils;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class FileManagePresenter implements IFileManage.IPresenter {
    public final PageControl control;
    public FileUploadView iModel;
    public ImageGalleryView iView;
    /**
     * Null until longClickFile first reads the session; the long-press menu handler reads it back
     * so its option indices match the menu that was built.
     */
    public Boolean isIMAuth;
    /**
     * Index of the current tab in getFileGroups; starts at the first tab.
     */
    public int pageIndex = 0;

    public FileManagePresenter(PageControl pageControl, ImageGalleryView imageGalleryView) {
        this.control = pageControl;
        this.iView = imageGalleryView;
        this.iModel = new FileManageModel(this.control.getActivity());
    }

    @Override
    public void changeTab(int i) {
        // Selecting the tab already shown does nothing. The view gets the old index, the new index
        // and the new tab's file count before pageIndex moves, so these two steps must stay in
        // this order.
        if (this.pageIndex != i) {
            this.iView.showProgress(this.pageIndex, i, ((List) this.iModel.getFileGroups().get(i)).size());
            this.pageIndex = i;
        }
    }

    @Override
    public void clickFile(int i) {
        File file = (File) ((List) this.iModel.getFileGroups().get(this.pageIndex)).get(i);
        // In upload mode a tap picks the file and closes the screen through returnSelected;
        // otherwise the file is opened with FileSizeUtils.
        if (this.iModel.canUpload()) {
            returnSelected(file.getAbsolutePath());
        } else {
            FileSizeUtils.openFile(this.control.getActivity(), file);
        }
    }

    @Override
    public void clickMore(int i) {
        this.iView.setImageAt(((File) ((List) this.iModel.getFileGroups().get(this.pageIndex)).get(i)).getName(), i);
    }

    @Override
    public void clickRename(int i) {
        reNameFile((File) ((List) this.iModel.getFileGroups().get(this.pageIndex)).get(i));
    }

    public void delFile(final File file, final int i) {
        // i must be the file's position in the current tab's list. The cached entry is removed
        // only after the file is gone from disk, so on failure the list still matches the disk and
        // only a toast appears.
        if (file.delete()) {
            ((List) this.iModel.getFileGroups().get(this.pageIndex)).remove(i);
            this.iView.showImages(this.iModel.getFileGroups(), this.pageIndex);
            return;
        }
        this.control.showToast(this.control.getActivity().getString(R.string.myfile_delete_fail));
    }

    @Override
    public void deleteFiles(final List<File> list) {
        // After confirmation the list goes to iModel.uploadFiles with loading shown; on success
        // the view is cleared and redrawn from the model's groups for the current tab, and on
        // failure loading is hidden and the callback's message shown.
        DialogUtil.showConfirmDialog(this.control.getContext(), this.control.getContext().getString(R.string.myfile_delete_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FileManagePresenter.this.control.showLoading();
                FileManagePresenter.this.iModel.uploadFiles(list, new ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        FileManagePresenter.this.control.hideLoading();
                        FileManagePresenter.this.iView.clearImages();
                        FileManagePresenter.this.iView.showImages(FileManagePresenter.this.iModel.getFileGroups(), FileManagePresenter.this.pageIndex);
                    }

                    @Override
                    public void onFailure(int i, String str, JsonObject jsonObject) {
                        FileManagePresenter.this.control.hideLoading();
                        FileManagePresenter.this.control.showToast(str);
                    }
                });
            }
        }, null);
    }

    public PageControl getControl() {
        return this.control;
    }

    public Boolean getIMAuth() {
        return this.isIMAuth;
    }

    @Override
    public int getPageIndex() {
        return this.pageIndex;
    }

    public FileUploadView getiModel() {
        return this.iModel;
    }

    public ImageGalleryView getiView() {
        return this.iView;
    }

    @Override
    public void longClickFile(final int position) {
        String[] strArr;
        // The session flag is read on every long press, so the menu follows the current login
        // state.
        this.isIMAuth = UserSession.getInstance().isIMAuth();
        if (this.isIMAuth.booleanValue()) {
            strArr = new String[]{this.control.getActivity().getString(R.string.myfile_open), this.control.getActivity().getString(R.string.send), this.control.getActivity().getString(R.string.delete)};
        } else {
            strArr = new String[]{this.control.getActivity().getString(R.string.myfile_open), this.control.getActivity().getString(R.string.delete)};
        }
        DialogUtil.showListDialog(this.control.getContext(), "", true, strArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                File file = (File) ((List) FileManagePresenter.this.iModel.getFileGroups().get(FileManagePresenter.this.pageIndex)).get(position);
                // With IM auth the menu is open/send/delete, so 1 shares and 2 deletes; without it
                // the menu is open/delete, so 1 deletes. The file is looked up when an option is
                // chosen, using the position and pageIndex at that moment.
                if (i == 0) {
                    FileSizeUtils.openFile(FileManagePresenter.this.control.getActivity(), file);
                } else if (FileManagePresenter.this.isIMAuth.booleanValue() && i == 1) {
                    FileManagePresenter.this.shareFile(file);
                } else if ((!FileManagePresenter.this.isIMAuth.booleanValue() && i == 1) || i == 2) {
                    FileManagePresenter.this.delFile(file, position);
                } else if (i == 3) {
                    FileManagePresenter.this.reNameFile(file);
                }
            }
        });
    }

    @Override
    public void popDel(int i) {
        delFile((File) ((List) this.iModel.getFileGroups().get(this.pageIndex)).get(i), i);
    }

    @Override
    public void popShare(int i) {
        shareFile((File) ((List) this.iModel.getFileGroups().get(this.pageIndex)).get(i));
    }

    /**
     * Shows a rename dialog that edits only the part before the last dot and keeps the extension:
     * for "report.pdf" the field shows "report" and ".pdf" is appended back on confirm; for
     * "README" the whole name is editable and the extension is empty.
     */
    public void reNameFile(final File file) {
        final String name = file.getName();
        final AlertDialog create = new AlertDialog.Builder(this.control.getContext(), R.style.epoint_dialog).create();
        View inflate = View.inflate(this.control.getContext(), R.layout.frm_edit_dialog, null);
        create.setView(inflate, 0, 0, 0, 0);
        final EditText editText = (EditText) inflate.findViewById(R.id.im_dialog_et);
        editText.setHint(this.control.getActivity().getString(R.string.myfile_input_name));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // a name without a dot has no extension to split off
        final int dotIndex = name.lastIndexOf(".");
        String substring = dotIndex >= 0 ? name.substring(0, dotIndex) : name;
        // Input is capped at 2000 characters, and the cursor is placed after the prefilled text.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        editText.setText(substring);
        editText.setSelection(substring.length());
        ((TextView) inflate.findViewById(R.id.tv_title)).setText(this.control.getActivity().getString(R.string.myfile_rename));
        ((TextView) inflate.findViewById(R.id.tv_message)).setVisibility(View.GONE);
        final Button button = (Button) inflate.findViewById(R.id.btn_positive);
        Button button2 = (Button) inflate.findViewById(R.id.btn_negative);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String obj = editText.getText().toString();
                // An empty name leaves the dialog open with a toast; any other input is made
                // unique against all cached files by reNameFile(String, String) before renameTo in
                // the same directory.
                if (TextUtils.isEmpty(obj)) {
                    FileManagePresenter.this.control.showToast(FileManagePresenter.this.control.getActivity().getString(R.string.myfile_name_no_null));
                    return;
                }
                String reNameFile = FileManagePresenter.this.reNameFile(obj, dotIndex >= 0 ? name.substring(dotIndex) : "");
                // On success the whole list is reloaded through updateFiles rather than patched;
                // the dialog closes whether or not the rename worked.
                if (file.renameTo(new File(file.getParent(), reNameFile))) {
                    FileManagePresenter.this.updateFiles();
                } else {
                    FileManagePresenter.this.control.showToast(FileManagePresenter.this.control.getActivity().getString(R.string.myfile_rename_fail));
                }
                create.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                create.dismiss();
            }
        });
        create.show();
    }

    /**
     * Appends or bumps a "(n)" suffix until the name no longer matches an existing file.
     */
    public String reNameFile(String str, String str2) {
        // Scans every tab's list, not only the current one, for a file named str + str2. A match
        // without both parentheses in str appends "(index)"; a match whose last "(" starts
        // "(index)" bumps it to "(index+1)"; any other bracketed name appends "(index)". If a pass
        // changed str the method calls itself with a fresh counter, and it returns only after a
        // full pass finds no match.
        boolean renamed = false;
        int i = 1;
        // Example with files "a.txt" then "a(1).txt" and input ("a", ".txt"): "a.txt" matches, so
        // str becomes "a(1)"; then "a(1).txt" matches and its suffix equals "(1)", so str becomes
        // "a(2)" and i becomes 2; the next pass finds no "a(2).txt" and returns "a(2).txt".
        for (List<File> list : this.iModel.getFileGroups()) {
            // groupRenamed and index carry renamed and i through one tab's list and are copied
            // back after it, so the counter keeps growing across tabs within one pass.
            boolean groupRenamed = renamed;
            int index = i;
            for (File file : list) {
                if (TextUtils.equals(str + str2, file.getName())) {
                    // For a name like "a(x)" the suffix is not "(1)", so i is restored and the
                    // result is "a(x)(1)".
                    if (str.contains("(") && str.contains(")")) {
                        i = index + 1;
                        if (TextUtils.equals("(" + index + ")", str.substring(str.lastIndexOf("(")))) {
                            str = str.substring(0, str.lastIndexOf("(")) + "(" + i + ")";
                        } else {
                            i = index;
                            str = str + "(" + i + ")";
                        }
                        groupRenamed = true;
                    } else {
                        str = str + "(" + index + ")";
                        groupRenamed = true;
                    }
                    index = i;
                }
            }
            renamed = groupRenamed;
            i = index;
        }
        if (renamed) {
            return reNameFile(str, str2);
        }
        return str + str2;
    }

    @Override
    public void returnSelected(String str) {
        // The result JSON carries "path" and "size"; size is File.length in bytes, which is 0 for
        // a path that does not exist. The activity finishes right after the result is set.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", str);
        jsonObject.addProperty("size", Long.valueOf(new File(str).length()));
        IntentUtils.setResultData(this.control.getActivity(), jsonObject.toString());
        this.control.getActivity().finish();
    }

    @Override
    public void reverseList() {
        // Reverses the model's order first, then redraws the current tab from it.
        this.iModel.reverseList();
        this.iView.showImages(this.iModel.getFileGroups(), this.pageIndex);
    }

    @Override
    public void searchFile(boolean z) {
        FileManageSearchActivity.go(this.control.getActivity(), this.iModel.canUpload(), this.iModel.getTabTitles(), this.iModel.isUploading(), z, 1);
    }

    @Override
    public void selectAll(boolean z) {
        this.iView.setSelected(z, this.pageIndex);
    }

    public void shareFile(File file) {
        // The path is stored in the MessageRepository singleton, not passed as an argument, before
        // SendToActivity is started.
        MessageRepository.getInstance().filePath = file.getPath();
        SendToActivity.go(this.control.getActivity());
    }

    public void showSaveFile() {
        // Runs only when MessageRepository holds a pending file. Confirming calls
        // iModel.pickFiles, whose success value is an Integer tab index: changeTab switches to it
        // and showImages redraws, which is still needed when that tab is already current because
        // changeTab then does nothing. Declining clears the repository and closes the screen.
        if (MessageRepository.getInstance().hasPendingFile()) {
            DialogUtil.showConfirmDialog(this.control.getContext(), "提醒", "是否保存到我的文件?", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    FileManagePresenter.this.control.showLoading();
                    FileManagePresenter.this.iModel.pickFiles(new ResponseCallback() {
                        @Override
                        public void onFailure(int i, String str, JsonObject jsonObject) {
                            FileManagePresenter.this.control.hideLoading();
                            FileManagePresenter.this.control.showToast(str);
                        }

                        @Override
                        public void onResponse(Object obj) {
                            FileManagePresenter.this.control.hideLoading();
                            FileManagePresenter.this.changeTab(((Integer) obj).intValue());
                            FileManagePresenter.this.iView.showImages(FileManagePresenter.this.iModel.getFileGroups(), FileManagePresenter.this.pageIndex);
                        }
                    });
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MessageRepository.getInstance().clear();
                    FileManagePresenter.this.control.getActivity().finish();
                }
            });
        }
    }

    @Override
    public void start() {
        // Files are reloaded and drawn before the save prompt, so the prompt appears over a
        // current list.
        this.iModel.resetFiles();
        this.iView.showImageName(this.iModel.getTitle());
        this.iView.showImages(this.iModel.getFileGroups(), this.pageIndex);
        showSaveFile();
    }

    @Override
    public void updateFiles() {
        // Reloads from the model and redraws the current tab; called after a successful rename.
        this.iModel.resetFiles();
        this.iView.showImages(this.iModel.getFileGroups(), this.pageIndex);
    }
}
