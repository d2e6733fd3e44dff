/*
 * Screen that shows the members of one contact group, sorted by letter, with search, add-member,
 * rename and delete actions. onCreate reads the group id, title and default flag from the intent,
 * builds the header buttons, the more-menu popup and the rename dialog, then creates the
 * presenter, which loads members and calls back into showContacts. Adding members goes through a
 * person picker whose result comes back in onActivityResult; rename and delete go straight to the
 * presenter. Default groups only offer adding members.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.ContactNewAddGroupLayoutBinding;
import app.factory.pool.PoolRegistry;
import app.util.cache.ViewBackgroundUtil;
import app.popup.BottomPopup;
import app.base.ApplicationHolder;
import app.page.base.ContentStateView;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.widget.contact.ContactRecyclerView;
import com.quaralia.app.v820.widget.contact.OA_ContactSortAdapter;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

@Route(path = "/activity/contactMyGroupDisplayActivity")
public class ContactMyGroupDisplayActivity extends FrmBaseActivity {
    /**
     * Set in onCreate after the views are built; the menu handlers that use it can only run after
     * that.
     */
    public ContactMyGroupDisplayPresenter presenter;
    /**
     * 群ID&名称
     */
    public String groupGuid;
    /**
     * Comes from the 'title' extra, falling back to the generic group name, and pre-fills the
     * rename box.
     */
    public String title;
    /**
     * 是否是默认群
     */
    public boolean isDefault;
    /**
     * 顶部弹窗
     */
    public QMUIPopup popup;
    /**
     * 修改名称对话框
     */
    public BottomPopup dialog;
    /**
     * Last list passed to showContacts; when it is null or empty, delete skips the confirmation.
     */
    public ContactData contactData;
    /**
     * Views of the rename dialog, created in initEditGroupDialog and read again by the rename menu
     * item.
     */
    public ContactNewAddGroupLayoutBinding binding;

    /**
     * 显示右侧按钮
     *
     * @param index   按钮位置
     * @param imgResId 图片id
     * @return 按钮
     */
    public NbImageView showNavButton(int index, int imgResId) {
        // The index picks a slot in the base header's right image array; onCreate uses 0 for more
        // and 1 for search.
        pageControl.getPage().show();
        NbImageView imageView = getNbViewHolder().rightImages[index];
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(imgResId);
        return imageView;
    }

    /**
     * 初始化编辑群对话框
     */
    public void initEditGroupDialog() {
        // Inflated without a parent because the BottomPopup created below hosts its root.
        binding = ContactNewAddGroupLayoutBinding.inflate(
                LayoutInflater.from(getContext()),
                null,
                false);
        //设置控件属性
        binding.tvTitle.setText(getString(R.string.contact_group_edit_group));
        binding.tvCancel.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        // Sends the text exactly as typed to the presenter and closes the dialog at once, without
        // waiting for the server.
        binding.tvSub.setOnClickListener(v -> {
            String trim = binding.edtTeam.getText().toString();
            presenter.renameGroup(groupGuid, trim);
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        //创建弹框
        dialog = new BottomPopup(getActivity(), binding.getRoot());
    }

    public void initView() {
        ViewBackgroundUtil.clearText(pageControl);
        //加入冲突的布局
        FrameLayout frameLayout = (FrameLayout) pageControl.getContentFrame();
        // A full-size child frame is added to the content frame and handed to the
        // ContentStateView, which becomes the header bar that showContacts uses for the empty
        // status.
        FrameLayout contactLayout = new FrameLayout(this);
        contactLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(contactLayout);
        //设置页面状态
        pageControl.setHeaderBar(new ContentStateView(pageControl, contactLayout, null));

        //设置标题
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.contact_my_group1);
        }
        setTitle(title);
        //右侧搜索按钮
        showNavButton(1, R.mipmap.nav_btn_search).setOnClickListener(v -> PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                .withInt("TAG", -1)
                .navigation());
        //右侧更多按钮
        NbImageView nbiv_more = showNavButton(0, R.mipmap.nav_btn_more);
        // popup is built by showMorePopup, which onCreate runs right after initView, so it exists
        // before a click can arrive.
        nbiv_more.setOnClickListener(view -> popup.show(nbiv_more));
        nbiv_more.setContentDescription(getString(R.string.more));
        getNbViewHolder().rightImages[1].setContentDescription(getString(R.string.search_hint));
        pageControl.getPage().show();
    }

    /**
     * 初始化更多弹窗菜单
     */
    public void showMorePopup() {
        // Reuses a four-entry menu layout at 120dp wide; the icons, the fourth entry and the lower
        // separators are always hidden.
        View moreView = View.inflate(pageControl.getContext(), R.layout.layout_contact_pop, null);
        moreView.setLayoutParams(new FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(
                ApplicationHolder.requireApplication(), 120), FrameLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout lin_item1 = moreView.findViewById(R.id.lin_item1);
        ImageView iv_item1 = moreView.findViewById(R.id.iv_item1);
        TextView tv_item1 = moreView.findViewById(R.id.tv_item1);
        LinearLayout lin_item2 = moreView.findViewById(R.id.lin_item2);
        ImageView iv_item2 = moreView.findViewById(R.id.iv_item2);
        TextView tv_item2 = moreView.findViewById(R.id.tv_item2);
        LinearLayout lin_item3 = moreView.findViewById(R.id.lin_item3);
        ImageView iv_item3 = moreView.findViewById(R.id.iv_item3);
        TextView tv_item3 = moreView.findViewById(R.id.tv_item3);
        View line1 = moreView.findViewById(R.id.line1);
        View line2 = moreView.findViewById(R.id.line2);
        View line3 = moreView.findViewById(R.id.line3);
        iv_item1.setVisibility(View.GONE);
        iv_item2.setVisibility(View.GONE);
        iv_item3.setVisibility(View.GONE);
        // A default group keeps only 'add people'; any other group also gets rename and delete,
        // with a separator after the first entry.
        if (isDefault) {
            lin_item1.setVisibility(View.VISIBLE);
            lin_item2.setVisibility(View.GONE);
            lin_item3.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            lin_item1.setVisibility(View.VISIBLE);
            lin_item2.setVisibility(View.VISIBLE);
            lin_item3.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }
        moreView.findViewById(R.id.lin_item4).setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        tv_item1.setText(getString(R.string.contact_group_add_people));
        tv_item2.setText(getString(R.string.contact_group_modify_name));
        tv_item3.setText(getString(R.string.contact_group_del));
        lin_item1.setOnClickListener(view -> {//添加成员
            popup.dismiss();
            // Request code 1 is the one handled in onActivityResult.
            ChoosePersonActivity.ChooseBuilder.create(ContactMyGroupDisplayActivity.this)
                    .startForResult(1);

        });
        lin_item2.setOnClickListener(view -> {//重命名
            popup.dismiss();
            // Pre-fills the box with the current title, or the generic name if the title is empty.
            binding.edtTeam.setText(TextUtils.isEmpty(title) ? getString(R.string.contact_my_group1) : title, TextView.BufferType.NORMAL);
            try {
                // If the dialog fails to show, the error is only logged and the keyboard request
                // below still runs.
                dialog.showAtBottom();
            } catch (Exception e) {
                e.printStackTrace();
            }

            QMUIKeyboardHelper.showKeyboard(binding.edtTeam, 100);
        });
        lin_item3.setOnClickListener(view -> {//删除群
            popup.dismiss();
            // Confirmation is asked only when the loaded list has members; with no loaded data or
            // an empty group, the delete request is sent at once.
            if (contactData != null) {
                if (!contactData.getList().isEmpty()) {
                    DialogUtil.showConfirmDialog(getContext(), getString(R.string.contact_group_del_hint),
                            (dialogInterface, i) -> {
                                presenter.deleteGroup(groupGuid);
                            }, (dialogInterface, i) -> {

                            });
                } else {
                    presenter.deleteGroup(groupGuid);
                }
            } else {
                presenter.deleteGroup(groupGuid);
            }
        });
        // Prefers opening below the anchor, shifted up by 10dp.
        popup = QMUIPopups.popup(pageControl.getContext()).preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        popup.offsetYIfBottom(QMUIDisplayHelper.dp2px(pageControl.getContext(), -10));
        popup.view(moreView);
    }

    public ContactMyGroupDisplayPresenter createPresenter() {
        // The pool is keyed by the simple class name and given pageControl and this activity, the
        // same arguments as the presenter's constructor.
        return (ContactMyGroupDisplayPresenter) PoolRegistry.presenterPool.create(ContactMyGroupDisplayPresenter.class.getSimpleName(), pageControl, this);
    }

    /**
     * {@inheritDoc}
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Stays null when the intent has no data or the JSON fails to parse; the
                    // request is then sent with an empty id string.
                    List<Map<String, String>> result = null;
                    if (data != null) {
                        try {
                            result = new Gson().fromJson(data.getStringExtra("resultData"),
                                    new TypeToken<List<Map<String, String>>>() {
                                    }.getType());
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                    StringBuilder singStringBuilder = new StringBuilder();
                    if (result != null) {
                        // Joins each 'userguid' with ';' and no trailing separator, so picks 'a'
                        // and 'b' give 'a;b'. A map without the key appends the text 'null'.
                        for (int i = 0; i < result.size(); i++) {
                            Map<String, String> map = result.get(i);
                            if (i == result.size() - 1) {
                                singStringBuilder.append(map.get("userguid"));
                            } else {
                                singStringBuilder.append(map.get("userguid"));
                                singStringBuilder.append(";");
                            }
                        }
                    }
                    //获取选中人员："userguid"
                    String userguids = singStringBuilder.toString();
                    // Uses the raw intent extra rather than groupGuid, so a missing extra passes
                    // null.
                    presenter.addMembers(getIntent().getStringExtra("groupguid"), userguids);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupguid = getIntent().getStringExtra("groupguid");
        // A missing id becomes an empty string in this field; the presenter reads the extra on its
        // own in initGroupGuid.
        groupGuid = TextUtils.isEmpty(groupguid) ? "" : groupguid;
        // Only the exact string '1' marks a default group.
        isDefault = TextUtils.equals(getIntent().getStringExtra("isdefault"), "1");

        //创建页面
        initView();
        // initView must run first, because showContacts relies on the header bar it installs;
        // initGroupGuid must run before loadContacts, which sends the id it sets.
        showMorePopup();
        initEditGroupDialog();
        // 初始化Presenter
        presenter = createPresenter();
        //初始群ID
        presenter.initGroupGuid();
        //加载数据
        presenter.loadContacts();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // release disposes any pending sort and nulls the presenter's references, so later server
        // callbacks find pageControl null and skip their UI work.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (null != popup) {
            popup = null;
        }
        if (null != dialog) {
            dialog = null;
        }
        if (null != contactData) {
            contactData = null;
        }
    }

    /**
     * 展示人员列表
     *
     * @param data
     */
    public void showContacts(ContactData data) {
        // Stored before the empty check, so delete and item clicks always see the latest result,
        // even an empty one.
        contactData = data;
        // Null data, a null list and an empty list all show the no-contacts status and stop here.
        if (data == null || data.getList() == null || data.getList().size() == 0) {
            //暂无联系人
            pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwlxr, ApplicationHolder.requireApplication().getString(R.string.contact_department_empty));
            return;
        }
        
        pageControl.getHeaderBar().hideStatus();
        if (pageControl != null) {
            View contentView = pageControl.getContentFrame();
            if (contentView instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) contentView;
                // Each non-empty call builds a new list view and adds it to the content frame.
                ContactRecyclerView recyclerView = new ContactRecyclerView(this, contactData);
                recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                recyclerView.getLlTopTitle().setVisibility(View.GONE);
                // The adapter comes from the shared pool by class name; the null fallback would
                // hand it an empty ContactData.
                OA_ContactSortAdapter adapter = (OA_ContactSortAdapter) PoolRegistry.adapterPool.create(OA_ContactSortAdapter.class.getSimpleName(),
                        pageControl.getContext(),
                        contactData == null ? new ContactData() : contactData);
                recyclerView.getRecycler().setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
                recyclerView.getRecycler().setHasFixedSize(true);
                recyclerView.getRecycler().setAdapter(adapter);
                // The click index is looked up in contactData's list, in the order sortContacts
                // left it, and opens that member's detail page by objectguid.
                adapter.setOnItemClickListener(index -> {
                    if (contactData != null) {
                        List<ContactData.ListBean> listBeans = contactData.getList();
                        if (listBeans != null) {
                            ContactData.ListBean bean = listBeans.get(index);
                            if (bean != null) {
                                PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity")
                                        .withString("userguid", bean.getObjectguid())
                                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                                        .navigation();
                            }
                        }
                    }
                });
                container.addView(recyclerView);
            }
        }
    }
}
