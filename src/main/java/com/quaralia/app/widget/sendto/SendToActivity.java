/*
 * Reuses the person/group chooser as a picker for where to send a file shared into the app. `go`
 * prepares MessageRepository, opens this route, finishes the caller and slides in from the bottom;
 * `startWithSlideIn` does the navigation and animation without preparing or finishing.
 * `parseIntent` fixes the chooser to single selection with groups and a "my computer" entry.
 * `initView` creates a SendToPresenter only when IM auth is on and otherwise hands off to
 * `handleUnavailable`; `submitResult` routes the selection to that presenter, and `onDestroy`
 * clears the repository under the same auth check.
 */
package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.factory.pool.PoolRegistry;
import app.navigation.UserSession;
import app.core.module.widget.share.MessageRepository;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.LinkedHashSet;

@Route(path = "/activity/sendto")
public class SendToActivity extends ChoosePersonActivity {

    /**
     * Typed handle to the same object stored in the inherited presenter field; it is only assigned
     * in the IM-authorised branch of initView.
     */
    public SendToPresenter presenter2;

    public static void go(Activity activity) {

        // The repository is prepared before navigating, and the calling activity is finished right
        // after, so this picker takes its place.
        MessageRepository.getInstance().prepare();
        PageRouter.getsInstance().build("/activity/sendto").navigation(activity);
        activity.finish();
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    public static void startWithSlideIn(Activity activity) {
        PageRouter.getsInstance().build("/activity/sendto").navigation(activity);
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    public void submitResult() {
        LinkedHashSet<UserBean> userResult = getChoosedUser();
        // The "my computer" entry is recognised by the sentinel userguid "send_to_my_computer" on
        // the first chosen user; with single selection that is the only user. Any other choice
        // sends the users and chat groups.
        if (userResult != null && userResult.size() > 0 && TextUtils.equals(userResult.iterator().next().userguid, "send_to_my_computer")) {
            presenter2.sendToMyComputer();
        } else {
            presenter2.sendFile(userResult, getChoosedChatGroup());
        }

    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    public void initView() {
        if (UserSession.getInstance().isIMAuth()) {
            super.initView();
            // The presenter is created by name from the pool with this page's control and view,
            // cast, and assigned to both fields so the base chooser logic and this class share one
            // instance.
            presenter2 = (SendToPresenter) PoolRegistry.presenterPool.create("SendToPresenter", pageControl, this);
            presenter = presenter2;
            // The back button is replaced by a left "cancel" text whose click is handled in
            // onNbLeft.
            pageControl.getPage().hideBackButton();
            pageControl.getPage().getViewHolder().leftText.setText(getString(R.string.cancel));
            pageControl.getPage().getViewHolder().leftText.setVisibility(View.VISIBLE);
        } else {
            presenter = null;
            MessageRepository.getInstance().handleUnavailable(this);
        }
    }

    @Override
    public void parseIntent() {
        ChooseBuilder builder = ChooseBuilder.create(this);
        builder.setSingleSelect(true);
        builder.setGroupEnable(true);
        builder.setShowMyComputer(true);
        builder.setFromSendTo(true);
        // This override builds its own options instead of reading extras, so the chooser settings
        // are the same on every launch.
        builder.normalize();
        options = builder;
    }

    @Override
    public void onDestroy() {
        if (UserSession.getInstance().isIMAuth()) {
            // Cleared only under the same IM auth check that decided in initView whether the
            // repository was in use.
            MessageRepository.getInstance().clear();
        }
        super.onDestroy();
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        if (v == pageControl.getPage().getViewHolder().leftText) {
            finish();
        }
    }

    @Override
    public void setTitle(String title) {
        // The passed title is ignored; the page always shows the send-to title.
        pageControl.setTitle(getString(R.string.sendto_title));

    }
}
