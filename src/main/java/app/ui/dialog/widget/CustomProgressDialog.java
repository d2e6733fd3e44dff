package app.ui.dialog.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

/**
 * A download progress dialog: icon, message, a horizontal bar and the downloaded part of the total
 * size. Progress may be reported from a worker thread; the views are updated on the main thread.
 */
public class CustomProgressDialog extends AlertDialog {
    private final ProgressBar progressBar;
    private final TextView tvProgress;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CustomProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        tvProgress = new TextView(context);
        tvProgress.setGravity(Gravity.END);
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(tvProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setView(layout);
    }

    public int getMax() {
        return progressBar.getMax();
    }

    /**
     * Back to an empty, determinate bar.
     */
    public void resetProgress() {
        runOnMain(() -> {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);
            tvProgress.setText("");
        });
    }

    /**
     * Used while the total size is unknown.
     */
    public void setIndeterminate(boolean indeterminate) {
        runOnMain(() -> progressBar.setIndeterminate(indeterminate));
    }

    /**
     * progress is out of getMax(); total is the size of the whole file as a number in the unit
     * FileSizeUtils.formatSize chose. Shows "downloaded/total" in that unit.
     */
    public void setProgress(int progress, double total) {
        runOnMain(() -> {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
            double done = getMax() == 0 ? 0 : total * progress / getMax();
            tvProgress.setText(String.format(Locale.getDefault(), "%.2f/%.2f", done, total));
        });
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
