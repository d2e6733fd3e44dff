/*
 * Shows a summary of the chosen people, departments and groups in the bar, and shows the edit area
 * only in multi-select mode. View lookup and the bottom-margin adjustment happen in the base-class
 * constructor, so the views are ready once construction returns.
 */
package app.choosePerson.bar;

import android.annotation.SuppressLint;
import android.view.View;

import app.page.base.PageControl;

public class ChoosePersonBar extends ChoosePersonBarBase {

    public ChoosePersonBar(PageControl host, View rootView, Callback2 callback) {
        super(host, rootView, callback);
    }

    /**
     * A null listener is ignored, and any listener set earlier stays in place.
     */
    public void setEditClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            editLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * countArray needs at least three entries: users, departments, then groups. Each count above
     * zero is appended to the label, and only the first has no separator; for example {0, 2, 3}
     * gives "已选：2部门 ,3群". All zeros leave just the label. In single mode the text is not touched.
     */
    @SuppressLint("SetTextI18n")
    public void updateSelected(int[] countArray, boolean isMultiple) {
        if (isMultiple) {
            editLayout.setVisibility(View.VISIBLE);
            selectText.setText("已选：");

            int userCount = countArray[0];
            int departCount = countArray[1];
            int groupCount = countArray[2];
            if (userCount > 0) {
                selectText.setText(selectText.getText().toString() + userCount + "人");
                if (departCount > 0) {
                    selectText.setText(selectText.getText().toString() + " ," + departCount + "部门");
                }
                if (groupCount > 0) {
                    selectText.setText(selectText.getText().toString() + " ," + groupCount + "群");
                }
            } else if (departCount > 0) {
                selectText.setText(selectText.getText().toString() + departCount + "部门");
                if (groupCount > 0) {
                    selectText.setText(selectText.getText().toString() + " ," + groupCount + "群");
                }
            } else if (groupCount > 0) {
                selectText.setText(selectText.getText().toString() + groupCount + "群");
            }
        } else {
            editLayout.setVisibility(View.GONE);
        }
    }

}
