/*
 * Shows a chat web page whose URL is built from the pageUrl, param and customerId extras. A
 * progress bar creeps forward on timer ticks until the page reports 100, then hides and reveals
 * the container. The page can close the activity with a JS prompt that starts with the authority
 * prefix and has "false" after '='. Back presses first offer the page's closeDrawner function.
 * onCreate installs the clients before initParam starts the load.
 */
package com.quaralia.workarea.project.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.base.common.util.ToastUtil2;
import app.media.DeviceUtil;
import com.frame.project.databinding.MallSmartKFBinding;

import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

@Route(path = "/activity/mallsmartkf")
public class MallSmartKFWebViewActivity extends FrmBaseActivity {
    /**
     * This prefix marks a prompt as a command to the activity rather than a real prompt.
     */
    public static final String althority = "js://webview?";
    /**
     * Always overwritten in initParam before any load, or the activity finishes first.
     */
    public String pageUrl = "https://webcall.example/webcall/html/index.html#/webcall-chat-list?param=PARAM_PLACEHOLDER&customerId=CUSTOMER_ID_PLACEHOLDER";
    public MallSmartKFBinding binding;

    /**
     * Runs on the main looper, so the bar updates happen on the UI thread. arg1 carries the
     * progress value, and -1 marks a timer tick.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg1;
            setProgressProcess(progress);
        }
    };

    /**
     * The bar moves by fixed steps, never straight to the reported value. All paths except the two
     * returns queue another tick 100 ms later.
     */
    private void setProgressProcess(int newProgress) {

        int progress = binding.progressBar.getProgress();

        // Example: a tick at bar 88 moves it to 90. Later ticks add 1 each until 96, and the next
        // tick returns without rescheduling, so the bar waits there for a real report of 100.
        if (newProgress == -1 || newProgress <= progress) {//防止进度条一直不走
            if (progress >= 90 && progress <= 95) {
                progress += 1;
                binding.progressBar.setProgress(progress);
            } else {
                if (progress >= 90) {
                    return;
                }
                progress += 2;
                binding.progressBar.setProgress(progress);
            }

        } else {

            // Reaching 100 resets and hides the bar and shows the page. Returning here also ends
            // the tick chain.
            if (newProgress >= 100) {
                binding.progressBar.setProgress(0);
                binding.progressBar.setVisibility(View.GONE);
                binding.container.setVisibility(View.VISIBLE);
                return;
            } else if (newProgress < 95) {
                progress += 3;
                binding.progressBar.setProgress(progress);
            }
        }
        // Each call queues the next tick, so the bar keeps moving between real progress reports.
        Message msg = handler.obtainMessage();
        msg.arg1 = -1;
        handler.sendMessageDelayed(msg, 100);
    }

    private void initParam() {
        // Without the pageUrl extra the activity shows a toast and closes without loading
        // anything.
        if (!getIntent().hasExtra("pageUrl")) {
            ToastUtil2.show("pageUrl参数未获取，请联系管理员！");
            finish();
            return;
        }
        pageUrl = getIntent().getStringExtra("pageUrl");
        String param = getIntent().getStringExtra("param");
        String customerId = getIntent().getStringExtra("customerId");

        // Example: pageUrl X, param a and customerId b give "X?param=a&customerId=b". A missing
        // extra appears as the text null.
        pageUrl += "?param=" + param + "&customerId=" + customerId;

        binding.webView.loadUrl(pageUrl);
    }

    private void initWebview() {
        // The container gets the full screen height before the page loads.
        ViewGroup.LayoutParams layoutParams = binding.container.getLayoutParams();
        int height = DeviceUtil.getScreenHeight(this);
        layoutParams.height = height;
        binding.container.setLayoutParams(layoutParams);

        // Every override only calls super, so links keep loading inside this WebView.
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }


        });

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      final JsPromptResult result) {
                if (message.startsWith(althority)) {
                    message = message.replace(althority, "");
                    String key = message.split("=")[1];
                    if (key.equals("false")) {
                        finish();
                    }
                    result.confirm();
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Network images are unblocked once loading reaches 80%. The check skips the
                // setter when blocking is already off.
                if (newProgress >= 80) {
                    WebSettings settings = view.getSettings();
                    boolean b = settings.getBlockNetworkImage();
                    if (b) {
                        settings.setBlockNetworkImage(false);
                    }

                }
                // Drops pending ticks so this real value drives the bar. setProgressProcess then
                // queues a fresh tick unless loading is complete.
                handler.removeCallbacksAndMessages(null);
                setProgressProcess(newProgress);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the page defines closeDrawner, closing happens when the page answers with the
        // "false" prompt. Otherwise back finishes the activity.
        if (!binding.webView.getSettings().getJavaScriptEnabled()) {
            // With JavaScript off the script cannot run, so back closes the activity directly.
            finish();
            return;
        }
        // evaluateJavascript returns the result JSON-encoded, so a successful closeDrawner call
        // comes back as "ok" with its quotes. Any other value, including "none", finishes the
        // activity.
        binding.webView.evaluateJavascript(
                "(typeof closeDrawner === 'function') ? (closeDrawner(), 'ok') : 'none'",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (!"\"ok\"".equals(value)) {
                            finish();
                        }
                    }
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MallSmartKFBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        //设置WebView缓存模式
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Clients are set up in initWebview before initParam starts the load, so the first
        // progress and prompt callbacks are handled.
        pageControl.getPage().reset();
        pageControl.setStatusBarMode(false);
        initWebview();
        initParam();

    }
}
