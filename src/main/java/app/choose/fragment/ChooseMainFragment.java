/*
 * Runs the top-level pick screen. It shows a row of entry tabs, each of which asks the host to
 * open another pick fragment, and a list of users from one OU that a presenter taken from
 * PoolRegistry loads. Chosen users, OUs and chat groups live in sets the base class returns
 * through getChoosedUsers, getChoosedOus and getChoosedChatGroups. Each tap, select-all or outside
 * change writes to those sets, refreshes the flags on the beans through SelectionHelper and ends
 * with notifySelectChanged. onActivityCreated inflates the binding and runs initView before the
 * presenter starts, so the views already exist when onDataLoaded is called.
 */
package app.choose.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import lib.core.app.widget.chooseperson.contract.ChooseFragmentType;
import app.core.main.widget.choose.contract.ChooseMainView;
import app.choose.util.SelectionHelper;
import app.factory.pool.PoolRegistry;
import app.navigation.VersionUtils;
import app.ui.binding.ChooseMainFragmentBinding;
import app.ui.recycler.PageScrollListener;

import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;
import com.quaralia.pagerouter.annotation.Route;

import java.util.LinkedHashSet;

@Route(path = "/fragment/choosemain")
public class ChooseMainFragment extends ChooseBaseFragment implements ChooseMainView, View.OnClickListener, ChooseBaseAdapter.SelectListener {
    public ChooseMainFragmentBinding binding;
    public IChooseMainModule.IPresenter presenter;
    public ChoosePersonAdapter adapter;

    /**
     * Set once in initView. When true, updateTabs swaps which tabs are visible and the llZzjg tab
     * opens the Dimension fragment instead of Organization.
     */
    public boolean dimensionMode = false;

    /**
     * Only rows of type 1 (users) are handled here; any other type does nothing.
     */
    @Override
    public void onItemSelected(int position, int type, boolean isSelect) {
        if (type == 1) {
            UserBean bean = (UserBean) adapter.getItem(position);
            LinkedHashSet<UserBean> userSet = getChoosedUsers();
            // When isMultiChoose() holds and a host is attached, a tap replaces every chosen chat
            // group and user with this one user and submits at once. bean.selected is left as it
            // was, and the return skips the checkbox sync and notifySelectChanged.
            if (isMultiChoose() && host != null) {
                LinkedHashSet<ChatGroupBean> setGroup = getChoosedChatGroups();
                if (setGroup != null) {
                    setGroup.clear();
                }
                if (userSet != null) {
                    userSet.clear();
                    userSet.add(bean);
                }
                host.submitResult();
                return;
            }
            bean.selected = isSelect;
            // In single-select mode, the chosen set goes through SelectionHelper.unselectAll
            // first and the tapped user is added back only when selected, so the whole list is
            // redrawn.
            if (isSingleSelect()) {
                if (userSet != null) {
                    SelectionHelper.unselectAll(userSet);
                    if (isSelect) {
                        userSet.add(bean);
                    }

                    adapter.notifyDataSetChanged();
                }
            } else {
                // In the remaining mode the set accumulates: select adds and unselect removes.
                // Adding a user who is already present leaves the LinkedHashSet unchanged.
                if (userSet != null) {
                    if (isSelect) {
                        userSet.add(bean);
                    } else {
                        userSet.remove(bean);
                    }
                }
            }
            // Re-read from the adapter after every change, so unselecting any one user clears the
            // select-all box.
            binding.cbAll.setChecked(adapter.isAllSelected());
            notifySelectChanged();
        }
    }

    @Override
    public void initView() {
        super.initView();
        if (host != null) {
            host.showLoading();
        }
        binding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rv.addOnScrollListener(new PageScrollListener());
        binding.rv.setItemAnimator(new DefaultItemAnimator());

        binding.llZzjg.setOnClickListener(this);
        binding.llWdbm.setOnClickListener(this);
        binding.llZdyfz.setOnClickListener(this);
        binding.llXbyh.setOnClickListener(this);
        binding.llCyfz.setOnClickListener(this);
        binding.llGgfz.setOnClickListener(this);
        binding.llWxxq.setOnClickListener(this);

        // Must equal 8 exactly; any other contact version keeps the normal tab set and the
        // Organization target.
        dimensionMode = VersionUtils.getContactVersion() == 8;
        updateTabs(dimensionMode);

        ChooseConfig config = getChooseConfig();
        // With no config, llWxxq keeps whatever visibility the layout gives it.
        if (config != null) {
            if (config.isGroupEnable()) {
                binding.llWxxq.setVisibility(View.VISIBLE);
            } else {
                binding.llWxxq.setVisibility(View.GONE);
            }
        }
        // Stays hidden until onDataLoaded has an adapter and the config does not hide checkboxes.
        binding.rlCheckbox.setVisibility(View.GONE);
        binding.cbAll.setOnClickListener(v -> onChooseAllChanged(binding.cbAll.isChecked()));

    }

