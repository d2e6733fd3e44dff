/*
 * Provides a search-style page bar with a text input, one button that switches between voice input
 * and clearing the text, and a right-hand cancel action. Every text change flows through
 * onSearchTextChanged. It updates the button, then either reports a cleared search or debounces
 * the keyword: it removes anything pending on searchHandler and posts the new keyword 500 ms
 * later, and the handler passes it to pageListener.onNbSearch. markPendingSearch makes the next
 * non-empty change search at once, and the Enter key searches directly. Voice results come back
 * through onResponse as text in the input, which then takes the same text-change path.
 */
package app.page.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.plugin.router.PluginRouter;
import app.media.DeviceUtil;
import app.media.PermissionUtils;
import app.core.callback.ResponseCallback;
import com.app.base.common.util.ToastUtil2;
import app.service.ServiceRegistry;

import com.quaralia.core.structure.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * 带语音功能的搜索样式
 */
public class VoiceSearchBar extends BasePage implements View.OnKeyListener, ResponseCallback<JsonObject> {

    /**
     * Its tag holds the mode: 0 means voice input and 1 means clear the text.
     */
    public ImageView voiceButton;
    public EditText searchInput;
    /**
     * A one-shot flag that the first non-empty text change resets after searching.
     */
    public boolean searchImmediately = false;
    public boolean speechEnabled;
    public RelativeLayout cancelLayout;
    /**
     * The icon restored whenever the input becomes empty.
     */
    public int voiceIconRes;
    public Handler searchHandler;

