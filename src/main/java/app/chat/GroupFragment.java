/*
 * Shows group lists in an ExpandableListView, with two tabs (myText at index 0, publicText at
 * index 1) and a sliding indicator. Two adapters take turns on the same list. showOrgTree fills
 * expandableAdapter with long-click enabled, and showChildGroups fills defaultAdapter with
 * long-click disabled. onActivityCreated inflates the binding, wires the listeners, shows the
 * refresh spinner, then creates and starts the presenter. Tab clicks go to presenter.changeTab,
 * which is expected to call showPosition for the slide. While the spinner is showing, clicks and
 * long-clicks are ignored.
 */
package app.chat;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.app.R;
import com.quaralia.app.adapter.GroupExpandableAdapter;
import com.quaralia.app.impl.IGroup;
import com.quaralia.pagerouter.annotation.Route;
import app.ui.binding.GroupFragmentBinding;
import app.mvp.contract.GroupTreeView;
import app.factory.pool.PoolRegistry;
import app.media.DeviceUtil;
import app.page.BaseFragment;
import app.page.base.ContentStateView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;
import java.util.Map;

@Route(path = "/fragment/group")
public class GroupFragment extends BaseFragment implements GroupTreeView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    public IGroup.IPresenter presenter;
    public GroupExpandableAdapter expandableAdapter;
    public GroupExpandableAdapter defaultAdapter;
    /**
     * Width of one tab, half the screen. The indicator moves by this much per tab step.
     */
    public int tabWidth;
    public GroupFragmentBinding binding;

    @Override
    public void showOrgTree(List<Map<String, String>> list, List<List<Map<String, String>>> children) {
        // Long-click is turned on for this adapter and off again in showChildGroups.
        binding.expandableListView.setOnItemLongClickListener(this);
        if (expandableAdapter == null) {
            // Created through the pool with the flag false, while showChildGroups builds its
            // adapter directly with true.
            expandableAdapter = (GroupExpandableAdapter) PoolRegistry.adapterPool.create("GroupExpandableAdapter", getContext(), list, children, false);
            binding.expandableListView.setAdapter(expandableAdapter);
        } else {
            if (binding.expandableListView.getAdapter() != expandableAdapter) {
                binding.expandableListView.setAdapter(expandableAdapter);
            }
            expandableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        presenter.updateData();
    }

    @Override
    public void stopRefreshing() {
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    public IGroup.IPresenter createPresenter() {
        return (IGroup.IPresenter) PoolRegistry.presenterPool.create("GroupPresenter", this.pageControl, this);
    }

    public void initView() {
        // For example, a 1080 px wide screen gives 540 px per tab.
        tabWidth = DeviceUtil.getScreenWidth(getContext()) / 2;
        // These tags are the tab indices that onClick reads.
        binding.myText.setTag(0);
        binding.publicText.setTag(1);
        binding.createText.setClickAnimation(true);

        binding.expandableListView.setOnChildClickListener(this);
        binding.expandableListView.setOnScrollListener(this);
        binding.myText.setOnClickListener(this);
        binding.publicText.setOnClickListener(this);
        binding.createText.setOnClickListener(this);
        binding.swipeRefreshLayout.setOnRefreshListener(this);

        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_status);
        ContentStateView contentStateView = new ContentStateView(pageControl, fl, binding.expandableListView);
        pageControl.setHeaderBar(contentStateView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = GroupFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        initView();
        // The spinner is shown before the presenter starts, which blocks clicks until
        // stopRefreshing clears it.
        binding.swipeRefreshLayout.setRefreshing(true);
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed on, together with the original request code.
        if (resultCode == Activity.RESULT_OK) {
            presenter.intentResult(requestCode, data);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (!binding.swipeRefreshLayout.isRefreshing()) {
            presenter.clickItem(groupPosition, childPosition);
        }
        // Returning false leaves the default child-click handling in place.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (binding.swipeRefreshLayout.isRefreshing()) {
            return;
        }
        // createText is checked first. Other views count as tabs only if they carry an Integer
        // tag.
        if (view == binding.createText) {
            presenter.createGroup();
        } else if (view.getTag() instanceof Integer) {
            int index = (int) view.getTag();
            boolean requestData = false;
            // Data is requested only on the first switch to tab 1, while defaultAdapter is still
            // null. Tab 0 never requests data here.
            if (index == 1) {
                if (defaultAdapter == null) {
                    requestData = true;
                }
            }
            if (requestData) {
                binding.swipeRefreshLayout.setRefreshing(true);
            }
            // The create row is shown only on tab 0.
            binding.llCreate.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            presenter.changeTab(index, requestData);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!binding.swipeRefreshLayout.isRefreshing()) {
            // Each row view must carry Integer tags tag1 and tag2, because unboxing a missing tag
            // throws NullPointerException.
            int treeIndex = (int) view.getTag(R.id.tag1);
            int childIndex = (int) view.getTag(R.id.tag2);
            presenter.longClickItem(treeIndex, childIndex);
        }
        // Returns true, so the long press is consumed even when it is ignored during a refresh.
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstVisibleItemV = view.getChildAt(firstVisibleItem);
        // Swipe refresh is allowed only when the list is at its very top. getChildAt takes a child
        // index, but the condition matters only when firstVisibleItem is 0, and there the two
        // agree.
        binding.swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && (firstVisibleItemV == null || firstVisibleItemV.getTop() == 0));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void showChildGroups(List<Map<String, String>> list, List<List<Map<String, String>>> children) {
        // Child-group rows do not support long-click.
        binding.expandableListView.setOnItemLongClickListener(null);
        if (defaultAdapter == null) {
            defaultAdapter = new GroupExpandableAdapter(getContext(), list, children, true);
            binding.expandableListView.setAdapter(defaultAdapter);
        } else {
            if (binding.expandableListView.getAdapter() != defaultAdapter) {
                binding.expandableListView.setAdapter(defaultAdapter);
            }
            defaultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPosition(int oldIndex, int newIndex) {
        // When the index is unchanged, nothing moves and the colours are left as they are.
        if (oldIndex == newIndex) {
            return;
        }
        // The move is relative: going from tab 0 to 1 adds tabWidth, and going from 1 to 0
        // subtracts it. Both tabs are disabled during the 100 ms slide so that a second tap cannot
        // start an overlapping move.
        ViewPropertyAnimator.animate(binding.viewSlide).setDuration(100).translationXBy(tabWidth * (newIndex - oldIndex)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.myText.setEnabled(false);
                binding.publicText.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.myText.setEnabled(true);
                binding.publicText.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                binding.myText.setEnabled(true);
                binding.publicText.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Both tabs are reset to grey, then the selected one turns blue. An index other than 0 or
        // 1 leaves both grey.
        int color = ContextCompat.getColor(pageControl.getContext(), R.color.text_grey);
        int colorBlue = ContextCompat.getColor(pageControl.getContext(), R.color.text_blue);
        binding.myText.setTextColor(color);
        binding.publicText.setTextColor(color);
        switch (newIndex) {
            case 0:
                binding.swipeRefreshLayout.setEnabled(true);
                binding.myText.setTextColor(colorBlue);
                break;
            case 1:
                binding.swipeRefreshLayout.setEnabled(true);
                binding.publicText.setTextColor(colorBlue);
                break;
        }
    }
}
