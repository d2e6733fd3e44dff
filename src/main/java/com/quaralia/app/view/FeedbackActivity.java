/*
 * Collects feedback text and submits it to the server. The nav bar's left text cancels and the
 * right text submits, with the back button hidden. Empty input shows a toast instead of sending. A
 * successful send thanks the user and finishes the screen; an error shows the server message or a
 * fallback.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import app.api.ApiClient;
import app.ui.binding.FeedbackBinding;
import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

@Route(path = "/activity/feedback")
public class FeedbackActivity extends FrmBaseActivity {

    public FeedbackBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = FeedbackBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        setTitle(getString(R.string.feedback_title));
        initView();
    }

    public void initView() {
        // The back button is hidden so the left text "cancel" is the way out, and it simply
        // finishes the screen.
        pageControl.getPage().hideBackButton();

        getNbViewHolder().leftText.setText(getString(R.string.cancel));
        getNbViewHolder().leftText.setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(getString(R.string.submit));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int textIndex) {
        super.onNbRight(v, textIndex);
        // The text is trimmed first, so input of only spaces counts as empty and is not sent.
        String content = binding.etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(getString(R.string.feedback_is_empty));
        }
        else {
            showLoading();
            ApiClient.submitFeedback(content)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {
                            // Loading is hidden before finishing, so the screen does not close
                            // with the indicator still showing.
                            hideLoading();
                            toast(getString(R.string.feedback_thanks));
                            finish();
                        }

                        @Override
                        public void onError(int errorCode, String errorInfo, JsonObject data) {
                            hideLoading();
                            // The server's errorInfo is shown when present; otherwise the generic
                            // submit error is used. The screen stays open so the text can be sent
                            // again.
                            pageControl.showToast(TextUtils.isEmpty(errorInfo) ?
                                    FeedbackActivity.this.getString(R.string.toast_submit_error) :
                                    errorInfo);
                        }
                    });
        }
    }
}
