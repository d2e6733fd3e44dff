/*
 * File upload contract: files are held as a list of groups alongside tab titles; pickFiles and
 * uploadFiles report through raw callbacks, and two flags give the upload state.
 */
package app.mvp.contract;

import java.io.File;
import java.util.List;

public interface FileUploadView {
    boolean isUploading();

    boolean canUpload();

    List<List<File>> getFileGroups();

    String[] getTabTitles();

    String getTitle();

    void resetFiles();

    void reverseList();

    void pickFiles(app.core.callback.ResponseCallback response);

    void uploadFiles(List<File> files, app.core.callback.ResponseCallback response);
}
