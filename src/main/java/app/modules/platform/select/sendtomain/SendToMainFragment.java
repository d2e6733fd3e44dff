package app.modules.platform.select.sendtomain;

import app.choose.fragment.ChooseMainFragment;
import lib.core.app.widget.chooseperson.contract.ChooseConfig;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.annotation.Route;

/**
 * First page of the send-to chooser: the chooser's first page with "my computer" on top of the
 * recent contacts when the options offer it. Picking that entry makes SendToActivity send the file
 * to the user's own computer.
 */
@Route(path = "/fragment/sendtomain")
public class SendToMainFragment extends ChooseMainFragment {

    /**
     * userguid of the "my computer" entry, the one SendToActivity.submitResult looks for.
     */
    public static final String MY_COMPUTER_GUID = "send_to_my_computer";

    @Override
    public void onDataLoaded(OUBean ouBean) {
        ChooseConfig config = getChooseConfig();
        if (config instanceof ChoosePersonActivity.ChooseBuilder && ((ChoosePersonActivity.ChooseBuilder) config).showMyComputer) {
            UserBean myComputer = new UserBean();
            myComputer.userguid = MY_COMPUTER_GUID;
            myComputer.displayname = getString(R.string.org_mypc);
            // The same bean comes back on a reload, so the entry is added once.
            if (!ouBean.userlist.contains(myComputer)) {
                ouBean.userlist.add(0, myComputer);
            }
        }
        super.onDataLoaded(ouBean);
    }
}
