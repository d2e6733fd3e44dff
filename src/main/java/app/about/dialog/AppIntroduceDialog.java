/*
 * Bottom-anchored dialog that shows an app's icon, name, provider and description, parsed from a
 * JSON object. newInstance keeps the JSON in a field and also stores its text in the fragment
 * arguments under params. onCreateView restores the field from those arguments when it is null, as
 * it is on a fragment rebuilt by the system. initView then parses the JSON into an
 * Epth5IntroduceBean and fills the views.
 */
package app.about.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.page.fragment.IntroduceDialogFragment;

import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5IntroduceBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class AppIntroduceDialog extends IntroduceDialogFragment {

    public QMUIRadiusImageView iconView;
    public TextView titleText;
    public TextView organizationText;
    public TextView contentText;
    public TextView cancelView;

    public JsonObject params;
    public Epth5IntroduceBean introduceBean;

    public io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * With null params no arguments are set, so the views stay as the layout defines them.
     */
    public static AppIntroduceDialog newInstance(JsonObject params) {
        AppIntroduceDialog dialog = new AppIntroduceDialog();
        dialog.params = params;
        if (params != null) {
            Bundle args = new Bundle();
            args.putString("params", params.toString());
            dialog.setArguments(args);
        }

        return dialog;
    }

    @Override
    public void initLayout() {
        layoutId = R.layout.epth5_introduce_dialog;
    }

    @Override
    public void initView(View view) {
        Window window = getBaseDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(params);
        }
        bindViews(view);

        // A parse failure is only printed and leaves introduceBean unchanged, so the icon and text
        // views are not filled when it is still null.
        if (params != null) {
            try {
                Gson gson = new Gson();
                //数据解析
                introduceBean = gson.fromJson(params, new TypeToken<Epth5IntroduceBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (introduceBean != null) {
                com.bumptech.glide.Glide.with(AppIntroduceDialog.this).load(introduceBean.getImgurl()).into(iconView);
                titleText.setText(introduceBean.getApplicationname());
                // String concatenation turns a null source into the text null inside the fixed
                // phrase.
                organizationText.setText("由" + introduceBean.getSource() + "提供");
                contentText.setText(introduceBean.getApplicationdesc());
            }
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the arguments only when the field is null, parsing the stored text back
        // into a JsonObject before the superclass builds the view.
        if (params == null && getArguments() != null) {
            String json = getArguments().getString("params");
            if (json != null) {
                params = new Gson().fromJson(json, JsonObject.class);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void bindViews(View view) {
        iconView = view.findViewById(R.id.iv_icon);
        titleText = view.findViewById(R.id.tv_title);
        organizationText = view.findViewById(R.id.tv_organization);
        View lineTitle = view.findViewById(R.id.v_line_title);

        contentText = view.findViewById(R.id.tv_content);
        cancelView = view.findViewById(R.id.tv_cancel);
    }
}
