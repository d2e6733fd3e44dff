/*
 * Replaces the long-press menu of the message history list with one that can offer a second action
 * for items whose status does not contain "1". Neither branch redraws the list directly. Each
 * success posts an ApiResult with code 16640 on the EventBus, so any redraw depends on subscribers
 * of that event.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;

import app.mvp.contract.RefreshableListView;
import app.core.callback.ResponseCallback;
import app.result.ApiResult;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageHistory2Presenter extends MessageHistoryPresenter {

    public MessageHistory2Presenter(PageControl pageControl, RefreshableListView pagedListView) {
        super(pageControl, pagedListView);
    }

    @Override
    public void onMsgItemLongClick(final int position) {
        // Positions past the current item count are ignored without feedback, as are presses after
        // onDestroy has released control.
        if (position < model.getPageItems().size() && control != null) {
            Map map = model.getPageItems().get(position);
            // A missing "status" key defaults to "0", so such items get both menu entries.
            String status = "0";
            if (map.containsKey("status")) {
                status = String.valueOf(map.get("status"));
            }
            String[] items;
            // This is a substring test, so a status of "1" or "1.0" shows only the delete entry,
            // while "0.0" shows both.
            if (status.contains("1")) {
                items = new String[]{control.getContext().getString(R.string.delete)};
            } else {
                items = new String[]{control.getContext().getString(R.string.delete), control.getContext().getString(R.string.msg_info_read)};
            }
            DialogUtil.showListDialog(control.getContext(), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (control != null) {
                        control.showLoading();
                    }
                    // which is the index into items, so 0 is always the delete label, and 1 exists
                    // only in the two-entry menu.
                    if (which == 0) {
                        model.loadNext(position, new ResponseCallback() {
                            @Override
                            public void onResponse(Object response) {
                                if (control != null) {
                                    control.hideLoading();
                                }
                                EventBus.getDefault().post(new ApiResult(16640));
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                                if (control != null) {
                                    control.hideLoading();
                                    control.showToast(errorMessage);
                                }
                            }
                        });
                    } else if (which == 1) {
                        model.loadPrev(position, new ResponseCallback() {
                            @Override
                            public void onResponse(Object response) {
                                if (control != null) {
                                    control.hideLoading();
                                }
                                Map data = new HashMap();
                                // The event carries "init" only when the model's page index reads
                                // 1 once the call has succeeded, for example while the list is
                                // still on its first page; otherwise the data map is posted empty.
                                if (model.getPageIndexValue() == 1) {
                                    data.put("init", "1");
                                }
                                EventBus.getDefault().post(new ApiResult(16640, data));
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                                if (control != null) {
                                    control.hideLoading();
                                    control.showToast(errorMessage);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
