/*
 * Builds one view-pager page: a RelativeLayout holding a loading FrameLayout and a vertical
 * RecyclerView, both handed to a ContentStateView. The file adapter is attached later by
 * setupAdapter, so getAdapter returns null until that call.
 */
package com.quaralia.app.adapter;

import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.factory.pool.PoolRegistry;
import app.page.base.ContentStateView;
import app.page.base.PageControl;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;
import app.ui.viewpager.ViewPagerAdapter;

import java.io.File;
import java.util.List;

public class FileManagePagerView implements ViewPagerAdapter.ViewProvider {

    public final PageControl host;
    public final RelativeLayout rootView;
    public final ContentStateView presenter;


    public final RecyclerView recyclerView;

    public FileManageAdapter adapter;

    public FileManagePagerView(PageControl host) {
        this.host = host;
        rootView = new RelativeLayout(host.getContext());
        FrameLayout loadingLayout = new FrameLayout(host.getContext());
        recyclerView = new RecyclerView(host.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(host.getContext()));
        presenter = new ContentStateView(host, loadingLayout, recyclerView);
        rootView.addView(loadingLayout);
        // The RecyclerView is added after the loading layer, so it is drawn above it where they
        // overlap.
        rootView.addView(recyclerView);

    }

    public FileManageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RelativeLayout getView() {
        return rootView;
    }


    public ContentStateView getPresenter() {
        return presenter;
    }

    public void setupAdapter(Handler adapterHandler, List<File> dataList, ItemClickListener itemClickListener, ItemLongClickListener selectChangeListener) {
        // The adapter is created from the shared pool by name, with the context, handler and list
        // as arguments, and then cast. Each call replaces the previous adapter.
        adapter = (FileManageAdapter) PoolRegistry.adapterPool.create("FileManageAdapter", host.getContext(), adapterHandler, dataList);
        adapter.setItemClickListener(itemClickListener);
        adapter.setSelectChangeListener(selectChangeListener);
        // The item listener is reused for the more button, which can be told apart by its "more"
        // view tag.
        adapter.setMoreClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

}
