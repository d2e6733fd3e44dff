package app.ejs2.handler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Serves a page's file inputs: shows a chooser and answers the web view with the chosen files.
 */
public interface FileChooserHandler {

    void onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * Results of the chooser activities it started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onDestroy();
}
