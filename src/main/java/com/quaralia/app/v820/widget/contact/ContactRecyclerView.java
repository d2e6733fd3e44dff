/*
 * Wraps a RecyclerView with a pinned letter header and a letter side bar, for a contact list
 * grouped by letter. setData stores the ContactData, rebuilds the side bar letters and refreshes
 * the header text. Touching the side bar calls setLetter, which scrolls to the first contact under
 * that letter. A scroll listener pushes the pinned header up as the next group's header arrives,
 * and rewrites its text when the first fully visible item changes. The recycler's adapter and
 * layout manager are set outside this class, and the layout manager must be a LinearLayoutManager
 * because the listener casts to it.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactData;

import java.util.ArrayList;
import java.util.List;

public class ContactRecyclerView extends FrameLayout implements SideBarView.LetterTouchListener {


    public LinearLayout llTopTitle = null;
    public TextView tvLetter = null;
    /**
     * Large letter preview shown while the side bar is touched; SideBarView toggles it through
     * setLetterVisibility.
     */
    public TextView tvLetterShow;
    /**
     * 布局中字母标签的高度
     */
    public int mLetterHeight = 0;

    public RecyclerView recycler;
    /**
     * 排序的数据源like（["A","B"，"B", "C",...,"T","T",...,"Z"...,"#"] 根据数组获取字母的下标在list中的位置)
     */
    public ContactData mData;
    /**
     * 当前顶部的position值，后期用于比对
     */
    public int mCurrentPosition = 0;
    /**
     * 获取linearlaoutmanager 对象，用于获取可见界面的第一个item的position
     */
    public LinearLayoutManager mLayoutManager = null;

    /**
     * Its index letters come from updateSideBarIndex, and it reports touches back through this
     * view's LetterTouchListener methods.
     */
    public SideBarView view_sidebar;

    /**
     * Here mData is null when initViews runs, so the side bar index starts empty. A later setData
     * rebuilds it.
     */
    public ContactRecyclerView(Context context) {
        super(context);
        initViews(context);
    }

    public ContactRecyclerView(Context context, ContactData data) {
        super(context);
        // Runs before initViews, so view_sidebar is still null and only the header update runs,
        // leaving mCurrentPosition at -1; initViews then builds the side bar index from the stored
        // data.
        setData(data);
        initViews(context);

    }

    public ContactRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public ContactRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wpl_contact_list_layout, this);
        recycler = (RecyclerView) findViewById(R.id.recycler_view);
        tvLetterShow = (TextView) findViewById(R.id.tv_letter_show);

        llTopTitle = (LinearLayout) findViewById(R.id.ll_top_title);
        tvLetter = (TextView) findViewById(R.id.tv_letter);
        view_sidebar = (SideBarView) findViewById(R.id.view_sidebar);
        view_sidebar.setLetterTouchListener(this);
        // Uses whatever mData holds now, giving an empty index if no data was set yet.
        updateSideBarIndex();
        //列表滚动监听
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 获取分组标签的高度
                mLetterHeight = llTopTitle.getHeight();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取LinearLayoutManager对象便于下面使用
                mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 当前顶部item的下一个位置
                int topPosition = mCurrentPosition + 1;
                // 获取该位置的item View
                View view_next = mLayoutManager.findViewByPosition(topPosition);
                if (view_next != null) {
                    // 下一个item的顶部到达顶部标签区域时，将顶部标签向上偏移
                    if (view_next.getTop() <= mLetterHeight) {
                        View letter = view_next.findViewById(R.id.tv_letter);
                        if (letter.getVisibility() == View.VISIBLE) {
                            llTopTitle.setY(-(mLetterHeight - view_next.getTop()));
                        } else {
                            llTopTitle.setY(0);
                        }
                    } else {
                        llTopTitle.setY(0);
                    }
                } else {
                    llTopTitle.setY(0);
                }


                // When the first fully visible item changes, the header snaps back to y = 0 and
                // takes that item's letter.
                if (mCurrentPosition != mLayoutManager.findFirstCompletelyVisibleItemPosition()) {
                    llTopTitle.setY(0);
                    updateLetterTitle();
                }

            }
        });
    }


    public void setData(ContactData data){
        mData = data;
        if (view_sidebar != null) {
            // The guard covers the constructor that calls setData before initViews has found the
            // side bar.
            updateSideBarIndex();
        }
        updateLetterTitle();
    }

    private void updateSideBarIndex() {
        // 排序的数据源（["A","B"，"B",
        // "C",...,"T","T",...,"Z","#"]）根据获取数据源字母的下标在list中的位置
        List<String> list = new ArrayList<>();
        String mWord = "";

        if (null != mData) {
            // Only adjacent repeats are merged, so the list must be grouped by letter; for
            // example, A, A, B, B, C, # gives A, B, C, #.
            for (ContactData.ListBean s : mData.getList()) {
                if (!mWord.equals(s.getLetter())) {
                    mWord = s.getLetter();
                    list.add(mWord);
                }
            }
        }

        String[] indexStr = list.toArray(new String[0]);
        view_sidebar.setIndexStr(indexStr);
    }

    public ContactData getmData() {
        return mData;
    }

    public LinearLayout getLlTopTitle() {
        return llTopTitle;
    }

    public void setLlTopTitle(LinearLayout llTopTitle) {
        this.llTopTitle = llTopTitle;
    }

    public TextView getTvLetter() {
        return tvLetter;
    }

    /**
     * 包裹RecyclerView的FrameLayout中标签TextView高度
     */
    public int getmLetterHeight() {
        return mLetterHeight;
    }

    /**
     * 当前顶部字母代表开头的item的位置
     */
    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    public LinearLayoutManager getmLayoutManager() {
        return mLayoutManager;
    }

    public SideBarView getSideBarView() {
        return view_sidebar;
    }

    public void updateLetterTitle() {

        // Set to -1 when no scroll has provided a layout manager yet, or when no item is fully
        // visible; the header text then stays as it was.
        mCurrentPosition = mLayoutManager != null ? mLayoutManager.findFirstCompletelyVisibleItemPosition() : -1;
        if (mData != null && mData.getList().size() > 0 && mCurrentPosition > -1 && mCurrentPosition < mData.getList().size()) {
            if (tvLetter != null) {
                tvLetter.setText(mData.getList().get(mCurrentPosition).getLetter());
            }
        }
    }

    /**
     * 获取需要跳转的位置
     */
    public int findLetterPosition(int word) {

        if (mData == null || mData.getList().size() == 0) {
            return -1;
        }
        int len = 0;
        for (ContactData.ListBean s : mData.getList()) {
            // word is a char widened to int and is compared with the upper-cased first character
            // of each entry's letter. The first match wins, so in A, A, B a lookup of 'B' returns
            // 2; with no data or no match the result is -1.
            if (s.getLetter().toUpperCase().charAt(0) == word) {
                return len;
            }
            len++;
        }

        return -1;
    }

    @Override
    public void setLetter(String letter) {
        // An empty letter is ignored; the preview text updates even when no contact matches.
        if (TextUtils.isEmpty(letter)) {
            return;
        }
        tvLetterShow.setText(letter);
        int position = findLetterPosition(letter.charAt(0));
        if (position != -1) {
            updateLetterTitle();
            mLetterHeight = llTopTitle.getHeight();
            // Offset 0 puts the first contact of that letter at the top; this needs
            // mLayoutManager, which is set on the first scroll.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void setLetterVisibility(int visibility) {
        tvLetterShow.setVisibility(visibility);
    }

    public TextView getTvLetterShow() {
        return tvLetterShow;
    }

    public RecyclerView getRecycler_view() {
        return recycler;
    }

    public RecyclerView getRecycler() {
        return recycler;
    }
}
