package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.Postcard;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

import com.app.base.common.util.ToastUtil2;
import app.bridge.actions.OpenPageAction;
import floatwindow.applet.ToastUtil;
import app.page.base.PageControl;
import app.core.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面导航器 — 页面跳转统一入口
 * <p>
 * 通过 PageRouter 实现 Activity/Fragment 跳转，
 * 同时支持 H5/eph5 跳转、二维码处理等场景。
 */
public class PageNavigator {

    private static PageNavigator instance;

    public static PageNavigator getInstance() {
        if (instance == null) {
            instance = new PageNavigator();
        }
        return instance;
    }

    // ======================== 上下文获取 ========================

    /**
     * 从对象实例中获取 Context
     * <p>
     * 支持 Context、Fragment、android.app.Fragment、View 类型。
     */
    public static Context toContext(Object object) {
        if (object instanceof Context) {
            return (Context) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        } else if (object instanceof View) {
            return ((View) object).getContext();
        }
        return null;
    }

    // ======================== 页面跳转 ========================

    /**
     * 打开目标页面
     * <p>
     * 依次尝试插件处理、路由标识和完整类名三种方式。
     *
     * @param pageInstance  持有 PageRouter Target 的对象
     * @param context       上下文
     * @param target        跳转目标（路由路径或完整类名）
     * @param extendParams  携带的额外参数
     * @return 是否跳转成功
     */
    public boolean openTarget(Object pageInstance, Context context, String target, Map<String, ?> extendParams) {
        // 插件跳转
        if (OpenPageAction.handlePluginUri(context, target, null)) {
            return true;
        }
        // 路由标识跳转
        if (target.startsWith("/")) {
            Postcard postcard = PageRouter.getsInstance().build(target);
            if (extendParams != null) {
                for (String key : extendParams.keySet()) {
                    postcard = putExtra(postcard, key, extendParams.get(key));
                }
            }
            Object object = postcard.withTarget(pageInstance)
                    .navigation();
            return object != null;
        }
        // 完整类名跳转
        try {
            Class<?> cls = Class.forName(target);
            context.startActivity(new Intent(context, cls));
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    // ======================== 入口跳转 ========================

    public void openEntrance(Object component, Context context, com.quaralia.app.bean.Entrance entrance) {
        openEntranceWithParams(component, context, entrance, null);
    }

    /**
     * 根据入口对象打开页面
     * <p>
     * Entrance 支持三种跳转方式：
     * <ol>
     *     <li>H5 跳转 — 使用 H5 URL</li>
     *     <li>Android 跳转 — 交给 openTarget 处理</li>
     *     <li>eph5 跳转 — 使用 eph5 容器页面</li>
     * </ol>
     *
     * @param pageInstance  持有 PageRouter Target 的对象
     * @param context       上下文
     * @param entrance      入口对象
     * @param extendParams  携带的额外参数
     */
    public void openEntranceWithParams(Object pageInstance, Context context, com.quaralia.app.bean.Entrance entrance, Map<String, ?> extendParams) {
        if (entrance.hasH5Entrance()) {
            openH5PageWithGuid(context, entrance.getH5Entrance(), entrance.getGuid());
        } else if (entrance.hasAndroidEntrance()) {
            openTarget(pageInstance, context, entrance.getAndroidEntrance(), extendParams);
        } else if (entrance.hasEPH5Entrance()) {
            Bundle navigateParams = null;
            if (extendParams != null) {
                navigateParams = new Bundle();
                navigateParams.putSerializable("extraParams", new HashMap<String, Object>(extendParams));
            }
            openEph5Page(context, entrance.getEPH5Entrance(), navigateParams);
        }
    }

    // ======================== eph5 / H5 页面 ========================

    /**
     * 打开 eph5 页面
     *
     * @param context   上下文
     * @param url       eph5 页面 URL
     * @param bundle    传递的 Bundle 数据
     */
    public void openEph5Page(Context context, String url, Bundle bundle) {
        openPageInternal(context, url, false, bundle);
    }

    /**
     * 打开 eph5 页面（带标志）
     *
     * @param context  上下文
     * @param url      页面 URL
     * @param flag     页面跳转标志
     */
    public void openPageWithFlag(Context context, String url, boolean flag) {
        openPageInternal(context, url, flag, null);
    }

    /**
     * 统一处理 eph5 页面跳转
     *
     * @param context   上下文
     * @param url       页面 URL
     * @param flag      页面跳转标志
     * @param bundle    传递的 Bundle 数据
     */
    public void openPageInternal(Context context, String url, boolean flag, Bundle bundle) {
        ToastUtil.openPage(context, url, flag, null, null, bundle, null);
    }

    /**
     * 打开 H5 URL
     *
     * @param context   上下文
     * @param url       H5 URL
     */
    public void openH5Url(Context context, String url) {
        openH5PageWithGuid(context, url, "");
    }

    /**
     * 使用指定 GUID 打开 H5 页面
     *
     * @param context      上下文
     * @param h5Url        H5 URL
     * @param applicationGuid 应用 GUID
     */
    public void openH5PageWithGuid(Context context, String h5Url, String applicationGuid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("pageurl", h5Url);
        params.put("applicationguid", applicationGuid);
        openNewPage(context, params);
    }

    /**
     * 通过页面 URL 打开页面
     *
     * @param context     上下文
     * @param pageUrl     页面 URL
     * @param needVertical 为 true 时设置 pagestyle 为 2
     */
    public void openPageUrl(Context context, String pageUrl, boolean needVertical) {
        if (TextUtils.isEmpty(pageUrl)) return;
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", pageUrl);
        if (needVertical) {
            params.put("pagestyle", "2");
        }
        openNewPage(context, params);
    }

    /**
     * 调用 ejs.provider.openNewPage 打开新页面
     *
     * @param context   上下文
     * @param params    请求参数
     */
    public void openNewPage(Context context, Map<String, String> params) {
        PluginRouter.getInstance().invoke(context, "ejs.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                ToastUtil2.show(message);
            }

            @Override
            public void onResponse(JsonObject response) {
                // 成功时不做处理
            }
        });
    }

