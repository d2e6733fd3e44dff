/*
 * Searches the file trees under a list of root folders for files whose names contain the search
 * keyword, ignoring case, and lists the matches sorted by modification time. onCreate reads the
 * select flag, the roots and the sort direction from the launch intent, and falls back to the
 * attachment folder when no roots are given. onNbSearch clears both shared lists and calls
 * searchFiles, which scans and sorts on a background executor and copies the results into the
 * lists only in its callback. A tap either returns the chosen path to the caller or opens the
 * file, and a long press hands the item to ItemMenuListener. uniqueFileName checks names against
 * allFiles, so it sees the files from the last completed scan.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.LayoutUtils;
import com.app.base.common.util.StorageUtils;
import app.base.util.FileSizeUtils;
import app.base.executor.BackgroundExecutor;
import app.base.task.TaskCallback;
import app.page.base.VoiceSearchBar;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;

import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 搜索界面
 */
@Route(path = "/activity/filemanagersearch")
public class FileManageSearchActivity extends CommonSearchActivity implements ItemLongClickListener, ItemClickListener {

    /**
     * 搜索结果
     */
    public List<File> searchResults = new ArrayList<>();
    /**
     * Every file found under the roots in the last completed search, matching or not, except names
     * ending in ".temp"; uniqueFileName checks name collisions against it.
     */
    public List<File> allFiles = new ArrayList<>();

    /**
     * 适配器
     */
    public FileManageAdapter adapter;
    /**
     * 是否为选择模式
     */
    public boolean selectMode = false;
    /**
     * 按修改时间排序的方向标志
     */
    public boolean descending = true;

    /**
     * 线程池加载Loader
     */
    public BackgroundExecutor loader;
    /**
     * Set in onCreate by casting pageControl.getPage(), so the page in use must be a
     * VoiceSearchBar.
     */
    public VoiceSearchBar pageInfo;

    /**
     * 要搜索的路径列表
     */
    public String[] paths;

