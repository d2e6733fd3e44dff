package app.ui.filechoose.contract;

import java.io.File;
import java.util.List;

/**
 * The app-files page: one file list per tab (all, word, media, zip, other).
 */
public interface FileChooseTabView {

    void showFiles(List<List<File>> files, int pos);

    /**
     * Moves the tab indicator and the pager from tab from to tab to.
     */
    void onPageScrolled(int from, int to, int offset);
}
