/*
 * Drawer control that also shows tab page fragments at an index, sets tips on a fragment and opens
 * password change.
 */
package app.mvp.contract;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

public interface DrawerHostView extends DrawerControl {
    void showPageFragment(List<TabsBean> tabsBeans, int index);

    void setTips(Fragment fragment, int position);

    void goModifyPwd(String fromLogin, boolean isLogin);
}
