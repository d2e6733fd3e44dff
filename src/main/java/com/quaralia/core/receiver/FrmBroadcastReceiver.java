/*
 * Forwards each received broadcast to the listener given at construction. The no-argument
 * constructor, which manifest-declared receivers need, leaves the listener null. Such a receiver
 * does nothing unless a subclass overrides onReceive.
 */
package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 把收到的广播交给监听者。子类可直接重写 onReceive。
 */
public class FrmBroadcastReceiver extends BroadcastReceiver {

    public interface OnReceiveListener {
        void onReceive(Context context, Intent intent);
    }

    private OnReceiveListener listener;

    public FrmBroadcastReceiver() {
    }

    public FrmBroadcastReceiver(OnReceiveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener the broadcast is ignored.
        if (listener != null) {
            listener.onReceive(context, intent);
        }
    }
}
