/*
 * Dialog click handler that ignores which button was pressed and calls delete() on the presenter
 * that MessageSetActivity.getPresenter returns for the held activity.
 */
package app.chat;

import android.content.DialogInterface;

import com.quaralia.app.view.MessageSetActivity;

/**
 * 清空历史信息
 */
public class DeleteHistoryListener implements DialogInterface.OnClickListener {

    public final MessageSetActivity activity;

    public DeleteHistoryListener(MessageSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageSetActivity.getPresenter(activity).delete();
    }
}
