/*
 * A message history list page. It sets the layout, finds the views, then creates a presenter that
 * sends pages back through updateList. The adapter is built on the first updateList call with the
 * list passed then. Later calls only call notifyDataSetChanged, so new rows show only if that same
 * list object is updated. Item clicks, long clicks, the right header button and a request-code-1
 * result are all forwarded to the presenter.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.contract.RefreshableListView;
import app.page.BaseFragment;
import app.page.base.ContentStateView;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageHistoryAdapter;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import java.util.List;
import java.util.Map;

import app.factory.pool.PoolRegistry;

public class MessageHistoryFragment extends BaseFragment implements RefreshableListView, ItemClickListener, ItemLongClickListener {

	public IMessageHistory.IPresenter presenter;

	public RecyclerView recyclerView;

	public MessageHistoryAdapter adapter;

	public CustomRefreshLayout refreshLayout;

	/**
	 * 展示界面
	 * 1.回调的list数据为空时，pageIndex==1显示 未读消息为空
	 * 2.回调list不为空，展示数据
	 *
	 * @param listOfPerson 消息列表
	 */
	@Override
	public void updateList(boolean isFirstPage, boolean hasMore, List<Map<String, Object>> listOfPerson, int pageIndex) {

		// Results that arrive after the activity has gone are dropped before touching any view.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		hideLoading();
		finishRefresh();
		// recyclerView is set in initView; if it is null the view was never built.
		if (recyclerView == null) {
			return;
		}
		if (adapter == null) {
			LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
			recyclerView.setLayoutManager(layoutManager);
			adapter = (MessageHistoryAdapter) PoolRegistry.adapterPool.create("MessageHistoryAdapter", getContext(), listOfPerson, pageIndex);
			adapter.setClickListener(this);
			adapter.setLongClickListener(this);
			recyclerView.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();

		// When hasMore is false the load-more footer reports no more data.
		refreshLayout.setNoMoreData(!hasMore);
		if (listOfPerson.isEmpty()) {
			if (pageIndex == 1) {
				pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwsj, getContext().getString(R.string.msg_no_unread_history));
			} else {
				// Empty pages after the first show the general empty-history message instead of
				// the unread one.
				pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwsj, getContext().getString(R.string.msg_no_history));
			}

		} else {
			pageControl.getHeaderBar().hideStatus();
		}
	}

	@Override
	public void onItemClick(RecyclerView.Adapter holder, View view, int position) {
		// Assumes the fragment is still attached, since getActivity() is used without a null
		// check.
		if (getActivity().isFinishing()) {
			return;
		}
		presenter.onMsgItemClick(position);
	}

	@Override
	public void onItemLongClick(RecyclerView.Adapter holder, View view, int position) {
		if (getActivity().isFinishing()) {
			return;
		}
		presenter.onMsgItemLongClick(position);
	}

	/**
	 * Stops both refresh and load-more, so one call ends whichever is running.
	 */
	public void finishRefresh() {
		if (refreshLayout != null) {
			refreshLayout.finishRefresh();
			refreshLayout.finishLoadMore();
		}
	}

	public void initPresenter() {
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableLoadMore(true);

		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				if (!presenter.swipeRefresh()) {
					finishRefresh();
				}
			}

			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				presenter.getMoreMsgList();
			}
		});
		// Subclasses override this method to create a different presenter under another pool key.
		presenter = (IMessageHistory.IPresenter) PoolRegistry.presenterPool.create("MessageHistoryPresenter", pageControl, this);
		showLoading();
		presenter.start();
	}

	public void initView() {
		// Slot 0 of the right header images is the settings button, and onNbRight forwards only
		// position 0.
		pageControl.getPage().getViewHolder().rightImages[0].setImageResource(R.mipmap.img_setting_nav_btn);
		pageControl.getPage().getViewHolder().rightImages[0].setVisibility(View.VISIBLE);
		pageControl.getPage().getViewHolder().rightImages[0].setContentDescription(getString(R.string.msg_set_title));

		refreshLayout = (CustomRefreshLayout) findViewById(R.id.customRefreshLayout);
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		FrameLayout fl_status = (FrameLayout) findViewById(R.id.fl_status);
		// Registering the state view as the header bar sends later showStatus/hideStatus calls to
		// fl_status and the list.
		ContentStateView stateView = new ContentStateView(pageControl, fl_status, recyclerView);
		pageControl.setHeaderBar(stateView);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The layout must be set before initView, because initView looks the views up in it.
		setLayout(R.layout.wpl_messagehistory_activity);

		initView();

		// initPresenter must follow initView, because it uses refreshLayout.
		initPresenter();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with RESULT_OK clears the data and shows the empty-history status.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			presenter.clearData();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwsj, getContext().getString(R.string.msg_no_history));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// presenter is created in onActivityCreated, so this assumes that step ran.
		presenter.onDestroy();
	}

	@Override
	public void onNbRight(View v, int rightPosition) {
		if (rightPosition == 0) {
			presenter.onClickNbRight();
		}
	}


}
