/*
 * Backs a choice list in one of two modes fixed at construction. In single-choice mode it shows a
 * list of strings and tracks one selectedPosition. In multi-choice mode it shows maps and reads
 * and toggles their "text" and "isChecked" entries in place. A row tap updates that state and then
 * calls notifyDataSetChanged, so every row is rebound with a matching check icon and text colour.
 * Before any rows are counted, the list for the current mode must be set through setTextItems or
 * setItemMaps, because getItemCount reads that list.
 */
package app.widget.singlechoice;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.platform.widget.R;

import java.util.HashMap;
import java.util.List;

public class SingleChoiceAdapter
        extends RecyclerView.Adapter<SingleChoiceAdapter.ItemViewHolder> {
    public final Context context;
    public final boolean singleChoice;
    /**
     * -1 means nothing is selected. No row index equals it, so every check icon stays hidden until
     * a tap or setSelectedPosition sets a row.
     */
    public int selectedPosition;
    public List<String> textItems;
    /**
     * These maps are the caller's own objects. Toggling writes the strings "0" and "1" into them,
     * so the caller sees the checked state in its own list.
     */
    public List<HashMap<String, Object>> itemMaps;

    public View.OnClickListener itemClickListener;


    public SingleChoiceAdapter(Context context, boolean singleChoice) {
        this.context = context;
        this.singleChoice = singleChoice;
        this.selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
        final ImageView checkView = viewHolder.checkView;
        TextView textView = viewHolder.textView;
        if (singleChoice) {
            textView.setText(textItems.get(position));

            // In this mode the selection is shown through visibility: only the selected row shows
            // the icon and the blue text, and every other row hides the icon.
            if (selectedPosition == position) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setImageResource(R.mipmap.btn_checkbos_selected);
                textView.setTextColor(ContextCompat.getColor(context, R.color.blue_2e6be5));
            } else {
                checkView.setVisibility(View.GONE);
                textView.setTextColor(ContextCompat.getColor(context, R.color.black_2e3033));
            }
        } else {
            if (itemMaps != null) {
                HashMap<String, Object> map = itemMaps.get(position);
                Object text = map.get("text");
                Object isCheck = map.get("isChecked");
                textView.setText(text != null ? text.toString() : "");

                checkView.setVisibility(View.VISIBLE);
                // A value counts as checked only when its toString is "1". For example, the
                // Integer 1 or the string "1" is checked, while Boolean true ("true") is not.
                if (isCheck != null && TextUtils.equals("1", isCheck.toString())) {
                    checkView.setImageResource(R.mipmap.btn_checkbos_selected);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.blue_2e6be5));
                } else {
                    checkView.setImageResource(R.mipmap.btn_checkbos_noselected);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.black_2e3033));
                }

            }
        }

        final View v = viewHolder.itemView;
        // The lambda captures the position from bind time. Each tap ends in notifyDataSetChanged,
        // which rebinds every row and replaces the listeners.
        v.setOnClickListener(view -> {
            if (singleChoice) {
                // The selection is stored before the listener runs, so a listener that reads
                // getSelectedPosition sees the row that was just tapped.
                selectedPosition = position;
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            } else {
                HashMap<String, Object> stringObjectHashMap = itemMaps.get(position);
                Object isChecked =
                        stringObjectHashMap.get("isChecked");

                if (isChecked != null && TextUtils.equals("1", isChecked.toString())) {
                    // Toggles "1" to "0". Any other value, including a missing key, becomes "1".
                    stringObjectHashMap.put("isChecked", "0");
                } else {
                    stringObjectHashMap.put("isChecked", "1");
                }
            }
            notifyDataSetChanged();
        });

    }


    @Override
    public int getItemCount() {
        // The mode decides which list is counted. That list must be set before the RecyclerView
        // asks for the count.
        return singleChoice ? textItems.size() : itemMaps.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.frm_popup_singlechoicesheet_item, parent, false);

        return new ItemViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Negative values are ignored, so this cannot reset the selection to -1. An index past the
        // end leaves no row marked.
        if (selectedPosition >= 0) {
            this.selectedPosition = selectedPosition;
        }
    }


    public void setItemMaps(List<HashMap<String, Object>> itemMaps) {
        this.itemMaps = itemMaps;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ItemViewHolder
            extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView checkView;

        public ItemViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.tv_content);
            this.checkView = (ImageView) view.findViewById(R.id.iv_selected);
        }
    }

    public void setTextItems(List<String> textItems) {
        this.textItems = textItems;
    }
}
