/*
 * Turns a web view's full scrollable height into one ARGB bitmap. The Builder gathers the context,
 * view, save options and listener, and the constructor copies them. start posts capture to the
 * view's queue, and capture sizes the bitmap, allocates it, draws into it, optionally writes the
 * JPEG and then reports. finish clears webView and listener, so a capture already posted still
 * runs on its own reference to the view, but reports nothing.
 */
package app.screenshot.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import app.page.callback.PageEventListener;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the whole content of a web view, not only its visible part, into a bitmap. With autoSave
 * the picture is also written as JPEG to savePath. The listener hears onSnapshot(bitmap, true), or
 * onMessage(code, text) when nothing could be drawn or saved.
 */
public class ScreenshotEditor {

    /**
     * These codes are passed as the first argument of onMessage: empty for no view or no size,
     * save for a failed write, and memory when the bitmap cannot be allocated.
     */
    public static final int ERROR_EMPTY = 1;
    public static final int ERROR_SAVE = 2;
    public static final int ERROR_MEMORY = 3;

    public final Context context;
    public WebView webView;
    public boolean autoSave;
    public String savePath;
    public PageEventListener listener;

    public ScreenshotEditor(Builder builder) {
        this.context = builder.context;
        this.webView = builder.webView;
        this.autoSave = builder.autoSave;
        this.savePath = builder.savePath;
        this.listener = builder.listener;
    }

    /**
     * Captures on the web view's thread once it is laid out.
     */
    public void start() {
        final WebView view = webView;
        if (view == null) {
            report(ERROR_EMPTY, "no web view");
            return;
        }
        // Posting defers the capture to the UI thread's queue, after layout work already queued
        // there, instead of running it on the caller's thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                capture(view);
            }
        });
    }

    /**
     * Ends the task; later results are dropped.
     */
    public void finish() {
        webView = null;
        listener = null;
    }

    private void capture(WebView view) {
        int width = view.getWidth();
        // getContentHeight is in CSS pixels, and multiplying by density gives device pixels:
        // content 2000 high at density 2.75 becomes 5500.
        int contentHeight = (int) (view.getContentHeight() * context.getResources().getDisplayMetrics().density);
        // Taking the larger value means a page shorter than the view still gives a bitmap as tall
        // as the view.
        int height = Math.max(view.getHeight(), contentHeight);
        if (width <= 0 || height <= 0) {
            report(ERROR_EMPTY, "web view has no size");
            return;
        }
        Bitmap bitmap;
        try {
            // At four bytes per pixel, a 1080 by 5500 capture needs 23,760,000 bytes, so a long
            // page can exhaust memory.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            report(ERROR_MEMORY, "page too large to capture");
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // Only the horizontal scroll offset is applied; the canvas gets no vertical translation.
        canvas.translate(-view.getScrollX(), 0);
        view.draw(canvas);
        if (autoSave && savePath != null) {
            // try-with-resources closes the stream whether or not compress succeeds. A write
            // failure returns before the listener sees the bitmap.
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                report(ERROR_SAVE, "cannot save " + savePath + ": " + e.getMessage());
                return;
            }
        }
        if (listener != null) {
            listener.onSnapshot(bitmap, true);
        }
    }

    private void report(int code, String message) {
        if (listener != null) {
            listener.onMessage(code, message);
        }
    }

    public static class Builder {
        public final Context context;
        public WebView webView;
        public boolean autoSave;
        public String savePath;
        public PageEventListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setAutoSave(boolean autoSave) {
            this.autoSave = autoSave;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setListener(PageEventListener listener) {
            this.listener = listener;
            return this;
        }

        public ScreenshotEditor build() {
            return new ScreenshotEditor(this);
        }
    }
}
