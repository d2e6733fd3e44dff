package app.ui.filechoose.presenter;

import android.os.Environment;

import app.ui.filechoose.contract.LocalFileView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Browses the device storage from its root, one folder at a time: folders first, then files,
 * by name; hidden entries are left out. files is the one list the view's adapter holds.
 */
public class LocalFilePresenter {

    public final LocalFileView view;
    public final File rootDir = Environment.getExternalStorageDirectory();
    public File currentDir = rootDir;
    public final List<File> files = new ArrayList<>();

    public LocalFilePresenter(LocalFileView view) {
        this.view = view;
    }

    public void start() {
        refresh();
        // An unreadable or empty storage root (no permission, no storage).
        if (files.isEmpty()) {
            view.showEmptyState();
        }
    }

    /**
     * Lists currentDir again.
     */
    public void refresh() {
        files.clear();
        File[] children = currentDir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (!f.isHidden()) {
                    files.add(f);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File fileA, File fileB) {
                if (fileA.isDirectory() != fileB.isDirectory()) {
                    return fileA.isDirectory() ? -1 : 1;
                }
                return fileA.getName().compareToIgnoreCase(fileB.getName());
            }
        });
        view.showFiles(files, !currentDir.equals(rootDir));
    }

    /**
     * Only folders reach here (the adapter handles file taps): opens the folder.
     */
    public void onItemClick(int position) {
        File file = files.get(position);
        if (file.isDirectory()) {
            currentDir = file;
            refresh();
        }
    }

    /**
     * Up one folder; at the root there is nothing above.
     */
    public void goBack() {
        if (!currentDir.equals(rootDir)) {
            currentDir = currentDir.getParentFile();
            refresh();
        }
    }

    public void onSelectionChanged() {
        FileChooseTabPresenter.showSelectedCount(view.getActivity());
    }
}
