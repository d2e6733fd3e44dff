/*
 * Serves a WebView file-input request by offering album, photo capture, video recording or a file
 * browser, launching the chosen source and turning its result into Uri values for the page.
 * onShowFileChooser stores the page's callback and passes the first accept type to openChooser.
 * openChooser either launches a single source at once or shows an action sheet of choices. Each
 * launch carries a request code that onActivityResult matches to convert the returned path or
 * intent into Uris, checked for existence and size. deliverResult hands the Uris, or null, to
 * whichever callback is pending and then clears it.
 */
package app.offline;

import android.content.ClipData;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import app.base.util.FileSizeUtils;
import app.ejs2.EjsPageHost;
import app.ejs2.handler.FileChooserHandler;
import app.media.CameraCapture;
import app.media.PermissionUtils;
import app.widget.actionsheet.ActionSheetBuilder;

import com.quaralia.ejs.R;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class FileChooseHandler implements FileChooserHandler {
    /**
     * Supplies the context, activity, fragment and toasts that every launch and message goes
     * through.
     */
    public EjsPageHost host;
    /**
     * Callback for the current request; onShowFileChooser sets it and deliverResult clears it
     * after calling it once.
     */
    public ValueCallback<Uri[]> uriCallback;
    /**
     * Raw-typed callback that deliverResult answers and clears alongside uriCallback.
     */
    public ValueCallback legacyCallback;
    /**
     * Launches the capture and picker intents and keeps the capture path that onActivityResult
     * reads back for video.
     */
    public CameraCapture chooserHelper;
    /**
     * Built lazily by the first showChooserMenu call and reused after that.
     */
    public ActionSheetBuilder popupMenu;
    /**
     * The four labels are localized once here; openChooser swaps type words for them, and the
     * action sheet shows them, so its click listener identifies a choice by text.
     */
    public String albumLabel;
    public String takePhotoLabel;
    public String fileLabel;
    public String videoLabel;

    public FileChooseHandler(EjsPageHost ejsPageHost) {
        this.host = ejsPageHost;
        this.chooserHelper = new CameraCapture();
        this.albumLabel = ejsPageHost.getPageControl().getContext().getString(R.string.album);
        this.takePhotoLabel = ejsPageHost.getPageControl().getContext().getString(R.string.take_photo);
        this.fileLabel = ejsPageHost.getPageControl().getContext().getString(R.string.file_name);
        this.videoLabel = ejsPageHost.getPageControl().getContext().getString(R.string.record_video);
    }

    /**
     * Request codes match the launches: 8193 photo capture, 8196 video capture, 8194 album pick,
     * 8195 file browser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than OK, including cancel, delivers null so the
        // WebView callback is released.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8193) {
                // The captured photo is compressed asynchronously, and the resulting path then
                // goes through the existence and size checks.
                this.chooserHelper.compressCaptureAsync(path -> {
                    deliverResult(toSingleFileUris(path));
                });
            } else if (requestCode == 8196) {
                // Video skips compression and is read straight from the capture path.
                deliverResult(toSingleFileUris(chooserHelper.getCapturePath()));
            } else if (requestCode == 8194) {
                // When compression yields no path, the Uris carried in the returned intent are
                // used instead.
                this.chooserHelper.compressPickedAsync(host.getPageControl().getActivity(), intent, path -> {
                    if (TextUtils.isEmpty(path)) {
                        Uri[] uris = null;
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        // With multiple selection, ClipData supplies one Uri per item.
                        if (clipData != null) {
                            uris = new Uri[clipData.getItemCount()];
                            for (int index = 0; index < clipData.getItemCount(); index++) {
                                uris[index] = clipData.getItemAt(index).getUri();
                            }
                        }
                        // A data Uri wins over the ClipData list, and null is delivered when both
                        // are absent. Example: an intent with a data Uri and two clip items yields
                        // only the data Uri.
                        deliverResult(dataString != null ? new Uri[]{Uri.parse(dataString)} : uris);

                    } else {
                        deliverResult(toSingleFileUris(path));
                    }
                });
            } else if (requestCode == 8195) {
                // The file browser's result may be a single path or a JSON array of paths.
                String chooseFile = FileSizeUtils.getPathFromIntent(host.getPageControl().getActivity(), intent);
                try {
                    // Gson turns an array into a list of paths for toFileUris. Example:
                    // ["/a.txt","/b.txt"] gives two Uris.
                    if (new JsonParser().parse(chooseFile).isJsonArray()) {
                        Gson gson = new Gson();
                        List<String> filePaths = gson.fromJson(new JsonParser().parse(chooseFile), new TypeToken<List<String>>() {
                        }.getType());
                        deliverResult(toFileUris(filePaths));
                    } else {
                        deliverResult(toSingleFileUris(chooseFile));
                    }
                } catch (Exception e) {
                    // Text that fails to parse as JSON is treated as one plain path when it is not
                    // blank; blank text delivers nothing.
                    if (!TextUtils.isEmpty(chooseFile.trim())) {
                        deliverResult(toSingleFileUris(chooseFile));
                    }
                }
            }
        } else {
            deliverResult(null);
        }
    }

    /**
     * Accept types are read only on Lollipop and later; otherwise, or when none are given, the
     * empty type makes openChooser offer album and camera.
     */
    @Override
    public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        setUriCallback(valueCallback);
        String[] acceptTypes = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acceptTypes = fileChooserParams.getAcceptTypes();
        }
        openChooser(acceptTypes.length > 0 ? acceptTypes[0] : "");
    }

    public void openChooser(String acceptType) {
        String typeKey;
        if (TextUtils.isEmpty(acceptType)) {
            typeKey = "image_camera";
        } else if ("*/*".equals(acceptType)) {
            typeKey = "image_camera_file";
        } else {
            // Only the MIME major type is kept. Example: "application/pdf" gives "application",
            // which matches no label, so it reaches the action sheet as its only item.
            typeKey = acceptType.split("/")[0];
        }
        // The replacements run in order on the key text and the result is split on "_", so no
        // label may contain an underscore or a word that is replaced after it.
        String[] options = typeKey.replace("image", this.albumLabel).replace("camera", this.takePhotoLabel).replace("file", this.fileLabel).replace("video", this.videoLabel).split("_");
        // A single source launches directly; two or more are offered on the action sheet.
        if (options.length == 1) {
            if (this.takePhotoLabel.equals(options[0])) {
                // Without camera permission, the permission is requested and the page gets null at
                // once, so the user must choose again after granting it.
                if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.PERMISSION_CAMERA)) {
                    PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.PERMISSION_CAMERA, PermissionUtils.REQUEST_CAMERA);
                    deliverResult(null);
                    return;
                }
                this.chooserHelper.captureImage(host.getPageControl().getFragment(), 8193);
            } else if (this.videoLabel.equals(options[0])) {
                if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.PERMISSION_CAMERA)) {
                    PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.PERMISSION_CAMERA, PermissionUtils.REQUEST_CAMERA);
                    deliverResult(null);
                    return;
                }
                this.chooserHelper.launchCamera2(host.getPageControl().getFragment(), "android.media.action.VIDEO_CAPTURE", 8196);
            } else if (this.albumLabel.equals(options[0])) {
                // If the album picker cannot be launched, a toast is shown and the page is
                // answered with null so it does not stay waiting.
                try {
                    this.chooserHelper.pickImage2(host.getPageControl().getFragment(), 8194);
                } catch (Exception e) {
                    host.getPageControl().showToast(host.getPageControl().getContext().getString(R.string.toast_no_album));
                    deliverResult(null);
                }
            } else if (this.fileLabel.equals(options[0])) {
                try {
                    Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
                    FileChoose2Activity.startForResult(host.getPageControl().getActivity(), 0, true, 8195);
                } catch (ClassNotFoundException e) {
                    FileChoose2Activity.startForResult(host.getPageControl().getActivity(), 0, true, 8195);
                    e.printStackTrace();
                }
            } else {
                showChooserMenu(options);
            }
        } else {
            showChooserMenu(options);
        }
    }

    /**
     * Returns a one-element array, or null for an empty path, a missing file or a file over 50 *
     * 1024 * 1024 = 52,428,800 bytes. The last two cases also show a toast.
     */
    public final Uri[] toSingleFileUris(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                host.getPageControl().showToast(this.host.getPageControl().getContext().getString(R.string.file_not_found));
            } else if (file.length() > 50 * 1024 * 1024) {
                host.getPageControl().showToast(this.host.getPageControl().getContext().getString(R.string.file_too_large));
            } else {
                return new Uri[]{FileSizeUtils.getFileUri(file)};
            }
        }
        return null;
    }


    /**
     * Converts the paths in order. An empty path leaves its slot null, and the first missing or
     * oversized file shows a toast and ends the loop, leaving that slot and all later ones null.
     * Example: three paths whose second is missing give [uri, null, null].
     */
    public final Uri[] toFileUris(List<String> filePaths) {
        Uri[] uris = new Uri[filePaths.size()];
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    this.host.getPageControl().showToast(this.host.getPageControl().getContext().getString(R.string.file_not_found));
                    break;
                } else if (file.length() > 50 * 1024 * 1024) {
                    this.host.getPageControl().showToast(this.host.getPageControl().getContext().getString(R.string.file_too_large));
                    break;
                } else {
                    uris[i] = FileSizeUtils.getFileUri(file);
                }
            }
        }
        return uris;
    }

    /**
     * Each pending callback is cleared even if calling it threw, so a repeated delivery for the
     * same request is ignored.
     */
    public void deliverResult(Uri[] uris) {
        if (this.uriCallback != null) {
            try {
                this.uriCallback.onReceiveValue(uris);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.uriCallback = null;
        }
        // Single-value callback receives only the first Uri.
        if (this.legacyCallback != null) {
            try {
                ValueCallback valueCallback = this.legacyCallback;
                Object value = null;
                // An empty array would throw here; the catch absorbs it and the callback is still
                // cleared.
                if (uris != null) {
                    value = uris[0];
                }
                valueCallback.onReceiveValue(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.legacyCallback = null;
        }
    }

    /**
     * Dropping the sheet makes the next showChooserMenu build a fresh one against the host's
     * current activity.
     */
    @Override
    public void onDestroy() {
        ActionSheetBuilder actionSheetBuilder = popupMenu;
        if (actionSheetBuilder != null) {
            popupMenu = null;
        }
    }

    /**
     * Replaces any pending callback without answering it.
     */
    public void setUriCallback(ValueCallback<Uri[]> valueCallback) {
        this.uriCallback = valueCallback;
    }

    /**
     * A null or blank first option falls back to take-photo and album. The listeners are attached
     * only when the sheet is first built, and a tapped item is resolved by its text, so item order
     * does not matter.
     */
    public void showChooserMenu(String[] options) {
        String [] items = (options == null|| TextUtils.isEmpty(options[0])) ? new String[]{this.takePhotoLabel, this.albumLabel} : options;
        if (this.popupMenu == null) {
            this.popupMenu = new ActionSheetBuilder(host.getPageControl().getActivity());
            this.popupMenu.setOnItemClickListener(new ActionSheetBuilder.ActionSheetItemListener() {

                @Override
                public void onItemClick(int i, View view) {
                    String label = ((TextView) view).getText().toString();
                    if (FileChooseHandler.this.albumLabel.equals(label)) {
                        try {
                            // The sheet launches through the host rather than the fragment, but
                            // with the same request codes, so onActivityResult handles both routes
                            // alike.
                            FileChooseHandler.this.chooserHelper.pickImageFor(FileChooseHandler.this.host, 8194);
                        } catch (Exception e) {
                            FileChooseHandler.this.host.getPageControl().showToast(FileChooseHandler.this.host.getPageControl().getContext().getString(R.string.toast_no_album));
                            FileChooseHandler.this.deliverResult(null);
                        }
                    } else if (FileChooseHandler.this.takePhotoLabel.equals(label)) {
                        if (!PermissionUtils.hasPermission(FileChooseHandler.this.host.getPageControl().getContext(), PermissionUtils.PERMISSION_CAMERA)) {
                            PermissionUtils.requestPermission(FileChooseHandler.this.host.getPageControl().getContext(), PermissionUtils.PERMISSION_CAMERA, PermissionUtils.REQUEST_CAMERA);
                            FileChooseHandler.this.deliverResult(null);
                            return;
                        }
                        FileChooseHandler.this.chooserHelper.captureImageFor(FileChooseHandler.this.host, 8193);
                    } else if (FileChooseHandler.this.fileLabel.equals(label)) {
                        try {
                            Class.forName("com.quaralia.ui.component.filechoose.FileChoose2Activity");
                            FileChoose2Activity.startForResult(FileChooseHandler.this.host.getPageControl().getActivity(), 0, true, 8195);
                        } catch (ClassNotFoundException e) {
                            FileChoose2Activity.startForResult(FileChooseHandler.this.host.getPageControl().getActivity(), 0, true, 8195);
                            e.printStackTrace();
                        }
                    } else if (FileChooseHandler.this.videoLabel.equals(label)) {
                        if (!PermissionUtils.hasPermission(FileChooseHandler.this.host.getPageControl().getContext(), PermissionUtils.PERMISSION_CAMERA)) {
                            PermissionUtils.requestPermission(FileChooseHandler.this.host.getPageControl().getContext(), PermissionUtils.PERMISSION_CAMERA, PermissionUtils.REQUEST_CAMERA);
                            FileChooseHandler.this.deliverResult(null);
                            return;
                        }
                        FileChooseHandler.this.chooserHelper.launchCamera2(FileChooseHandler.this.host.getPageControl().getFragment(), "android.media.action.VIDEO_CAPTURE", 8196);
                    } else {
                        // An item matching no label, such as a bare MIME major type, answers null.
                        FileChooseHandler.this.deliverResult(null);
                    }
                }
            });
            // Only a cancel reported as true releases the callback with null.
            this.popupMenu.setOnCancelListener(canceled -> {
                if (canceled) {
                    FileChooseHandler.this.deliverResult(null);
                }
            });
        }
        this.popupMenu.setItems(items);
        this.popupMenu.show();
    }
}
