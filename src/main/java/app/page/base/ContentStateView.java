package app.page.base;

import android.view.View;
import android.view.ViewGroup;

public class ContentStateView extends StatusPageView {

    public View contentView2;
    public View emptyView;

    /**
     * The status container and emptyView are always shown in turn: when one is visible the other
     * is gone. The view starts with the status hidden.
     */
    public ContentStateView(PageControl pageControl, ViewGroup viewGroup, View emptyView) {
        super(pageControl, viewGroup);
        this.contentView2 = viewGroup;
        this.emptyView = emptyView;
        hideStatus();
    }

    /**
     * The base error page hides the page's content container; here the states stay inside the
     * given container, so the page content is shown again and the container takes the place of
     * emptyView.
     */
    @Override
    public void showErrorPage(int errorType) {
        super.showErrorPage(errorType);
        pageControl.getContentContainer().setVisibility(View.VISIBLE);
        contentView2.setVisibility(View.VISIBLE);
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showStatus(int image, String text) {
        setStatusImage(image);
        setStatusText(text);
        contentView2.setVisibility(View.VISIBLE);
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideStatus() {
        contentView2.setVisibility(View.GONE);
        if (emptyView != null)
            emptyView.setVisibility(View.VISIBLE);
    }
}
