/*
 * Sets a new unlock gesture on the server: the drawn cells are encoded with GesturePrefs and sent
 * through ApiClient with the default network transformers. On success the pattern view is reset
 * and onGestureSaved runs; on failure the loading indicator is hidden and a failure toast is
 * shown.
 */
package com.quaralia.app.view;

import app.api.ApiClient;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import app.ui.lock.pattern.util.GesturePrefs;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import java.util.List;

@Route(path = "/activity/securityCreateGestureActivity")
public class SecurityCreateGestureActivity extends CreateGestureActivity {

    @Override
    public void saveGesture(List<LockPatternView.Cell> cellList) {
        showLoading();
        String encodeGesture = GesturePrefs.encodeCells(cellList);
        ApiClient.setGesture(encodeGesture)
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String msg, JsonObject object) {
                        hideLoading();
                        toast(getString(R.string.gesture_set_failed));
                    }

                    @Override
                    public void onSuccess(JsonObject object) {
                        // The pattern view goes back to its default display before the base
                        // activity's saved-gesture step runs.
                        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                        onGestureSaved();
                    }
                });
    }
}
