/*
 * Shows a full-page status screen with an icon, a text line and, in one case, a back-to-login
 * link, chosen by the "status" argument. onActivityCreated inflates the binding, reads status and
 * two texts from the arguments, then calls initView to pick the case. Every setter here writes
 * through binding, so none can run before that inflation. In status 3 only the appended subText is
 * coloured and tappable, and taps go to the listener passed to setClickListener.
 */
package app.chat;

import android.app.Application;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.base.ApplicationHolder;
import app.ui.binding.StatusBinding;
import app.media.DensityUtil;
import com.quaralia.plugin.router.PluginRouter;
import app.page.BaseFragment;
import app.service.ServiceRegistry;

import com.quaralia.app.R;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.HashMap;

@Route(path = "/fragment/mainstatus")
public class MainStatusFragment extends BaseFragment {
    /**
     * Defaults to 1, which falls into initView's else branch (back-to-login screen) when no
     * arguments are given.
     */
    public int status = 1;
    /**
     * Empty defaults keep the span indices in showClickableSpan valid (0..0) when no arguments are
     * supplied.
     */
    public String mainText = "";
    public String subText = "";
    public Application app;
    public StatusBinding binding;
    /**
     * May stay null, in which case taps on the clickable part do nothing.
     */
    public View.OnClickListener clickListener;

    public MainStatusFragment() {
        // The application context is used for dp conversion and colour lookups.
        app = ApplicationHolder.requireApplication();
    }

    /**
     * height, width and top are dp values converted to px. isVisible only toggles the
     * back-to-login text, and GONE removes it from the layout.
     */
    public void setIconLayout(int height, int width, int top, int icon, boolean isVisible) {
        ConstraintLayout.LayoutParams noCardLayoutParams = (ConstraintLayout.LayoutParams) binding.noCardIcon.getLayoutParams();
        noCardLayoutParams.height = DensityUtil.dp2px(app, height);
        noCardLayoutParams.width = DensityUtil.dp2px(app, width);
        noCardLayoutParams.topMargin = DensityUtil.dp2px(app, top);
        binding.noCardIcon.setLayoutParams(noCardLayoutParams);
        binding.noCardIcon.setImageResource(icon);
        if (isVisible) {
            binding.backLoginText.setVisibility(View.VISIBLE);
        } else {
            binding.backLoginText.setVisibility(View.GONE);
        }
    }

    public void setStyledText(SpannableStringBuilder sb, int color, int size, int margin) {
        binding.noCardText.setText(sb);
        // Colour, size and margin are applied after the text, so they work on whichever text was
        // just set.
        setTextStyle(color, size, margin);
    }

    public void setPlainText(String str, int color, int size, int margin) {
        binding.noCardText.setText(str);
        setTextStyle(color, size, margin);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void initView() {
        // status: 2 无卡片提示, 3 带可点击文字的提示, 其他显示返回登录
        if (status == 2) {
            // Status 2 uses a smaller icon (150dp high, 122dp wide, 225dp from the top) and plain
            // 16sp text with no top margin.
            setIconLayout(150, 122, 225, R.mipmap.img_no_card_status, false);
            setPlainText(getString(R.string.status_page_no_data), ContextCompat.getColor(app, R.color.status_font_8A8F98), 16, 0);
        } else if (status == 3) {
            setIconLayout(235, 180, 200, R.mipmap.img_no_tab_status, false);
            showClickableSpan();
        } else {
            setIconLayout(235, 180, 200, R.mipmap.img_no_tab_status, true);
            setPlainText(getString(R.string.status_no_data2), ContextCompat.getColor(app, R.color.status_font_8A8F98), 24, 36);
            // With the "push" feature, the unregister request goes first and its result goes to
            // PortalRequestCallback. Without it, the user is sent back to login at once.
            binding.backLoginText.setOnClickListener(v -> {
                // The feature flag is read on each click, not once when the view is built.
                if (ServiceRegistry.requireService(ICommonInfoProvider.class).isFeatureEnabled("push")) {
                    HashMap<String, String> map = new HashMap<>(1);
                    map.put("method", "unRegisterXG");
                    // The fragment itself is passed to the callback so the result can act on this
                    // page.
                    PluginRouter.getInstance().invoke(pageControl.getContext(), "push.provider.operation", map, new PortalRequestCallback(MainStatusFragment.this));
                } else {

                    EpointAppManager.getInstance().exitApp();
                }
            });
        }
    }

    public void setTextStyle(int color, int size, int margin) {
        binding.noCardText.setTextColor(color);
        binding.noCardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        ConstraintLayout.LayoutParams noCardTextLayoutParams = (ConstraintLayout.LayoutParams) binding.noCardText.getLayoutParams();
        noCardTextLayoutParams.topMargin = DensityUtil.dp2px(margin);
        binding.noCardText.setLayoutParams(noCardTextLayoutParams);
    }

    public void showClickableSpan() {
        // Example: mainText "No data, " (length 9) plus subText "tap" (length 3) gives the range
        // 9..12, so only the appended part gets the colour and the click.
        SpannableStringBuilder sb = new SpannableStringBuilder(mainText);
        sb.append(subText);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(app, R.color.blue_408ff7)), mainText.length(), mainText.length() + subText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps ClickableSpan's default drawing but removes its underline.
                ds.setUnderlineText(false);
            }
        };

        sb.setSpan(clickableSpan, mainText.length(), mainText.length() + subText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.noCardText.setText(sb);
        // Sets the text again and applies dark 24sp text with a 36dp top margin.
        setStyledText(sb, getResources().getColor(R.color.status_font_101010), 24, 36);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
        // the link stays inert.
        binding.noCardText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding is created here, so initView and the setters only work from this point on.
        binding = StatusBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        pageControl.getPage().hide();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, and 0 gives the back-to-login screen.
            status = bundle.getInt("status");
            // Missing or empty str1/str2 fall back to string resources, so status 3 always has
            // text once arguments exist.
            mainText = TextUtils.isEmpty(bundle.getString("str1")) ? getResources().getString(R.string.status_no_data1) : bundle.getString("str1");
            subText = TextUtils.isEmpty(bundle.getString("str2")) ? getResources().getString(R.string.status_click_refresh) : bundle.getString("str2");
        }
        initView();
    }
}
