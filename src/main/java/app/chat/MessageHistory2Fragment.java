/*
 * A message history page that uses a different presenter and reloads from page 1 on every resume
 * and on matching EventBus results. newInstance builds it through the page router with type, name
 * and id arguments. It registers for events in onActivityCreated and unregisters in onDestroyView.
 */
package app.chat;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.factory.pool.PoolRegistry;
import app.result.ApiResult;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/messagehistory2")
public class MessageHistory2Fragment extends MessageHistoryFragment {

	public static MessageHistory2Fragment newInstance(int position, String title, String app_id) {
		Bundle b = new Bundle();
		b.putInt("type", position);
		b.putString("typename", title);
		b.putString("typeid", app_id);
		// The cast relies on this route producing a MessageHistory2Fragment.
		return (MessageHistory2Fragment) PageRouter.getsInstance().build("/fragment/messagehistory2").withBundle(b).navigation();
	}

	@Override
	public void initPresenter() {

		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableLoadMore(true);

		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// When swipeRefresh returns false the spinner is stopped here; otherwise
				// updateList stops it through finishRefresh.
				if (!presenter.swipeRefresh()) {
					finishRefresh();
				}
			}

			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				presenter.getMoreMsgList();
			}
		});
		// The listener above reads the presenter field only when called, so creating the presenter
		// after it is fine.
		presenter = (IMessageHistory.IPresenter) PoolRegistry.presenterPool.create("MessageHistory2Presenter", pageControl, this);
		showLoading();
		presenter.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The check avoids EventBus throwing on a second registration of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		pageControl.getPage().hide();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(ApiResult apiResult) {
		if (16640 == apiResult.code) {
			// String.valueOf matches both the string "1" and the number 1. Any other init value
			// keeps the current page index.
			if (apiResult.data != null && TextUtils.equals("1", String.valueOf(apiResult.data.get("init")))) {
				presenter.setPageIndex(1);
			}
			presenter.updateList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//重置index
		presenter.setPageIndex(1);
		presenter.updateList();
	}

}
