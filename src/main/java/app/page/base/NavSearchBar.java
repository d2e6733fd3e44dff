package app.page.base;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.core.structure.R;

/**
 * A search row (frm_nav_search_bar) placed right below the nav bar of a page. Native pages use it
 * as a button that opens a search page (setSearchClickListener); a web page keeps it hidden and
 * gets its input through the page listener (init).
 */
public class NavSearchBar {
    public PageControl pageControl;
    public View rootView;
    public LinearLayout llSearch;
    public EditText searchInput;
    public ImageView searchIcon;
    public ImageView voiceIcon;

    /**
     * The row is added to the page frame at once, below the nav bar when the page has one.
     */
    public NavSearchBar(PageControl pageControl) {
        this.pageControl = pageControl;
        rootView = LayoutInflater.from(pageControl.getContext()).inflate(R.layout.frm_nav_search_bar, null);
        llSearch = rootView.findViewById(R.id.llSearch);
        searchInput = rootView.findViewById(R.id.etSearch);
        searchIcon = rootView.findViewById(R.id.ivSearch);
        voiceIcon = rootView.findViewById(R.id.ivVoice);
        LinearLayout rootLayout = (LinearLayout) pageControl.findView(R.id.root_layout);
        int index = pageControl.getPage() != null ? 1 : 0;
        rootLayout.addView(rootView, index, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * For a web page: the row stays hidden until the page shows it with setActive. Enter reports
     * the trimmed keyword through onNbSearch; emptying the field reports onNbSearchClear.
     */
    public void init() {
        setActive(false);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    String keyword = searchInput.getText().toString().trim();
                    Page.PageListener listener = pageControl.getPageListener();
                    if (!TextUtils.isEmpty(keyword) && listener != null) {
                        listener.onNbSearch(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Page.PageListener listener = pageControl.getPageListener();
                if (s.toString().trim().isEmpty() && listener != null) {
                    listener.onNbSearchClear();
                }
            }
        });
    }

    /**
     * The field no longer takes input: a tap on the field or the box runs the listener.
     */
    public void setSearchClickListener(View.OnClickListener listener) {
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setOnClickListener(listener);
        llSearch.setOnClickListener(listener);
    }

    /**
     * Shows the row and lets the field take input, or hides it.
     */
    public void setActive(boolean active) {
        rootView.setVisibility(active ? View.VISIBLE : View.GONE);
        searchInput.setEnabled(active);
    }

    /**
     * 清空搜索内容
     */
    public void reset() {
        searchInput.setText("");
    }

    public void clearFocus() {
        searchInput.clearFocus();
    }

    public void setTextColor(int color) {
        searchInput.setTextColor(color);
    }

    public void setSearchIcon(int imgRes) {
        searchIcon.setImageResource(imgRes);
    }

    public void setVoiceIcon(int imgRes) {
        voiceIcon.setImageResource(imgRes);
    }
}
