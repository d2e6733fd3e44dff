package app.mvp.contract;

/**
 * What a download page was started with: the file, where it goes and what happens around it.
 */
public interface DownloadModel {
    String getUrl();

    String getFileName();

    /**
     * Attachment category, the sub folder of the attachment dir.
     */
    String getType();

    /**
     * Folder under the category dir, ending with "/" unless empty.
     */
    String getRelativePath();

    boolean isReDownload();

    boolean isOpenAfterDownload();

    boolean isAutoDownload();
}
