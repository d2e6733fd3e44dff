package app.ui.filechoose.presenter;

import android.app.Activity;

import app.page.base.PageControl;
import app.ui.filechoose.contract.FileChooseTabView;

import com.app.base.common.util.StorageUtils;
import com.quaralia.ui.R;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import lib.common.app.model.FileManageModel;

/**
 * The app's own files: everything under the user's attachment folder, where downloads go
 * (StorageUtils.getAttachDir), newest first, in five tabs: 0 all, 1 word, 2 media, 3 zip, 4 other.
 */
public class FileChooseTabPresenter {

    public final PageControl pageControl;
    public final FileChooseTabView view;
    public final List<List<File>> fileGroups = new ArrayList<>();
    public int currentTab = 0;

    public FileChooseTabPresenter(PageControl pageControl, FileChooseTabView view) {
        this.pageControl = pageControl;
        this.view = view;
    }

    public void start() {
        for (int i = 0; i < 5; i++) {
            fileGroups.add(new ArrayList<File>());
        }
        scanDirectory(new File(StorageUtils.getAttachDir()));
        for (List<File> group : fileGroups) {
            Collections.sort(group, new Comparator<File>() {
                @Override
                public int compare(File fileA, File fileB) {
                    return Long.compare(fileB.lastModified(), fileA.lastModified());
                }
            });
        }
        view.showFiles(fileGroups, currentTab);
    }

    /**
     * Like the file manager's search: ".temp" files (unfinished downloads) are skipped and
     * ".thumnail" folders are not entered.
     */
    public void scanDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isFile() && !f.getName().toLowerCase(Locale.US).endsWith(".temp")) {
                fileGroups.get(0).add(f);
                fileGroups.get(getTabOf(f.getName())).add(f);
            } else if (f.isDirectory() && !f.getName().contains(".thumnail")) {
                scanDirectory(f);
            }
        }
    }

    /**
     * Tab 0 holds every file; the kinds follow the file manager's tabs.
     */
    public int getTabOf(String fileName) {
        return FileManageModel.getTabOf(fileName) + 1;
    }

    public void switchTab(int tab) {
        if (tab != currentTab) {
            view.onPageScrolled(currentTab, tab, 0);
            currentTab = tab;
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void onSelectionChanged() {
        showSelectedCount(pageControl.getActivity());
    }

    /**
     * The confirm button of FileChoose2Activity shows how many files are chosen, e.g. "确定(2)".
     */
    public static void showSelectedCount(Activity activity) {
        FileChoose2Activity host = (FileChoose2Activity) activity;
        int count = host.selectedFiles.size();
        String confirm = host.getString(R.string.confirm);
        host.getNbViewHolder().rightTexts[0].setText(count > 0 ? confirm + "(" + count + ")" : confirm);
    }
}
