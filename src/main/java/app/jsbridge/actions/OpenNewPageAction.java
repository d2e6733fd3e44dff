/*
 * Handles the openNewPage bridge action by reading the method parameter and routing to a native
 * screen: download, contact detail, download-path listing, file and person choosers, preview,
 * login, link cards, the drawer or a configured entrance. The three-argument invoke works from a
 * Context, and its choosers need that Context to be an Activity. The four-argument invoke serves
 * only the two choosers and starts them from a Fragment target. The download, contact-detail and
 * download-path branches answer the callback with null right away; the other branches leave it
 * unanswered here, and unknown methods go to dataError.
 */
package app.jsbridge.actions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import app.navigation.PageNavigator;
import app.navigation.VersionUtils;
import com.app.base.common.util.NumberUtil;
import app.core.callback.ResponseCallback;
import com.mobile.plugin.BaseAction;
import floatwindow.applet.ToastUtil;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新页面打开接口
 */
public class OpenNewPageAction extends BaseAction {

    /**
     * Builds a QuickBean from type, h5, android and mp, turning missing or empty values into empty
     * strings, and hands it to PageNavigator with all incoming params. The callback cannot travel
     * in a string map, so it is parked in PluginCallbackRegistry and its prefixed id is put under
     * plugincallback; that id is what invokeCallback looks up later to answer the original caller.
     */
    public final void openPageWithSetting(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        String clickType = params.get("type");
        String h5 = params.get("h5");
        String android = params.get("android");
        String miniH5 = params.get("mp");


        QuickBean quickBean = new QuickBean();
        quickBean.setClicktype(TextUtils.isEmpty(clickType) ? "" : clickType);
        quickBean.setH5(TextUtils.isEmpty(h5) ? "" : h5);
        quickBean.setAndroid(TextUtils.isEmpty(android) ? "" : android);
        quickBean.setMinih5(TextUtils.isEmpty(miniH5) ? "" : miniH5);

        // Copying keeps the added plugincallback entry out of the caller's map.
        Map<String, String> filteredParams = new HashMap<>(params);

        // 此处重新把callback包装了。
        PluginCallbackRegistry registry = PluginCallbackRegistry.getInstance();
        // Returns the registry prefix plus a random UUID string; the registry keys the callback by
        // the bare UUID.
        String uuid = registry.registerCallback(callback);
        filteredParams.put("plugincallback", uuid);


        // 打开界面
        PageNavigator.getInstance().openEntranceWithParams(context, context, quickBean, filteredParams);
    }

