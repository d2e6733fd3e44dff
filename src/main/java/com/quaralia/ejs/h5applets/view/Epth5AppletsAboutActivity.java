/*
 * Shows an about page for one applet, with its icon, name, description, version, publisher, appid
 * and alias. onCreate reads the Epth5Bean from the intent and merges a cached description into it.
 * It then binds the views and may refresh the detail from the server, which rebinds the views on
 * success. The detail object inside epth5Bean is edited in place by both the cache merge and the
 * server refresh. The single network subscription is kept in disposable and released in onDestroy.
 */
package com.quaralia.ejs.h5applets.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.api.remote.AppCenterHelper;
import com.mobile.applet.core.cache.Epth5DetailStore;
import floatwindow.applet.AppCore;
import com.mobile.applet.host.manager.AppletHost;
import app.auth.refresh.NetworkTransformers;
import com.app.base.net.observer.BaseDataTransformer;
import com.quaralia.core.rxjava.bean.BaseData;

import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 小程序专用
 */
public class Epth5AppletsAboutActivity extends FrmBaseActivity implements AppletHost {
    public RoundedImageView logoView;
    public TextView titleView;
    public TextView desView;
    public TextView versionView;
    public TextView appidView;
    public TextView aliasView;
    public TextView isvView;
    public TextView aliasTipView;
    public Epth5Bean epth5Bean;

    /**
     * The bean travels under the "epth5bean" extra, the same key loadDetailFromIntent reads with
     * getSerializableExtra, so Epth5Bean must be Serializable.
     */
    public static void go(Context context, Epth5Bean epth5Bean) {
        Intent intent = new Intent(context, Epth5AppletsAboutActivity.class);
        intent.putExtra("epth5bean", epth5Bean);
        context.startActivity(intent);
    }

    @Override
    public String getAppId() {
        if (null != epth5Bean) return epth5Bean.getAppid();
        return "";
    }

    @Override
    public Epth5Bean getEpth5Bean() {
        return epth5Bean;
    }

    @Override
    public void forceFinish() {
        // The transition override comes right after finish so that closing uses the
        // slide-out-to-bottom animation pair.
        finish();
        overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
    }

    @Override
    public boolean isNotStopped() {
        return false;
    }

    public Disposable disposable = null;

    /**
     * if should update detail from server.
     */
    public void refreshDetailFromServer() {
        // Each guard returns without a request when there is no bean, no concrete detail, no
        // pending update (updateNow false), no URI bean or no API observable. In those cases the
        // screen keeps the data loaded from the intent.
        if (null == epth5Bean) return;
        if (!(epth5Bean.epth5Detail instanceof Epth5DetailBean)) return;

        Epth5DetailBean epth5Detail = (Epth5DetailBean) epth5Bean.epth5Detail;
        if (!epth5Detail.updateNow()) return;

        Epth5UriBean epth5UriBean = epth5Bean.epth5UriBean;
        if (null == epth5UriBean) return;

        Observable<BaseData<Epth5DetailBean>> epth5DetailBeanApiCall = AppCenterHelper.getMpDetail(epth5UriBean);
        if (null == epth5DetailBeanApiCall) return;

        // The converter saves the fresh detail to Epth5DetailStore under the URI's debug flag
        // before the subscriber sees it. The subscriber then copies it into the existing detail
        // object, so epth5Bean keeps the same instance, and rebinds the views. Errors are only
        // printed.
        disposable = epth5DetailBeanApiCall.compose(NetworkTransformers.applyDefault())
                .compose(new BaseDataTransformer<Epth5DetailBean, Epth5DetailBean>() {
                    @Override
                    public Epth5DetailBean convert(Epth5DetailBean epth5DetailBean) throws Exception {
                        Epth5DetailStore.save(epth5DetailBean, epth5UriBean.isDebug());
                        return epth5DetailBean;
                    }
                })
                .subscribe(
                        (Epth5DetailBean epth5DetailBean) -> {
                            if (null != epth5DetailBean) {
                                epth5Detail.copyFrom(epth5DetailBean);
                                bindDetailViews();
                            }
                        },
                        (Throwable throwable) -> {
                            throwable.printStackTrace();
                        });
    }

