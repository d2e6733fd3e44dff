package app.core.main.widget.choose.contract;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;

import java.util.List;

import app.core.callback.ResponseCallback;

/**
 * Data of the chooser's group page. Type 1 is my groups, 2 public groups.
 */
public interface ChooseGroupModel {

    void loadGroupList(Context context, int type, ResponseCallback<List<GroupBean>> callback);

    void loadGroupMembers(Context context, String groupguid, int type, ResponseCallback<List<GroupUserBean>> callback);
}