    /**
     * Only MainActivity opens a drawer here; from any other context openPersonalCenter does
     * nothing and answers no one.
     */
    public final void openDrawer2(Context context) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).openDrawer();
        }
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {

        // Every parameter is read up front even though each branch uses only a few; absent keys
        // are null.
        if (checkNotNull(params, callback)) {
            String method = params.get("method");
            String userGuid = params.get("userguid");
            String sequenceId = params.get("sequenceid");
            String downloadUrl = params.get("url");
            String fileName = params.get("filename");
            String fileTypes = params.get("type");
            String reDownload = params.get("redownload");
            String autoOpen = params.get("autoopen");
            String autoStart = params.get("autostart");
            String requestCode = params.get("requestcode");
            String isSingle = params.get("issingle");
            String selectedUsers = params.get("selectedusers");
            String selectedOus = params.get("selectedous");
            String unableSelectUsers = params.get("unableselectusers");
            String isOuOnly = params.get("isouonly");
            String showPath = params.get("path");
            String showTitle = params.get("title");
            String isGroupEnable = params.get("isgroupenable");
            String maxChooseCount = params.get("maxchoosecount");
            String multi = params.get("multi");
            String custom = params.get("custom");
            String previewUrl = params.get("previewurl");
            String savedName = params.get("downloadurl");
            String ImgOrientation = params.get("orientation");
            String attachGuid = params.get("attachguid");
            String isMsgOnly = params.get("ismsgonly");

            if ("goDownloadFile".equalsIgnoreCase(method)) {// 跳转到下载界面
                // The string "1" is the only true value for redownload, autoopen and autostart, so
                // "0", "true" or a missing key all mean false.
                if (checkNotNull(downloadUrl, callback)) {
                    // attachguid, filename, type and previewurl may be null and are passed as they
                    // are.
                    DownloadActivity.go(context, attachGuid, downloadUrl, fileName, fileTypes, "1".equals(reDownload), "1".equals(autoOpen), "1".equals(autoStart), previewUrl);
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            } else if ("goContactDetail".equalsIgnoreCase(method)) {// 跳转到联系人详情
                // Either userguid or sequenceid is enough; both are forwarded, and one of them may
                // be null.
                if (userGuid == null && sequenceId == null) {
                    dataError(callback);
                } else {
                    // Contact version 7 uses a different route path; both routes get the same
                    // extras and slide transition.
                    if (VersionUtils.getContactVersion() == 7) {
                        PageRouter.getsInstance().build("/activity/ContactDetailActivity").withString("userguid", userGuid).withString("sequenceid", sequenceId).withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(context);
                    } else {
                        PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity").withString("userguid", userGuid).withString("sequenceid", sequenceId).withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right).navigation(context);
                    }
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            } else if ("goShowDownloadFile".equalsIgnoreCase(method)) {// 跳转到下载路径展示页面
                FileManageActivity.go(context, showPath, showTitle);
                if (callback != null) {
                    callback.onResponse(null);
                }
            } else if ("goSelectDownloadFile".equalsIgnoreCase(method) && context instanceof Activity) {// 跳转到选择下载路径
                // multi and requestcode are parsed with 0 as the fallback.
                FileChoose2Activity.startForResult((Activity) context, NumberUtil.parseInt(multi, 0), false, NumberUtil.parseInt(requestCode, 0));
            } else if ("goSelectPerson".equalsIgnoreCase(method) && context instanceof Activity) {// 跳转到选人功能
                // Flags are on only for the exact string "1"; maxchoosecount, the selected lists
                // and custom are passed as raw strings. The chooser is started for a result, so
                // the callback is not answered here.
                ChoosePersonActivity.ChooseBuilder builder = ChoosePersonActivity.ChooseBuilder.create((Activity) context);
                builder.setSingleSelect(TextUtils.equals("1", isSingle));
                builder.setOuOnly(TextUtils.equals("1", isOuOnly));
                builder.setGroupEnable(TextUtils.equals("1", isGroupEnable));
                builder.setMaxCount(maxChooseCount);
                builder.setUserGuids(selectedUsers);
                builder.setSelectedOus(selectedOus);
                builder.setUnableUsers(unableSelectUsers);
                builder.activity = (Activity) context;
                builder.setMsgOnly(TextUtils.equals("1", isMsgOnly));
                builder.setCustom(custom);
                builder.startForResult(NumberUtil.parseInt(requestCode, 0));


            } else if ("goPreview".equalsIgnoreCase(method)) {// 跳转到文件实时预览
                // savedName comes from the downloadurl key; the trailing true is fixed.
                PreviewFileActivity.go(context, previewUrl, fileName, savedName, ImgOrientation, true);
            } else if ("goLogin".equalsIgnoreCase(method)) {// 跳转到登录页面
                PageRouter.getsInstance().build("/activity/loginaccount").navigation();
            } else if ("ccimopenlinkcard".equalsIgnoreCase(method)) {// ccim打开链接卡片
                // A pageUrl that Epth5UriBean can parse opens as a page; anything else goes to
                // QR-code handling.
                String pageUrl = params.get("pageUrl");
                Epth5UriBean epth5UriBean = Epth5UriBean.parse(pageUrl);
                if (epth5UriBean != null) {
                    ToastUtil.openPage(context, pageUrl, true);
                } else {
                    PageNavigator.getInstance().handleQrCode(context, pageUrl);
                }
            } else if ("openPersonalCenter".equalsIgnoreCase(method)) {//打开个人中心
                openDrawer2(context);
            } else if ("jumpToWithSetting".equalsIgnoreCase(method)) {
                openPageWithSetting(context, params, callback);
            } else {
                // Reached for unknown methods, and also for goSelectDownloadFile or goSelectPerson
                // when context is not an Activity, since no later branch matches those names.
                dataError(callback);
            }
        }
    }

    /**
     * Any method other than the two choosers, or a target that is not a Fragment, ends in
     * dataError.
     */
    @Override
    public void invoke(Context context, Map<String, String> params, Object target, ResponseCallback<JsonObject> callback) {

        if (checkNotNull(params, callback)) {
            String method = params.get("method");
            String isSingle = params.get("issingle");
            String isOuOnly = params.get("isouonly");
            String selectedUsers = params.get("selectedusers");
            String selectedOus = params.get("selectedous");
            String unableSelectUsers = params.get("unableselectusers");
            String requestCode = params.get("requestcode");
            String isGroupEnable = params.get("isgroupenable");
            String maxChooseCount = params.get("maxchoosecount");
            String isMsgOnly = params.get("ismsgonly");
            String custom = params.get("custom");

            if ("goSelectPerson".equalsIgnoreCase(method) && target instanceof Fragment) {// 跳转到选人功能
                ChoosePersonActivity.ChooseBuilder builder = ChoosePersonActivity.ChooseBuilder.createFromFragment((Fragment) target);
                builder.setSingleSelect(TextUtils.equals("1", isSingle));
                builder.setOuOnly(TextUtils.equals("1", isOuOnly));
                builder.setGroupEnable(TextUtils.equals("1", isGroupEnable));
                builder.setMaxCount(maxChooseCount);
                builder.setUserGuids(selectedUsers);
                builder.setSelectedOus(selectedOus);
                builder.setUnableUsers(unableSelectUsers);
                builder.setMsgOnly(TextUtils.equals("1", isMsgOnly));
                builder.setCustom(custom);
                builder.startForResult(NumberUtil.parseInt(requestCode, 0));
            } else if ("goSelectDownloadFile".equalsIgnoreCase(method) && target instanceof Fragment) {// 跳转到选择下载路径
                // No multi flag is read here; only the request code is passed, with 0 as the
                // fallback.
                FileChoose2Activity.startForFragment((Fragment) target, NumberUtil.parseInt(requestCode, 0));
            } else {
                dataError(callback);
            }
        }
    }
}
