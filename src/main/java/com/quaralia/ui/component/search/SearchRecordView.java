package com.quaralia.ui.component.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.ConfigStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history of a search page: a title row and the recorded keywords, newest first. The
 * records are kept in ConfigStore under storeKey; the page lays the keywords out in
 * recordContainer.
 */
public class SearchRecordView extends LinearLayout {

    /**
     * At most this many keywords are kept.
     */
    public static final int MAX_RECORDS = 10;

    public final List<String> records = new ArrayList<>();
    public TextView titleView;
    public ScrollView recordContent;
    public LinearLayout recordContainer;
    /**
     * Width available to a row of keywords, in px.
     */
    public int maxWidth;
    public SearchRecordListener searchRecordListener;
    public String storeKey = "search_record";

    public SearchRecordView(Context context) {
        this(context, null);
    }

    public SearchRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setText("搜索历史");
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recordContent = new ScrollView(context);
        recordContainer = new LinearLayout(context);
        recordContainer.setOrientation(VERTICAL);
        recordContent.addView(recordContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(recordContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setStoreKey(storeKey);
    }

    /**
     * Switches to the history stored under the key and loads it.
     */
    public void setStoreKey(String storeKey) {
        this.storeKey = storeKey;
        records.clear();
        String json = ConfigStore.INSTANCE.getString(storeKey);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<String> saved = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                if (saved != null) {
                    records.addAll(saved);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSearchRecordListener(SearchRecordListener searchRecordListener) {
        this.searchRecordListener = searchRecordListener;
    }

    /**
     * Puts the keyword first; an earlier copy is removed and the oldest beyond MAX_RECORDS are
     * dropped. Blank keywords are ignored.
     */
    public void addRecord(String record) {
        if (record == null || TextUtils.isEmpty(record.trim())) {
            return;
        }
        String keyword = record.trim();
        records.remove(keyword);
        records.add(0, keyword);
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
        save();
    }

    public void clearRecords() {
        records.clear();
        save();
        recordContainer.removeAllViews();
        setVisibility(View.GONE);
    }

    public void save() {
        ConfigStore.INSTANCE.putString(storeKey, new Gson().toJson(records));
    }

    /**
     * Told when a recorded keyword is tapped.
     */
    public interface SearchRecordListener {
        void onRecordClick(String record);
    }
}
