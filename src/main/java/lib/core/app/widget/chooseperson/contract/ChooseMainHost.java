package lib.core.app.widget.chooseperson.contract;

import app.choosePerson.bar.ChoosePersonBar;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * The activity that hosts the chooser pages. The pages read and change the shared selection
 * through it.
 */
public interface ChooseMainHost {

    ChoosePersonBar getBottomActionBar();

    LinkedHashSet<OUBean> getChoosedOuBean();

    LinkedHashSet<UserBean> getChoosedUser();

    LinkedHashSet<ChatGroupBean> getChoosedChatGroup();

    List<String> getUnableUserGuids();

    ChooseConfig getOptions();

    /**
     * 已选项发生变化的时候调用
     */
    void refreshBottomActionBar();

    void submitResult();

    void openFragment(ChooseFragmentType fragmentType);

    void showLoading();

    void hideLoading();

    void setTitle(String title);
}
