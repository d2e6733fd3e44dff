/*
 * Exposes three script-bridge methods that let a web card page control its full-screen ("big
 * card") entrance in the card footer, the title shown in full-screen mode, and its content height.
 * callMethod dispatches each call by name to a static handler, and each handler acts only when the
 * page host's card view is a WebCardView. The handlers share state through view tags.
 * showBigCardEntrance records whether the entrance is shown, and setCardHeight reads that flag to
 * decide whether to add the footer height. setBigCardTitle stores the title that the entrance's
 * click handler later applies to the MainActivity's big card view.
 */
package com.quaralia.app.jsapi;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import app.ui.binding.BigCardEntranceBinding;
import app.logging.Logger;
import app.media.DensityUtil;
import app.ejs2.EjsPageHost;
import app.ui.widget.card.CardView2;

import com.quaralia.app.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.widget.card.CardView;

import java.util.ArrayList;

import org.json.JSONObject;

public class BigCardEjsApi implements IBridgeImpl {

    public static String RegisterName = "basicCard";

    /**
     * Must stay in step with the switch in callMethod: each name listed here maps to one case
     * there.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("showBigCardEntrance");
        list.add("setBigCardTitle");
        list.add("setCardHeight");
        return list;
    }

    @Override
    public void callMethod(String methodName, EjsPageHost pageHost, EJSWebView pageProxy, JSONObject params, Callback success) {
        //逻辑处理分发
        switch (methodName) {
            // A method name with no matching case falls through the switch, and the callback is
            // never called.
            case "showBigCardEntrance":
                //设置查看全屏入口
                showBigCardEntrance(pageHost, pageProxy, params, success);
                break;
            case "setBigCardTitle":
                //设置全屏显示标题
                setBigCardTitle(pageHost, pageProxy, params, success);
                break;
            case "setCardHeight":
                //设置卡片高度
                setCardHeight(pageHost, pageProxy, params, success);
                break;
        }
    }

    /**
     * 显示BigCard入口
     * <p>
     * 参数：Object类型：
     * {
     * showEntrance:Boolean,  //非必须，Boolean类型，是否显示入口，默认true
     * bgColor:String,       //非必须，String类型，入口的背景色
     * icon:String,          //非必须，String类型，入口的图标
     * }
     * 返回值：成功：无返回值，失败：String类型，失败原因
     */
    public static void showBigCardEntrance(EjsPageHost pageHost, EJSWebView pageProxy, JSONObject params, final Callback callback) {
        if (pageProxy != null) {
            Logger.logDebug(pageProxy::toString);
        }

        CardView2 cv = pageHost.getCardView();
        // A card that is not a WebCardView counts as unsupported, and the call reports failure
        // with 设置失败.
        if (cv instanceof WebCardView) {
            final WebCardView cardView = (WebCardView) cv;
            // Missing keys fall back to an entrance that is shown, a white background and an empty
            // icon, which selects the bundled pull-down image.
            boolean isShowEntrance = params.optBoolean("showEntrance", true);
            String bgColor = params.optString("bgColor", "#FFFFFF");
            String icon = params.optString("icon", "");

            CardView.FooterViewHolder footerViewHolder = cardView.getFooterViewHolder();
            // The stock footer widgets are hidden whether or not the entrance is shown; INVISIBLE
            // keeps their space, while the GONE branch below hides the whole footer.
            footerViewHolder.titleView.setVisibility(View.INVISIBLE);
            footerViewHolder.arrowView.setVisibility(View.INVISIBLE);
            footerViewHolder.iconView.setVisibility(View.INVISIBLE);
            footerViewHolder.moreView.setVisibility(View.INVISIBLE);

            // setCardHeight reads this Boolean tag to decide whether to add the footer height to
            // the requested content height.
            cardView.setTag(R.id.card_view_show_big_card_entrance, isShowEntrance);

            if (isShowEntrance) {
                // The previous entrance view is kept as a tag on the footer layout under the same
                // id; removing it first stops repeated calls from stacking several entrances.
                Object oldEntrance = footerViewHolder.contentLayout.getTag(R.id.card_view_show_big_card_entrance);
                if (oldEntrance instanceof View) {
                    footerViewHolder.contentLayout.removeView((View) oldEntrance);
                }
                // Passing true for attachToParent adds the entrance to the footer content layout
                // at once.
                BigCardEntranceBinding bigCardEntranceBinding = BigCardEntranceBinding.inflate(LayoutInflater.from(cardView.getContext()), footerViewHolder.contentLayout, true);
                footerViewHolder.contentLayout.setTag(R.id.card_view_show_big_card_entrance, bigCardEntranceBinding.rootView);

                footerViewHolder.setFooterVisibility(View.VISIBLE);

                // An unparsable bgColor makes Color.parseColor throw; the exception is caught so
                // the entrance still shows, only without its background set.
                try {
                    bigCardEntranceBinding.rootView.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty icon uses the bundled pull-down image; any other value is passed to
                // Glide as the load source.
                if (TextUtils.isEmpty(icon)) {
                    bigCardEntranceBinding.ivCardPullDown.setImageResource(R.mipmap.img_nav_pulldown);
                } else {
                    Glide.with(bigCardEntranceBinding.ivCardPullDown)
                            .load(icon)
                            .into(bigCardEntranceBinding.ivCardPullDown);
                }

                // The activity is looked up when the entrance is tapped, not during setup; nothing
                // happens unless it is a MainActivity with a big card view.
                bigCardEntranceBinding.rootView.setOnClickListener(v -> {
                    Activity a = pageHost.getPageControl().getActivity();
                    if (a instanceof MainActivity) {
                        BigCardView bcv = ((MainActivity) a).getBcv();
                        if (bcv != null) {
                            bcv.showCard(cardView);
                            // The title tag is written by setBigCardTitle; if that was never
                            // called, the big card keeps whatever title it already had.
                            Object o = cardView.getTag(R.id.card_view_big_card_title_txt);
                            if (o != null) {
                                bcv.setTitle(o.toString());
                            }
                        }
                    }
                });
            } else {
                footerViewHolder.setFooterVisibility(View.GONE);
            }
            // Success is reported whether the entrance was shown or hidden.
            if (callback != null) {
                callback.applySuccess();
            }
        } else {
            if (callback != null) {
                callback.applyFail("设置失败");
            }
        }
    }


    /**
     * 设置全屏标题
     * 参数：Object类型：
     * {
     * text:String, //必须，String类型，标题
     * }
     */
    public static void setBigCardTitle(EjsPageHost pageHost, EJSWebView pageProxy, JSONObject params, final Callback callback) {
        if (pageProxy != null) {
            Logger.logDebug(pageProxy::toString);
        }
        if (callback != null) {
            Logger.logDebug(callback::toString);
        }
        // optString returns an empty string when text is absent, so a missing or empty title
        // changes nothing.
        String title = params.optString("text");
        if (!TextUtils.isEmpty(title)) {
            // The title is kept on the card so that a later tap on the entrance can apply it.
            CardView2 cv = pageHost.getCardView();
            if (cv instanceof WebCardView) {
                ((WebCardView) cv).setTag(R.id.card_view_big_card_title_txt, title);
            }
            Activity a = pageHost.getPageControl().getActivity();
            BigCardView bcv = a instanceof MainActivity ? ((MainActivity) a).getBcv() : null;
            // Only a big card view that is already showing receives the title at once.
            if (bcv != null && bcv.getShowing()) {
                bcv.setTitle(title);
            }
        }
    }

    /**
     * 设置卡片高度
     * 参数：Object类型：
     * {
     * height:Int,//必须，Int类型，卡片高度，单位：dp
     * }
     * 返回值：成功：无返回值，失败：String类型，失败原因
     */
    public static void setCardHeight(EjsPageHost pageHost, EJSWebView pageProxy, JSONObject params, Callback callback) {
        // A missing or non-numeric height becomes -1 and takes the failure branch; 0 is accepted.
        int height = params.optInt("height", -1);
        if (height > -1) {
            int px = DensityUtil.dp2px(pageProxy.getContext(), height);
            CardView2 cv = pageHost.getCardView();
            if (cv instanceof WebCardView) {
                WebCardView webCardView = (WebCardView) cv;
                Object tag = webCardView.getTag(R.id.card_view_show_big_card_entrance);
                // With the entrance shown, the footer's current pixel height is added: 200 dp at
                // density 2 gives 400 px, and a 96 px footer brings it to 496. getHeight returns 0
                // before the footer has been laid out.
                if (tag instanceof Boolean && (Boolean) tag) {
                    webCardView.setCardContentHeight(px + webCardView.getFooterViewHolder().contentLayout.getHeight());
                } else {
                    webCardView.setCardContentHeight(px);
                }
            }
            // Success is reported once the height parses, whatever the card type.
            if (callback != null) {
                callback.applySuccess();
            }
        } else {
            if (callback != null) {
                callback.applyFail("参数异常");
            }
        }
    }

}
