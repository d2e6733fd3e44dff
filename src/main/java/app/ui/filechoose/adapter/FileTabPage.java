/*
 * Builds one pager page in code: a RelativeLayout holding a status FrameLayout and a vertical
 * RecyclerView, which ContentStateView switches between. The pager takes the page through getView.
 * Callers fill the list with setFiles and reach the list and its states through getAdapter and
 * getStateView.
 */
package app.ui.filechoose.adapter;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.page.base.ContentStateView;
import app.page.base.PageControl;
import app.ui.viewpager.ViewPagerAdapter;

import java.io.File;
import java.util.List;

/**
 * One pager page of the app-files tab: a RecyclerView of files over a status layout, both handed
 * to ContentStateView.
 */
public class FileTabPage implements ViewPagerAdapter.ViewProvider {

    public final PageControl host;
    public final RelativeLayout rootView;
    public final ContentStateView stateView;
    public final RecyclerView recyclerView;
    public FileListAdapter adapter;

    public FileTabPage(PageControl host) {
        this.host = host;
        rootView = new RelativeLayout(host.getContext());
        FrameLayout statusLayout = new FrameLayout(host.getContext());
        recyclerView = new RecyclerView(host.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(host.getContext()));
        stateView = new ContentStateView(host, statusLayout, recyclerView);
        // Added in this order, so the list is drawn above the status layout where the two overlap.
        rootView.addView(statusLayout);
        rootView.addView(recyclerView);
    }

    /**
     * adapter stays null until this runs.
     */
    public void setFiles(List<File> files, FileListAdapter.FileItemListener listener) {
        // Each call builds a new adapter, so an adapter fetched earlier through getAdapter no
        // longer drives the list.
        adapter = new FileListAdapter(host.getContext(), files);
        adapter.setFileItemListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public FileListAdapter getAdapter() {
        return adapter;
    }

    public ContentStateView getStateView() {
        return stateView;
    }

    @Override
    public RelativeLayout getView() {
        return rootView;
    }
}
