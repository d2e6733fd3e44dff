/*
 * Shows the privacy agreement as a bottom-anchored dialog: a WebView loads url, a TextView shows
 * content, and both close and agree dismiss it after recording false or true. onDismiss passes the
 * recorded value to the ResultListener declared at the end, which ContextPrivacyAgreementDialog
 * also uses. Links in the page go to PageNavigator rather than loading in place.
 */
package privacy.dialog;

import androidx.fragment.app.FragmentManager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.ApplicationHolder;
import app.navigation.PageNavigator;
import app.page.fragment.IntroduceDialogFragment;

import com.quaralia.app.R;

public class PrivacyAgreementDialog extends IntroduceDialogFragment implements View.OnClickListener
{

    public TextView contentView;
    public Button agreeButton;
    public TextView closeView;
    public WebView webView;

    /**
     * Starts false, so any dismissal other than the agree button reports false.
     */
    public boolean agreed = false;
    public String url = "";
    public String content = "";
    public ResultListener listener;

    public PrivacyAgreementDialog() {
    }

    /**
     * url and content live only in fields; the no-argument constructor leaves both as empty
     * strings.
     */
    public PrivacyAgreementDialog(String url, String content) {
        this.url = url;
        this.content = content;
    }

    @Override
    public void initLayout() {
        layoutId = R.layout.wpl_privacy_agreement;
        // Half the display height in pixels, e.g. 1200.0f on a 2400 px screen.
        dialogHeight = ApplicationHolder.requireApplication().getResources().getDisplayMetrics().heightPixels * 0.5f;
    }

    @Override
    public void initView(View view) {
        Dialog dialog = getBaseDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                //设置 gravity
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // 设置出入动画
                params.windowAnimations = R.style.Animations_BottomPush;
                window.setAttributes(params);
            }
        }

        ConstraintLayout parentLayout = (ConstraintLayout) view.findViewById(R.id.cl_privacy_agreement);
        closeView = (TextView) view.findViewById(R.id.tv_close_privacy_agreement);
        contentView = (TextView) view.findViewById(R.id.tv_privacy_agreement);
        webView = (WebView) view.findViewById(R.id.wv_privacy_agreement_content);
        // Must be found before initWebView runs, because enableAgreeButton uses it.
        agreeButton = (Button) view.findViewById(R.id.bt_agree_privacy_agreement);

        closeView.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        initWebView();
        // initWebView has already installed the client, so link clicks in this page are
        // intercepted.
        webView.loadUrl(url);
        contentView.setText(content);

        return;
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            agreed = false;
            // Unlike the context variant, close only dismisses, so the listener still runs and
            // receives false.
            dismissDialog();
        } else if (view == agreeButton) {
            agreed = true;
            dismissDialog();
        }
        return;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Without setListener the result is dropped.
            listener.onResult(agreed);
        }
        return;
    }

    public void enableAgreeButton() {
        agreeButton.setClickable(true);
        agreeButton.setBackgroundResource(R.drawable.wpl_bt_agree_grey_blue);
        agreeButton.setText(R.string.open_bt_privacy_agreement2);
        return;
    }

    public void initWebView() {

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true keeps the WebView on the agreement page; the link opens through
                // PageNavigator with the WebView's context.
                PageNavigator.getInstance().openPageUrl(webView.getContext(), url, false);
                return true;
            }

        };
        webView.setWebViewClient(webViewClient);

        //禁用滑块
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        enableAgreeButton();
        return;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "privacy_dialog");
    }

    /**
     * Receives true only when the agree button caused the dismissal.
     */
    public interface ResultListener {
        void onResult(boolean agreed);
    }

}
