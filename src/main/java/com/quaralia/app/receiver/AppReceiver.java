/*
 * Handles two system broadcasts. On a phone state change it registers the contact provider and
 * reads a per-user flag from ConfigStore. Only when that flag is "1" does it pass the current call
 * state and incoming number to a ComingCallPresenter, which it creates once and keeps in a field.
 * On boot completion it registers the push provider and asks it to register again, but only if the
 * user's features enable push.
 */
package com.quaralia.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.factory.pool.PoolRegistry;
import app.util.encode.UserIdEncoder;
import app.base.ConfigStore;
import app.service.ServiceRegistry;
import com.mobile.plugin.BaseActionRegistry;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 接收来电状态与开机广播
 */
public class AppReceiver extends FrmBroadcastReceiver {
    public ComingCallPresenter comingCallPresenter;

    /**
     * Builds className through its no-argument constructor and registers it under alias as a
     * "provider". The reflective exceptions caught here are only printed, so a class that is
     * missing or cannot be built leaves the alias unregistered without stopping onReceive.
     */
    public void registerProvider(String alias, String className) {
        BaseActionRegistry contactProvider = null;
        try {
            contactProvider = (BaseActionRegistry) Class.forName(className).getDeclaredConstructor().newInstance();
            PluginRouter.getInstance().register(alias, "provider", contactProvider);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (TextUtils.equals(intent.getAction(), TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

            // 来电悬浮窗
            registerProvider("contact", "com.quaralia.contact.plugin.ContactProvider");

            ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
            JSONObject userJson = provider.getUserJson();
            // The flag is kept per account: the login id from the user JSON is encoded, and the
            // result is the ConfigStore key, so each user has their own on/off setting.
            String userId = UserIdEncoder.encodeLoginKey(userJson.optString("loginid"));
            String isCallComing = ConfigStore.INSTANCE.getString(userId);
            if ("1".equals(isCallComing)) {

                TelephonyManager telecom = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telecom != null) {

                    // The state is read from TelephonyManager when the broadcast arrives, not from
                    // the intent's state extra.
                    int phoneState = telecom.getCallState();
                    Bundle bundle = intent.getExtras();
                    String phoneNumber = "";
                    if (bundle != null) {
                        // Bundle.getString returns null when the number extra is absent, so the
                        // presenter can receive null as well as the empty default.
                        phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    }
                    // Created from the presenter pool on the first enabled call event and reused
                    // for later events on this receiver instance.
                    if (comingCallPresenter == null) {
                        comingCallPresenter = (ComingCallPresenter) PoolRegistry.presenterPool.create("ComingCallPresenter", context);
                    }
                    comingCallPresenter.onCallStateChanged(phoneState, phoneNumber);
                }
            }

        } else if(TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            // 监听开机广播
            boolean is_need_push = ServiceRegistry.requireService(ICommonInfoProvider.class).isFeatureEnabled("epointpush");
            // Push registration runs at boot only when the user has the "epointpush" feature.
            // "isreregister" = "1" asks for registration again.
            if(is_need_push){
                // 如果引入推送模块，注册推送模块 provider
                registerProvider("epointpush", "com.quaralia.epointpush.plugin.EpointPushProvider");
                // No callback is passed to the router, so the result of the registerPush operation
                // is not observed here.
                Map<String, String> param = new HashMap<>(2);
                param.put("method", "registerPush");
                param.put("isreregister", "1");
                PluginRouter.getInstance().invoke(context,"epointpush.provider.operation",param, null);
            }
        }
    }
}
