/*
 * Runs an MQTT client inside an Android started service and turns messages on the user's
 * common-message topic into app events and notifications. start and stop send intents for the
 * service, onStartCommand builds a client from what MessageConfigManager returns whenever none is
 * connected, and onDestroy shuts it down on a new thread. The client reports back through the
 * MqttListener callbacks, and only onMessageArrived does any work. The mqttClient field is shared
 * by those callbacks and by the background threads.
 */
package com.quaralia.message.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.base.ConfigStore;
import app.framework.base.common.notification.NotificationHelper;
import app.result.ApiResult;
import app.util.encode.UserIdEncoder;
import app.message.config.MessageConfigManager;
import app.message.mqtt.MqttClient;
import app.framework.mqtt.MqttClientImpl;
import app.framework.mqtt.MqttListener;
import app.framework.mqtt.MqttToken;
import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MessageMqttService extends Service implements MqttListener
{
    /**
     * Set by onStartCommand and replaced whenever a start finds it missing or disconnected.
     * onDestroy sets it back to null once the client has shut down without an exception.
     */
    public MqttClient mqttClient;

    public static void start(Context context)
    {
        Intent intent = new Intent(context, MessageMqttService.class);
        context.startService(intent);
    }

    public static void stop(Context context)
    {
        MessageConfigManager.getInstance().setMqttClient(null);
        Intent intent = new Intent(context, MessageMqttService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service cannot be bound, so it runs only through start and
        // stop.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A start while the client is connected leaves it as it is and only returns START_STICKY.
        if (mqttClient == null || !mqttClient.isConnected())
        {
            try
            {
                MqttClient options = MessageConfigManager.getInstance().getOrCreateMqttClient();
                if (options != null)
                {
                    // A client still connecting or reconnecting is released first (off the main
                    // thread, as in onDestroy), or it and its replacement, sharing the client id,
                    // would keep taking the connection from each other.
                    MqttClient old = mqttClient;
                    if (old != null)
                    {
                        new Thread(() ->
                        {
                            try
                            {
                                old.disconnect();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }).start();
                    }
                    // The service passes itself as the listener, so connection events and messages
                    // from this client come back to the callbacks below.
                    mqttClient = new MqttClientImpl(options, this);
                    if (!mqttClient.isConnected())
                    {
                        mqttClient.start();
                    }
                }
            } catch (MqttException e)
            {
                // A failure is only logged. The client is still missing or disconnected, so the
                // next start command tries again.
                e.printStackTrace();
            }
        }

        // START_STICKY has Android recreate the service after it is killed and call onStartCommand
        // again, which reconnects through the branch above.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The shutdown runs on a new thread, so onDestroy returns without waiting for the network
        // calls.
        new Thread(() ->
        {
            MqttClient client = mqttClient;
            if (client != null)
            {
                try
                {
                    // A connected client is stopped, and one that is not connected is disconnected
                    // instead.
                    if (client.isConnected())
                    {
                        mqttClient.stop();
                    }
                    else
                    {
                        mqttClient.disconnect();
                    }
                    // This is reached only when stop or disconnect returns normally, so after an
                    // exception the field still holds the old client.
                    mqttClient = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onMessageSent(MqttToken token)
    {

    }

    @Override
    public void onConnectionLost(Throwable cause)
    {

    }

    @Override
    public void onConnected()
    {

    }

    @Override
    public void onConnectFailed(Throwable cause)
    {

    }

    @Override
    public void onConnecting()
    {

    }

    @Override
    public void onDeliveryComplete(MqttToken token)
    {

    }

    @Override
    public void onDisconnected()
    {

    }

    @Override
    public void onMessageArrived(String topic, MqttMessage message)
    {
        // The topic must start with the common-message prefix, and the user's own topic must be
        // subscribed. The arriving topic itself does not have to be the user's topic.
        if (topic.startsWith("topic-common-message-") && isUserSubscribed())
        {
            try
            {
                Map<String, Object> map = new HashMap<>();
                map.put("topic", topic);
                map.put("message", message.toString());

                // The map carries the topic and the payload as text, and EventBus hands the
                // result, tagged with code 4099, to the ApiResult subscribers.
                ApiResult apiResult = new ApiResult(4099, map);
                EventBus.getDefault().post(apiResult);


                // The event is already posted at this point, so subscribers receive it even when
                // the notification code below throws.
                if (ServiceRegistry.requireService(ICommonInfoProvider.class).isNotificationEnabled())
                {
                    NotificationHelper notificationHelper = new NotificationHelper(this);
                    // The payload must parse as a JSON object with "title" and "typename" fields.
                    // Otherwise an exception ends the handling and no notification is shown.
                    JsonObject jsonObject = new JsonParser().parse(message.toString()).getAsJsonObject();
                    String title = jsonObject.get("title").getAsString();
                    String typeName = jsonObject.get("typename").getAsString();
                    notificationHelper.setTypeName(typeName);
                    notificationHelper.setTitle(title);
                    notificationHelper.show(message.getId(), ConfigStore.INSTANCE.getString(UserIdEncoder.encode(ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid"))));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReconnected()
    {

    }

    @Override
    public void onReconnecting()
    {

    }


    public boolean isUserSubscribed()
    {
        // The user's topic is the prefix followed by the userguid from the user JSON. The result
        // is true only when that exact string is among the client's subscriptions.
        return mqttClient.getSubscriptions().contains("topic-common-message-" + ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("userguid"));
    }
}
