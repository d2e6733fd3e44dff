/*
 * Base for the choose-screen fragments: initView adopts the hosting activity as a ChooseMainHost
 * when it is one, and the accessors read the chosen sets, disabled guids and config from that
 * host, giving null when there is no host. Subclasses edit the host's sets in place and then call
 * notifySelectChanged so the host redraws its bottom bar. The default hooks canSelectAll,
 * isAllSelected, isLoadDone, onChooseAllChanged and onDataChanged return false or do nothing.
 * onResume records that the view is live so each later un-hide calls onDataChanged, and
 * onDestroyView drops pending handler posts.
 */
package app.choose.fragment;

import android.os.Handler;
import android.view.View;

import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import lib.core.app.widget.chooseperson.contract.ChooseMainHost;
import app.choosePerson.bar.ChoosePersonBar;
import app.choosePerson.bar.ChoosePersonBarBase;
import app.page.BaseFragment;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class ChooseBaseFragment extends BaseFragment implements ChoosePersonBarBase.Callback2 {
    /**
     * Stays null until initView runs, and stays null if the activity is not a ChooseMainHost, so
     * every accessor below checks it first.
     */
    public ChooseMainHost host;
    /**
     * Set to null in onDestroyView, so delayed posts must be made only while the view exists.
     */
    public Handler handler = new Handler();
    public boolean isResumed = false;

    public void initView() {
        if (getActivity() instanceof ChooseMainHost) {
            host = (ChooseMainHost) getActivity();
        }
        getNbViewHolder().root.setVisibility(View.GONE);
    }

    public ChoosePersonBar getChooseHelper() {
        return host != null ? host.getBottomActionBar() : null;
    }

    public LinkedHashSet<OUBean> getChoosedOus() {
        return host != null?host.getChoosedOuBean():null;
    }

    public LinkedHashSet<UserBean> getChoosedUsers() {
        return host != null?host.getChoosedUser():null;
    }
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroups() {
        return host != null?host.getChoosedChatGroup():null;
    }

    public List<String> getUnableUserGuids() {
        return host != null?host.getUnableUserGuids():null;
    }

    public ChooseConfig getChooseConfig() {
        return host == null?null: host.getOptions();
    }

    public void notifySelectChanged() {
        if (host != null) {
            host.refreshBottomActionBar();
        }
    }

    public boolean canSelectAll() {
        return false;
    }

    public boolean isAllSelected() {
        return false;
    }

    public void onChooseAllChanged(boolean isChecked) {

    }

    /**
     * Returns the config's hide-checkbox flag; subclasses treat true as "a tap submits that one
     * item at once".
     */
    public boolean isMultiChoose() {
        ChooseConfig config = getChooseConfig();
        if (config != null) {
            return config.isHideCheckBox();
        }
        return false;
    }

    public boolean isOnlyOneChoose() {
        ChooseConfig config = getChooseConfig();
        if (config != null) {
            return config.isMsgOnly();

        }
        return false;
    }

    public boolean isLoadDone() {
        return false;
    }

    public boolean isSingleSelect() {
        ChooseConfig config = getChooseConfig();
        if (config != null) {
            return config.isSingleSelect();
        }
        return false;
    }

    public void onDataChanged() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing in this class sets the flag back to false, so it stays true for the rest of the
        // fragment's life.
        if(getView() != null){
            isResumed = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on each un-hide after the first resume, not on first display.
        if (isResumed && !hidden) {
            onDataChanged();
        }
    }

    @Override
    public void onDestroyView() {
        if(handler != null){
            // A null token removes every pending callback, such as the delayed hideLoading posts
            // of subclasses.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }
}
