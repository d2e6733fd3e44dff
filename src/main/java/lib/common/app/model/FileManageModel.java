package lib.common.app.model;

import android.app.Activity;
import android.content.Intent;

import app.base.executor.BackgroundExecutor;
import app.base.task.TaskCallback;
import app.base.util.FileSizeUtils;
import app.core.callback.ResponseCallback;
import app.core.module.widget.share.MessageRepository;
import app.mvp.contract.FileUploadView;

import com.app.base.common.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The files of the file manager: everything under the attachment folder of the "path" extra (the
 * category DownloadActivity saved into; empty for all attachments), in four tabs: 0 word, 1 media,
 * 2 zip, 3 other, newest first. "isSelect" opens it as a picker, "title" names the page.
 */
public class FileManageModel implements FileUploadView {
    public final boolean selectMode;
    public final String path;
    public final String title;
    public boolean descending = true;
    public final List<List<File>> fileGroups = new ArrayList<>();
    public BackgroundExecutor executor;

    public FileManageModel(Activity activity) {
        Intent intent = activity.getIntent();
        selectMode = intent.getBooleanExtra("isSelect", false);
        path = intent.getStringExtra("path");
        title = intent.getStringExtra("title");
        for (int i = 0; i < 4; i++) {
            fileGroups.add(new ArrayList<File>());
        }
    }

    /**
     * The sort order: true while the newest file comes first.
     */
    @Override
    public boolean isUploading() {
        return descending;
    }

    /**
     * Picker mode: a tapped file is returned to the caller instead of opened.
     */
    @Override
    public boolean canUpload() {
        return selectMode;
    }

    @Override
    public List<List<File>> getFileGroups() {
        return fileGroups;
    }

    /**
     * The folders the file search walks.
     */
    @Override
    public String[] getTabTitles() {
        return new String[]{StorageUtils.getAttachDirOf(path)};
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void resetFiles() {
        for (List<File> group : fileGroups) {
            group.clear();
        }
        scanDirectory(new File(StorageUtils.getAttachDirOf(path)));
        for (List<File> group : fileGroups) {
            Collections.sort(group, new Comparator<File>() {
                @Override
                public int compare(File fileA, File fileB) {
                    return descending ? Long.compare(fileB.lastModified(), fileA.lastModified())
                            : Long.compare(fileA.lastModified(), fileB.lastModified());
                }
            });
        }
    }

    /**
     * Unfinished downloads (".temp") are left out and ".thumnail" folders are not entered.
     */
    public void scanDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isFile() && !f.getName().toLowerCase(Locale.US).endsWith(".temp")) {
                fileGroups.get(getTabOf(f.getName())).add(f);
            } else if (f.isDirectory() && !f.getName().contains(".thumnail")) {
                scanDirectory(f);
            }
        }
    }

    public static int getTabOf(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "pdf":
            case "txt":
            case "wps":
            case "rtf":
                return 0;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "mp4":
            case "3gp":
            case "avi":
            case "mp3":
            case "amr":
            case "wav":
                return 1;
            case "zip":
            case "rar":
            case "7z":
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public void reverseList() {
        descending = !descending;
        for (List<File> group : fileGroups) {
            Collections.reverse(group);
        }
    }

    /**
     * Saves the file left in MessageRepository (shared into the app) into this folder. The
     * response is the tab index the file landed in.
     */
    @Override
    public void pickFiles(final ResponseCallback response) {
        final File source = new File(MessageRepository.getInstance().filePath);
        if (executor == null) {
            executor = new BackgroundExecutor();
        }
        executor.execute(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                FileSizeUtils.copyFile(source.getAbsolutePath(), new File(StorageUtils.getAttachDirOf(path), source.getName()).getAbsolutePath());
                return getTabOf(source.getName());
            }
        }, new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // The lists are shown by the adapters, so they change on the main thread only.
                resetFiles();
                MessageRepository.getInstance().clear();
                response.onResponse(result);
            }

            @Override
            public void onFailed(Throwable t) {
                response.onFailure(-1, t.getMessage(), null);
            }
        });
    }

    /**
     * Deletes the given files (the multi-select delete) and drops them from the tabs.
     */
    @Override
    public void uploadFiles(final List<File> files, final ResponseCallback response) {
        if (executor == null) {
            executor = new BackgroundExecutor();
        }
        executor.execute(new Callable<List<File>>() {
            @Override
            public List<File> call() {
                List<File> deleted = new ArrayList<>();
                for (File file : files) {
                    if (file.delete()) {
                        deleted.add(file);
                    }
                }
                return deleted;
            }
        }, new TaskCallback<List<File>>() {
            @Override
            public void onSuccess(List<File> deleted) {
                // The lists are shown by the adapters, so they change on the main thread only.
                for (List<File> group : fileGroups) {
                    group.removeAll(deleted);
                }
                response.onResponse(deleted);
            }

            @Override
            public void onFailed(Throwable t) {
                response.onFailure(-1, t.getMessage(), null);
            }
        });
    }
}
