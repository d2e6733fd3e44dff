/*
 * Lets the user browse an OU tree and pick users and OUs. A horizontal breadcrumb list holds the
 * path of parent OUs, and a vertical list holds the current OU's child OUs and users. The
 * breadcrumb list is the presenter's getParentOUList, and navigation edits it directly. Opening an
 * OU either reuses children already on the bean and calls enterOu, or shows loading and asks the
 * presenter to fetch them; the presenter then reports through showOUList or showLoadError. Every
 * selection change writes the sets shared through the base class, rebuilds the beans' flags with
 * SelectionHelper and calls notifySelectChanged. The overrides canSelectAll and isAllSelected move
 * up the tree rather than selecting anything.
 */
package app.choose.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.choosePerson.bar.ChoosePersonBarBase;
import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import app.core.main.widget.choose.contract.ChoosePersonView2;
import app.choose.util.SelectionHelper;
import app.factory.pool.PoolRegistry;
import app.page.base.ContentStateView;
import app.ui.binding.ChoosePersonFragmentBinding;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.PageScrollListener;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ParentOuAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePersonModule;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.LinkedHashSet;
import java.util.List;

@Route(path = "/fragment/chooseperson")
public class ChoosePersonFragment extends ChooseBaseFragment implements ChoosePersonView2 {
    /**
     * The type travels as the "ChoosePersonFragmentType" argument, which onActivityCreated reads
     * back with a default of 1.
     */
    public static ChoosePersonFragment newInstance(int type) {
        ChoosePersonFragment fragment = (ChoosePersonFragment) PageRouter.getsInstance()
                .build("/fragment/chooseperson")
                .withInt("ChoosePersonFragmentType", type)
                .navigation();
        return fragment;
    }

    public ChoosePersonFragmentBinding binding;
    public IChoosePersonModule.IPresenter presenter;
    public ChoosePersonAdapter personAdapter;
    public ParentOuAdapter parentAdapter;
    /**
     * Only used when the type is 3: it becomes the presenter's root, so setOuBean must be called
     * before onActivityCreated to take effect.
     */
    public OUBean ouBean;

    public void setOuBean(OUBean ouBean) {
        this.ouBean = ouBean;
    }

    /**
     * Checkbox visibility follows checkAllEnabled only when hosted by ChoosePersonActivity. The
     * box is only ever cleared here, never checked, so a true argument leaves it as it is.
     */
    public void updateCheckBox(boolean isAllSelect) {
        //处理全选显示


        FragmentActivity activity = getActivity();
        if (activity instanceof ChoosePersonActivity) {

            if (((ChoosePersonActivity) activity).checkAllEnabled) {
                binding.rlCheckbox.setVisibility(View.VISIBLE);
            } else {
                binding.rlCheckbox.setVisibility(View.GONE);
            }

        }
        if (!isAllSelect) {
            binding.chooseAllCb.setChecked(isAllSelect);
        }


    }