    public VoiceSearchBar(Context context, Page.PageListener listener) {
        super(context, listener);
        // The no-argument Handler uses the constructing thread's looper. Each message carries the
        // keyword in obj; earlier ones are removed before every post, so only the latest keyword
        // is delivered.
        searchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (VoiceSearchBar.this.pageListener != null) {
                    String kw = msg.obj.toString();
                    VoiceSearchBar.this.pageListener.onNbSearch(kw);
                }
            }
        };
        voiceIconRes = R.mipmap.img_voice_search_btn;
        // Read once at construction, so a later change to the "speech" feature has no effect on
        // this bar.
        speechEnabled = ServiceRegistry.requireService(ICommonInfoProvider.class).isFeatureEnabled("speech");
        updateVoiceVisibility();
    }

    @Override
    public void applyTheme(ThemeBean themeBean) {
        super.applyTheme(themeBean);
        if (themeBean.nbMarginBean != null) {
            // Negative values mean leave unchanged. Both sides are written together, so if only
            // one side is 0 or more, the other is passed through as given.
            if (themeBean.nbMarginBean.paddingLeft >= 0 || themeBean.nbMarginBean.paddingRight >= 0) {
                pageViews.root.setPadding(themeBean.nbMarginBean.paddingLeft,
                        pageViews.root.getPaddingTop(),
                        themeBean.nbMarginBean.paddingRight,
                        pageViews.root.getPaddingBottom());
            }
            if (themeBean.nbMarginBean.searchMarginStart >= 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchInput.getLayoutParams();
                params.setMarginStart(themeBean.nbMarginBean.searchMarginStart);
            }
            if (themeBean.nbMarginBean.drawablePadding >= 0) {
                searchInput.setCompoundDrawablePadding(themeBean.nbMarginBean.drawablePadding);
            }
            // As with padding, the left and right margins are set together once either one is 0 or
            // more.
            if (themeBean.nbMarginBean.voiceMarginLeft >= 0 || themeBean.nbMarginBean.voiceMarginRight >= 0) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) voiceButton.getLayoutParams();
                p.setMargins(themeBean.nbMarginBean.voiceMarginLeft, p.topMargin, themeBean.nbMarginBean.voiceMarginRight, p.bottomMargin);
            }
            if (themeBean.nbMarginBean.cancelMarginStart >= 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancelLayout.getLayoutParams();
                params.setMarginStart(themeBean.nbMarginBean.cancelMarginStart);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == voiceButton) {
            // Clearing the text fires the watcher with an empty string, which restores the voice
            // icon and reports onNbSearchClear. The keyboard is then reopened after 200 ms.
            if ((Integer) v.getTag() == 1) {
                // 现在是删除
                searchInput.setText("");
                showKeyboardDelayed();
            } else if ((Integer) v.getTag() == 0) {
                // 现在是语音
                if (!PermissionUtils.hasPermission(context,
                        PermissionUtils.PERMISSION_MICROPHONE)) {
                    // After permission is requested the tap ends here, so recognition only starts
                    // on a later tap once the microphone permission is held.
                    PermissionUtils.requestPermission(context,
                            PermissionUtils.PERMISSION_MICROPHONE, PermissionUtils.REQUEST_MICROPHONE);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                // Starts recognition through the plugin router with no parameters; the result or
                // error comes back to onResponse or onFailure.
                PluginRouter.getInstance().invoke(context, "speech.provider.recognize", params, this);
            }
        } else if (v == pageViews.rightTexts[0]) {
            DeviceUtil.hideKeyboard(searchInput);
            // Back is reported 200 ms after the keyboard is asked to hide, rather than in the same
            // step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageListener != null)
                        pageListener.onNbBack();
                }
            }, 200);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onFailure(int code, String errorMessage, JsonObject data) {
        ToastUtil2.show(errorMessage);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed and searches at once with the trimmed text. A
        // debounced message already queued is not removed, so it can still arrive later.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // 隐藏键盘
                    DeviceUtil.hideKeyboard(searchInput);
                    String key = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(key) && pageListener != null) {
                        pageListener.onNbSearch(key);
                    }
                    return true;
                default:
                    break;
            }
        return false;
    }

    @Override
    public void initViews() {
        // The bar has exactly one right image and one right text, and the voice button starts in
        // voice mode with tag 0.
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_style2, null);
        pageViews = new Page.PageViews();
        pageViews.root = rootView.findViewById(R.id.nbRoot);
        pageViews.line = rootView.findViewById(R.id.line);
        voiceButton = rootView.findViewById(R.id.iv_voice);
        voiceButton.setTag(0);
        voiceButton.setOnClickListener(this);
        searchInput = rootView.findViewById(R.id.etKeyWord);
        LinearLayout llSearch = rootView.findViewById(R.id.llSearch);
        DrawableText llCondition = rootView.findViewById(R.id.tv_condition);
        rootView.findViewById(R.id.ll_condition);
        pageViews.leftImage = rootView.findViewById(R.id.nbLeftIv1);
        pageViews.leftImage.setOnClickListener(this);
        pageViews.leftText = rootView.findViewById(R.id.nbLeftTv1);
        pageViews.leftText.setOnClickListener(this);
        pageViews.rightImages = new NbImageView[1];
        pageViews.rightImages[0] = rootView.findViewById(R.id.nbRightIv1);
        pageViews.rightImages[0].setOnClickListener(this);
        pageViews.rightTexts = new NbTextView[1];
        pageViews.rightTexts[0] = rootView.findViewById(R.id.nbRightTv1);
        pageViews.rightTexts[0].setOnClickListener(this);
        searchInput.setOnKeyListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including setText calls from onResponse and from clearing, is routed
                // into the search logic.
                onSearchTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelLayout = rootView.findViewById(R.id.rlCancle);
    }

    @Override
    public void onResponse(JsonObject data) {
        if (data != null) {
            // Expects a "voiceString" member. Setting the text triggers the debounced search, and
            // the cursor is placed at the end.
            String vStr = data.get("voiceString").getAsString();
            searchInput.setText(vStr);
            searchInput.setSelection(vStr.length());
        }
    }

    /**
     * 文本变化处理
     */
    public void onSearchTextChanged(String text) {
        // With text, the button always shows the delete icon, even when speech is off. With no
        // text, its visibility goes back to following speechEnabled.
        if (text.length() == 0) {
            voiceButton.setImageResource(voiceIconRes);
            voiceButton.setScaleType(ImageView.ScaleType.CENTER);
            voiceButton.setTag(0);
            updateVoiceVisibility();
        } else {
            voiceButton.setImageResource(R.mipmap.screen_btn_delete);
            voiceButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            voiceButton.setTag(1);
            voiceButton.setVisibility(View.VISIBLE);
        }
        // 过滤数据
        String keyword = text.trim();
        // Whitespace-only text such as "  " still shows the delete icon but counts as cleared
        // here. A non-empty keyword is debounced: typing "a" then "ab" within 500 ms delivers only
        // "ab".
        if (TextUtils.isEmpty(keyword.trim())) {
            searchHandler.removeCallbacksAndMessages(null);
            if (pageListener != null) {
                pageListener.onNbSearchClear();
            }
        } else {
            searchHandler.removeCallbacksAndMessages(null);
            if (searchImmediately) {
                if (pageListener != null) {
                    pageListener.onNbSearch(keyword);
                }
                searchImmediately = false;
            } else {
                Message m = new Message();
                m.obj = keyword;
                searchHandler.sendMessageDelayed(m, 500);
            }

        }
    }

    public final void updateVoiceVisibility() {
        // Only speechEnabled is checked here, so calling this while text is present would hide the
        // delete button when speech is off.
        if (speechEnabled) {
            voiceButton.setVisibility(View.VISIBLE);
        } else {
            voiceButton.setVisibility(View.GONE);
        }
    }

    /**
     * 标记，下次搜索无需等待直接搜索
     */
    public void markPendingSearch() {
        // Empty or whitespace-only text does not consume the flag; it stays set until a non-empty
        // keyword is searched.
        searchImmediately = true;
    }

    public final void showKeyboardDelayed() {
        // Posted on the input view itself with a 200 ms delay, and only once the input has been
        // looked up.
        if (searchInput != null) {
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceUtil.showKeyboard(searchInput);
                }
            }, 200);
        }
    }
}
