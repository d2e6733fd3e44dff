/*
 * Drives a two-tab contact grouping screen: it loads groups through ContactGroupModel, redraws the
 * tree view from the model's cached lists, and turns taps and long presses into group and member
 * edits. Loads and member additions report back through onResponse, which hides loading, shows the
 * empty state or the tree by pageIndex and stops the view's refreshing; onFailure shows the
 * message and then reuses that path. Group create, rename and delete and member removal use their
 * own callbacks and redraw only the tab 0 tree. Adding members goes to ChoosePersonActivity with
 * request code 0 and returns through intentResult.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import app.mvp.contract.ContactGroupRepository;
import app.mvp.contract.GroupTreeView;
import lib.common.app.model.ContactGroupModel;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IGroup;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ui.widget.NbEditText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The presenter is its own ResponseCallback for data loads, group syncs and the chooser result.
 * Tab 0 shows getGroups/getMembers; tab 1 shows getPublicGroups/getPublicGroupMemberList.
 */
public class GroupPresenter implements IGroup.IPresenter, ResponseCallback {
    public final PageControl control;
    public final ContactGroupRepository model;
    /**
     * Current tab; 0 and 1 are the only indices that load or draw anything.
     */
    public int pageIndex = 0;
    public final GroupTreeView view;

    public GroupPresenter(PageControl pageControl, GroupTreeView groupTreeView) {
        this.control = pageControl;
        this.view = groupTreeView;
        this.model = new ContactGroupModel(pageControl.getContext());
    }

    @Override
    public void changeTab(int i, boolean z) {
        // Switching to the tab already shown is ignored. showPosition gets the old and new index
        // before pageIndex changes.
        if (this.pageIndex != i) {
            this.view.showPosition(this.pageIndex, i);
            this.pageIndex = i;
            // With z set, the empty-state status is hidden and a reload starts whose result
            // arrives in onResponse; otherwise only the cached data is checked for emptiness.
            if (z) {
                this.control.getHeaderBar().hideStatus();
                updateData();
            } else {
                checkNotEmpty();
            }
            // The new tab is drawn at once from the cached model lists, even while a reload is
            // pending; onResponse redraws it when the load finishes.
            int i2 = this.pageIndex;
            if (i2 == 0) {
                this.view.showOrgTree(this.model.getGroups(), this.model.getMembers());
            } else if (i2 == 1) {
                this.view.showChildGroups(this.model.getPublicGroups(), this.model.getPublicGroupMemberList());
            }
        }
    }

    public boolean checkNotEmpty() {
        // Returns false only when the current tab's group list is empty (getGroups for tab 0,
        // getPublicGroups for tab 1), and then shows the empty-state image and text; any other
        // index counts as not empty. Example: pageIndex 1 with no public groups gives false.
        if ((this.pageIndex != 0 || !this.model.getGroups().isEmpty()) && (this.pageIndex != 1 || !this.model.getPublicGroups().isEmpty())) {
            this.control.getHeaderBar().hideStatus();
            return true;
        }
        this.control.getHeaderBar().showStatus(R.mipmap.img_person_none_bg, "无分组人员");
        return false;
    }

    @Override
    public void clickItem(int i, int i2) {
        // i is the group index and i2 the member index within that group, taken from the current
        // tab's member list. An entry whose objectguid is "add" is the add-member slot; any other
        // entry opens that contact's detail page.
        String str = (String) ((Map) ((List) (this.pageIndex == 0 ? this.model.getMembers() : this.model.getPublicGroupMemberList()).get(i)).get(i2)).get("objectguid");
        if (!TextUtils.equals(str, "add")) {
            ContactDetailActivity.go(this.control.getContext(), str);
            return;
        }
        // Existing members of group i in getMembers, minus the add slot, go to the chooser as a
        // JSON array of guids, e.g. ["g1","g2"].
        List<Map<String, String>> list = (List) this.model.getMembers().get(i);
        JsonArray jsonArray = new JsonArray();
        for (Map<String, String> map : list) {
            if (!"add".equals(map.get("objectguid"))) {
                jsonArray.add(map.get("objectguid"));
            }
        }
        // The group's groupguid is saved with saveLastGroup before the chooser opens; the later
        // addMembers call in intentResult passes only user guids.
        this.model.saveLastGroup((String) ((Map) this.model.getGroups().get(i)).get("groupguid"));
        ChoosePersonActivity.ChooseBuilder create = ChoosePersonActivity.ChooseBuilder.createFromSupportFragment(this.control.getFragment());
        create.setSingleSelect(false);
        create.setUnableUsers("");
        create.setUserGuids(jsonArray.toString());
        create.setMaxCount("0");
        // Request code 0 is the only one intentResult accepts.
        create.startForResult(0);
    }

