/*
 * Contract a page fragment offers for navigation bar styling, hiding its loader, handling load
 * failure and exposing its controller.
 */
package app.ui.callback;

import app.ui.control.PageInfo;

import com.quaralia.ejs.h5applets.bean.NavStyleConfig;

/**
 * 导航宿主
 * Navigation Bar 设置相关方法
 */
public interface NavBarHost {

    void setNavStyle(NavStyleConfig navStyleConfig);

    /**
     * BasePage implements this and does not read the boolean.
     */
    void applyNavStyle(NavStyleConfig navStyleConfig, boolean animation);

    void hideLoading();

    /**
     * 加载失败时要执行的操作
     */
    void onLoadFailed();

    /**
     * 获取对应控制器
     */
    PageInfo getController();
}
