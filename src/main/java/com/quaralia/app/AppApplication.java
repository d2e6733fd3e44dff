/*
 * Sets the app up when the process starts: onCreate runs the plugin base class's setup, then sets
 * debug logging by the debug flag, initialises page routing, and starts plugins, the lock action
 * manager and boot checks. Last, it registers one receiver that forwards Bluetooth, headset, USB
 * and media broadcasts to PeripheralManager.
 */
package com.quaralia.app;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;

import app.base.ApplicationHolder;
import app.lock.EpthActionManager;
import app.logging.Logger;
import app.peripheral.PeripheralManager;

import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.plugin.application.PluginApplication;

/**
 * 工作平台 Application：在任何页面之前初始化日志、页面路由、插件和启动检查。
 */
public class AppApplication extends PluginApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.INSTANCE.enableDebugLogging(ApplicationHolder.isDebugMode());
        initPageRouter();
        startPlugins();
        EpthActionManager.getInstance().init();
        AppBootHelper.init(this);
        registerPeripheralReceiver();
    }

    /**
     * 外设检测：SD 卡、蓝牙、耳机、USB 的广播交给 PeripheralManager
     */
    public void registerPeripheralReceiver() {
        // One receiver instance is registered under both filters, so every listed broadcast
        // reaches PeripheralManager through the same object.
        FrmBroadcastReceiver receiver = new FrmBroadcastReceiver(PeripheralManager.instance);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction("android.hardware.usb.action.USB_STATE");
        registerSystemReceiver(receiver, filter);
        // Media mount intents carry a file data URI, and a filter that has no data scheme matches
        // only intents without data. The media actions therefore get their own filter with the
        // "file" scheme, and the other actions stay in the data-less first filter.
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addDataScheme("file");
        registerSystemReceiver(receiver, mediaFilter);
    }

    /**
     * 系统广播：Android 13 起须声明是否接收其他应用的广播
     */
    public void registerSystemReceiver(FrmBroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_EXPORTED lets broadcasts from the system and from other apps reach the
            // receiver; below API 33 the overload without flags is used instead.
            registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 初始化页面路由，子类传入自己的根路由表
     */
    public void initPageRouter() {
        // An empty root table means this class registers no routes of its own.
        PageRouter.init(this, new IRouteRoot[0]);
    }
}
