/*
 * Drives a contacts page that shows either an organization tree or a recent-contacts list, chosen
 * by the `type` value read from the fragment arguments. `start` fills the shared `map` with the
 * starting unit, and `initData` pushes that map onto the model's parent-unit stack. `updateData`
 * then asks the model to load either the recent list (type 2) or the last entry on that stack. The
 * model reports back through this object's `onResponse`/`onFailure`, which pick the view method to
 * call and set the header's empty status through `checkNotEmpty`. `onDestroy` nulls the view and
 * control so that late callbacks skip all UI work.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.contact.presenter.ContactModelImpl;
import app.mvp.contract.ContactsListView;
import app.mvp.contract.OrgListView;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;
import app.service.ServiceRegistry;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPresenter implements IContact.IPresenter, ResponseCallback {
    public PageControl  control;
    /**
     * Modes, per the inline note: 0 organization tree, 1 my department, 2 recent contacts, 3 a
     * given organization list; any other value only affects what the branches below skip.
     */
    public int          type;     //      type=0 组织架构 type=1 我的部门    type=2 最近联系 type=3 指定组织列表
    /**
     * Entry for the starting unit. The same instance is pushed onto the parent stack and later
     * mutated in place, so writes to it also change that stack entry.
     */
    public Map<String, String>    map = new HashMap();

    public OrgListView      model;
    public ContactsListView contactView;


    public ContactPresenter(PageControl control, ContactsListView view) {
        this.control = control;
        this.contactView = view;
        model = new ContactModelImpl();
        // Reads the arguments without a null check, so the fragment must already have arguments
        // when the presenter is built; a missing "type" key gives mode 0.
        type = control.getFragment().getArguments().getInt("type", 0);
    }

    public OrgListView getModel() {
        return model;
    }

    public ContactsListView getContactView() {
        return contactView;
    }

    @Override
    public int getType() {
        return type;
    }

    public PageControl getControl() {
        return control;
    }

    /**
     * Unit id last located in modes 1 and 3; `refreshMyOu` compares it with the logged-in user's
     * current unit to decide whether to reload.
     */
    public String currentMyOuguid;

    public String getCurrentMyOuguid() {
        return currentMyOuguid;
    }

    @Override
    public void start() {
        // Cleared first because this map object is reused and may already sit on the parent stack.
        map.clear();
        Bundle fragmentArguments = control.getFragment().getArguments();

        if (type == 3) {
            if (fragmentArguments == null) {
                return;
            }
            String ouguid = fragmentArguments.getString("ouguid");
            final String ouname = fragmentArguments.getString("ouname");

            // 顶级部门单独处理
            if (TextUtils.isEmpty(ouguid)) {
                map.put("ouguid", "");
                map.put("ouname", ApplicationHolder.requireApplication().getString(R.string.org_topou));
                initData();
                updateData();
                return;
            }

            // 先查询指定部门，成功后再进入该部门
            model.searchOrg(ouguid, new ResponseCallback<Object>() {
                @Override
                public void onResponse(Object obj) {
                    // 指定组织id和名称
                    map.put("ouguid", ouguid);
                    map.put("ouname", ouname);

                    currentMyOuguid = ouguid;

                    initData();
                    updateData();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                }
            });
            return;

        }
        // Mode 2 leaves the map empty, but `initData` below still pushes it onto the stack.
        if (type == 0) {
            map.put("ouguid", "");
            map.put("ouname", control.getContext().getString(R.string.org_topou));
        } else if (type == 1) {
            currentMyOuguid = mCommonInfoProvider.getUserJson().optString("ouguid");
            map.put("ouguid", mCommonInfoProvider.getUserJson().optString("ouguid"));
            map.put("ouname", mCommonInfoProvider.getUserJson().optString("ouname"));
        }
        initData();
        // In modes 0, 1 and 2, loading starts here only when the arguments carry
        // positiveGetData=true; otherwise something else must call `updateData` later.
        boolean positiveGetData = false;
        if (fragmentArguments != null) {
            positiveGetData = fragmentArguments.getBoolean("positiveGetData", false);
        }
        if (positiveGetData) {
            updateData();
        }
    }

    @Override
    public void initData() {
        // Pushes the map reference itself, not a copy.
        model.getParentOUList()
                .add(map);
    }

    @Override
    public void updateData() {
        if (type == 2) {
            model.loadOrgs(this);
        } else {
            // Top of the stack, e.g. [top, A, B] gives B. With an empty stack, null is passed to
            // `saveOrg`.
            Map<String, String> currentOU = null;
            if (!model.getParentOUList()
                    .isEmpty()) {
                currentOU = model.getParentOUList()
                        .get(model.getParentOUList()
                                .size() - 1);
            }
            model.saveOrg(1, currentOU, this);
        }
    }

    @Override
    public void updateRecent() {
        if (type == 2) {
            model.loadOrgs(this);
        }
    }

    @Override
    public void locate2OU(Map<String, String> ou) {
        if (ou == null) {
            return;
        }
        model.saveOrg(1, ou, this);
    }

    @Override
    public boolean locate2ParentOU() {
        // With [top, A, B] this locates A and returns true. With one entry or fewer it returns
        // false, leaving the back action to the caller; no entry is removed here.
        List<Map<String, String>> ouList = model.getParentOUList();
        if (ouList.size() > 1) {
            Map<String, String> parent = ouList.get(ouList.size() - 2);
            locate2OU(parent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void longClickRecentContact(final int position) {
        if (control != null) {
            // Option 0 (delete) calls `loadChildren` with the row position; option 1 opens the
            // detail page using the "userguid" of the selected entry at that position.
            DialogUtil.showListDialog(control.getContext(), "", true, new String[]{control.getContext().getString(R.string.delete), control.getContext().getString(R.string.contact_show_detail)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 0) {
                        model.loadChildren(position, ContactPresenter.this);

                    } else if (which == 1) {
                        ContactDetailActivity.go(control.getContext(), model.getSelectedOrgs()
                                .get(position)
                                .get("userguid"));
                    }
                }
            });

        }
    }


    @Override
    public void onDestroy() {
        if (this.contactView != null) {
            this.contactView = null;
        }

        if (this.control != null) {
            this.control = null;
        }
    }

    public ICommonInfoProvider mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    @Override
    public void onResponse(Object response) {
        // Results that arrive after the activity starts finishing are dropped.
        if (control != null && control.getActivity()
                .isFinishing()) {
            return;
        }
        if (contactView != null) {
            // `checkNotEmpty` both sets the header status and decides which view method runs; an
            // empty result in modes 0, 1 and 3 still shows the breadcrumb stack.
            if (checkNotEmpty()) {
                if (type == 0 || type == 1 || type == 3) {
                    contactView.showSearchResults(model.getParentOUList(), model.getSelectedOrgs());
                    if (this.type == 1) {
                        currentMyOuguid = mCommonInfoProvider.getUserJson()
                                .optString("ouguid");
                    }
                } else if (type == 2) {
                    contactView.showContacts(model.getSelectedOrgs());
                }
            } else {
                if (type == 0 || type == 1 || type == 3) {
                    contactView.showSelected(model.getParentOUList());
                }
            }

            contactView.stopRefreshing();
        }

    }

    /**
     * 我的部门 定位到用户所在部门
     */
    @Override
    public void refreshMyOu() {
        // Only mode 1 follows the user's unit. It reloads only when the user's current ouguid
        // differs from the one last shown, resetting the stack to a single entry.
        if (type == 1) {
            if (!TextUtils.equals(currentMyOuguid, mCommonInfoProvider.getUserJson()
                    .optString("ouguid"))) {

                // 重新赋值用户部门
                map.put("ouguid", mCommonInfoProvider.getUserJson()
                        .optString("ouguid"));
                map.put("ouname", mCommonInfoProvider.getUserJson()
                        .optString("ouname"));
                // 刷新
                model.getParentOUList()
                        .clear();
                model.getParentOUList()
                        .add(map);

                model.saveOrg(1, map, ContactPresenter.this);
            }
        }

    }

    @Override
    public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
        if (control != null) {
            // UI feedback is given only on the main thread; a failure reported from another thread
            // is ignored.
            if (contactView != null && Looper.myLooper() == Looper.getMainLooper()) {
                contactView.stopRefreshing();
                checkNotEmpty();
                String message = TextUtils.isEmpty(errorMsg) ? control.getContext()
                        .getString(R.string.toast_data_get_error) : errorMsg;
                control.showToast(message);
            }
        }
    }

    /**
     * Returns false and shows the matching empty picture and text when the selected list is empty;
     * otherwise it hides the status. With no control it returns true without touching the header.
     */
    public boolean checkNotEmpty() {

        if (control != null) {

            if (type == 0 || type == 1 || type == 3) {
                if (model.getSelectedOrgs()
                        .isEmpty()) {
                    control.getHeaderBar()
                            .showStatus(R.mipmap.img_person_none_bg, control.getContext()
                                    .getString(R.string.org_user_empty));
                    return false;
                }
            } else if (type == 2) {
                if (model.getSelectedOrgs()
                        .isEmpty()) {
                    control.getHeaderBar()
                            .showStatus(R.mipmap.img_person_none_bg, control.getContext()
                                    .getString(R.string.org_recent_empty));
                    return false;
                }
            }
            control.getHeaderBar()
                    .hideStatus();
        }
        return true;
    }

    public Map<String, String> getMap() {
        return map;
    }

}
