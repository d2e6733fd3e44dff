/*
 * Fragment whose view and nav bar come from a BasePageDelegate made in onCreateView. The helper
 * methods forward layout, view lookup, title, toast and loading to that delegate, and lifecycle
 * callbacks pass hide, stop, permission results, view teardown and destroy to it. Before
 * onCreateView the helpers throw NullPointerException, while the lifecycle forwards check for
 * null. Every nav bar callback except onNbBack is empty, for subclasses to override.
 */
package app.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.page.base.BasePageDelegate;
import app.page.base.Page;
import app.page.base.PageControl;

/**
 * Base fragment of the app. onCreateView builds the page frame through BasePageDelegate, with the
 * nav bar chosen by the "pageStyle" argument; subclasses then put their layout in with setLayout.
 */
public class BaseFragment extends Fragment implements Page.PageListener {

    public PageControl pageControl;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new delegate is made each time the view is created, replacing the one from an earlier
        // view. The fragment acts as both host and nav bar listener.
        pageControl = new BasePageDelegate(this, this);
        return pageControl.createView(inflater, container);
    }

    public void setLayout(int layoutId) {
        pageControl.setContentLayout(layoutId);
    }

    public void setLayout(View view) {
        pageControl.addPageView(view);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) pageControl.findView(id);
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    public void setTitle(int titleId) {
        // getString needs the fragment to be attached to a context.
        setTitle(getString(titleId));
    }

    public void toast(String message) {
        pageControl.showToast(message);
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    public Page.PageViews getNbViewHolder() {
        // Returns the nav bar's view holder from the page the delegate built.
        return pageControl.getPage().getViewHolder();
    }

    /**
     * Closes the host activity. It does not go through onBackPressed, because host activities
     * forward their back key to the fragment.
     */
    @Override
    public void onNbBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is passed on; becoming visible again is not forwarded.
        if (hidden && pageControl != null) {
            pageControl.notifyHide();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pageControl != null) {
            pageControl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pageControl != null) {
            pageControl.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageControl != null) {
            // pageControl is not cleared here, so onDestroy can still reach the same delegate
            // after the view is gone.
            pageControl.unbindViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl.onDestroy();
        }
    }
}