    @Override
    public void createGroup() {
        final EditText nbEditText = new NbEditText(this.control.getContext());
        nbEditText.setHint("请输入分组名称");
        // Names are trimmed and capped at 50 characters; an empty name only shows a toast and
        // sends nothing.
        nbEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        DialogUtil.showInputDialog(this.control.getContext(), "新建分组", true, nbEditText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String trim = nbEditText.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    GroupPresenter.this.control.showToast("名称不能为空");
                    return;
                }
                GroupPresenter.this.control.showLoading();
                // On success the tab 0 tree is redrawn from the model's current lists; on failure
                // an empty message falls back to a fixed text. Loading is hidden either way.
                GroupPresenter.this.model.createGroup(trim, new ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        GroupPresenter.this.control.showToast("新建成功");
                        GroupPresenter.this.view.showOrgTree(GroupPresenter.this.model.getGroups(), GroupPresenter.this.model.getMembers());
                        GroupPresenter.this.control.hideLoading();
                    }

                    @Override
                    public void onFailure(int i, String str, JsonObject jsonObject) {
                        if (TextUtils.isEmpty(str)) {
                            str = "新建失败";
                        }
                        GroupPresenter.this.control.showToast(str);
                        GroupPresenter.this.control.hideLoading();
                    }
                });
            }
        }, null);
    }

    /**
     * str is the group guid sent to the model and str2 the name shown in the confirmation text;
     * the callbacks follow the same pattern as createGroup.
     */
    public void deleteGroup(final String str, String str2) {
        DialogUtil.showConfirmDialog(this.control.getContext(), "删除分组", "确认是否删除" + str2 + "?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GroupPresenter.this.control.showLoading();
                GroupPresenter.this.model.deleteGroup(str, new ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        GroupPresenter.this.control.showToast("删除成功");
                        GroupPresenter.this.view.showOrgTree(GroupPresenter.this.model.getGroups(), GroupPresenter.this.model.getMembers());
                        GroupPresenter.this.control.hideLoading();
                    }

                    @Override
                    public void onFailure(int i, String str, JsonObject jsonObject) {
                        if (TextUtils.isEmpty(str)) {
                            str = "删除失败";
                        }
                        GroupPresenter.this.control.showToast(str);
                        GroupPresenter.this.control.hideLoading();
                    }
                });
            }
        }, null);
    }

    /**
     * Prefills the current name with the cursor at its end; the trimmed, non-empty result goes to
     * renameGroup for guid str.
     */
    public void editGroup(final String str, String str2) {
        final EditText nbEditText = new NbEditText(this.control.getContext());
        nbEditText.setText(str2);
        nbEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        nbEditText.setSelection(str2.length());
        DialogUtil.showInputDialog(this.control.getContext(), "修改名称", true, nbEditText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String trim = nbEditText.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    GroupPresenter.this.control.showToast("名称不能为空");
                    return;
                }
                GroupPresenter.this.control.showLoading();
                GroupPresenter.this.model.renameGroup(str, trim, new ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        GroupPresenter.this.control.showToast("修改成功");
                        GroupPresenter.this.view.showOrgTree(GroupPresenter.this.model.getGroups(), GroupPresenter.this.model.getMembers());
                        GroupPresenter.this.control.hideLoading();
                    }

                    @Override
                    public void onFailure(int i, String str, JsonObject jsonObject) {
                        if (TextUtils.isEmpty(str)) {
                            str = "修改失败";
                        }
                        GroupPresenter.this.control.showToast(str);
                        GroupPresenter.this.control.hideLoading();
                    }
                });
            }
        }, null);
    }

    public PageControl getControl() {
        return this.control;
    }

    public ContactGroupRepository getModel() {
        return this.model;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public GroupTreeView getView() {
        return this.view;
    }

    @Override
    public void intentResult(int i, Intent intent) {
        // Accepts only request code 0 with data. resultData is a JSON list of maps whose userguid
        // values are joined with a trailing ";", e.g. [{userguid:a},{userguid:b}] gives "a;b;".
        // The presenter is the callback, so onResponse hides the loading shown here and redraws.
        if (i == 0 && intent != null) {
            String stringExtra = intent.getStringExtra("resultData");
            if (!TextUtils.isEmpty(stringExtra)) {
                this.control.showLoading();
                List<Map> list = (List) new Gson().fromJson(stringExtra, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (list != null) {
                    String str = "";
                    for (Map map : list) {
                        str = str + ((String) map.get("userguid")) + ";";
                    }
                    this.model.addMembers(str, this);
                }
            }
        }
    }

    @Override
    public void longClickItem(int i, int i2) {
        // A negative i2 means the group row itself was long-pressed: its menu offers rename (0)
        // and delete (1) for group i from getGroups.
        if (i2 < 0) {
            Map map = (Map) this.model.getGroups().get(i);
            final String groupName = (String) map.get("groupname");
            final String groupGuid = (String) map.get("groupguid");
            DialogUtil.showListDialog(this.control.getContext(), groupName, true, new String[]{"修改名称", "删除分组"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == 0) {
                        GroupPresenter.this.editGroup(groupGuid, groupName);
                    } else if (i == 1) {
                        GroupPresenter.this.deleteGroup(groupGuid, groupName);
                    }
                }
            });
            return;
        }
        // Otherwise i2 is a member of group i; the add slot gets no dialog, and a real member is
        // removed using that member's own groupguid and objectguid.
        Map member = (Map) ((List) this.model.getMembers().get(i)).get(i2);
        final String objectGuid = (String) member.get("objectguid");
        final String memberGroupGuid = (String) member.get("groupguid");
        String objectName = (String) member.get("objectname");
        if ("add".equals(objectGuid)) {
            return;
        }
        DialogUtil.showConfirmDialog(this.control.getContext(), "删除成员", "确认是否删除" + objectName + "?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GroupPresenter.this.control.showLoading();
                GroupPresenter.this.model.removeMember(memberGroupGuid, objectGuid, new ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        GroupPresenter.this.control.showToast("删除成功");
                        GroupPresenter.this.view.showOrgTree(GroupPresenter.this.model.getGroups(), GroupPresenter.this.model.getMembers());
                        GroupPresenter.this.control.hideLoading();
                    }

                    @Override
                    public void onFailure(int i, String str, JsonObject jsonObject) {
                        if (TextUtils.isEmpty(str)) {
                            str = "删除失败";
                        }
                        GroupPresenter.this.control.showToast(str);
                        GroupPresenter.this.control.hideLoading();
                    }
                });
            }
        }, null);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFailure(int i, String str, JsonObject jsonObject) {
        // Failures reuse onResponse(null), so loading is hidden, the view is refreshed from cached
        // data and refreshing stops, as on success.
        this.control.showToast(str);
        onResponse(null);
    }

    @Override
    public void onResponse(Object obj) {
        // obj is ignored; the view is redrawn from the model's cached lists only when
        // checkNotEmpty passes, while stopRefreshing runs in every case.
        this.control.hideLoading();
        if (checkNotEmpty()) {
            int i = this.pageIndex;
            if (i == 0) {
                this.view.showOrgTree(this.model.getGroups(), this.model.getMembers());
            } else if (i == 1) {
                this.view.showChildGroups(this.model.getPublicGroups(), this.model.getPublicGroupMemberList());
            }
        }
        this.view.stopRefreshing();
    }

    @Override
    public void start() {
        // Loads the tab in pageIndex, which is 0 unless changeTab ran earlier.
        updateData();
    }

    @Override
    public void updateData() {
        // Tab 0 uses loadMyGroups and tab 1 uses loadPublicGroups. Both report back to this presenter.
        // Other indices load nothing.
        int i = this.pageIndex;
        if (i == 0) {
            this.model.loadMyGroups(this);
        } else if (i == 1) {
            this.model.loadPublicGroups(this);
        }
    }
}