    /**
     * The extras from the common search intent get "isSelect", "path" and "isDesc" added, which
     * onCreate reads back, and requestCode lets a select-mode result come back to the calling
     * activity.
     */
    public static void go(Activity context, boolean selectMode, String[] path, boolean isDesc, boolean isShowExtend, int requestCode) {
        Bundle bundle = buildSearchIntent("downloadfile", isShowExtend).getExtras();
        PageRouter.getsInstance().build("/activity/filemanagersearch").withBundle(bundle).withBoolean("isSelect", selectMode).withStringArray("path", path).withBoolean("isDesc", isDesc).navigation(context, requestCode);
    }


    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        // The options are indexed 0 open, 1 send, 2 delete, and ItemMenuListener.onClick matches
        // on that index; position is fixed now, so it refers to searchResults as it was at the
        // long press.
        DialogUtil.showListDialog(
                pageControl.getContext(),
                "",
                true,
                new String[]{getString(R.string.myfile_open), getString(R.string.send), getString(R.string.delete)},
                new ItemMenuListener(this, position, adapter));
    }


    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The keyword is saved to the history before either branch acts.
        recordView.addRecord(currentKeyword);
        if (selectMode) {
            Intent intent = new Intent();
            File file = searchResults.get(position);
            intent.putExtra("resultData", file.getAbsolutePath());
            // The caller gets the chosen file's absolute path under
            // "resultData".
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            FileSizeUtils.openFile(pageControl.getActivity(), searchResults.get(position));
        }
    }

    /**
     * Every root writes into the same two lists: found gets each file seen, matches only those
     * whose name contains the keyword.
     */
    public void scanPaths(String keyword, List<File> found, List<File> matches) {
        for (String s : paths) {
            scanDirectory(new File(s), keyword, found, matches);
        }
    }

    /**
     * Depth-first walk. A missing root, or a folder where listFiles returns null, adds nothing.
     * Matching is a case-insensitive substring test, so "Rep" matches "report.PDF", and an empty
     * keyword matches every file. Anything that is not a regular file, and a ".temp" file too,
     * goes to the else branch; for a file listFiles returns null, so that recursive call adds
     * nothing. Paths containing ".thumnail" are not entered.
     */
    public void scanDirectory(File file, String keyword, List<File> found, List<File> matches) {
        if (file.exists()) {
            File[] fileArray = file.listFiles();
            if (null != fileArray) {
                for (File f : fileArray) {
                    String lower = f.getName().toLowerCase();
                    if (f.isFile() && !lower.endsWith(".temp")) {
                        found.add(f);
                        if (lower.contains(keyword.toLowerCase())) {
                            matches.add(f);
                        }

                    } else if (!f.getAbsolutePath().contains(".thumnail")) {

                        scanDirectory(new File(f.getAbsolutePath()), keyword, found, matches);
                    }
                }
            }
        }
    }

    // 同目录下已有同名文件时在文件名后追加序号
    public String uniqueFileName(String filePath, String fileName, String subName) {
        // Each file in allFiles with the same parent and the name fileName + subName counts as a
        // clash and changes the suffix, and the method then calls itself on the new name until
        // nothing clashes. Example: "a" + ".txt" with "a.txt" present becomes "a(1)"; on the next
        // call "a(1).txt" is present, its "(1)" equals "(" + index + ")" with index 1, so the base
        // "a" gets "(2)", and "a(2).txt" is returned if it is free.
        boolean hasSameName = false;
        int index = 1;
        for (File file : allFiles) {
            if (TextUtils.equals(filePath, file.getParent()) && TextUtils.equals(fileName + subName, file.getName())) {
                hasSameName = true;
                if (fileName.contains("(") && fileName.contains(")")) {
                    String endNum = fileName.substring(fileName.lastIndexOf("("));
                    if (TextUtils.equals("(" + index + ")", endNum)) {
                        String name = fileName.substring(0, fileName.lastIndexOf("("));
                        index++;
                        fileName = name + "(" + index + ")";
                    } else {
                        fileName += "(" + index + ")";
                    }
                } else {
                    fileName += "(" + index + ")";
                }
            }
        }
        if (hasSameName) {
            return uniqueFileName(filePath, fileName, subName);
        }
        return fileName + subName;
    }

    public void searchFiles() {
        // Created on the first search and reused for later ones.
        if (loader == null) {
            loader = new BackgroundExecutor();
        }
        // The keyword is captured now, so onSuccess can tell whether a newer search has started
        // since.
        final String keyword = currentKeyword;
        final List<File> foundFiles = new ArrayList<>();
        final List<File> foundResults = new ArrayList<>();
        // Scanning and sorting run on the executor into lists of their own. The adapter's lists and
        // the status page are updated only in onSuccess, after both have finished.
        loader.execute(new Callable() {
            @Override
            public Object call() {
                scanPaths(keyword, foundFiles, foundResults);
                //按照时间排序
                Collections.sort(foundResults, new Comparator<File>() {
                    @Override
                    public int compare(File fileA, File fileB) {
                        long timeA;
                        long timeB;
                        // When descending is false the operands are swapped, which reverses the
                        // order. With descending true, c is positive when fileB is newer, so fileB
                        // sorts first and the newest files come first. Returning the sign rather
                        // than casting the long difference to int keeps large time gaps from
                        // overflowing.
                        if (descending) {
                            timeA = fileA.lastModified();
                            timeB = fileB.lastModified();
                        } else {
                            timeA = fileB.lastModified();
                            timeB = fileA.lastModified();
                        }
                        long c = timeB - timeA;
                        return c == 0 ? 0 : (c > 0 ? 1 : -1);
                    }
                });
                return null;
            }
        }, new TaskCallback() {
            @Override
            public void onSuccess(Object result) {
                // If the keyword changed while this scan ran, its results are dropped, so a slower
                // older search cannot overwrite a newer one.
                if (!TextUtils.equals(keyword, currentKeyword)) {
                    return;
                }
                // The contents are copied into the existing list objects because the adapter holds
                // the searchResults list itself.
                allFiles.clear();
                allFiles.addAll(foundFiles);
                searchResults.clear();
                searchResults.addAll(foundResults);
                adapter.notifyDataSetChanged();
                if (searchResults.isEmpty()) {
                    // 显示空页面
                    pageControl.getHeaderBar().showStatus(R.mipmap.img_file_none_bg, getString(R.string.search_no_result));
                } else {
                    pageControl.getHeaderBar().hideStatus();
                }

            }

            @Override
            public void onFailed(Throwable error) {

            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults when the extras are absent: normal mode, newest first, and the attachment
        // folder as the only root.
        selectMode = getIntent().getBooleanExtra("isSelect", false);
        paths = getIntent().getStringArrayExtra("path");
        descending = getIntent().getBooleanExtra("isDesc", true);
        if (paths == null) {
            paths = new String[]{StorageUtils.getAttachDir()};
        }
        // The adapter gets searchResults itself, so every clear and addAll on that list is what it
        // shows after notifyDataSetChanged.
        adapter = new FileManageAdapter(this, null, searchResults);
        //加载适配器
        adapter.setItemClickListener(this);
        adapter.setSelectChangeListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        pageInfo = (VoiceSearchBar) pageControl.getPage();
        LayoutUtils.setSizeDp(pageInfo.voiceButton, 13, 17);

    }

    @Override
    public void onNbSearch(String keywords) {
        // The base class runs first; the lists are cleared after it.
        super.onNbSearch(keywords);
        // Both lists are cleared first; the search fills them again when it finishes.
        searchResults.clear();
        allFiles.clear();
        searchFiles();

    }

}
