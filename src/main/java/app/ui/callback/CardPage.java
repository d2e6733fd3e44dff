/*
 * Fragment that shows a web page inside a CardView2 card. newInstance2 resolves the page URL
 * through a registered IEjsUrlProvider and puts the card and height bounds on the instance. When
 * the ejs_show_card_loading resource equals "1", createLoadingViews adds a centred animated image
 * and an error layout to the card's content container, and setLoadingVisible drives that image.
 * The DetailPresenter used as controller answers isPageLoaded. That answer decides whether a
 * refresh shows the spinner and whether a failure still shows the error page.
 */
package app.ui.callback;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.service.ServiceRegistry;
import app.ui.control.DetailPresenter;
import app.ui.control.PageController;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.service.IEjsUrlProvider;

import app.media.DensityUtil;
import app.ui.widget.card.CardView2;

/**
 * 卡片页
 */
public class CardPage extends BasePage {
    /**
     * The same object as controller, kept with its DetailPresenter type so isPageLoaded can be
     * called.
     */
    public DetailPresenter presenter;

    public FrameLayout loadingContainer;
    public ImageView loadingImage;

    public static CardPage newInstance2(EJSBean ejsBean, int minHeight, int maxHeight, CardView2 cardView) {
        CardPage fr = new CardPage();
        Bundle args = new Bundle();

        // With no registered provider, or a null bean, the URL is kept as given.
        IEjsUrlProvider provider = ServiceRegistry.findService(IEjsUrlProvider.class);
        if (provider != null && ejsBean != null) {
            ejsBean.pageUrl = provider.resolveUrl(ejsBean.pageUrl);
        }

        args.putSerializable("bean", ejsBean);
        // Cards use a fixed page style of -1, unlike FullPage, which reads it from the URL.
        args.putInt("pageStyle", -1);
        fr.setArguments(args);
        // These are set on the instance, not in the arguments bundle, so only this object holds
        // them.
        fr.cardView = cardView;
        fr.minHeight = minHeight;
        fr.maxHeight = maxHeight;
        return fr;
    }

    @Override
    public void hideLoading() {
        setLoadingVisible(false);
    }

    @Override
    public void clearPageControl() {
        super.clearPageControl();
    }

    @Override
    public PageController createController(Epth5Bean epth5Bean) {
        presenter = new DetailPresenter(this, bean, epth5Bean, wv);
        return presenter;
    }

    @Override
    public void createLoadingViews() {
        super.createLoadingViews();
        Context context = getContext();
        // Creates nothing when there is no context or the flag resource is not exactly "1".
        // loadingImage then stays null and setLoadingVisible does nothing.
        if (context == null || !"1".equals(context.getResources().getString(R.string.ejs_show_card_loading))) {
            return;
        }

        loadingImage = new ImageView(context);
        loadingImage.setImageResource(R.drawable.frm_loading_first);
        loadingImage.setVisibility(View.GONE);

        loadingContainer = new FrameLayout(context);
        // A 37 by 36 dp box, centred in the container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                DensityUtil.dp2px(context, 37.0f),
                DensityUtil.dp2px(context, 36.0f)
        );
        lp.gravity = Gravity.CENTER;
        loadingContainer.addView(loadingImage, lp);

        // Without a card the container is built but never attached, and errorView stays null.
        if (cardView != null) {
            ViewGroup container = cardView.getContentContainer();
            // -1 is MATCH_PARENT for both width and height, for this view and the error layout
            // below.
            container.addView(loadingContainer, -1, -1);

            View view = LayoutInflater.from(context).inflate(R.layout.ejs_epth5_loading_fail, container, false);
            view.setPadding(0, 0, 0, 0);
            container.addView(view, -1, -1);
            errorView = new ErrorView(view);
            errorView.setVisibility2(View.GONE);
        }
    }

    @Override
    public void bindReloadListener() {
        super.bindReloadListener();
        // Sets the same header refresh action that BasePage.initView set, now again at loadPage
        // time.
        pageControl.getHeaderBar().setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLoading();
                controller.reload();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        WebSettings settings = wv.getSettings();
        if (settings != null) {
            String ua = settings.getUserAgentString();
            // Runs after BasePage has appended its token, so the final user agent carries both,
            // the second ending in webcard.
            ua = ua + " AcmeMiniH5/M7_4.1.0 webcard";
            settings.setUserAgentString(ua);
        }
    }

    @Override
    public void updateTitle(IEpth5DetailBean bean) {
        // 卡片移除加载页面的title
    }

    @Override
    public void refreshLoading() {
        super.refreshLoading();
        // Once a page has loaded, a refresh keeps the spinner hidden. Before that, the spinner is
        // shown.
        if (null != presenter && presenter.isPageLoaded()) {
            setLoadingVisible(false);
        } else {
            setLoadingVisible(true);
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingImage != null && getCardView() != null) {
            // The cast expects frm_loading_first to be an animation drawable.
            AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
            if (drawable != null) {
                if (visible) {
                    loadingImage.setVisibility(View.VISIBLE);
                    loadingContainer.setVisibility(View.VISIBLE);
                    drawable.start();
                } else {
                    drawable.stop();
                    loadingImage.setVisibility(View.GONE);
                    loadingContainer.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onLoadFailed() {
        // Failures after a successful load are ignored, so a loaded card never switches to the
        // error page.
        if (null != presenter && presenter.isPageLoaded()) {
            return;
        }
        super.onLoadFailed();
        getPageControl().getHeaderBar().showErrorPage(3);
    }
}
