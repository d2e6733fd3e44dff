/*
 * Shows a choice list from SingleChoiceAdapter in a PopupWindow anchored at the bottom of the
 * screen. Showing it first adds a translucent full-screen backdrop window that dims the screen,
 * and dismiss removes it again. The constructor fixes the mode and creates the matching empty
 * list. It then sets the window type, inflates the layout and wires the adapter, in that order,
 * because initRecyclerView uses the recyclerView found by inflateView. In single-choice mode a row
 * tap dismisses the popup, and dismiss reports the selected position. In multi-choice mode the
 * submit button passes the shared map list to onSubmit and then dismisses.
 */
package app.widget.singlechoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.platform.widget.R;
import com.quaralia.ui.widget.popmenu.single_choice.MaxHeightRecyclerView;
import com.qmuiteam.qmui.layout.QMUIButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * <b>List类型弹窗</b><br>
 * 1、多选列表<br>
 * 2、单选列表-使用{@link ListDialogListener}接受返回<br>
 *
 */
public class SingleChoicePopup
        extends PopupWindow
        implements View.OnClickListener {

    /**
     * onDismiss receives the adapter's selected position, which is -1 if nothing was chosen.
     * onSubmit receives the same list object the adapter toggles, so the choices are in its
     * "isChecked" entries.
     */
    public interface ListDialogListener {
        void onDismiss(int position);

        void onSubmit(List<HashMap<String, Object>> selects);
    }

    public final boolean singleChoice;
    public MaxHeightRecyclerView recyclerView;
    public View backdrop;
    public Activity activity;
    public final WindowManager windowManager;
    public SingleChoiceAdapter adapter;
    public ListDialogListener listener;


    public ImageView closeView;
    public QMUIButton submitButton;
    public TextView titleView;
    /**
     * The constructor creates only one of these two lists, depending on the mode. addItems
     * therefore needs single-choice mode and addItemMaps needs multi-choice mode, because the
     * other list stays null.
     */
    public List<String> items;
    public List<HashMap<String, Object>> itemMaps;

    public SingleChoicePopup(Activity activity, Boolean outsideTouchable, boolean singleChoice) {
        super(activity);
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.singleChoice = singleChoice;

        if (singleChoice) {
            this.items = new ArrayList<>();
        } else {
            this.itemMaps = new ArrayList<>();
        }

        configureWindow();
        inflateView(outsideTouchable);
        initRecyclerView();
    }

    /**
     * 添加item
     *
     * @param items 添加的字符串
     */
    public void addItems(String[] items) {
        if (items == null || items.length == 0) {
            return;
        }
        // The adapter holds this same list object, so adding to it and notifying refreshes the
        // rows without handing the list over again.
        this.items.addAll(Arrays.asList(items));
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a full-screen panel window attached to the given window token. Its colour 0x7f000000 is
     * black with alpha 0x7f out of 0xff, so it is about half opaque.
     */
    public final void addBackdrop(IBinder token) {
        final WindowManager.LayoutParams p =
                new WindowManager.LayoutParams();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.format = PixelFormat.TRANSLUCENT;
        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        p.token = token;
        p.windowAnimations = android.R.style.Animation_Toast;

        this.backdrop = new View(this.activity);
        this.backdrop.setBackgroundColor(0x7f000000);
        this.backdrop.setFitsSystemWindows(false);
        // Back key events that reach the backdrop dismiss the popup and are consumed. Other keys
        // are passed on.
        this.backdrop.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        // showAtLocation and the three-argument showAsDropDown call this method, and dismiss takes
        // the window away again through removeBackdrop.
        this.windowManager.addView(backdrop, p);
    }

    /**
     * 添加itemMaps
     */
    public void addItemMaps(List<HashMap<String, Object>> itemMaps) {
        if (itemMaps == null || itemMaps.size() == 0) {
            return;
        }
        this.itemMaps.addAll(itemMaps);
        adapter.notifyDataSetChanged();
    }

    public final void initRecyclerView() {
        adapter = new SingleChoiceAdapter(activity, singleChoice);

        if (singleChoice) {
            adapter.setTextItems(items);
        } else {
            adapter.setItemMaps(itemMaps);
        }
        adapter.setItemClickListener(view -> {
            if (singleChoice) {
                dismiss();
            }
        });
        // The max height passed is three fifths of the screen height. For example, a 2000 px
        // screen gives 2000 * 3 / 5 = 1200 px.
        recyclerView.setMaxHeight((com.qmuiteam.qmui.util.QMUIDisplayHelper.getScreenHeight(activity) * 3) / 5);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        // The backdrop is removed before the popup closes. In single-choice mode the listener is
        // told only after both are gone.
        removeBackdrop();
        super.dismiss();
        if (listener != null && singleChoice) {
            int position = adapter.getSelectedPosition();
            listener.onDismiss(position);
        }

    }

    public final void configureWindow() {
        // The sub-panel window type is set only above LOLLIPOP_MR1, that is from API 23 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        }
        setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public View inflateView(Boolean outsideTouchable) {
        View v = LayoutInflater.from(this.activity).inflate(R.layout.frm_popup_singlechoicesheet_menu, null);
        recyclerView = (MaxHeightRecyclerView) v.findViewById(R.id.rv_item);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        closeView = (ImageView) v.findViewById(R.id.iv_close);
        submitButton = (QMUIButton) v.findViewById(R.id.qmbt_submit);

        closeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        setContentView(v);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null argument is treated as true, so by default touches outside the popup are enabled.
        if (null == outsideTouchable) {
            setOutsideTouchable(true);
        } else {
            setOutsideTouchable(outsideTouchable);
        }

        if (singleChoice) {
            submitButton.setVisibility(View.GONE);
            titleView.setText(activity.getString(R.string.single_title));
        } else {
            titleView.setText(activity.getString(R.string.multiple_title));
            submitButton.setVisibility(View.VISIBLE);
        }

        setBackgroundDrawable(ContextCompat.getDrawable(this.activity, android.R.color.transparent));
        setAnimationStyle(R.style.Animations_BottomPush);
        return v;
    }

    public final void removeBackdrop() {
        if (this.backdrop != null && this.windowManager != null) {
            // removeViewImmediate takes the window away synchronously. Setting the field to null
            // makes later dismiss calls skip the removal.
            this.windowManager.removeViewImmediate(this.backdrop);
            this.backdrop = null;
        }
    }

    public void setListener(ListDialogListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        adapter.setSelectedPosition(position);
    }


    @SuppressLint("SetTextI18n")
    public void setTitlePrefix(String title) {
        // Puts the prefix in front of the current title text. For example, "Color" becomes "Color
        // " followed by the mode title, and calling this again adds another prefix.
        titleView.setText(title + " " + titleView.getText());
    }

    public void show() {
        // This return stops a second show while the popup is open, so no second backdrop window is
        // added.
        if (this.isShowing())
            return;
        // Anchoring to the decor view with BOTTOM | CENTER_HORIZONTAL and zero offsets places the
        // popup at the bottom edge. The call goes through the showAtLocation override, which adds
        // the backdrop first.
        this.showAtLocation(activity
                .getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            dismiss();
        } else if (view == submitButton) {
            // This needs a listener set through setListener. The list passed holds the states
            // toggled by the adapter.
            listener.onSubmit(itemMaps);
            dismiss();
        }

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {


        addBackdrop(anchor.getWindowToken());
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // On API 24 and up, the height becomes the space from the anchor's visible bottom to
            // the display bottom. For example, a 2000 px display with the anchor's bottom at 300
            // gives 1700.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        addBackdrop(parent.getWindowToken());
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * This overload sets the height the same way as the three-argument one but adds no backdrop
     * window.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

}
