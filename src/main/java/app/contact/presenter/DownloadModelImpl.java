/*
 * Copies the download settings out of the starting intent once, in the constructor, and serves
 * them through the getters, so later changes to the intent are not seen.
 */
package app.contact.presenter;

import android.content.Intent;
import android.text.TextUtils;

import app.mvp.contract.DownloadModel;

/**
 * Reads the extras DownloadActivity.go puts on the intent.
 */
public class DownloadModelImpl implements DownloadModel {
    public String  attachGuid;
    public String  url;
    public String  fileName;
    public String  type;
    public boolean reDownload;
    public boolean openAfterDownload;
    public boolean autoDownload;

    public DownloadModelImpl(Intent intent) {
        attachGuid = intent.getStringExtra("attachguid");
        url = intent.getStringExtra("url");
        fileName = intent.getStringExtra("filename");
        type = intent.getStringExtra("type");
        // Missing boolean extras read as false and missing strings as null. The extra keys differ
        // from the field names; reDownload, for example, comes from "reDownloaded".
        reDownload = intent.getBooleanExtra("reDownloaded", false);
        openAfterDownload = intent.getBooleanExtra("openAfterComplete", false);
        autoDownload = intent.getBooleanExtra("defaultStart", false);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Each attachment gets its own folder, so files of the same name do not overwrite each other.
     */
    @Override
    public String getRelativePath() {
        // An attachGuid of "x1" gives "x1/", while a null or empty one gives "", so no folder is
        // added.
        return TextUtils.isEmpty(attachGuid) ? "" : attachGuid + "/";
    }

    @Override
    public boolean isReDownload() {
        return reDownload;
    }

    @Override
    public boolean isOpenAfterDownload() {
        return openAfterDownload;
    }

    @Override
    public boolean isAutoDownload() {
        return autoDownload;
    }
}