    /**
     * Breadcrumbs are refreshed before the child list. The loading indicator is hidden 400 ms
     * later, and only if a handler exists.
     */
    @Override
    public void showOUList(OUBean oubean, List<OUBean> alloulist) {

        updateParentList(alloulist);
        updateChildList(oubean);

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 400);
        }


    }

    public void updateParentList(List<OUBean> alloulist) {
        // The adapter is built once around the first list passed in, and the click listener
        // captures that same list. Later calls only redraw it, so callers must keep passing the
        // same list instance (the presenter's parent list).
        if (parentAdapter == null) {
            parentAdapter = (ParentOuAdapter) PoolRegistry.adapterPool.create("ParentOuAdapter", getContext(), alloulist);
            parentAdapter.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int i) {
                    // Trims the breadcrumb so the clicked entry becomes the last one, then enters
                    // it. Example: with four entries, clicking index 1 gives s = 2, removes two
                    // entries, and enters the entry at index 1.
                    int s = alloulist.size() - i - 1;
                    for (int j = 0; j < s; j++) {
                        alloulist.remove(alloulist.size() - 1);
                    }
                    enterOu(alloulist.get(alloulist.size() - 1));
                }
            });
            if (binding.rvParentou != null) {
                binding.rvParentou.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                binding.rvParentou.addOnScrollListener(new PageScrollListener());
                binding.rvParentou.setAdapter(parentAdapter);
            }
        } else {
            parentAdapter.notifyDataSetChanged();
        }
    }

    public void updateChildList(OUBean oubean) {
        ChooseConfig config = getChooseConfig();
        boolean isOuOnly = config != null ? config.isOuOnly() : false;

        //处理列表
        if (isOuOnly) {
            // In OU-only mode the bean's own user list is emptied, so its users are gone from that
            // bean for any later use too.
            oubean.userlist.clear();
        }

        if (personAdapter == null) {
            // Built once and reused; each later call only reloads items into it.
            personAdapter = (ChoosePersonAdapter) PoolRegistry.adapterPool.create("ChoosePersonAdapter", getContext());
            personAdapter.setTitle("{title}");
            personAdapter.setNoCheckBox(isMultiChoose());
            if (config != null) {
                // When a config exists this overrides the isMultiChoose() value set just before.
                personAdapter.setNoCheckBox(config.isHideCheckBox());
                personAdapter.setOuOnly(config.isOuOnly());
            }
            personAdapter.loadItems(oubean);
            personAdapter.setSelectListener(createSelectListener());

            personAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int i) {
                    int itemViewType = personAdapter.getItemViewType(i);
                    // View types that are multiples of 10 are treated as OU rows; all other rows
                    // ignore the click.
                    if (itemViewType % 10 == 0) {

                        ChooseConfig config1 = config;
                        boolean isAlwaysOuLoad1 = config1 != null ? config1.isAlwaysLoad() : false;
                        OUBean clickBean = (OUBean) personAdapter.getItem(i);
                        // The child flags count only when they equal the string "1".
                        boolean haschilddata = TextUtils.equals("1", clickBean.haschildou) || TextUtils.equals("1", clickBean.haschilduser);
                        boolean hasCache;
                        if (clickBean.oulist.size() + clickBean.userlist.size() > 0) {
                            hasCache = true;
                        } else {
                            hasCache = false;
                        }
                        // Local navigation happens only when alwaysLoad is off and the bean either
                        // already holds children or reports none. Example: haschildou is "1" with
                        // empty lists, so hasCache is false and haschilddata true, which leads to
                        // a fetch.
                        if (!isAlwaysOuLoad1 && (hasCache || !haschilddata)) {
                            // The clicked OU is pushed onto the breadcrumb before enterOu, so
                            // updateParentList shows it as the last entry.
                            presenter.getParentOUList().add(clickBean);
                            enterOu(clickBean);

                        } else {
                            showLoading();
                            // This path does not push the bean; the fetched result comes back
                            // through showOUList or showLoadError.
                            presenter.requestOUBeanData(clickBean);
                        }


                    }
                }
            });
            if (binding.rvList != null) {
                binding.rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                binding.rvList.setAdapter(personAdapter);
                binding.rvList.addOnScrollListener(new PageScrollListener());
            }

        }
        // An OU with no child OUs and no users shows the empty status, and the adapter still
        // takes it as the current OU.
        if (oubean.oulist.isEmpty() && oubean.userlist.isEmpty()) {
            pageControl.getHeaderBar().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_user_empty));
            personAdapter.loadItems(oubean);
            personAdapter.notifyDataSetChanged();
        } else {
            pageControl.getHeaderBar().hideStatus();
            // Flags are set from the shared sets before the items are loaded, so previously chosen
            // users and OUs show as checked.
            SelectionHelper.updateOuSelectState(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), oubean, isOnlyOneChoose());
            personAdapter.loadItems(oubean);
            personAdapter.notifyDataSetChanged();
            updateCheckBox(personAdapter.isAllSelected());
        }

        notifySelectChanged();
    }

    @Override
    public void showLoadError() {

        // Replaces the list content with a server-error status; loading is hidden after 400 ms, as
        // in showOUList.
        pageControl.getHeaderBar().showStatus(R.mipmap.img_server_wrong_bg, getString(R.string.status_server_error));
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 400);
        }


    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (host != null) {
            host.hideLoading();
        }
    }


    @Override
    public void initView() {
        super.initView();

        if (host != null) {
            ChooseConfig chooseConfig = getChooseConfig();
            ChoosePersonBarBase chooseBar = getChooseHelper();

            // A null config takes the person-title branch.
            if (chooseConfig != null && chooseConfig.isOuOnly()) {
                host.setTitle(getString(R.string.choose_ou_title));
                if (chooseBar != null) {
                    chooseBar.selectText.setText(R.string.choose_ou_edit_selected);
                }
            } else {
                host.setTitle(getString(R.string.choose_person_title));
                if (chooseBar != null) {
                    chooseBar.selectText.setText(R.string.choose_person_edit_selected);
                }
            }


        }

        binding.chooseAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseAllChanged(binding.chooseAllCb.isChecked());
            }
        });
        // The state view becomes pageControl's header bar, and updateChildList and showLoadError
        // use it for status display, so initView must run before any data arrives.
        ContentStateView stateView = new ContentStateView(pageControl, binding.flStatus, binding.rvList);
        pageControl.setHeaderBar(stateView);

    }

    // 回到根部门
    @Override
    public boolean canSelectAll() {
        // Cuts the breadcrumb down to its first entry and enters it. It always returns false, and
        // does nothing further when the list is empty or null.
        super.canSelectAll();
        List<OUBean> list = presenter.getParentOUList();

        if (list != null && list.size() > 0) {
            OUBean rootBean = list.get(0);
            list.clear();
            list.add(rootBean);

            enterOu(rootBean);
        }

        return false;
    }

    // 返回上一级部门,已在根部门时返回 false
    @Override
    public boolean isAllSelected() {
        List<OUBean> parentList = presenter.getParentOUList();
        // Example: with three entries, the last is dropped and the entry at index 1 is entered.
        if (parentList.size() > 1) {
            parentList.remove(parentList.size() - 1);

            enterOu(parentList.get(parentList.size() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoadDone() {
        // Always reports done, whatever the presenter state.
        return true;
    }

    /**
     * 点击全选.
     */
    @Override
    public void onChooseAllChanged(boolean isChecked) {
        super.onChooseAllChanged(isChecked);
        if (personAdapter == null) {
            return;
        }
        OUBean ou = personAdapter.getOu();
        ChooseConfig config = getChooseConfig();
        boolean isOuOnly = config != null ? config.isOuOnly() : false;
        // Users are skipped in OU-only mode, but child OUs below are toggled in every mode.
        if (!isOuOnly) {


            for (UserBean userBean : ou.userlist) {
                if (userBean.canSelect && userBean.selected != isChecked) {
                    userBean.selected = isChecked;
                    LinkedHashSet<UserBean> set = getChoosedUsers();
                    if (set != null) {
                        if (isChecked) {
                            set.add(userBean);
                        } else {
                            set.remove(userBean);
                        }
                    }
                }
            }
        }

        for (OUBean ouBean : ou.oulist) {
            // As with users, only selectable OUs whose state differs are changed, so the set sees
            // no redundant add or remove.
            if (ouBean.canSelect && ouBean.selected != isChecked) {
                ouBean.selected = isChecked;
                LinkedHashSet<OUBean> set = getChoosedOus();
                if (set != null) {
                    if (isChecked) {
                        set.add(ouBean);
                    } else {
                        set.remove(ouBean);
                    }
                }
            }
        }
        personAdapter.notifyDataSetChanged();
        notifySelectChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChoosePersonFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        // Type defaults to 1 when there are no arguments or the key is missing.
        int modelType = 1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            modelType = bundle.getInt("ChoosePersonFragmentType", 1);
        }

        initView();
        // Here the view comes before pageControl, the opposite of the main fragment's call;
        // setType and setRootBean must precede start().
        presenter = (IChoosePersonModule.IPresenter) PoolRegistry.presenterPool
                .create("ChoosePersonModulePresenter", this, pageControl);
        presenter.setType(modelType);

        if (modelType == 3 && ouBean != null) {
            presenter.setRootBean(ouBean);
        }

        showLoading();
        presenter.start();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // Runs on every change, and may run a second time in the no-fetch branch below.
        presenter.updateDimensionData();

        ChooseConfig config = getChooseConfig();
        boolean isAlwaysOuLoad = config != null ? config.isAlwaysLoad() : false;
        // A reload is needed when no adapter exists yet or it holds no items.
        boolean isNeedReloadData = (personAdapter != null && personAdapter.getItems().size() != 0) ? false : true;
        if (isNeedReloadData || (isAlwaysOuLoad && personAdapter != null)) {
            showLoading();
            OUBean item;
            if (personAdapter != null) {
                // Reloads the OU currently shown, or the presenter's root before any adapter
                // exists.
                item = personAdapter.getOu();
            } else {
                item = presenter.getRootBean();
            }
            // Fetches from the presenter when the bean is flagged to need remote data; otherwise
            // it refreshes from the dimension data.
            if (item.isNeedGetDataFromInterent) {
                presenter.requestOUBeanData(item);
            } else {
                presenter.updateDimensionData();
            }
        } else {
            notifySelectChanged();
            // No reload: the flags are rebuilt from the shared sets and the view is redrawn.
            if (personAdapter != null) {
                SelectionHelper.updateOuSelectState(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), personAdapter.getOu(), isOnlyOneChoose());
                personAdapter.notifyDataSetChanged();
                updateCheckBox(personAdapter.isAllSelected());
            }
        }
    }


    @Override
    public void showLoading() {
        // Shows only one indicator: the host's when attached, the base class's otherwise.
        if (host != null) {
            host.showLoading();
        } else {
            super.showLoading();
        }
    }


    public void enterOu(OUBean enterBean) {
        // Requires showOUList to have created parentAdapter first. The scroll targets the last
        // breadcrumb position before the list is refreshed.
        binding.rvParentou.smoothScrollToPosition(parentAdapter.getItemCount() - 1);
        updateParentList(presenter.getParentOUList());
        updateChildList(enterBean);

        notifySelectChanged();
    }

    public ChooseBaseAdapter.SelectListener createSelectListener() {
        return new ChooseBaseAdapter.SelectListener() {
            @Override
            public void onItemSelected(int position, int type, boolean isSelect) {
                //处理已选数据
                LinkedHashSet<UserBean> outrlt = getChoosedUsers();
                LinkedHashSet<OUBean> outouRlt = getChoosedOus();
                // In single-select mode, each tap goes through SelectionHelper.unselectAll on
                // the matching set before the tapped bean is added back.
                if (isSingleSelect()) {
                    // Type 1 is a user; any other type is treated as an OU here.
                    if (type == 1) {
                        UserBean bean = (UserBean) personAdapter.getItem(position);
                        if (!bean.canSelect) {
                            return;
                        }
                        // In this branch a tap on a selectable user replaces all chosen chat
                        // groups and users with that user and submits; the return skips the flag
                        // rebuild and notify at the end.
                        if (isMultiChoose() && host != null) {
                            LinkedHashSet<ChatGroupBean> setGroup = getChoosedChatGroups();
                            if (setGroup != null) {
                                setGroup.clear();
                            }
                            if (outrlt != null) {
                                outrlt.clear();
                                outrlt.add(bean);
                            }
                            host.submitResult();
                            return;
                        }

                        bean.selected = isSelect;
                        if (outrlt != null) {
                            SelectionHelper.unselectAll(outrlt);
                            if (isSelect) {
                                outrlt.add(bean);
                            }

                            personAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // OU rows skip the canSelect check that users get.
                        OUBean bean = (OUBean) personAdapter.getItem(position);
                        bean.selected = isSelect;
                        if (outouRlt != null) {
                            SelectionHelper.unselectAll(outouRlt);
                            if (isSelect) {
                                outouRlt.add(bean);
                            }

                            personAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    //  {0:ou,1:person}
                    if (type == 0) {
                        OUBean bean = (OUBean) personAdapter.getItem(position);
                        bean.selected = isSelect;
                        if (outouRlt != null) {
                            if (isSelect) {
                                outouRlt.add(bean);
                            } else {
                                outouRlt.remove(bean);
                            }
                        }
                    } else if (type == 1) {
                        // A user with canSelect false returns before its flag or the set changes,
                        // so the rebuild and notify at the end are skipped too.
                        UserBean bean = (UserBean) personAdapter.getItem(position);

                        if (!bean.canSelect) {
                            return;
                        }
                        bean.selected = isSelect;
                        if (outrlt != null) {
                            if (isSelect) {
                                outrlt.add(bean);
                            } else {
                                outrlt.remove(bean);
                            }
                        }
                    }
                    updateCheckBox(personAdapter.isAllSelected());
                }
                // Every path that does not return early ends here: flags come from the shared
                // sets, then the list redraws and listeners are told.
                SelectionHelper.updateOuSelectState(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), personAdapter.getOu(), isOnlyOneChoose());
                personAdapter.notifyDataSetChanged();
                notifySelectChanged();
            }
        };
    }

}
