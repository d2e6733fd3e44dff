/*
 * Registers an OpenPageAction instance under the bridge action name openNewPage.
 */
package app.bridge.actions;

import com.mobile.plugin.BaseActionRegistry;

/**
 * description: 自定义接口注册
 */

public class PluginActionRegistry extends BaseActionRegistry {

    @Override
    public void registerActions() {
        registerAction("openNewPage", new OpenPageAction());// 打开新页面;
    }
}
