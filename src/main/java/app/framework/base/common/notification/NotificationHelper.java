package app.framework.base.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Shows one message notification: the message type name as its title and the message title as its
 * text. The notify kind is the user's setting: "-1" off, "0" silent, "1" sound, "2" vibrate, "3"
 * (or unset) sound and vibrate.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "message";

    public final Context context;
    public String typeName;
    public String title;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param id         the notification id; a later one with the same id replaces it
     * @param notifyKind the user's notify kind, see the class comment
     */
    public void show(int id, String notifyKind) {
        if ("-1".equals(notifyKind)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_HIGH));
        }
        int defaults = 0;
        if ("1".equals(notifyKind)) {
            defaults = Notification.DEFAULT_SOUND;
        } else if ("2".equals(notifyKind)) {
            defaults = Notification.DEFAULT_VIBRATE;
        } else if (!"0".equals(notifyKind)) {
            defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(typeName)
                .setContentText(title)
                .setAutoCancel(true)
                .setDefaults(defaults);
        manager.notify(id, builder.build());
    }
}
