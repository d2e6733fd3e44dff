/*
 * Shows a dialog that cannot be cancelled, with a bind hint, positive and negative buttons, and a
 * check toggle that callers read through isChecked. onCreateView inflates the view binding that
 * initView later uses, so the binding must exist before initView. initView wires the toggle, fills
 * the hint text with a coloured menu path, and forwards button taps to listeners that callers
 * supply. onViewCreated passes the dialog and its root view to an optional listener, so a caller
 * can add more content.
 */
package app.overlay.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.base.ApplicationHolder;
import app.page.fragment.IntroduceDialogFragment;
import app.ui.binding.FirstLoginDialogBinding;

import com.quaralia.app.R;

public class AccountBindHintFragment extends IntroduceDialogFragment {

    public FirstLoginDialogBinding binding;

    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    /**
     * False until the user taps the icon or its label, and each tap flips it.
     */
    public boolean checked = false;
    public OnViewCreatedListener onViewCreatedListener;

    /**
     * The lambdas read the listener fields at click time, so a listener set after this runs still
     * takes effect. A null listener makes the tap do nothing.
     */
    public void bindClickListeners() {
        binding.btnPositive.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        binding.btnNegative.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void initLayout() {
        // The width is 80% of the screen width in pixels; for example 1080 px gives 864 px.
        dialogWidth = 0.8f * ApplicationHolder.requireApplication().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void initView(View view) {
        // Back presses and taps outside do not close the dialog.
        setCancelable(false);

        // The icon and its text share this one listener, so a tap on either flips the state and
        // swaps the icon to match.
        View.OnClickListener listener = v -> {
            boolean dontCheck = !checked;
            if (dontCheck) {
                binding.ivDontCheck.setImageResource(R.mipmap.login_btn_choose_clicked);
            } else {
                binding.ivDontCheck.setImageResource(R.mipmap.login_btn_choose_normal);
            }
            checked = dontCheck;
        };

        binding.ivDontCheck.setOnClickListener(listener);
        binding.tvDontTip.setOnClickListener(listener);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("亦可在\"");
        stringBuilder.append("我的-账号与安全");
        stringBuilder.append("\"菜单中找到绑定入口");
        // Offsets 4 to 12 cover the menu path: the first piece is 4 characters (three characters
        // plus a quote) and the second is 8. Changing either text means recomputing these offsets.
        stringBuilder.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.login_accent_blue)),
                4,
                12,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        binding.tvTip.setText(stringBuilder);

        bindClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment adds the returned root to the container
        // itself.
        binding = FirstLoginDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * 视图创建后回调，供调用方向弹框中补充内容
     */
    public void setOnViewCreatedListener(OnViewCreatedListener onViewCreatedListener) {
        this.onViewCreatedListener = onViewCreatedListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so the listener sees the bound views in their
        // set-up state.
        if (onViewCreatedListener != null) {
            onViewCreatedListener.onViewCreated(this, view);
        }
    }

    public interface OnViewCreatedListener {
        void onViewCreated(AccountBindHintFragment dialog, View view);
    }

    public FirstLoginDialogBinding getBinding() {
        return binding;
    }

    public boolean isChecked() {
        return checked;
    }
}