    // ======================== 二维码处理 ========================

    /**
     * 处理二维码扫描结果
     *
     * @param context     上下文
     * @param qrCode      扫描结果
     */
    public void handleQrCode(Context context, String qrCode) {
        handleQrCodeWithFlag(context, qrCode, false);
    }

    /**
     * 处理二维码扫描结果（带标志）
     *
     * @param context     上下文
     * @param qrCode      扫描结果
     * @param isLoginMode 传给 openPageWithFlag 的标志
     */
    public void handleQrCodeWithFlag(Context context, String qrCode, boolean isLoginMode) {
        Epth5UriBean uriBean = Epth5UriBean.parse(qrCode);
        if (uriBean != null) {
            openPageWithFlag(context, qrCode, isLoginMode);
        } else {
            if (UserSession.getInstance().isIMAuth()) {
                Map<String, String> params = new HashMap<>();
                params.put("method", "goOtherClientLogin");
                params.put("qrcoderesult", qrCode);
                PluginRouter.getInstance().invoke(context, UserSession.getInstance().getPluginName(), "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, String message, JsonObject data) {
                        openH5Url(context, qrCode);
                    }

                    @Override
                    public void onResponse(JsonObject response) {
                        // 成功时不做处理
                    }
                });
            } else {
                openH5Url(context, qrCode);
            }
        }
    }

    // ======================== 工具方法 ========================

    /**
     * 将通用对象数据放入 PageRouter Postcard
     *
     * @param postcard      路由 Postcard
     * @param extraKey      键
     * @param extraData     值
     * @return 更新后的 Postcard
     */
    public Postcard putExtra(Postcard postcard, String extraKey, Object extraData) {
        if (extraData instanceof Integer) {
            postcard = postcard.withInt(extraKey, (Integer) extraData);
        } else if (extraData instanceof Byte) {
            postcard = postcard.withByte(extraKey, (Byte) extraData);
        } else if (extraData instanceof Short) {
            postcard = postcard.withShort(extraKey, (Short) extraData);
        } else if (extraData instanceof Long) {
            postcard = postcard.withLong(extraKey, (Long) extraData);
        } else if (extraData instanceof Float) {
            postcard = postcard.withFloat(extraKey, (Float) extraData);
        } else if (extraData instanceof Double) {
            postcard = postcard.withDouble(extraKey, (Double) extraData);
        } else if (extraData instanceof Boolean) {
            postcard = postcard.withBoolean(extraKey, (Boolean) extraData);
        } else if (extraData instanceof String) {
            postcard = postcard.withString(extraKey, (String) extraData);
        } else if (extraData instanceof Character) {
            postcard = postcard.withChar(extraKey, (Character) extraData);
        } else if (extraData instanceof int[]) {
            postcard = postcard.withIntArray(extraKey, (int[]) extraData);
        } else if (extraData instanceof byte[]) {
            postcard = postcard.withByteArray(extraKey, (byte[]) extraData);
        } else if (extraData instanceof short[]) {
            postcard = postcard.withShortArray(extraKey, (short[]) extraData);
        } else if (extraData instanceof long[]) {
            postcard = postcard.withLongArray(extraKey, (long[]) extraData);
        } else if (extraData instanceof float[]) {
            postcard = postcard.withFloatArray(extraKey, (float[]) extraData);
        } else if (extraData instanceof double[]) {
            postcard = postcard.withDoubleArray(extraKey, (double[]) extraData);
        } else if (extraData instanceof boolean[]) {
            postcard = postcard.withBooleanArray(extraKey, (boolean[]) extraData);
        } else if (extraData instanceof char[]) {
            postcard = postcard.withCharArray(extraKey, (char[]) extraData);
        } else if (extraData instanceof String[]) {
            postcard = postcard.withStringArray(extraKey, (String[]) extraData);
        } else if (extraData instanceof ArrayList) {
            // ArrayList 暂不处理
        }
        return postcard;
    }

    // ======================== 扫码页面跳转 ========================

    /**
     * 启动扫码页面
     * <p>
     * 优先使用 Fragment 启动，否则使用 Activity 启动。
     *
     * @param pageControl PageControl 对象
     */
    public void startScan(PageControl pageControl) {
        if (pageControl.getFragment() != null) {
            ScanCaptureActivity.go(pageControl.getFragment());
        } else if (pageControl.getActivity() != null) {
            ScanCaptureActivity.go(pageControl.getActivity());
        }
    }
}
