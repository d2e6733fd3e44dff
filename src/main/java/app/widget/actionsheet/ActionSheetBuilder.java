package app.widget.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.media.DensityUtil;

import com.quaralia.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A sheet of text rows at the bottom of the screen, with an optional title and a cancel button.
 * The builder keeps its title, rows and listeners, so it can be shown again.
 */
public class ActionSheetBuilder {

    /**
     * Hears the tapped row: its index and its TextView.
     */
    public interface ActionSheetItemListener {
        void onItemClick(int position, View view);
    }

    /**
     * Hears every close of the sheet: true when it closed without a row being tapped.
     */
    public interface ActionSheetCancelListener {
        void onCancel(boolean cancel);
    }

    private final Context context;
    private String title;
    private final List<String> items = new ArrayList<>();
    private ActionSheetItemListener itemListener;
    private ActionSheetCancelListener cancelListener;
    /**
     * Set when a row is tapped, so the close that follows is not reported as a cancel.
     */
    private boolean itemPicked;

    public ActionSheetBuilder(Context context) {
        this.context = context;
    }

    public ActionSheetBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Replaces the rows.
     */
    public ActionSheetBuilder setItems(String[] items) {
        this.items.clear();
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    /**
     * Appends rows after the ones already there.
     */
    public ActionSheetBuilder addItems(String... items) {
        this.items.addAll(Arrays.asList(items));
        return this;
    }

    public ActionSheetBuilder addItem(String item) {
        this.items.add(item);
        return this;
    }

    public ActionSheetBuilder setOnItemClickListener(ActionSheetItemListener listener) {
        this.itemListener = listener;
        return this;
    }

    public ActionSheetBuilder setOnCancelListener(ActionSheetCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public void show() {
        itemPicked = false;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = createRow(title);
            titleView.setTextSize(13);
            content.addView(titleView);
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .create();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView row = createRow(items.get(i));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemPicked = true;
                    dialog.dismiss();
                    if (itemListener != null) {
                        itemListener.onItemClick(position, v);
                    }
                }
            });
            content.addView(row);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel(!itemPicked);
                }
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView createRow(String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(context, 14);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}
