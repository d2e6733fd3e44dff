/*
 * Shows a web page inside a dialog, with an optional title and up to two buttons. create() stores
 * the title, url, button labels and cancelable flag as arguments. onCreateView reads them, hides
 * empty parts, picks button backgrounds, and adds an EjsWebFragment child unless one was restored.
 * onStart sizes the window to 80% of screen width, and onViewCreated makes the child hide its page
 * each time it starts. Clicks go to the listeners set through the setters. Without one, the
 * positive button stores a flag and dismisses, and the negative button dismisses and ends the
 * process.
 */
package com.quaralia.app.widget.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleObserver;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ConfigStore;
import app.media.DensityUtil;
import app.media.DeviceUtil;
import app.ejs2.EjsWebFragment;

import com.quaralia.app.R;
import com.quaralia.ejs.bean.EJSBean;

public class EjsDialog extends DialogFragment {
    /**
     * The child fragment showing the page. After recreation it is found again through the child
     * fragment manager; otherwise onCreateView creates it.
     */
    public EjsWebFragment ejsFragment;
    /**
     * May stay null; the click handlers in onCreateView then use their built-in defaults.
     */
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    /**
     * Builds and returns a new dialog instead of setting up this one. Values go into arguments so
     * they survive fragment recreation. "btn1" is the positive label and "btn2" the negative one;
     * an empty or null label hides that button.
     */
    public EjsDialog create(String title, String url, String button1Title, String button2Title, boolean cancelable) {
        EjsDialog dialog = new EjsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("cancelable", cancelable);
        bundle.putString("btn1", button1Title);
        bundle.putString("btn2", button2Title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wpl_ejs_dialog, container, false);
        // Arguments are read without a null check, so the dialog must be built through create or
        // given the same keys.
        final String title = getArguments().getString("title");
        String url = getArguments().getString("url");
        String positive = getArguments().getString("btn1");
        String negative = getArguments().getString("btn2");
        boolean cancelable = getArguments().getBoolean("cancelable");
        View lineView = rootView.findViewById(R.id.line);
        TextView titleView = rootView.findViewById(R.id.tv_title);
        Button positiveButton = rootView.findViewById(R.id.btn_positive);
        Button negativeButton = rootView.findViewById(R.id.btn_negative);
        View negativeChildView = rootView.findViewById(R.id.ll_negative);
        LinearLayout llBottomButton = rootView.findViewById(R.id.ll_bottom_btn_container);
        FrameLayout borderLayout = rootView.findViewById(R.id.ll_ejs_view);
        // The web frame's height is fixed at 260dp in pixels, for example 780px at density 3; its
        // width fills the dialog.
        int maxWidth = DensityUtil.dp2px(getContext(), 260.0f);
        LinearLayout.LayoutParams mWebLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                maxWidth);
        borderLayout.setLayoutParams(mWebLayout);
        borderLayout.setHorizontalScrollBarEnabled(false);
        borderLayout.setVerticalScrollBarEnabled(false);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(positive)) {
            positiveButton.setText(positive);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        // The listener gets the dialog and BUTTON_POSITIVE. Nothing here dismisses
                        // the dialog, so the listener must do that if it should close.
                        positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    } else {
                        // Without a listener the positive button records the privacy agreement
                        ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
                        dismiss();
                    }
                }
            });
        } else {
            // When there is no positive label, the negative button alone takes the right-hand
            // button background.
            positiveButton.setVisibility(View.GONE);
            negativeButton.setBackgroundResource(R.drawable.frm_click_dialog_right_btn_bg);
        }
        boolean negativeVisible = !TextUtils.isEmpty(negative);
        if (negativeVisible) {
            negativeButton.setText(negative);
            negativeChildView.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                        // The default negative action dismisses the dialog and then ends the whole
                        // process with exit status 0.
                        System.exit(0);
                    }
                }
            });
        } else {
            // With no negative label, the layout depends on the positive one. If it is hidden too,
            // the button row and divider go, leaving only title and page. Otherwise the positive
            // button takes the single-button background.
            negativeChildView.setVisibility(View.GONE);
            if (positiveButton.getVisibility() == View.GONE) {
                llBottomButton.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else {
                positiveButton.setBackgroundResource(R.drawable.frm_click_dialog_single_btn_bg);
            }
        }
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = url;
        // Checks for an existing child first, so a restored dialog doesn't add a second web
        // fragment on top of the first.
        ejsFragment = (EjsWebFragment) getChildFragmentManager().findFragmentById(R.id.ll_ejs_view);
        if (ejsFragment == null) {
            ejsFragment = EjsWebFragment.newInstance(ejsBean);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.ll_ejs_view, ejsFragment);
            fragmentTransaction.commit();
        }
        // Decides whether back or an outside touch can dismiss the dialog.
        setCancelable(cancelable);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when this fragment is shown embedded rather than as a dialog; the
        // window is then left alone.
        if (dialog != null) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // For example, a 1080px-wide screen gives an 864px-wide window, with height wrapping
            // the content. The transparent background leaves only the layout's own drawing
            // visible.
            params.width = (int) (DeviceUtil.getScreenWidth(getContext()) * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView runs before this and sets ejsFragment. The observer fires on every ON_START
        // of the child and calls hide() on its page control's page.
        if (ejsFragment != null) {
            ejsFragment.getLifecycle().addObserver(new LifecycleObserver() {
                @androidx.lifecycle.OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
                public void onStart() {
                    ejsFragment.pageControl.getPage().hide();
                }
            });
        }
    }

    /**
     * The click handlers read this field at click time, so it can be set even after the dialog is
     * shown.
     */
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    /**
     * Read at click time like the positive listener; while null, the negative default ends the
     * process.
     */
    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }
}
