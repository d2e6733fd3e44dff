/*
 * Shows a paged list of frequent contacts with pull-to-refresh and load-more, fetched through a
 * CommonContactPresenter taken from PoolRegistry. The fragment owns contactList and builds the
 * adapter over that same list. loadFirstPage clears the list and resets pageIndex; the load-more
 * listener bumps pageIndex; either then asks the presenter to reload. Results come back through
 * onUsualListLoaded, which appends rows, and through stopRefresh. An EventBus ApiResult with code
 * 3131 restarts from the first page. Row buttons open the detail page, dial the mobile number, or
 * open a chat through PluginRouter.
 */
package app.contact.usual;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ApplicationHolder;
import app.factory.pool.PoolRegistry;
import app.navigation.UserSession;
import com.quaralia.plugin.router.PluginRouter;
import app.page.BaseFragment;
import app.page.base.ContentStateView;
import app.result.ApiResult;
import app.ui.binding.CommonContactFragmentBinding;
import app.ui.phone.SimCallHelper;
import app.util.cache.ViewBackgroundUtil;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactAdapter;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactPresenter;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/commonContactFragment")
public class CommonContactFragment extends BaseFragment {
    public CommonContactPresenter presenter;
    public CommonContactFragmentBinding binding;

    /**
     * The adapter holds this same list instance, so it is only changed in place, and each change
     * is followed by notifyDataSetChanged.
     */
    public final List<UsualFixBean> contactList = new ArrayList<>();
    /**
     * Zero-based page number, sent to the presenter as a string together with a page size of "10".
     */
    public int pageIndex = 0;

    public CommonContactAdapter adapter;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if a subscriber registers twice, so the check covers this method running
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = CommonContactFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // initView must run before loadFirstPage, because loadFirstPage notifies the adapter that
        // initView creates.
        initView();
        presenter = createPresenter();
        // The presenter is created first because loadFirstPage calls setQuery and reload on it.
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so events stop arriving once the view
        // is gone.
        EventBus.getDefault().unregister(this);
    }

    public void initView() {
        this.pageControl.getPage().hide();
        ViewBackgroundUtil.clearText(pageControl);
        // The ContentStateView switches flStatus and rvCommon; onUsualListLoaded later reaches it
        // through getHeaderBar to show or hide the empty state.
        pageControl.setHeaderBar(new ContentStateView(pageControl, binding.flStatus, binding.rvCommon));
        adapter = (CommonContactAdapter) PoolRegistry.adapterPool.create(
                CommonContactAdapter.class.getSimpleName(),
                pageControl.getContext(),
                contactList);

        binding.rvCommon.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
        binding.rvCommon.setAdapter(adapter);

        // 下拉刷新 / 上拉加载
        binding.refreshLayout.setEnableRefresh(true);
        binding.refreshLayout.setOnRefreshListener(layout -> loadFirstPage());
        // Load-more starts disabled and is turned on only when onUsualListLoaded receives a
        // non-empty page.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnLoadMoreListener(layout -> {
            // The page number is advanced before the query is built, so this request asks for the
            // next page; the size "10" must match the 10 in the setNoMoreData check.
            pageIndex++;
            presenter.setQuery("" + pageIndex, "10");
            presenter.reload();
        });

        // 顶部「我的分组」
        binding.clContactMyGroup.setOnClickListener(v -> PageRouter.getsInstance()
                .build("/activity/contactMyGroupActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                .navigation());

        // 列表项点击
        adapter.setPersonClickListener((adapter, view, position) -> {
            // Bounds check so that a click on a row removed by a refresh does nothing.
            if (contactList.size() - 1 >= position) {
                UsualFixBean bean = contactList.get(position);
                if (bean != null) {
                    PageRouter.getsInstance()
                            .build("/activity/contactPeopleDetailActivity")
                            .withString("userguid", bean.getUserguid())
                            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                            .navigation();
                }
            }
        });

        // 点击“电话”按钮
        adapter.setCallClickListener((root, v, position) -> {
            if (contactList.size() - 1 < position) {
                return;
            }
            String mobile = contactList.get(position).getMobile();
            // A number containing "*" cannot be dialled, so a toast is shown instead of starting a
            // call.
            if (mobile.contains("*")) {
                toast(getString(R.string.personal_phone));
            } else {
                SimCallHelper.callPhone(pageControl.getContext(), mobile);
            }
        });

        // 点击“消息”按钮
        adapter.setChatClickListener((root, v, position) -> {
            // The session's plugin name is the router target that opens the chat page.
            String sid = UserSession.getInstance().getPluginName();
            if (contactList.size() - 1 < position) {
                return;
            }
            UsualFixBean bean = contactList.get(position);
            if (bean != null) {
                Map<String, String> map = new HashMap<>(4);
                map.put("method", "goChatting");
                map.put("sequenceid", bean.getSequenceid());
                map.put("name", bean.getDisplayname());
                map.put("usertype", "1");

                // Only failures are surfaced, as a toast with the server message; a successful
                // open needs no further handling here.
                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(),
                        sid,
                        "provider",
                        "openNewPage",
                        map,
                        new ToastOnFailureCallback(CommonContactFragment.this));
            }
        });
    }

    /**
     * 加载第一页数据
     */
    public void loadFirstPage() {
        // The list is emptied and the adapter notified at once, so old rows disappear before the
        // first page arrives.
        pageIndex = 0;
        contactList.clear();
        adapter.notifyDataSetChanged();
        presenter.setQuery("" + pageIndex, "10");
        presenter.reload();
    }

    /**
     * 处理加载到的一页数据
     */
    public void onUsualListLoaded(List<UsualFixBean> list) {
        // A null list on any page, or an empty first page, shows the empty-contacts status and
        // turns load-more off.
        if (list == null || (pageIndex == 0 && list.isEmpty())) {
            // 无数据或第一页为空
            pageControl.getHeaderBar().showStatus(
                    R.mipmap.load_icon_zwlxr,
                    ApplicationHolder.requireApplication().getString(R.string.contact_empty));
            binding.refreshLayout.setEnableLoadMore(false);
            return;
        }
        // An empty later page means the end was passed: rows already shown stay, a toast reports
        // no more data, and load-more is turned off.
        if (pageIndex > 0 && list.size() == 0) {
            // 分页越界
            toast(getString(R.string.contact_no_more_data));
            binding.refreshLayout.setEnableLoadMore(false);
            return;
        }

        binding.refreshLayout.setEnableLoadMore(true);
        // For example, a page of 7 rows is below 10 and marks no more data; a full page of 10
        // allows another request, which may come back empty and hit the branch above.
        binding.refreshLayout.setNoMoreData(list.size() < 10);
        pageControl.getHeaderBar().hideStatus();

        // 追加数据
        contactList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void stopRefresh() {
        // Ends both the refresh and the load-more indicators, whichever one started the request.
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
        }
    }

    public CommonContactPresenter createPresenter() {
        // The pool is keyed by the name string; the cast assumes the pool returns a
        // CommonContactPresenter for that key.
        return (CommonContactPresenter) PoolRegistry.presenterPool.create("CommonContactPresenter", this, pageControl);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult result) {
        // Only result code 3131 is handled; any other event is ignored.
        if (3131 == result.code) {
            // 重新加载第一页
            loadFirstPage();
        }
    }

}
