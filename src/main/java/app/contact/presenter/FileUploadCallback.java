/*
 * Deletes the uploaded crash file through its LaunchManager once the upload ends, on success and
 * on error alike, so a failed upload also removes the file.
 */
package app.contact.presenter;

import com.app.base.net.observer.BaseDataObserver;

import com.google.gson.JsonObject;

import java.io.File;

public class FileUploadCallback extends BaseDataObserver<String> {
    public final LaunchManager owner;
    public final File file;

    public FileUploadCallback(LaunchManager owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onSuccess(String data) {
        owner.deleteFile(file);
    }

    @Override
    public void onError(int code, String message, JsonObject payload) {
        owner.deleteFile(file);
    }
}
