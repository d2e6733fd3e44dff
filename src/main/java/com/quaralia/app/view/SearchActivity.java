/*
 * Drives a search screen. The search bar callbacks hand keywords to a presenter taken from the
 * pool registry, and the presenter calls back through the ModuleMenuView methods to show module
 * shortcuts, result rows, badges, hints and the result title. Search history lives in the
 * inherited record view, which refreshRecordView lays out as wrapping rows of clickable text
 * chips. The screen switches between three states: a prompt with history, a loading footer and a
 * result list. initView must run first, because it binds the views, creates and starts the
 * presenter and registers for EventBus messages that onDestroy unregisters.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.contract.ModuleMenuView;
import app.ui.binding.SearchActivityBinding;
import app.factory.pool.PoolRegistry;
import app.navigation.LayoutUtils;
import app.navigation.UserSession;
import app.result.ApiResult;
import app.media.DensityUtil;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.VoiceSearchBar;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.ui.recycler.ItemClickListener;
import floatwindow.applet.ToastUtil;

import com.quaralia.app.R;
import com.quaralia.app.adapter.SearchAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.impl.ISearch;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.component.search.SearchRecordView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/search")
public class SearchActivity extends CommonSearchActivity implements ModuleMenuView {


    /**
     * Created on the first showMenuItems call and reused after that; it is null until then, which
     * showBadge checks for.
     */
    public SearchAdapter searchAdapter;

    /**
     * The page object of the inherited pageControl, cast in initView; only its search input is
     * used here.
     */
    public VoiceSearchBar pageControlHolder;

    /**
     * Set by initPresenter during initView; onNbSearch, onReceiveMsg and the result click listener
     * call it without a null check, so they rely on initView having run.
     */
    public ISearch.IPresenter presenter;
    /**
     * Built by showModules only for the first non-empty module list.
     */
    public SearchModuleAdapter moduleAdapter;

    /**
     * Inflated in initView; every binding access below assumes that has already happened.
     */
    public SearchActivityBinding binding;

    @Override
    public void showSearchResult(String keyword) {
        // A null or empty keyword hides the result title block; otherwise the block is shown and
        // its title text is set to the keyword.
        if (TextUtils.isEmpty(keyword)) {
            binding.resultTitleLayout.setVisibility(View.GONE);
        } else {
            binding.resultTitleLayout.setVisibility(View.VISIBLE);
            ((TextView)binding.resultTitleLayout.findViewById(R.id.tv_resultTitle)).setText(keyword);
        }

    }

    @Override
    public void showHint(String hint) {
        // The hint is stored as a search record through the record view, not shown as input hint
        // text; nothing happens while the record view is not yet found.
        if (recordView != null) {
            recordView.addRecord(hint);
        }

    }

    @Override
    public void showModules(List<ModuleBean> modules) {
        // An empty list hides the module grid; a non-empty one shows it.
        if (modules.isEmpty()) {
            binding.moduleLayout.setVisibility(View.GONE);
        } else {
            binding.moduleLayout.setVisibility(View.VISIBLE);
            // The adapter, its click listener and the grid are set up only once, so later
            // non-empty lists only toggle visibility. The listener maps a clicked position to the
            // module type in that first list and passes the type to onModuleClick.
            if (moduleAdapter == null) {
                moduleAdapter = (SearchModuleAdapter) PoolRegistry.adapterPool.create("SearchModuleAdapter", getContext(), modules);
                moduleAdapter.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter adapter, View view, int pos) {
                        onModuleClick(modules.get(pos).getType());
                    }
                });
                // Three columns, so for example six modules fill two rows.
                binding.moduleList.setLayoutManager(new GridLayoutManager(getContext(), 3));
                binding.moduleList.setAdapter(moduleAdapter);
            }
        }

    }

    @Override
    public void refreshRecordView() {
        // The parent refresh runs first. The rest rebuilds the chip rows from recordView.records
        // and returns early when the record view or its container parts are missing.
        super.refreshRecordView();
        if (recordView == null) {
            return;
        }
        if (recordView.recordContainer == null || recordView.recordContent == null) {
            return;
        }
        List<String> recordList = recordView.records;
        // With no records the whole history block is hidden and no rows are built.
        if (recordList == null || recordList.isEmpty()) {
            recordView.setVisibility(View.GONE);
            return;
        }

        // 每次刷新显示先清空上次已显示的内容
        recordView.recordContainer.removeAllViews();
        // UNSPECIFIED specs let each row and chip report its natural width, which is what the wrap
        // check below compares.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 记录内容个显示行数
        for (String record : recordView.records) {
            LinearLayout line = null;

            // 获取最新的行 如果存在则判断所需的宽度是否会超过本行的剩余宽度 如果超过则需要创建一个新行
            if (recordView.recordContainer.getChildCount() > 0) {
                // The last row is measured again on each pass, because chips added in earlier
                // passes change its width.
                line = (LinearLayout) recordView.recordContainer.getChildAt(recordView.recordContainer.getChildCount() - 1);
                line.measure(widthMeasureSpec, heightMeasureSpec);
            }

            TextView item = createRecordItem(record);
            item.measure(widthMeasureSpec, heightMeasureSpec);
            // A new row starts when there is no row yet, or when row width plus chip width exceeds
            // maxWidth minus 40. Example: with maxWidth 600, a row of 300 and a chip of 280 give
            // 580 > 560, so the chip opens a new row; a chip of 200 gives 500 and joins the row.
            if (null == line || (line.getMeasuredWidth() + item.getMeasuredWidth() > recordView.maxWidth - 40)) {
                // 当前行宽度+子布局的宽度之和超出当前行的剩余宽度则新建行
                line = new LinearLayout(getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                line.setLayoutParams(params);
                recordView.recordContainer.addView(line);
            }

            // 没有记录则不显示
            if (!TextUtils.isEmpty(record)) {
                // Empty record strings are not attached to any row.
                line.addView(item);
            }

        }

        // 如果存在搜索记录则显示搜索记录
        recordView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the pool for the presenter named SearchPresenter, passing the inherited pageControl and
     * this view; this must come before presenter.start and the hint lookup in initView.
     */
    public void initPresenter() {
        presenter = (ISearch.IPresenter) PoolRegistry.presenterPool.create("SearchPresenter", pageControl, this);
    }

    @Override
    public void initView() {
        // The inflated root is installed with setLayout before the inherited record, result and
        // footer views are looked up by id.
        binding = SearchActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        recordView = findViewById(R.id.srv);
        recordView.setSearchRecordListener(this);
        recyclerView = findViewById(R.id.rv_result);
        loadingView = findViewById(R.id.footer);
        pageControlHolder = (VoiceSearchBar) pageControl.getPage();

        getNbViewHolder().rightTexts[0].setTextColor(ContextCompat.getColor(getContext(), R.color.message_tag_blue_text));

        binding.moduleList.setHasFixedSize(true);
        binding.moduleList.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // 不遮挡状态栏
        pageControl.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        recordView.titleView.setTextSize(14);
        LayoutUtils.setMarginDp(recordView.titleView, 0, Gravity.START);

        // Needs recordView, found above, because the button is added next to its title.
        addClearHistoryButton();

        Intent intent = getIntent();
        intent.getIntExtra("TAG", -1);
        intent.putExtra("searchType", "-1");
        // A non-empty search_keyword extra fills the search box. The routes built in onModuleClick
        // pass an empty keyword, so they leave the box blank.
        String keyword = intent.getStringExtra("search_keyword");
        if (!TextUtils.isEmpty(keyword)) {
            pageControlHolder.searchInput.setText(keyword);
        }
        // History is hidden up front when empty; refreshRecordView below applies the same rule and
        // otherwise rebuilds the rows.
        List<String> recordList = recordView.records;
        if (recordList == null || recordList.isEmpty()) {
            recordView.setVisibility(View.GONE);
        }
        // The presenter is created before it is started and before its hint resource is read for
        // the search box.
        initPresenter();
        refreshRecordView();
        presenter.start();
        pageControlHolder.searchInput.setHint(presenter.getSearchHintResId());

        // Registered last and unregistered in onDestroy; until then onReceiveMsg receives
        // ApiResult events.
        EventBus.getDefault().register(this);
    }


    /**
     * 添加搜索历史清空按钮
     */
    public void addClearHistoryButton() {

        ViewParent viewParent = recordView.titleView.getParent();

        TextView recordRemove = new TextView(this);
        recordRemove.setTextSize(14);
        recordRemove.setText(R.string.search_clear_history);
        recordRemove.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        // A click asks for confirmation. Only the positive choice clears the stored records; the
        // negative one does nothing.
        recordRemove.setOnClickListener(v -> {
            String title = getString(R.string.prompt);
            String msg = getString(R.string.search_clear_all_data);
            DialogUtil.showConfirmDialog(this, title, msg, true,
                    (dialog, which) -> recordView.clearRecords(),
                    (dialog, which) -> {
                    });
        });

        // The button goes into the title's parent with a 5 dp left margin and a 14 dp right
        // margin, so that parent must be a ViewGroup for the cast to hold.
        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams) params).leftMargin = DensityUtil.dp2px(5);
        ((ViewGroup.MarginLayoutParams) params).rightMargin = DensityUtil.dp2px(14);
        ((ViewGroup) viewParent).addView(recordRemove, params);

    }

    /**
     * 创建搜索记录的item 一个text记录
     */
    public TextView createRecordItem(String record) {
        // Each chip gets 12 dp horizontal margins, a 10 px bottom margin, single-line text cut
        // with an ellipsis at the end, and 17 dp by 10 dp padding. Its measured width decides the
        // wrapping in refreshRecordView.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtil.dp2px(getContext(), 12);
        params.setMargins(margin, 0, margin, 10);
        TextView text = new TextView(getContext());
        text.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_record_item_click));
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setText(record);
        text.setTextColor(ContextCompat.getColorStateList(this, R.color.search_record_item_textcolor));
        text.setTextSize(14);
        int paddingh = DensityUtil.dp2px(getContext(), 17);
        int paddingv = DensityUtil.dp2px(getContext(), 10);
        text.setPadding(paddingh, paddingv, paddingh, paddingv);
        text.setLayoutParams(params);
        // LayoutUtils then sets the start margin from a third of the 12 dp pixel value; for
        // example, a 36 px margin passes 12.
        LayoutUtils.setMarginDp(text, margin / 3, Gravity.START);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text of the clicked chip is the query handed to the record view's
                // listener; when there is no listener, the click does nothing.
                String query = ((TextView) view).getText().toString().trim();
                SearchRecordView.SearchRecordListener recordListener = recordView.searchRecordListener;
                if (recordListener != null) {
                    recordListener.onRecordClick(query);
                }
            }
        });
        return text;
    }


    /**
     * Module types 0 and 6 reopen this search route with TAG 0 or 6 and an empty keyword. Types 2
     * and 3 open the provider search with type "1" or "2". Type 5 opens the app center page, and
     * any other type is ignored.
     */
    public void onModuleClick(int type) {
        String keywords = "";
        switch (type) {
            case 0:
                // fromSearchPage is true whenever getContext() is a CommonSearchActivity.
                PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                        .withString("search_keyword", keywords)
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 0)
                        .navigation(getActivity());
                break;
            case 2:
                openProviderPage("1");
                break;
            case 3:
                openProviderPage("2");
                break;
            case 6:
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                        .withString("search_keyword", keywords)
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 6)
                        .navigation(getActivity());
                break;
            case 5:
                ToastUtil.openPage(this, getString(R.string.app_center), true, "#/appcenter/list", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter and the EventBus registration are released only if they were set up, so
        // teardown also works when initView did not reach them.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onNbSearch(String keyword) {
        // A search hides the header status, switches to the loading footer and asks the presenter
        // to search; the results come back through showMenuItems.
        super.onNbSearch(keyword);
        pageControl.getHeaderBar().hideStatus();
        showResultView(false);
        presenter.startSearch(keyword);
    }

    @Override
    public void onNbSearchClear() {
        // Clearing the box returns to the prompt state and rebuilds the history chips.
        super.onNbSearchClear();
        showResultView(true);
        refreshRecordView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiResult) {
        // Each ApiResult posted on the default EventBus is passed to the presenter on the main
        // thread.
        presenter.onReceiveMsg(apiResult);
    }


    public void openProviderPage(String type) {
        // Capacity 2 fits the two entries. The map asks the provider of the session's plugin to
        // run goSearch with the given type.
        Map<String, String> map = new HashMap<>(2);
        map.put("method", "goSearch");
        map.put("type", type);
        PluginRouter.getInstance().invoke(getContext(), UserSession.getInstance().getPluginName(), "provider", "openNewPage", map, null);
    }

    /**
     * true shows the prompt and hides the results and the loading footer; false shows only the
     * loading footer. Neither case shows the result scroll, which showMenuItems reveals.
     */
    public void showResultView(boolean empty) {
        if (empty) {
            binding.promptLayout.setVisibility(View.VISIBLE);
            binding.resultScroll.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);

        } else {
            binding.promptLayout.setVisibility(View.GONE);
            binding.resultScroll.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void showMenuItems(List<Map<String, String>> items) {
        // Results replace the loading footer.
        binding.resultScroll.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // First call: creates the adapter from items, sets the current keyword and uses a vertical
        // list layout.
        if (searchAdapter == null) {
            this.searchAdapter = (SearchAdapter) PoolRegistry.adapterPool.create("SearchAdapter", items);
            searchAdapter.setClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int pos) {
                    // The adapter position packs two numbers. The quotient and the remainder by
                    // 100 go to the presenter along with the current keyword; for example, 203
                    // gives 2 and 3.
                    int i = pos / 100;
                    int i2 = pos % 100;
                    presenter.onItemClick(i, currentKeyword, i2);
                }
            });
            searchAdapter.setKeyword(currentKeyword);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(searchAdapter);
        } else {
            // Later calls update only the keyword, redraw every row and scroll back to the first
            // one.
            searchAdapter.setKeyword(currentKeyword);
            searchAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showBadge(int position) {
        // Redraws a single row; does nothing before the first results arrive.
        if (searchAdapter != null) {
            searchAdapter.notifyItemChanged(position);
        }
    }

}
