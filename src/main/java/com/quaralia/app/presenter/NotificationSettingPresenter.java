/*
 * Loads the list of message types with their notification setting and lets each row's switch
 * change that setting. start fetches the types and, 200 ms after success, hides loading and shows
 * the list through a Handler; the null checks skip this once the screen is destroyed. setState
 * compares the switch with the row's "isenable" value before sending setRemind, and a failed
 * change redraws the whole list from the model.
 */
package com.quaralia.app.presenter;

import android.os.Handler;

import app.mvp.contract.ListUpdateView;
import app.mvp.contract.MessageCountSource;
import app.mvp.contract.PresenterLifecycle;
import app.contact.presenter.MessageTypeListRepository;
import app.core.callback.ResponseCallback;
import com.app.base.common.util.NumberUtil;
import app.page.base.PageControl;

import com.google.gson.JsonObject;

import java.util.Map;

public class NotificationSettingPresenter implements PresenterLifecycle {
    public Handler handler;
    public ListUpdateView view;
    public PageControl control;
    public final MessageCountSource model;

    public NotificationSettingPresenter(ListUpdateView view, PageControl control) {
        // new Handler() binds to the constructing thread's Looper, so the presenter must be
        // created on a thread that has one, such as the main thread.
        this.handler = new Handler();
        this.view = view;
        this.control = control;
        model = new MessageTypeListRepository(control.getContext());
    }

    @Override
    public void start() {
        if (control != null) {
            control.showLoading();
        }
        model.loadMessageTypes(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (null != handler) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (control != null && view != null) {
                                control.hideLoading();
                                view.showMessageList(model.getMessageTypes());
                            }
                        }
                    }, 200);
                }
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

    @Override
    public void setState(Boolean isCheck, int position) {
        // position must be a valid index into the model's message types.
        Map<String, Object> messageCount = model.getMessageTypes().get(position);
        // A missing "isenable" key counts as false, and only a parsed value of 1 counts as true.
        boolean isNoDisturb = messageCount.containsKey("isenable") && (NumberUtil.parseInt(messageCount.get("isenable")) == 1);
        // The request is sent only when isCheck equals that value. With isenable 1, isCheck true
        // sends setRemind(true, position), while isCheck false sends nothing. Nothing is sent
        // either once control has been released.
        if (Boolean.valueOf(isNoDisturb).equals(isCheck)) {
            if (control != null) {
                control.showLoading();
                model.setRemind(isCheck, position, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        if (control != null) {
                            control.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                        if (control != null && view != null) {
                            control.hideLoading();
                            view.showMessageList(model.getMessageTypes());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removing all posts keeps the delayed list display from running after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

}
