/*
 * Invisible entry activity for an incoming share intent: it stores the intent in
 * MessageRepository, then sends the user to login when not logged in, restarts the app on first
 * launch, or otherwise opens SendToActivity, which finishes this one. View and window alpha are
 * both zero so the page never shows. The empty restartApp override means only the explicit
 * super.restartApp call restarts.
 */
package com.quaralia.app.widget.sendto;

import android.os.Bundle;
import android.view.WindowManager;

import app.core.module.widget.share.MessageRepository;
import app.service.ServiceRegistry;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

public class SendToCheckActivity extends FrmBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageRepository.getInstance().readIntent(getIntent());

        pageControl.getBaseView().setAlpha(0);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0f;
        getWindow().setAttributes(layoutParams);
        if (!ServiceRegistry.requireService(ICommonInfoProvider.class).isLogin()) // 没登录
        {
            MessageRepository.getInstance().goLogin(pageControl.getContext());
        } else {
            if (EpointAppManager.getInstance().isFirstLaunch()) {
                // Calls the base implementation directly because this class's own restartApp does
                // nothing.
                super.restartApp();
            } else {
                SendToActivity.go(this);
            }
        }
    }

    @Override
    public void restartApp() {
        // 此处不执行重启
    }
}
