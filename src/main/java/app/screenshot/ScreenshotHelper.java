/*
 * Captures a WebView through ScreenshotEditor, writes the picture as a JPEG into a gallery folder
 * and reports its path to a JS bridge Callback. One shared instance holds all state, so init must
 * run before capture. A later init replaces the callback and file name that pending snapshot
 * listeners will use. Editor listeners store the bitmap and call saveBitmapToFile, and editor
 * errors answer applyFail. Saving covers the activity with white briefly, picks a folder, writes
 * the file, triggers a media scan and answers applySuccess with picPath.
 */
package app.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.base.ApplicationHolder;
import app.page.callback.BasePageListener;
import app.page.callback.PageEventListener;
import com.app.base.common.util.AppVersionUtil;
import com.app.base.common.util.ToastUtil2;
import app.screenshot.editor.ScreenshotEditor;

import com.quaralia.ejs.jsbridge.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ScreenshotHelper {

    private Context context;
    private WebView webView;
    private Callback callback;
    private Bitmap bitmap;
    private String mode;
    private String savePath = "";
    private String fileName;
    private Activity activity;
    private ScreenshotHelper() {
    }

    private static ScreenshotHelper instance;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ScreenshotHelper getInstance() {
        if (instance == null) {
            synchronized (ScreenshotHelper.class) {
                if (instance == null) {
                    instance = new ScreenshotHelper();
                }
            }
        }
        return instance;
    }

    /**
     * context and activity are set to the same Activity. fileName names the saved JPEG, and
     * savePath is used only for the mode "1" editor path. Returns this so capture can be chained.
     */
    public ScreenshotHelper init(WebView webView, String savePath, String mode, String fileName, Activity activity,Callback callback) {
        this.context = activity;
        this.mode = mode;
        this.webView = webView;
        this.callback = callback;
        this.savePath = savePath;
        this.fileName = fileName;
        this.activity = activity;
        return this;
    }


    /**
     * The listeners read this field to finish the editor, and start is called only after it has
     * been assigned.
     */
    private ScreenshotEditor captureTask = null;

    //进行截图
    public void capture() {
        // Any mode other than "1", including null, takes this branch without auto-save. Here the
        // bitmap is saved before the editor is finished.
        if (!TextUtils.equals(this.mode, "1")) {
            ScreenshotEditor.Builder builder = new ScreenshotEditor.Builder(context);
            builder.setWebView(this.webView);
            builder.setListener(new BasePageListener() {
                @Override
                public void onSnapshot(Bitmap bitmap, boolean success) {
                    ScreenshotHelper.this.bitmap = bitmap;
                    saveBitmapToFile();
                    captureTask.finish();
                }

                @Override
                public void onMessage(int code, String message) {
                    if (callback != null) {
                        callback.applyFail("截图失败");
                    }
                    captureTask.finish();
                }
            });
            captureTask = builder.build();
            if (captureTask != null) {
                captureTask.start();
            }
        } else {

            // Mode "1" shows a wait toast and has the editor auto-save to savePath/fileName. Here
            // the editor finishes before saving, and the reported JPEG still goes to the folder
            // that saveBitmapToFile picks.
            ToastUtil2.show("正在处理，请稍等...");
            ScreenshotEditor.Builder builder = new ScreenshotEditor.Builder(context);
            builder.setWebView(this.webView);
            builder.setAutoSave(true);
            builder.setSavePath(new File(this.savePath, this.fileName).getAbsolutePath());
            builder.setListener(new PageEventListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onSnapshot(Bitmap bitmap, boolean success) {
                    ScreenshotHelper.this.bitmap = bitmap;
                    captureTask.finish();
                    saveBitmapToFile();
                }

                @Override
                public void onMessage(int code, String message) {
                    if (callback != null) {
                        callback.applyFail("截图失败");
                    }
                    captureTask.finish();
                }
            });
            captureTask = builder.build();
            if (captureTask != null) {
                captureTask.start();
            }
        }
    }

    /**
     * Puts a full-size white RelativeLayout over the activity content and removes it from the same
     * parent 300 ms later; activity must be non-null.
     */
    private void addTemporaryOverlay() {
        final RelativeLayout overlayView = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        overlayView.setLayoutParams(layoutParams);
        overlayView.setBackgroundColor(Color.WHITE);
        activity.addContentView(overlayView, layoutParams);

        // 手动获取 parent 和直接使用 layoutParams
        final ViewGroup parent = (ViewGroup) overlayView.getParent();
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(overlayView);
            }
        }, 300);
    }

    // 保存 Bitmap 文件
    private void saveBitmapToFile() {
        addTemporaryOverlay();
        // The first choice is <external storage>/DCIM/Camera/. If that folder is missing and
        // cannot be created, <external storage>/<app name>/screenshot/ is tried. If that also
        // fails, only a toast is shown, and the write below then lands in the catch.
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                path = Environment.getExternalStorageDirectory().getPath() + "/" + AppVersionUtil.getAppName(ApplicationHolder.requireApplication()) + "/screenshot/";
                dirFile = new File(path);
                if (!dirFile.exists()) {
                    if (!dirFile.mkdirs()) {
                        ToastUtil2.show("文件创建失败！");
                    }
                }
            }
        }
        File imageFile = new File(path, this.fileName);
        // With a null bitmap nothing is written and the callback gets no answer.
        if (bitmap != null) {
            try {
                // Drawing onto a white ARGB_8888 canvas turns transparent pixels white, since JPEG
                // stores no alpha. Quality 100 is the highest setting.
                Bitmap bit = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                        .getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bit);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);

                FileOutputStream fos = new FileOutputStream(imageFile);
                bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(imageFile);
                intent.setData(uri);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                if (callback != null) {
                    callback.applyFail("创建失败");
                }
                return;
            }
            // savePath now holds the written file. For example, fileName shot.jpg gives <external
            // storage>/DCIM/Camera/shot.jpg, which is returned as picPath.
            savePath = imageFile.getAbsolutePath();
            if (callback != null) {
                Map<String, Object> ret = new HashMap<>();
                ret.put("picPath", savePath);
                callback.applySuccess(ret);
            }
        }
    }

    /**
     * Result of an activity started for the pending screenshot with request code 22: the picture it
     * returns (the Uri in data) answers the page as {"picPath"}.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Without a callback or a returned Uri, the result is dropped.
        if (callback == null || data == null || data.getData() == null) {
            return;
        }
        Map<String, Object> ret = new HashMap<>();
        ret.put("picPath", data.getData().getPath());
        callback.applySuccess(ret);
    }
}
