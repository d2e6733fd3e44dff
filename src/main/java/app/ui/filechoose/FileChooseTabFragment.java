/*
 * Runs a five-tab file picker (all, word, media, zip, other) backed by FileChooseTabPresenter. Tab
 * clicks go to the presenter, which calls back onPageScrolled to move the indicator, recolour
 * labels and switch the pager page. The presenter also delivers file groups through showFiles, one
 * list per tab. Selection changes in a tab come back through onDataChanged, which refreshes the
 * other affected tabs and informs the presenter. An EventBus subscription, tied to the view's
 * lifetime, refreshes everything when the host activity targets this fragment.
 */
package app.ui.filechoose;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.ApplicationHolder;
import app.media.DeviceUtil;
import app.page.BaseFragment;
import app.page.base.ContentStateView;
import app.result.ApiResult;
import app.ui.filechoose.adapter.FileListAdapter;
import app.ui.filechoose.adapter.FileTabPage;
import app.ui.filechoose.contract.FileChooseTabView;
import app.ui.filechoose.presenter.FileChooseTabPresenter;
import app.ui.viewpager.ViewPagerAdapter;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileChooseTabFragment extends BaseFragment implements FileChooseTabView, View.OnClickListener, FileListAdapter.FileItemListener {

    public static FileChooseTabFragment newInstance() {
        FileChooseTabFragment fragment = new FileChooseTabFragment();

        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);

        return fragment;
    }

    public TextView allTab;
    public TextView wordTab;
    public TextView mediaTab;
    public TextView zipTab;
    public TextView otherTab;
    public View slideIndicator;
    public int tabWidth;
    public EpointViewPager viewPager;
    public FileChooseTabPresenter presenter;
    public ViewPagerAdapter pagerAdapter;
    public List<ViewPagerAdapter.ViewProvider> tabPages;

    @Override
    public void showFiles(List<List<File>> files, int pos) {

        // First call builds one FileTabPage per file group. Later calls only tell the existing
        // adapters to redraw, so list objects passed then are not handed to the pages.
        if (pagerAdapter == null) {
            tabPages = new ArrayList<ViewPagerAdapter.ViewProvider>();
            for (int i = 0; i < files.size(); i++) {

                FileTabPage tabPage = new FileTabPage(pageControl);
                tabPage.setFiles(files.get(i), this);
                tabPages.add(tabPage);
            }

            pagerAdapter = new ViewPagerAdapter(tabPages);

            // A limit of size minus one keeps every tab page in memory, so switching tabs never
            // recreates a page or loses its adapter.
            viewPager.setOffscreenPageLimit(files.size() - 1);
            viewPager.setAdapter(pagerAdapter);
        } else {
            for (int i = 0; i < files.size(); i++) {
                FileListAdapter adapter = ((FileTabPage) tabPages.get(i)).getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
        // Runs on both the first and later calls, so each tab's empty-state view follows its
        // current list.
        for (int i = 0; i < files.size(); i++) {
            FileTabPage tabPage = (FileTabPage) tabPages.get(i);
            ContentStateView state = tabPage.getStateView();
            if (files.get(i).isEmpty()) {
                state.showStatus(R.mipmap.load_icon_zwsj, getString(R.string.myfile_empty));
            } else {
                state.hideStatus();
            }
        }
    }

    @Override
    public void onDataChanged(int pos, boolean empty) {

        // From the all tab, every category tab is redrawn; from any category tab, only the all tab
        // is. The tab where the change happened is not redrawn here.
        if (presenter.getCurrentTab() == 0) {
            for (int i = 1; i < tabPages.size(); i++) {
                FileTabPage tabPage = (FileTabPage) tabPages.get(i);
                FileListAdapter adapter = tabPage.getAdapter();
                adapter.notifyDataSetChanged();
            }
        } else {
            FileTabPage tabPage = (FileTabPage) tabPages.get(0);
            FileListAdapter adapter = tabPage.getAdapter();
            adapter.notifyDataSetChanged();
        }
        presenter.onSelectionChanged();
    }

    public void initView() {

        allTab = (TextView) findViewById(R.id.tv_all);
        wordTab = (TextView) findViewById(R.id.tv_word);
        mediaTab = (TextView) findViewById(R.id.tv_media);
        zipTab = (TextView) findViewById(R.id.tv_zip);
        otherTab = (TextView) findViewById(R.id.tv_other);
        slideIndicator = findViewById(R.id.view_slide);

        viewPager = (EpointViewPager) findViewById(R.id.vp);

        int screenWidth = DeviceUtil.getScreenWidth(getContext());
        // Each tab and the indicator get one fifth of the screen, for example 1080 px gives 216
        // px.
        tabWidth = screenWidth / 5;
        slideIndicator.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        viewPager.setCanSlide(false);

        // Tags hold the tab index that onClick passes to presenter.switchTab; they must match the
        // pager order 0 to 4.
        allTab.setTag(0);
        wordTab.setTag(1);
        mediaTab.setTag(2);
        zipTab.setTag(3);
        otherTab.setTag(4);

        allTab.setOnClickListener(this);
        wordTab.setOnClickListener(this);
        mediaTab.setOnClickListener(this);
        zipTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);

    }

    @Override
    public void onPageScrolled(int from, int to, int offset) {
        // Moves relative to the current position, so the indicator stays aligned only if it
        // already sits under tab from. For example, from 1 to 3 with 216 px tabs moves it 432 px
        // right.
        ViewPropertyAnimator.animate(slideIndicator)
                .setDuration(200)
                .translationXBy(tabWidth * (to - from));

        int dark = Color.parseColor("#8a8f99");
        int highlight = ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.black_2e3033);

        // All labels are reset to the dim colour first, so only the target tab ends up
        // highlighted; an index outside 0 to 4 leaves all of them dim.
        allTab.setTextColor(dark);
        wordTab.setTextColor(dark);
        mediaTab.setTextColor(dark);
        zipTab.setTextColor(dark);
        otherTab.setTextColor(dark);

        switch (to) {

            case 0:
                allTab.setTextColor(highlight);
                break;
            case 1:
                wordTab.setTextColor(highlight);
                break;
            case 2:
                mediaTab.setTextColor(highlight);
                break;
            case 3:
                zipTab.setTextColor(highlight);
                break;
            case 4:
                otherTab.setTextColor(highlight);
                break;

            default:
                break;
        }
        viewPager.setCurrentItem(to, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Layout must be set before initView looks up views, and views must exist before the
        // presenter starts and calls back into them.
        setLayout(R.layout.frm_filechoose_app_fragment);
        // Registration is undone in onDestroyView, keeping the subscription to the view's
        // lifetime.
        EventBus.getDefault().register(this);

        initView();
        presenter = new FileChooseTabPresenter(pageControl, this);
        presenter.start();

    }

    @Override
    public void onClick(View v) {

        if (v == allTab || v == wordTab || v == mediaTab || v == zipTab || v == otherTab) {
            presenter.switchTab((Integer) v.getTag());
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
            // Reference equality ensures only the fragment named in the event reacts. The host
            // activity must be a FrmBaseActivity for the cast below.
            if (data != null && data.get("fragment") == this) {
                ((FrmBaseActivity) getActivity()).pageControl.getPage().hideBackButton();
                // Events can arrive before the first showFiles, when no adapter exists yet.
                if (pagerAdapter != null) {
                    for (ViewPagerAdapter.ViewProvider item : pagerAdapter.getItems()) {
                        FileTabPage tabPage = (FileTabPage) item;
                        FileListAdapter adapter = tabPage.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
