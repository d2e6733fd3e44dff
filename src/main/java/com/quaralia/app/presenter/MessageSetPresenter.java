/*
 * Backs a message-type settings screen with two switches, pin to top and remind, plus actions to
 * mark all messages read and to delete all messages. start shows the stored local flags first,
 * then after 200 ms on a Handler fetches the server flags and redraws. Each switch maps topFlag 1
 * to on and noDisturbFlag 0 to remind on. Changes are sent only when they differ from the model's
 * flags, and a failed change redraws the switches from those flags. Each bulk action posts an
 * ApiResult event with "init" set and closes the activity with its own result code.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.os.Handler;

import app.mvp.contract.ModeSwitchView;
import app.mvp.contract.SyncController;
import app.contact.presenter.MessageTypeRepository;
import app.core.callback.ResponseCallback;
import app.result.ApiResult;
import app.page.base.PageControl;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageSet;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageSetPresenter implements IMessageSet.IPresenter {
    public PageControl control;
    public ModeSwitchView view;
    public final SyncController model;
    /**
     * Created in start on the calling thread's Looper and cleared in onDestroy.
     */
    public Handler mHandler;

    public MessageSetPresenter(PageControl pageControl, ModeSwitchView imageTextView) {
        this.control = pageControl;
        this.view = imageTextView;
        // The repository receives the application context and the intent that launched the
        // activity.
        model = new MessageTypeRepository(pageControl.getContext().getApplicationContext(), pageControl.getActivity().getIntent());
    }

    @Override
    public void start() {
        // Reusing an existing handler means repeated start calls do not create a new one each
        // time.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        model.loadLocalFlags(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (view != null) {
                    view.setSwitchStates(model.getTopFlag() == 1, model.getNoDisturbFlag() == 0);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                if (control != null) {
                    control.showToast(errorMessage);
                }
            }
        });
        // The loading indicator is shown after the local request is issued, and only the server
        // fetch callbacks hide it.
        if (control != null) {
            control.showLoading();
        }

        // The server fetch runs 200 ms later; onDestroy cancels it if the screen closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMessageInfoFromServer();
            }
        }, 200);
    }

    /**
     * 从服务端获取消息设置并刷新显示
     */
    public void getMessageInfoFromServer() {
        model.loadServerFlags(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // On success, loading is hidden and the switches are redrawn only while both
                // control and view are still set.
                if (control != null && view != null) {
                    control.hideLoading();
                    view.setSwitchStates(model.getTopFlag() == 1, model.getNoDisturbFlag() == 0);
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
    public void setRemind(Boolean isRemind) {
        // Example: noDisturbFlag 0 means remind is already on, so setRemind(true) does nothing and
        // setRemind(false) sends the change.
        if ((model.getNoDisturbFlag() == 0) != isRemind) {
            if (control != null) {
                control.showLoading();
            }
            model.setRemind(isRemind, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                    if (control != null && view != null) {
                        control.hideLoading();
                        control.showToast(errorMessage);
                        // Redrawing from the model flags returns the switch to the model's values
                        // after a failed change.
                        view.setSwitchStates(model.getTopFlag() == 1, model.getNoDisturbFlag() == 0);
                    }
                }
            });
        }
    }

    @Override
    public void setTopOrNot(Boolean isTopOrNot) {
        if ((model.getTopFlag() == 1) != isTopOrNot) {
            if (control != null) {
                control.showLoading();
            }
            model.setTop(isTopOrNot, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                    if (control != null && view != null) {
                        control.hideLoading();
                        control.showToast(errorMessage);
                        view.setSwitchStates(model.getTopFlag() == 1, model.getNoDisturbFlag() == 0);
                    }
                }
            });
        }
    }

    @Override
    public void ignoreAll() {
        if (control != null) {
            control.showLoading();
        }
        model.markAllRead(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (control != null) {
                    control.hideLoading();
                    control.showToast(control.getActivity().getString(R.string.msg_ingnore_all_success));
                    Map data = new HashMap();
                    data.put("init", "1");
                    EventBus.getDefault().post(new ApiResult(16640, data));
                    // Result code 2 sets this outcome apart from delete, which finishes with
                    // RESULT_OK. Both close only while control is still set.
                    control.getActivity().setResult(2);
                    control.getActivity().finish();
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
    public void delete() {
        if (control != null) {
            control.showLoading();
        }
        model.deleteAllMessages(new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                if (control != null) {
                    control.hideLoading();
                    Map data = new HashMap();
                    data.put("init", "1");
                    EventBus.getDefault().post(new ApiResult(16640, data));
                    control.getActivity().setResult(Activity.RESULT_OK);
                    control.getActivity().finish();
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
    public void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending post, including the delayed server fetch.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    public PageControl getControl() {
        return control;
    }

    public ModeSwitchView getView() {
        return view;
    }

    public SyncController getModel() {
        return model;
    }

    public Handler getmHandler() {
        return mHandler;

    }
}
