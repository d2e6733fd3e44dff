/*
 * Keeps a floating call window in step with the phone state from inside a service. Callers use the
 * static starters to send the state and caller text as intent extras. onStartCommand stores them
 * in phoneState and callInfo, builds an ongoing notification when foreground mode needs one, and
 * starts a single 500 ms timer on the main thread. Each tick reads those fields and shows, updates
 * or hides FloatToast, so the latest start command decides what the window shows. onDestroy
 * disposes the timer and hides the window.
 */
package com.quaralia.app.service;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import app.overlay.FloatToast;
import com.app.base.common.util.AppVersionUtil;

import com.quaralia.app.R;
import com.quaralia.core.util.reflect.ResManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 来电悬浮窗
 */
public class PhoneService extends Service {

    public Integer notificationId;
    public Notification notification;
    public NotificationManager notificationManager;
    public Disposable timerDisposable;

    /**
     * The default 0 equals TelephonyManager.CALL_STATE_IDLE, so the window stays hidden until a
     * non-idle state arrives.
     */
    public int phoneState = 0;

    public String callInfo = "";

    /**
     * On API 26+ this uses startForegroundService. onStartCommand then builds the notification on
     * its first run, because notification is still null, which supplies the startForeground call
     * such a start requires. Any exception is only printed.
     */
    public static void startWithState(Context context, String callInfo, int phoneState) {
        try {
            Context appContext = context.getApplicationContext();
            Intent serviceIntent = new Intent(appContext, PhoneService.class);
            serviceIntent.putExtra("info", callInfo);
            serviceIntent.putExtra("phoneState", phoneState);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(serviceIntent);
            } else {
                appContext.startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With showNotification true, a new notification is built and shown. With false the service
     * gets a plain start, which is also used for any value below API 26.
     */
    public static void startForegroundNotification(Context context, boolean showNotification) {
        try {
            Context appContext = context.getApplicationContext();
            Intent serviceIntent = new Intent(appContext, PhoneService.class);
            serviceIntent.putExtra("showNotification", showNotification);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && showNotification){
                appContext.startForegroundService(serviceIntent);
            }else {
                appContext.startService(serviceIntent);
            }
        }catch (Exception e){
                e.printStackTrace();
        }
    }

    /**
     * On API 26+ the service is stopped directly with stopService. Below that, stopping goes through
     * a start command carrying "stopService". onStartCommand then removes the notification and
     * calls stopSelf.
     */
    public static void stopPhoneService(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            Intent serviceIntent = new Intent(appContext, PhoneService.class);
            // The extra only matters on the pre-26 path, where it reaches onStartCommand;
            // stopService does not pass the intent to onStartCommand.
            serviceIntent.putExtra("stopService", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.stopService(serviceIntent);
            } else {
                appContext.startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createNotification() {
        // The random value is both the notification id and, as text, the channel id, so each call
        // registers a new channel instead of reusing one.
        notificationId = new Random().nextInt();
        //构建一个通知对象
        String channelId = "" + notificationId;
        String contentTitle = getString(R.string.coming_call_title) + " 正在驻守运行";
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, "NotificationFromPhoneService", NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSmallIcon(ResManager.getMipmapInt("ic_launcher"));
        Intent intent = AppVersionUtil.getLaunchIntent(this);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(contentTitle);
        builder.setTicker(contentTitle);
        builder.setAutoCancel(false);
        // Deleting the notification restarts this service with an intent that has no extras.
        // onStartCommand then reads phoneState as 0, and the next tick hides the window.
        Intent intents = new Intent(this, PhoneService.class);
        PendingIntent pendingIntents = PendingIntent.getService(this, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(pendingIntents);
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationManager != null) {
            notificationManager = null;
        }
        if (notificationId != null) {
            notificationId = null;
        }
        if (notification != null) {
            notification = null;
        }
        // The timer is disposed before the window is hidden so no later tick can show it again.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (FloatToast.isShowing()) {
            FloatToast.hide(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stop request from the pre-26 path of stopPhoneService. It returns before any state is
        // read, so a stop never starts the timer.
        if (intent != null && intent.getBooleanExtra("stopService", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            } else {
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // && binds tighter than ||, so a notification is built when showNotification is true, or
        // on API 26+ when none exists yet. Example on API 26+: the first startWithState builds one
        // and calls startForeground, and later calls reuse it. Below 26, only an explicit
        // showNotification request builds one.
        if (intent != null && (intent.getBooleanExtra("showNotification",false) || notification == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)){
            createNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(notificationId, notification);
            } else {
                notificationManager.notify(notificationId, notification);
            }
        }
        // A null intent comes from a sticky restart, because super.onStartCommand returns a sticky
        // mode. In that case the last known phoneState is kept.
        if (intent != null) {
            phoneState = intent.getIntExtra("phoneState", 0);
        }
        if (phoneState == TelephonyManager.CALL_STATE_RINGING && intent != null) {
            callInfo = intent.getStringExtra("info");
        } else {
            callInfo = "";
        }
        // Only one timer is made per service instance; later commands only change the fields it
        // reads. interval starts with zero delay, so the first check runs at once.
        if (timerDisposable == null) {
            timerDisposable = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    if (phoneState != TelephonyManager.CALL_STATE_IDLE) {
                        if (!FloatToast.isShowing()) {
                            FloatToast.show(PhoneService.this.getApplicationContext(), callInfo);
                        } else {
                            FloatToast.updateText(callInfo);
                        }
                    } else {
                        FloatToast.hide(getApplicationContext());
                    }
                }
            });
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
