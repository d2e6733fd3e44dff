/*
 * Shows a full-page status or error screen in place of a page's content container. The screen is
 * not built up front: the constructor only attaches a ViewStub to the parent, and the first call
 * that needs the screen inflates it through inflatePage. The error, status and text setters all go
 * through renderStatus. It picks the image and message, adds a reload hint when a reload listener
 * is set, then hides the content container and shows the status view. hideStatus does the reverse.
 */
package app.page.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.core.structure.R;
import com.quaralia.ui.widget.DrawableText;

public class StatusPageView implements HeaderBar {
    public View contentView;
    public ViewStub viewStub;
    public ImageView statusImage;
    public TextView statusText;
    public PageControl pageControl;
    /**
     * Guards inflatePage; a ViewStub can be inflated only once, so every entry point checks this
     * flag before touching the inflated views.
     */
    public volatile boolean inflated = false;
    public View.OnClickListener reloadListener;
    public View.OnClickListener refreshListener;
    public TextView errorText;
    public ScrollView errorScrollView;
    public TextView errorToggleButton;
    public DrawableText refreshButton;

    public StatusPageView(PageControl pageControl, ViewGroup parent) {
        this.pageControl = pageControl;
        inflateViewStub(parent);
    }

    @Override
    public View getView() {
        if (!inflated) {
            inflatePage();
        }
        return contentView;
    }

    @Override
    public void showErrorPage(int errorType) {

        if (!inflated) {
            inflatePage();
        }
        int img = R.mipmap.img_net_none_bg;
        String text = pageControl.getContext().getString(R.string.status_page_error);
        String reloadTip = "";
        switch (errorType) {
            case 0:
                img = R.mipmap.img_net_none_bg;
                text = pageControl.getContext().getString(R.string.status_network_error);
                reloadTip = pageControl.getContext().getString(R.string.status_network_error_reload_tip);
                break;
            case 1:
                img = R.mipmap.img_server_wrong_bg;
                text = pageControl.getContext().getString(R.string.status_server_error);
                reloadTip = pageControl.getContext().getString(R.string.status_server_error_reload_tip);
                break;
            case 2:
                img = R.mipmap.img_net_wrong_bg;
                text = pageControl.getContext().getString(R.string.status_server_timeout);
                reloadTip = pageControl.getContext().getString(R.string.status_server_timeout_reload_tip);
                break;
            case 3:
                img = R.mipmap.img_net_none_bg;
                text = pageControl.getContext().getString(R.string.status_page_error);
                reloadTip = pageControl.getContext().getString(R.string.status_page_error_reload_tip);
                break;
            default:
                break;
        }
        renderStatus(img, text, reloadTip);
    }

    @Override
    public void showStatus(int imgRes, String text) {

        renderStatus(imgRes, text, "");
    }

    @Override
    public void hideStatus() {

        // Nothing to hide before inflation, and contentView is still null then, so this early
        // return also avoids touching it.
        if (!inflated) {
            return;
        }
        contentView.setVisibility(View.GONE);
        pageControl.getContentContainer().setVisibility(View.VISIBLE);
    }

    @Override
    public void setReloadListener(View.OnClickListener listener) {
        reloadListener = listener;
    }

    /**
     * The listener stored here is the one the refresh button calls after it has hidden the status
     * screen.
     */
    @Override
    public void setLeftClickListener(View.OnClickListener listener) {
        refreshListener = listener;
    }

    public final void inflatePage() {
        viewStub.setLayoutResource(R.layout.frm_status);
        contentView = viewStub.inflate();
        errorScrollView = (ScrollView) contentView.findViewById(R.id.sv);
        LinearLayout linearBg = (LinearLayout) contentView.findViewById(R.id.ll_bg);
        statusImage = ((ImageView) contentView.findViewById(R.id.ivStatus));
        statusText = (TextView) contentView.findViewById(R.id.tvStatus);
        errorText = (TextView) contentView.findViewById(R.id.tv_error);
        refreshButton = (DrawableText) contentView.findViewById(R.id.btnRefresh);
        refreshButton.setClickAnimation(true);
        // Hides the status first, so the content container is visible again before the caller's
        // listener starts its reload.
        refreshButton.setOnClickListener(v -> {
            hideStatus();
            if (refreshListener != null) {
                refreshListener.onClick(v);
            }
        });

        errorToggleButton = (TextView) contentView.findViewById(R.id.btn_error);
        // Swaps between the scrollable error detail and the image plus message, and only when the
        // error text is non-empty. The current state is read from the button label: if it equals
        // the show-error string, the detail opens and the label becomes hide-error.
        errorToggleButton.setOnClickListener(v -> {
            if (!errorText.getText().toString().isEmpty()) {
                if (errorToggleButton.getText().toString().equals(pageControl.getContext().getString(R.string.status_show_error))) {
                    errorScrollView.setVisibility(View.VISIBLE);

                    statusImage.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    errorToggleButton.setText(pageControl.getContext().getString(R.string.status_hide_error));
                } else {
                    errorScrollView.setVisibility(View.GONE);
                    statusImage.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    errorToggleButton.setText(pageControl.getContext().getString(R.string.status_show_error));
                }
            }
        });

        // Set last, so the flag is true only once every view field and listener has been assigned.
        inflated = true;
    }

    public void inflateViewStub(ViewGroup container) {

        LayoutInflater inflater = LayoutInflater.from(pageControl.getContext());
        // With attachToRoot set to true, inflate returns the container itself, so the stub is
        // looked up inside the container after being added.
        View stub = inflater.inflate(R.layout.frm_status_viewstub, container, true);
        viewStub = (ViewStub) stub.findViewById(R.id.viewstub_status);
    }

    public void setStatusImage(int imgRes) {

        if (!inflated) {
            inflatePage();
        }
        statusImage.setImageResource(imgRes);
    }

    public void setStatusText(CharSequence text) {

        if (!inflated) {
            inflatePage();
        }
        statusText.setText(text);
    }

    /**
     * Whole page becomes clickable with the reload listener only when there is text. With a
     * listener, the message gets the split sign and the tip appended. For example, errorType 1
     * gives the server-error message, then the split sign, then the server-error reload tip.
     */
    public final void renderStatus(int imgRes, String text, String optionText) {

        if (!inflated) {
            inflatePage();
        }

        if (TextUtils.isEmpty(text)) {
            contentView.setOnClickListener(null);
        } else {
            contentView.setOnClickListener(reloadListener);
            if (reloadListener != null) {
                if (TextUtils.isEmpty(optionText)) {
                    optionText = pageControl.getContext().getString(R.string.status_page_reload);
                }
                if (!TextUtils.isEmpty(optionText)) {
                    text += pageControl.getContext().getString(R.string.status_split_sign) + optionText;
                }
            }
        }
        setStatusImage(imgRes);
        setStatusText(text);
        pageControl.getContentContainer().setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }
}