    public void loadDetailFromIntent() {
        // The field is assigned even when the extra is null, so getAppId and bindDetailViews see
        // the same value. Only a concrete Epth5DetailBean takes part in the merge.
        Epth5Bean bean = (Epth5Bean) getIntent().getSerializableExtra("epth5bean");
        epth5Bean = bean;
        if (null != bean && bean.epth5Detail instanceof Epth5DetailBean) {
            Epth5DetailBean detailFromIntentOrIntention = (Epth5DetailBean) epth5Bean.epth5Detail;
            // From the stored detail for this appid and debug flag, only the description is used,
            // and only when it is non-empty. An empty cached description therefore never replaces
            // the one from the intent.
            IEpth5DetailBean intention = Epth5DetailStore.query(getAppId(), epth5Bean.epth5UriBean.isDebug()).getDetail();
            if (intention instanceof Epth5DetailBean) {
                Epth5DetailBean intentionDetail = (Epth5DetailBean) intention;
                if (!TextUtils.isEmpty(intentionDetail.getDes()))
                    detailFromIntentOrIntention.setDes(intentionDetail.getDes());
            }
        }
    }

    public void initView() {
        logoView = (RoundedImageView) findViewById(R.id.riv_logo);
        titleView = (TextView) findViewById(R.id.tv_epth5_title);
        desView = (TextView) findViewById(R.id.tv_epth5_des);
        versionView = (TextView) findViewById(R.id.tv_version);
        appidView = (TextView) findViewById(R.id.tv_appid);
        aliasView = (TextView) findViewById(R.id.tv_alias);
        isvView = (TextView) findViewById(R.id.tv_isv);
        aliasTipView = (TextView) findViewById(R.id.tv_alias_tip);

        pageControl.getPage().hide();
    }

    public void bindDetailViews() {
        if (null == epth5Bean) return;
        if (!(epth5Bean.epth5Detail instanceof Epth5DetailBean)) return;

        Epth5DetailBean epth5DetailBeanFromIntentOrIntention = (Epth5DetailBean) epth5Bean.epth5Detail;
        // Registration under the detail's appid runs on every bind, including the rebind after a
        // server refresh.
        AppCore.register(epth5DetailBeanFromIntentOrIntention.getAppid(), this);
        Glide.with(this)
                .load(epth5DetailBeanFromIntentOrIntention.getIcon())
                .into(logoView);
        titleView.setText(epth5DetailBeanFromIntentOrIntention.getName());
        // The description is rendered as HTML. When it is empty, the view keeps whatever text the
        // layout already had.
        final String des = epth5DetailBeanFromIntentOrIntention.getDes();
        if (!TextUtils.isEmpty(des)) {
            desView.setText(Html.fromHtml(des));
        }
        versionView.setText(epth5DetailBeanFromIntentOrIntention.getVersion());
        // The publisher line prefers source and falls back to isv when source is null or empty.
        if (!TextUtils.isEmpty(epth5DetailBeanFromIntentOrIntention.getSource())
                && !TextUtils.equals(epth5DetailBeanFromIntentOrIntention.getSource(), "")) {
            isvView.setText(epth5DetailBeanFromIntentOrIntention.getSource());
        } else {
            isvView.setText(epth5DetailBeanFromIntentOrIntention.getIsv());
        }
        appidView.setText(epth5DetailBeanFromIntentOrIntention.getAppid());
        // The alias value and its label are shown or hidden together, depending on whether an
        // alias exists.
        if (!TextUtils.isEmpty(epth5DetailBeanFromIntentOrIntention.getAppkeyalias())) {
            aliasTipView.setVisibility(View.VISIBLE);
            aliasView.setVisibility(View.VISIBLE);
            aliasView.setText(epth5DetailBeanFromIntentOrIntention.getAppkeyalias());
        } else {
            aliasTipView.setVisibility(View.GONE);
            aliasView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.ejs_epth5_about_activity);
        // Order matters here. The bean must be loaded before binding, and the views must be found
        // before bindDetailViews writes to them. The refresh comes last because its callback
        // rebinds the views.
        loadDetailFromIntent();
        initView();
        bindDetailViews();
        refreshDetailFromServer();
    }

    @Override
    public void onDestroy() {
        // Disposing the subscription keeps a late server response from touching views after the
        // activity is destroyed.
        if (null != disposable && !disposable.isDisposed()) disposable.dispose();
        super.onDestroy();
    }
}
