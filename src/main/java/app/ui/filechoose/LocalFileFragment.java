/*
 * Browses local folders as a single RecyclerView list driven by LocalFilePresenter. The presenter
 * pushes lists through showFiles and the empty state through showEmptyState. Row clicks, selection
 * changes and the host page's back arrow are forwarded to it. The host page's back arrow is shown
 * only while the presenter reports the current file path, and an EventBus event aimed at this
 * fragment makes the presenter reload.
 */
package app.ui.filechoose;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.page.BaseFragment;
import app.page.base.Page;
import app.result.ApiResult;
import app.ui.filechoose.adapter.FileListAdapter;
import app.ui.filechoose.contract.LocalFileView;
import app.ui.filechoose.presenter.LocalFilePresenter;
import app.ui.recycler.ItemClickListener;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalFileFragment extends BaseFragment implements LocalFileView, FileListAdapter.FileItemListener, View.OnClickListener, ItemClickListener {

    public static LocalFileFragment newInstance() {
        LocalFileFragment fragment = new LocalFileFragment();

        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);

        return fragment;
    }

    public RecyclerView fileList;
    public FileListAdapter fileAdapter;
    public Page statusController;
    public LocalFilePresenter presenter;

    @Override
    public void showFiles(List<File> list, Boolean isCurrentFilePath) {

        // The adapter is built once, from the first list. Later calls only redraw it, so a
        // different list object passed later is not shown.
        if (fileAdapter == null) {
            fileAdapter = new FileListAdapter(getContext(), list);
            fileList.setAdapter(fileAdapter);

            fileAdapter.setOnItemClickListener(this);
            fileAdapter.setFileItemListener(this);
        } else {
            fileAdapter.notifyDataSetChanged();
        }

        // Null when the host is not a FrmBaseActivity, in which case the back arrow is left alone.
        if (statusController != null) {
            if (isCurrentFilePath) {
                statusController.showBackButton();
            } else {
                statusController.hideBackButton();
            }
        }
    }

    @Override
    public void showEmptyState() {

        // Uses the page's header-bar status screen rather than an in-list empty view.
        pageControl.getHeaderBar().showStatus(R.mipmap.load_icon_zwsj, getString(R.string.myfile_empty));
    }


    @Override
    public void onDataChanged(int pos, boolean empty) {

        // Only the presenter is told about the change; pos and empty are not used here.
        presenter.onSelectionChanged();
    }

    public void initView() {

        // The host page's back arrow is taken over so that it steps back through folders via
        // onClick and presenter.goBack.
        if (getActivity() instanceof FrmBaseActivity) {
            statusController = ((FrmBaseActivity) getActivity()).pageControl.getPage();
            statusController.getViewHolder().leftImage.setOnClickListener(this);
        }

        fileList = (RecyclerView) findViewById(R.id.choose_file_rv);
        fileList.setLayoutManager(new LinearLayoutManager(getContext()));
        fileList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {

        presenter.onItemClick(position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Layout before initView, and initView before the presenter starts, because the
        // presenter's first callbacks use fileList.
        setLayout(R.layout.frm_filechoose_local_fragment);
        EventBus.getDefault().register(this);

        initView();
        presenter = new LocalFilePresenter(this);
        presenter.start();
    }

    @Override
    public void onClick(View v) {

        if (statusController != null && v == statusController.getViewHolder().leftImage) {

            presenter.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult event) {
        if (FileChoose2Activity.FRAGMENT_EVENT == event.code) {
            Map data = event.data;
            // Only the fragment instance named in the event reloads its listing.
            if (data != null && data.get("fragment") == this) {
                presenter.refresh();
            }
        }
    }
}
