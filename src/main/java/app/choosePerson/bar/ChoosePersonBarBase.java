/*
 * Holds the bar's views and looks them up in the constructor. After the first layout pass it adds
 * the bar's height to the bottom margin of the host page's baseWater view, so that view sits clear
 * of the bar.
 */
package app.choosePerson.bar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.page.base.PageControl;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public abstract class ChoosePersonBarBase {

    public PageControl host;

    public LinearLayout editLayout;
    public QMUIRoundButton confirmButton;
    public TextView selectText;
    public View rootView;

    /**
     * initViews runs inside the constructor, so the fields are filled before any subclass code
     * runs. The callback argument is not kept.
     */
    public ChoosePersonBarBase(PageControl host, View rootView, Callback2 callback) {

        this.host = host;
        this.rootView = rootView;
        initViews();
    }

    public void initViews() {
        editLayout = rootView.findViewById(R.id.choose_person_edit_ll);
        confirmButton = rootView.findViewById(R.id.qbt_choose_person_confirm);
        selectText = rootView.findViewById(R.id.choose_person_tv_select);
        confirmButton.setChangeAlphaWhenPress(true);
        // The work is posted because getHeight returns 0 until the root view has been laid out.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // baseWater 的底部外边距加上底栏的高度
                int viewHeight = rootView.getHeight();
                // baseWater's parent must be a RelativeLayout. The margin grows on every run; for
                // example 16 px plus a 120 px bar gives 136 px.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) host.findView(R.id.baseWater).getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + viewHeight);
            }
        });
    }

    public interface Callback2 {

    }

}