    /**
     * 点击全选.
     */
    @Override
    public void onChooseAllChanged(boolean isChecked) {
        super.onChooseAllChanged(isChecked);
        // Before onDataLoaded has created an adapter there are no rows, so the parent's handling
        // is the only effect.
        if (adapter == null) {
            return;
        }
        OUBean ou = adapter.getOu();
        // A user is only touched if canSelect is true and its state differs from the wanted one.
        // Example: with three users where one has canSelect false, checking the box selects the
        // other two, adds them to the set and leaves the third as it was.
        for (UserBean bean : ou.userlist) {
            if (bean.canSelect && bean.selected != isChecked) {
                bean.selected = isChecked;
                LinkedHashSet<UserBean> set = getChoosedUsers();
                if (set != null) {
                    if (isChecked) {
                        set.add(bean);
                    } else {
                        set.remove(bean);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        notifySelectChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding is built here rather than in onCreateView, so initView must run after this
        // and setLayout.
        binding = ChooseMainFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        initView();
        // The presenter gets pageControl and this view; start() begins the load that ends in
        // onDataLoaded.
        presenter = (IChooseMainModule.IPresenter) PoolRegistry.presenterPool.create("ChooseMainModulePresenter", pageControl, this);
        presenter.start();
    }

    /**
     * Exactly one of llXbyh and llGgfz is visible: dimension mode shows llXbyh, otherwise llGgfz.
     */
    public void updateTabs(boolean isDimension) {
        int xbyhVisibility = isDimension ? View.VISIBLE : View.GONE;
        int ggfzVisibility = isDimension ? View.GONE : View.VISIBLE;


        binding.llXbyh.setVisibility(xbyhVisibility);
        binding.llGgfz.setVisibility(ggfzVisibility);
    }


    @Override
    public void onDataLoaded(OUBean ouBean) {
        notifySelectChanged();
        // A null or empty user list hides the contact header, its title and the select-all row;
        // any adapter from an earlier load is kept and refreshed below.
        if (ouBean.userlist == null || ouBean.userlist.isEmpty()) {
            binding.llCylxr.setVisibility(View.INVISIBLE);
            binding.tvCylxr.setVisibility(View.INVISIBLE);
            binding.rlCheckbox.setVisibility(View.GONE);
        } else {
            binding.llCylxr.setVisibility(View.VISIBLE);
            binding.tvCylxr.setVisibility(View.VISIBLE);
            if (adapter == null) {
                // Created only on the first non-empty load and reused afterwards through
                // loadItems.
                adapter = (ChoosePersonAdapter) PoolRegistry.adapterPool.create("ChoosePersonAdapter", getContext(), ouBean);
                adapter.setNoCheckBox(isMultiChoose());
                ChooseConfig chooseConfig = getChooseConfig();
                if (chooseConfig != null) {
                    // This second call overrides the isMultiChoose() value whenever a config
                    // exists.
                    adapter.setNoCheckBox(chooseConfig.isHideCheckBox());
                }
                adapter.setSelectListener(this);
                binding.rv.setAdapter(adapter);
            } else {
                adapter.loadItems(ouBean);
            }
        }
        if (adapter != null) {
            // Sets the beans' selected flags from the shared sets before redrawing, so users
            // chosen on other pick screens appear checked here.
            SelectionHelper.updateOuSelectState(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), adapter.getOu(), isOnlyOneChoose());
            adapter.notifyDataSetChanged();
            if (getChooseConfig().isHideCheckBox()) {
                binding.rlCheckbox.setVisibility(View.GONE);
            } else {
                binding.rlCheckbox.setVisibility(View.VISIBLE);
            }
        }
        // Ends the loading started in initView.
        if (host != null) {
            host.hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        if (host == null) {
            return;
        }
        // llZdyfz and llCyfz both open MyGroup; nothing opens when no host is attached.
        if (v == binding.llZzjg) {
            host.openFragment(dimensionMode ? ChooseFragmentType.Dimension : ChooseFragmentType.Organization);
        } else if (v == binding.llWdbm) {
            host.openFragment(ChooseFragmentType.MyDept);
        } else if (v == binding.llGgfz) {
            host.openFragment(ChooseFragmentType.PublicGroup);
        } else if (v == binding.llZdyfz) {
            host.openFragment(ChooseFragmentType.MyGroup);
        } else if (v == binding.llWxxq) {
            host.openFragment(ChooseFragmentType.ChatGroup);
        } else if (v == binding.llCyfz) {
            host.openFragment(ChooseFragmentType.MyGroup);
        } else if (v == binding.llXbyh) {
            host.openFragment(ChooseFragmentType.UserStar);
        }
    }

    @Override
    public void onDestroy() {
        // pageControl and the presenter are released and nulled before the base class tears down.
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }

        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (adapter != null) {
            // Called when the shared sets change elsewhere. Flags are rebuilt from those sets,
            // then the select-all box follows the adapter.
            SelectionHelper.updateOuSelectState(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), adapter.getOu(), isOnlyOneChoose());
            adapter.notifyDataSetChanged();
            binding.cbAll.setChecked(adapter.isAllSelected());
        }
        notifySelectChanged();
    }
}
