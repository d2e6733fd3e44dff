package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.page.base.BasePageDelegate;
import app.page.base.Page;
import app.page.base.PageControl;

import com.quaralia.core.util.EpointAppManager;

/**
 * Base activity of the app. onCreate builds the page frame (nav bar, status overlay, content,
 * watermark) through BasePageDelegate; subclasses then put their layout in with setLayout and
 * handle nav bar clicks in the onNb* hooks.
 */
public class FrmBaseActivity extends AppCompatActivity implements Page.PageListener {

    public PageControl pageControl;

    /**
     * An activity restored after the process was killed finds the app not started through its
     * launcher, and restarts the app instead of showing a page without its start-up state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl = new BasePageDelegate(this, this);
        pageControl.createView(getLayoutInflater(), null);
        pageControl.setSlideCloseEnabled(enableSlidClose());
        setScreenShotEnable();
        if (savedInstanceState != null && EpointAppManager.getInstance().isFirstLaunch()) {
            restartApp();
        }
    }

    /**
     * Called from onCreate. Screenshots stay allowed here; a page that must not be captured adds
     * FLAG_SECURE in its override.
     */
    public void setScreenShotEnable() {
    }

    /**
     * Whether the page can be closed by sliding it to the right. Subclasses return false to keep
     * it.
     */
    public boolean enableSlidClose() {
        return true;
    }

    /**
     * Starts the launcher activity in a new task and closes this page.
     */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    public void setLayout(int layoutId) {
        pageControl.setContentLayout(layoutId);
    }

    public void setLayout(View view) {
        pageControl.addPageView(view);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    /**
     * The title goes to the nav bar, not to the window.
     */
    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    public void toast(String message) {
        pageControl.showToast(message);
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void showLoading(String message) {
        pageControl.showLoadingMessage(message);
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    public Page.PageViews getNbViewHolder() {
        return pageControl.getPage().getViewHolder();
    }

    @Override
    public void onNbBack() {
        finish();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int index) {
    }

    @Override
    public void onNbSearch(String keyword) {
    }

    @Override
    public void onNbSearchClear() {
    }

    @Override
    public void onNbTitle(View view) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pageControl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        super.onStop();
        pageControl.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page may have destroyed and dropped its pageControl itself before calling here (ChoosePersonActivity).
        if (pageControl != null) {
            pageControl.onDestroy();
        }
    }
}
