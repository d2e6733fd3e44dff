/*
 * Image gallery view: shows grouped files on a page, progress as current of total, a file name,
 * per-position image and selection updates, or clears everything.
 */
package app.mvp.contract;

import java.io.File;
import java.util.List;

public interface ImageGalleryView {
    void showImages(List<List<File>> fileGroups, int pageIndex);

    void showProgress(int current, int total, int pageIndex);

    void showImageName(String fileName);

    void setImageAt(String path, int position);

    void setSelected(boolean checked, int position);

    void clearImages();
}
