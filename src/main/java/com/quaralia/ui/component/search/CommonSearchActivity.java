package com.quaralia.ui.component.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.page.base.VoiceSearchBar;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * Base of the search pages: the voice search bar as nav bar, the search history and a result list
 * with a loading footer. Subclasses run the search in onNbSearch and fill recyclerView.
 * Extras: "searchType" names the history, "showSpeech" "1" starts voice input at once.
 */
public class CommonSearchActivity extends FrmBaseActivity implements SearchRecordView.SearchRecordListener {

    public SearchRecordView recordView;
    public RecyclerView recyclerView;
    public View loadingView;
    /**
     * The keyword last searched, "" after the search text was cleared.
     */
    public String currentKeyword = "";

    /**
     * Extras for a search page: the voice search bar, the history name and the voice switch.
     */
    public static Intent buildSearchIntent(String searchType, boolean showSpeech) {
        Intent intent = new Intent();
        intent.putExtra("pageStyle", 2);
        intent.putExtra("searchType", searchType);
        intent.putExtra("showSpeech", showSpeech ? "1" : "0");
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A search page always has the voice search bar as its nav bar.
        getIntent().putExtra("pageStyle", 2);
        super.onCreate(savedInstanceState);
        initView();
        if ("1".equals(getIntent().getStringExtra("showSpeech"))) {
            VoiceSearchBar searchBar = getSearchBar();
            if (searchBar != null) {
                searchBar.voiceButton.performClick();
            }
        }
    }

    public VoiceSearchBar getSearchBar() {
        if (pageControl.getPage() instanceof VoiceSearchBar) {
            return (VoiceSearchBar) pageControl.getPage();
        }
        return null;
    }

    /**
     * Sets the search layout and loads the history of this search type.
     */
    public void initView() {
        setLayout(R.layout.frm_search_activity);
        recordView = findViewById(R.id.srv);
        recyclerView = findViewById(R.id.rv_result);
        loadingView = findViewById(R.id.footer);
        recordView.setSearchRecordListener(this);
        String searchType = getIntent().getStringExtra("searchType");
        recordView.setStoreKey("search_record_" + (searchType == null ? "" : searchType));
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        refreshRecordView();
    }

    /**
     * Shows the recorded keywords, one per row; the history is hidden while empty.
     */
    public void refreshRecordView() {
        if (recordView == null) {
            return;
        }
        recordView.recordContainer.removeAllViews();
        for (String record : recordView.records) {
            TextView item = new TextView(this);
            item.setText(record);
            item.setPadding(0, 10, 0, 10);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecordClick(((TextView) v).getText().toString().trim());
                }
            });
            recordView.recordContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        recordView.setVisibility(recordView.records.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A tapped record is put into the search field and searched at once.
     */
    @Override
    public void onRecordClick(String record) {
        VoiceSearchBar searchBar = getSearchBar();
        if (searchBar != null) {
            searchBar.markPendingSearch();
            searchBar.searchInput.setText(record);
            searchBar.searchInput.setSelection(record.length());
        } else {
            onNbSearch(record);
        }
    }

    /**
     * A search shows the result list, which the subclass fills.
     */
    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);
        currentKeyword = keyword;
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The search text was cleared: the results go and the history comes back.
     */
    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        currentKeyword = "";
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        refreshRecordView();
    }
}
