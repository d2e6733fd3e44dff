package app.ui.filechoose.contract;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.List;

/**
 * The device-storage page. getActivity is the fragment's own.
 */
public interface LocalFileView {

    /**
     * isCurrentFilePath is true when the folder shown is below the storage root, so there is a
     * folder to go back to.
     */
    void showFiles(List<File> list, Boolean isCurrentFilePath);

    void showEmptyState();

    FragmentActivity getActivity();
}
