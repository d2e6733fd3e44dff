/*
 * Drives a contact detail page. The constructor reads the user guid, sequence id and offline flag
 * from the launching Intent, then builds the data model and a shared action sheet. start() syncs
 * the profile; whenever the model reports it is not registered, it shows loading and schedules
 * getServerData 200 ms later, which refreshes the view on success. Header and detail rows are
 * filled from the model's extras map. Each row or shortcut button gets an int tag that onClick
 * uses to pick a call, SMS, IM, email or copy flow. onDestroy cancels pending handler work and
 * drops the view, control and sheet references.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.contact.presenter.ContactDetailPresenter2;
import app.mvp.contract.AccountInfoSource;
import app.mvp.contract.ScrollableView;
import app.page.base.PageControl;
import app.result.ApiResult;
import app.service.ServiceRegistry;
import app.base.ApplicationHolder;
import app.media.DensityUtil;
import app.media.DeviceUtil;
import app.media.PermissionUtils;
import app.util.cache.AvatarLoader;
import app.util.cache.ViewTextUtil;
import app.ui.phone.SimCallHelper;

import app.core.callback.ResponseCallback;
import com.app.base.common.util.AppVersionUtil;
import com.quaralia.plugin.router.PluginRouter;
import app.widget.actionsheet.ActionSheetBuilder;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.DrawableText;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人详情Presenter
 */
public class ContactDetailPresenter implements IContactDetail.IPresenter, View.OnClickListener {

    /**
     * 点击事件类型标记
     */
    public int TAG_NONE = -1;
    /**
     * Click-type tags are instance fields, not constants. getText and addInfo store them as boxed
     * Integers in view tags, and onClick unboxes and compares them. TAG_NONE marks rows that only
     * offer copying.
     */
    public int TAG_SENDMSG = 0;
    public int TAG_CALL = 1;
    public int TAG_IM = 2;
    public int TAG_EMAIL = 3;
    public int TAG_OU = 4;

    public final int ITEM_TOP = 1;
    public final int ITEM_BOTTOM = -1;
    public final int ITEM_MIDDLE = 0;

    /**
     * 是否刷新之前的联系人页面。
     */
    public static int RecentUpdate = 10;
    /**
     * Set to true by call() once a dial or SMS has been started; finishPage reads it to decide
     * whether to broadcast RecentUpdate.
     */
    public boolean isRecentUpdate = false;

    /**
     * P层链接的对象
     */
    public PageControl control;
    /**
     * Nulled in onDestroy, so asynchronous callbacks check it before touching the page.
     */
    public ScrollableView iView;

    /**
     * 数据M层
     */
    public AccountInfoSource model;
    /**
     * Id of the value TextView inside each detail row. addInfo writes the row value through it,
     * and onClick reads the row text back through it.
     */
    public int infoViewId;
    /**
     * One builder is shared by every menu in this presenter. Each flow sets the title, items and
     * listener again right before calling show().
     */
    public ActionSheetBuilder actionSheet;
    /**
     * Created lazily in start() with the no-argument constructor, so it posts to the looper of the
     * thread that called start().
     */
    public Handler mHandler;

    public static int getRecentUpdate() {
        return RecentUpdate;
    }

    /**
     * Stays empty until addUserInfo resolves the photo URL; getHeadUrl returns whatever is stored
     * here.
     */
    public String userHeadPhoto = "";

    public Handler getmHandler() {
        return mHandler;
    }

    public PageControl getControl() {
        return control;
    }

    public ScrollableView getiView() {
        return iView;
    }

