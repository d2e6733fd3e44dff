/*
 * Builds one overlay view tree in the constructor: a FrameLayout holding a round icon button and a
 * hidden RecyclerView list, both pinned to the end edge and centred vertically. show and dismiss
 * attach or detach that same tree through the system WindowManager. Both are guarded by the
 * showing flag, so repeated calls neither add the root twice nor remove it when it is absent, and
 * each reports to the Listener. expand and collapse only swap visibility between the button and
 * the list inside the attached window. The adapter and the button icon read the shared bean list
 * directly.
 */
package floatwindow.window;

import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quaralia.ejs.h5applets.bean.FloatBean;

import floatwindow.ui.FloatListAdapter;

import java.util.List;

/**
 * The overlay at the right edge of the screen listing the applets put aside as floats. Collapsed
 * it is a round button with the first applet's icon; a tap on it opens the list, where an item
 * opens its applet and its close button removes it. The list is the caller's, shown by reference:
 * refresh after changing it. Needs the overlay permission.
 */
public class FloatWindow {

    /**
     * Callbacks the caller supplies: onClick and onClose receive the bean at the tapped row, while
     * onShow and onDismiss follow an actual attach or detach of the window.
     */
    public interface Listener {
        void onClick(FloatBean bean);

        void onClose(FloatBean bean);

        void onShow();

        void onDismiss();
    }

    public final Application application;
    public final List<FloatBean> beans;
    public final Listener listener;
    public final WindowManager windowManager;
    public final FrameLayout root;
    public final ImageView ballView;
    public final RecyclerView listView;
    public final FloatListAdapter adapter;
    /**
     * True while root is added to the window manager; only show and dismiss change it.
     */
    public boolean showing = false;

    public FloatWindow(Application application, List<FloatBean> beans, Listener listener) {
        this.application = application;
        this.beans = beans;
        this.listener = listener;
        this.windowManager = (WindowManager) application.getSystemService(Application.WINDOW_SERVICE);

        float density = application.getResources().getDisplayMetrics().density;
        root = new FrameLayout(application);
        ballView = new ImageView(application);
        ballView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Converts dp to pixels, e.g. on a density of 2.0 the 48dp button becomes 96 pixels
        // square.
        int ballSize = (int) (48 * density);
        root.addView(ballView, new FrameLayout.LayoutParams(ballSize, ballSize, Gravity.END | Gravity.CENTER_VERTICAL));
        // A tap swaps the button for the list; nothing in this class calls collapse, so returning
        // to the button is up to the caller.
        ballView.setOnClickListener(v -> expand());

        listView = new RecyclerView(application);
        listView.setLayoutManager(new LinearLayoutManager(application));
        adapter = new FloatListAdapter.RightFloatListAdapter(application, beans);
        adapter.setItemListener((a, view, position) -> {
            // The position check skips a row index that no longer exists in the shared list, such
            // as a click delivered after the caller shrank it without refreshing.
            if (position < beans.size()) {
                listener.onClick(beans.get(position));
            }
        });
        adapter.setCloseListener((a, view, position) -> {
            if (position < beans.size()) {
                listener.onClose(beans.get(position));
                // Refreshing after onClose lets the adapter and the button icon reflect whatever
                // the listener removed; if the listener left the list unchanged, the row stays.
                refresh();
            }
        });
        listView.setAdapter(adapter);
        // The list starts hidden, so the window first shows only the button.
        listView.setVisibility(View.GONE);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    @SuppressWarnings("deprecation")
    public void show() {
        if (showing) {
            return;
        }
        // WRAP_CONTENT lets the window follow the size of whichever child is visible, and
        // FLAG_NOT_FOCUSABLE leaves key input with the app beneath. From API 26 (O) the overlay
        // type must be TYPE_APPLICATION_OVERLAY; older releases use the deprecated TYPE_PHONE,
        // hence the suppressed warning.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Refreshing before adding makes the icon and the list match the current beans as soon as
        // the window appears.
        refresh();
        // showing is set only after addView returns, so if addView throws, the flag stays false
        // and onShow is not called.
        windowManager.addView(root, params);
        showing = true;
        listener.onShow();
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // Detaches the root built in the constructor; a later show re-adds the same views with
        // fresh layout params.
        windowManager.removeView(root);
        showing = false;
        listener.onDismiss();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Redraws the list and the button after the list changed.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        // With an empty list the button keeps whatever icon it last loaded, since nothing clears
        // it here.
        if (!beans.isEmpty()) {
            Glide.with(application).load(beans.get(0).getIcon()).into(ballView);
        }
    }

    public void expand() {
        ballView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Folds the list back into the button.
     */
    public void collapse() {
        listView.setVisibility(View.GONE);
        ballView.setVisibility(View.VISIBLE);
    }
}
