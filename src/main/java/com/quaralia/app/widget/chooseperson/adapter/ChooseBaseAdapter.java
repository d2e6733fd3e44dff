package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;

/**
 * Base of the chooser lists. It holds the display modes the pages set and the two listeners:
 * selectListener for a checkbox change, itemClickListener for opening a row.
 */
public abstract class ChooseBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;

    public String currentUserId;

    /**
     * No checkboxes are shown: a tap picks the row and the page submits at once.
     */
    public boolean viewOnly = false;

    /**
     * Departments cannot be picked, as in single choice of people.
     */
    public boolean ouSelectDisabled = false;

    /**
     * Pattern of a person's second line. {baseouname}, {ouname} and {title} are replaced by the
     * person's values; empty means "{ouname}".
     */
    public String title;

    public SelectListener selectListener;

    public ItemClickListener itemClickListener;

    public ChooseBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Fills the second line from the title pattern. A line that comes out empty is hidden.
     */
    public void setTitleText(TextView textView, String baseouname, String ouname, String title) {
        String pattern = TextUtils.isEmpty(this.title) ? "{ouname}" : this.title;
        String text = pattern.replace("{baseouname}", baseouname == null ? "" : baseouname)
                .replace("{ouname}", ouname == null ? "" : ouname)
                .replace("{title}", title == null ? "" : title);
        if (TextUtils.isEmpty(text.trim())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public void setNoCheckBox(boolean noCheckBox) {
        this.viewOnly = noCheckBox;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.ouSelectDisabled = singleSelect;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Told when the checkbox of a row changes.
     */
    public interface SelectListener {
        /**
         * @param position the row
         * @param type     0 for a department, 1 for a person
         * @param selected the new checkbox state
         */
        void onItemSelected(int position, int type, boolean selected);
    }
}