    public boolean isRecentUpdate() {
        return isRecentUpdate;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public int getInfoViewId() {
        return infoViewId;
    }

    public AccountInfoSource getModel() {
        return model;
    }

    public ContactDetailPresenter(PageControl control, ScrollableView iView) {
        this.control = control;
        this.iView = iView;

        infoViewId = R.id.contact_detail_value;

        Intent intent = control.getActivity().getIntent();
        String userguid = intent.getStringExtra("userguid");
        String sequenceid = intent.getStringExtra("sequenceid");
        // Only an int extra equal to 1 counts as offline; a missing extra defaults to 0, which
        // gives false.
        boolean isOffline = intent.getIntExtra("isOffline", 0) == 1 ? true : false;

        // Receives the application context rather than the activity, along with the three Intent
        // values read above.
        model = new ContactDetailPresenter2(control.getContext().getApplicationContext(), userguid, sequenceid, isOffline);
        actionSheet = new ActionSheetBuilder(control.getActivity());
    }

    /**
     * 回到上一页
     */
    @Override
    public boolean finishPage() {
        // The event is posted only after call() has run during this page's life. Subscribers
        // receive an ApiResult built from RecentUpdate, which is 10.
        if (isRecentUpdate) {
            ApiResult result = new ApiResult(RecentUpdate);
            org.greenrobot.eventbus.EventBus.getDefault().post(result);
        }

        if (control != null) {
            control.getActivity().finish();
        }
        // Always returns false after finishing the activity, when a control is present.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every view that uses this listener gets an Integer tag from getText or addInfo, so the
        // unboxing cast has a value to read.
        int tag = (int) v.getTag();
        // 如果是发送短信或者拨打电话按钮
        if (tag == TAG_CALL || tag == TAG_SENDMSG) {
            // Shortcut buttons built by getText are handled here. Rows inflated by addInfo take
            // the LinearLayout branch below and act only on the number shown in that row.
            if (v instanceof TextView) {
                // 首先判断权限是否给予
                if (tag == TAG_CALL && !PermissionUtils.hasPermission(control.getContext(), PermissionUtils.PERMISSION_PHONE)) {
                    PermissionUtils.requestPermission(control.getContext(), PermissionUtils.PERMISSION_PHONE,
                            PermissionUtils.REQUEST_PHONE);
                    return;
                } else if (tag == TAG_SENDMSG && !PermissionUtils.hasPermission(control.getContext(), PermissionUtils.PERMISSION_SMS)) {
                    PermissionUtils.requestPermission(control.getContext(), PermissionUtils.PERMISSION_SMS,
                            PermissionUtils.REQUEST_SMS);
                    return;
                }

                // pop选项只有手机号码一个选项则先不出现操作菜单
                final List<String> phones = new ArrayList<>();
                // A null extras map is replaced by an empty one, so every lookup returns null and
                // the list stays empty. Numbers containing "*" count as masked and are skipped.
                // Example: mobile "5551234", office "55***", home empty gives one entry, so the
                // sheet is skipped and call() dials directly.
                Map<String, String> extras = model.getExtras();
                if (extras == null) {
                    extras = new HashMap<String, String>();
                }
                String mobile = extras.get("mobile");
                String officenum = extras.get("telephoneoffice");
                String homenum = extras.get("telephonehome");
                if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
                    phones.add(mobile);
                }
                if (!TextUtils.isEmpty(officenum) && !officenum.contains("*")) {
                    phones.add(officenum);
                }
                if (!TextUtils.isEmpty(homenum) && !homenum.contains("*")) {
                    phones.add(homenum);
                }
                // 选择手机号
                final String[] _phones = phones.toArray(new String[phones.size()]);
                // With two or more numbers the user picks one from the sheet. Exactly one number
                // is used directly, and none shows a toast.
                if (_phones.length > 1) {
                    actionSheet.setTitle(control.getContext().getString(R.string.contact_select_num));
                    actionSheet.setItems(_phones);
                    actionSheet.setOnItemClickListener(new ActionSheetBuilder.ActionSheetItemListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            // The position indexes _phones, which keeps the order mobile, office,
                            // home among the numbers that were kept.
                            call(tag, _phones[position]);
                        }
                    });
                    actionSheet.show();
                } else if (_phones.length == 1) {
                    // 拨打电话
                    call(tag, _phones[0]);
                } else {
                    control.showToast("无可用号码");
                }
            } else if (v instanceof LinearLayout) {
                // The row's own displayed value is used, trimmed, instead of re-reading the extras
                // map.
                final String phone = ((TextView) v.findViewById(getInfoViewId())).getText().toString().trim();
                // 存在号码进行弹窗操作
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                // A masked number only produces a toast that starts with the row's key label.
                if (!phone.contains("*")) {
                    actionSheet.setTitle(phone);
                    actionSheet.addItems(control.getContext().getString(R.string.contact_call_phone),
                            control.getContext().getString(R.string.copy),
                            control.getContext().getString(R.string.contact_add_contact));
                    actionSheet.setOnItemClickListener(new ActionSheetBuilder.ActionSheetItemListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            // Positions follow the addItems order: 0 dials or texts using the
                            // captured tag, 1 copies, 2 opens the add-contact editor.
                            if (position == 0) {
                                call(tag, phone);
                            } else if (position == 1) {
                                // 复制
                                AppVersionUtil.copyText(control.getContext(), phone);
                                if (control != null) {
                                    control.showToast(control.getContext().getString(R.string.copy_success));
                                }
                            } else if (position == 2) {
                                // 添加到联系人
                                Map<String, String> extras = model.getExtras();
                                String displayname = extras.get("displayname");
                                addToContacts(displayname, phone);
                            }
                        }
                    });
                    actionSheet.show();
                } else {
                    TextView detailKey = (TextView) v.findViewById(R.id.contact_detail_key);
                    control.showToast(detailKey.getText() + "号码已被隐藏");
                }
            }
        } else if (tag == TAG_IM) {
            // IM聊天操作流程
            // 跳转到IM-进行IM操作
            Map<String, String> extras = model.getExtras();
            // The data-error message is the default. It is swapped for the self-chat warning when
            // the check below matches, and it is shown at the end unless routing to chat has
            // started.
            String errorstr = control.getContext().getString(R.string.status_data_error);
            if (extras != null) {
                String sequenceid = extras.get("sequenceid");
                if (!TextUtils.isEmpty(sequenceid)) {
                    // True only when getPhoneNumber() returns "fastmsg" and the contact's sequence
                    // id equals the current user's sequenceid from the common info provider.
                    boolean checkphone = "fastmsg".equals(model.getPhoneNumber()) && TextUtils.equals(sequenceid,
                            ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("sequenceid"));
                    if (checkphone) {
                        errorstr = control.getContext().getString(R.string.contact_chatto_self_warning);
                    } else {
                        model.logout();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("method", "goChatting");
                        params.put("sequenceid", sequenceid);
                        params.put("name", extras.get("displayname"));
                        params.put("usertype", "1");
                        // model.getPhoneNumber() is passed as the route's second argument,
                        // together with "provider" and "openNewPage". On success the detail page
                        // closes; on failure the route's error message is toasted.
                        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), model.getPhoneNumber(), "provider",
                                "openNewPage", params, new ResponseCallback<JsonObject>() {

                                    @Override
                                    public void onResponse(JsonObject response) {
                                        if (control != null) {
                                            control.getActivity().finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                                        if (control != null) {
                                            control.showToast(errorMsg);
                                        }
                                    }
                                });
                        // Returning here skips the fallback error toast, because the router's
                        // callback reports the result instead.
                        return;
                    }
                }
            }
            if (control != null) {
                control.showToast(errorstr);
            }
        } else if (tag == TAG_EMAIL) {
            // 邮箱操作流程
            if (model.getExtras() != null) {
                String touserguid = model.getExtras().get("userguid");
                String tousername = model.getExtras().get("displayname");
                // Both the target guid and the display name are required to build the mail page
                // URL.
                if (TextUtils.isEmpty(touserguid) || TextUtils.isEmpty(tousername)) {
                    if (control != null) {
                        control.showToast(control.getContext().getString(R.string.status_data_error));
                    }
                    return;
                }
                String pageurl = model.getDisplayName();
                // The value from model.getDisplayName() serves as the base URL. Example:
                // "mail.html" becomes "mail.html?touserguid=g1&tousername=Ann", and
                // "mail.html?a=1" becomes "mail.html?a=1&touserguid=g1&tousername=Ann".
                pageurl = pageurl + (pageurl.contains("?") ? "&" : "?") + "touserguid=" + touserguid + "&tousername=" + tousername;
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageurl", pageurl);
                // No callback is given, so this presenter gets no result from the routed page.
                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "ejs.provider.openNewPage", params, null);
            }
        } else if (tag == TAG_OU) {
            String content;
            String userid = model.getUserId();
            // The model's user id is preferred for copying; the row's displayed text is used only
            // when the id is empty.
            content = TextUtils.isEmpty(userid) ? ((TextView) v.findViewById(getInfoViewId())).getText().toString() : userid;
            // 选择复制
            showCopyDialog(content);
        } else if (tag == TAG_NONE) {
            // Plain rows such as email copy exactly the text shown in the row.
            String complete = ((TextView) v.findViewById(getInfoViewId())).getText().toString();
            // 选择复制
            showCopyDialog(complete);
        }
    }

    @Override
    public String getHeadUrl() {
        return userHeadPhoto;
    }

    @Override
    public void addUserInfo(DrawableText detail_name, DrawableText detail_title, ImageView photo_avatar,
                            TextView textAvatar, LinearLayout detail_layout) {
        // With null extras the header stays untouched, and addUserInfoDetail also adds nothing.
        Map<String, String> extras = model.getExtras();
        if (extras != null) {
            String displayname = extras.get("displayname");
            String sex = extras.get("sex");
            String photourl = extras.get("photourl");
            // 判断头像是否存在
            String photoexist = extras.get("photoexist");
            // 用户名
            detail_name.setText(displayname);
            int settingwidthheight = DensityUtil.dp2px(18f);
            // Sex is compared with the localized man and woman strings. Any other value, including
            // null, gets no icon.
            if (TextUtils.equals(control.getContext().getString(R.string.contact_man), sex)) {
                detail_name.setDrawable(R.mipmap.img_boy_tag, 3, settingwidthheight, settingwidthheight);
            } else if (TextUtils.equals(control.getContext().getString(R.string.contact_woman), sex)) {
                detail_name.setDrawable(R.mipmap.img_girl_tag, 3, settingwidthheight, settingwidthheight);
            }
            String title = getTitle(extras);
            if (TextUtils.isEmpty(title)) {
                detail_title.setVisibility(View.GONE);
            } else {
                detail_title.setVisibility(View.VISIBLE);
                detail_title.setText(title);
            }

            // The possibly relative photourl is turned into an absolute URL and stored for
            // getHeadUrl before the avatar loads.
            this.userHeadPhoto = ServiceRegistry.requireService(ICommonInfoProvider.class).toAbsoluteUrl(photourl);
            // A null display name is replaced by the placeholder username string, and photoexist
            // is parsed into the flag passed to the loader.
            AvatarLoader.loadImageOrPlaceholder(photo_avatar, textAvatar, displayname == null ?
                    control.getContext().getString(R.string.contact_no_net_username) : displayname, userHeadPhoto, ViewTextUtil.parseBoolean(photoexist));
        }
        addUserInfoDetail(extras, detail_layout);
    }

    public void addUserInfoDetail(Map<String, String> extras, LinearLayout detail_layout) {
        if (extras != null) {
            String mobile = extras.get("mobile");
            String telephonehome = extras.get("telephonehome");
            String telephoneoffice = extras.get("telephoneoffice");
            String email = extras.get("email");
            // Only the first row passes 1, which clears the container, so a repeated call rebuilds
            // the list instead of appending. Rows are added even when their value is empty, and
            // onClick ignores empty phone rows.
            addInfo(detail_layout, 1, control.getContext().getString(R.string.contact_personal_mobile), mobile, TAG_CALL);
            addInfo(detail_layout, 0, control.getContext().getString(R.string.contact_office_num), telephoneoffice, TAG_CALL);
            addInfo(detail_layout, 0, control.getContext().getString(R.string.contact_home_num), telephonehome, TAG_CALL);
            addInfo(detail_layout, 0, control.getContext().getString(R.string.contact_e_mail), email, TAG_NONE);
        }
    }

    /**
     * Example: ouname "Sales" and title "Manager" give "Sales—Manager". An empty title returns
     * ouname as is, which may be null, and an empty ouname returns the title alone.
     */
    public static String getTitle(Map<String, String> user) {
        if (user == null) {
            return null;
        }

        String ouName = user.get("ouname");
        String title = user.get("title");
        if (TextUtils.isEmpty(title)) {
            return ouName;
        }

        if (!TextUtils.isEmpty(ouName)) {
            title = ouName + "—" + title;
        }
        return title;
    }

    public void getServerData() {
        // On success the page scrolls to top and refreshes, and model.logout() then runs even when
        // the page has been destroyed. Failure hides loading and toasts only a non-empty message.
        model.loadUserProfile(new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response1) {
                if (control != null && iView != null) {
                    control.hideLoading();
                    if (iView != null) {
                        iView.scrollToTop();
                        iView.refreshPage();
                    }
                }
                model.logout();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response1) {
                if (control != null) {
                    control.hideLoading();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        control.showToast(errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void start() {
        // Reuses an existing handler, so calling start() again does not replace callbacks already
        // queued.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Both sync outcomes trigger the delayed server fetch when the model is not registered.
        // Failure only scrolls and does not refresh.
        model.syncUserProfile(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response2) {
                if (iView != null) {
                    iView.scrollToTop();
                    iView.refreshPage();
                }
                // 进行服务器请求
                if (model.isRegistered() == false) {
                    if (control != null) {
                        control.showLoading();
                    }
                    // The 200 ms delayed fetch is removed by onDestroy. The null check skips
                    // posting if onDestroy has already run.
                    if (mHandler != null) mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response2) {
                if (control != null && iView != null) {
                    iView.scrollToTop();
                }
                // 进行服务器请求
                if (model.isRegistered() == false) {
                    if (control != null) {
                        control.showLoading();
                    }
                    if (mHandler != null) mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }

            }
        });
    }

    @Override
    public void addShortcutMenu(LinearLayout llay) {
        // Old buttons are cleared so the menu can be rebuilt. IM appears only with a non-null
        // phone number and a non-empty sequence id. Call and message buttons always appear, and
        // mail appears only when getDisplayName is non-empty.
        llay.removeAllViews();
        Map<String, String> extras = model.getExtras();
        String sequenceid = extras == null ? "" : extras.get("sequenceid");
        if (model.getPhoneNumber() != null && !TextUtils.isEmpty(sequenceid)) {
            llay.addView(getText(control.getContext().getString(R.string.contact_im), R.mipmap.contacts_icon_msg_old, TAG_IM));
        }
        llay.addView(getText(control.getContext().getString(R.string.contact_phone), R.mipmap.contacts_icon_call_old, TAG_CALL));
        llay.addView(getText(control.getContext().getString(R.string.contact_message), R.mipmap.contacts_icon_sendmsg, TAG_SENDMSG));
        // 有邮件地址才能显示
        if (!TextUtils.isEmpty(model.getDisplayName())) {
            llay.addView(getText(control.getContext().getString(R.string.contact_mail), R.mipmap.img_email_address_btn, TAG_EMAIL));
        }
    }

    /**
     * Builds one shortcut button: 40dp icon, 20dp vertical padding, 13sp text. The tag and this
     * listener send taps into onClick.
     */
    public DrawableText getText(String tip, int picId, int tag) {
        int iconWidth = DensityUtil.dp2px(40f);
        DrawableText text = new DrawableText(control.getContext(), tip, picId, 1, iconWidth, iconWidth);
        int padding = DensityUtil.dp2px(20f);
        // The drawable padding here is raw pixels, unlike the dp-converted sizes above.
        text.setCompoundDrawablePadding(10);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(ContextCompat.getColor(control.getContext(), R.color.login_black_2E3033));
        text.setTag(tag);
        text.setOnClickListener(this);
        text.setGravity(Gravity.CENTER);

        text.setPadding(0, padding, 0, padding);
        ViewGroup.MarginLayoutParams layoutParams = text.getMyLayoutParams();
        // The 5-pixel right margin is set on the params object the DrawableText exposes, not on
        // new params.
        layoutParams.rightMargin = 5;
        return text;
    }

    /**
     * show equal to 1 clears the container first. Each row's tag and this listener decide which
     * onClick flow a tap on the row starts.
     */
    public void addInfo(LinearLayout detail_layout, int show, String key, String value, int tag) {
        View view = View.inflate(control.getContext(), R.layout.wpl_contact_detail_item, null);
        final TextView detailKey = (TextView) view.findViewById(R.id.contact_detail_key);
        final TextView detailValue = (TextView) view.findViewById(getInfoViewId());
        detailKey.setText(key);
        detailValue.setText(value);
        view.setTag(tag);
        view.setOnClickListener(this);
        if (show == 1) {
            detail_layout.removeAllViews();
        }
        detail_layout.addView(view);
    }


    public ActionSheetBuilder getActionSheet() {
        return actionSheet;
    }

    /**
     * TAG_CALL dials through SimCallHelper, and any other type sends an SMS. Afterwards the model
     * is logged out and isRecentUpdate is set, so finishPage broadcasts the update.
     */
    public void call(int type, String phone) {
        if (type == TAG_CALL) {
            if (control != null) {
                SimCallHelper.callPhone(control.getContext(), phone);
            }
        } else {
            if (control != null) {
                DeviceUtil.sendSms(control.getContext(), phone);
            }
        }
        model.logout();
        isRecentUpdate = true;
    }

    /**
     * 添加到联系人
     */
    public void addToContacts(String numberName, String phone) {
        // ACTION_INSERT on the contacts URI opens the system contact editor prefilled with the
        // name and number. Nothing is saved until the user confirms.
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, numberName);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        control.getContext().startActivity(intent);
    }

    public void showCopyDialog(final String text) {
        // Empty text opens no sheet.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // 仅支持复制功能
        actionSheet.setTitle(text);
        actionSheet.addItem(control.getContext().getString(R.string.copy));
        // 点击事件
        actionSheet.setOnItemClickListener(new ActionSheetBuilder.ActionSheetItemListener() {
            @Override
            public void onItemClick(int position, View v) {
                // 复制
                if (position == 0 && control != null) {
                    AppVersionUtil.copyText(control.getContext(), text);
                    control.showToast(control.getContext().getString(R.string.copy_success));
                }
            }
        });
        actionSheet.show();
    }

    @Override
    public void onDestroy() {
        // Clears every pending message and runnable, including a delayed getServerData, before
        // dropping the handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (actionSheet != null) {
            // Dropping these references makes the null checks in asynchronous callbacks skip UI
            // work after destruction.
            actionSheet = null;
        }

        if (iView != null) {
            iView = null;
        }

        if (control != null) {
            control = null;
        }
    }
}
