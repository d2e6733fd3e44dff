/*
 * Wraps one Paho asynchronous client. Fields are set through the setters before start(), which
 * creates the client once, connects with a persistent session, and installs an inner callback.
 * That callback subscribes on every completed connect and forwards events to the outer callback,
 * which it reads at each event. subscribe() may come before or after connecting. stop() and
 * disconnect() close the client and null it, so the next start() builds a fresh one.
 */
package app.message.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Connection to the message broker over Eclipse Paho. It is set up (address, client id, account,
 * persistence folder, reconnect, subscription) before start(); the subscription is made each time
 * the connection is (re)established. Arrivals go to the callback given with setCallback.
 */
public class MqttClient {

    /**
     * Fixed at construction; start() reads them for each connect.
     */
    public final String serverUri;
    public final String clientId;
    public final String username;
    public final String password;
    /**
     * Folder of Paho's in-flight message store; empty means the working directory.
     */
    public String basePath;
    public boolean autoReconnect;
    public MqttSubscription subscription;
    public MqttCallback callback;
    /**
     * Null before the first start() and after stop() or disconnect(); isConnected and subscribeNow
     * treat null as not connected.
     */
    public MqttAsyncClient client;

    public MqttClient(String serverUri, String clientId, String username, String password) {
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.username = username;
        this.password = password;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /**
     * Takes the topics to subscribe to; when already connected they are subscribed at once.
     */
    public void subscribe(MqttSubscription subscription) {
        this.subscription = subscription;
        if (isConnected()) {
            subscribeNow();
        }
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    /**
     * Connects without waiting; the subscription follows once the broker accepts.
     */
    public void start() throws MqttException {
        if (client == null) {
            // Built only when absent, so a second start() reuses the same client and inner
            // callback and only connects again. A null basePath becomes an empty folder name.
            client = new MqttAsyncClient(serverUri, clientId, new MqttDefaultFilePersistence(basePath == null ? "" : basePath));
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // Subscribing on every connect, not once, restores the topics after automatic
                    // reconnects too. The outer callback hears of it only if it is an
                    // MqttCallbackExtended.
                    subscribeNow();
                    if (callback instanceof MqttCallbackExtended) {
                        ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI);
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    // The outer callback is read at each event, so setCallback works before or
                    // after start(); with none set, events are dropped.
                    if (callback != null) {
                        callback.connectionLost(cause);
                    }
                }

                @Override
                public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception {
                    if (callback != null) {
                        // Exceptions thrown by the outer callback propagate to Paho.
                        callback.messageArrived(topic, message);
                    }
                }

                @Override
                public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
                    if (callback != null) {
                        callback.deliveryComplete(token);
                    }
                }
            });
        }
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(autoReconnect);
        // With a non-clean session, the broker keeps this client id's subscriptions and queued
        // messages between connections.
        options.setCleanSession(false);
        // Credentials that are null are left unset rather than sent.
        if (username != null) {
            options.setUserName(username);
        }
        if (password != null) {
            options.setPassword(password.toCharArray());
        }
        // No listener is given, so this class learns of success only through connectComplete.
        client.connect(options, null, null);
    }

    public void subscribeNow() {
        // Does nothing while disconnected; connectComplete calls it again once connected.
        if (subscription == null || client == null || !client.isConnected()) {
            return;
        }
        try {
            // topics and qos are passed as parallel arrays and must have the same length.
            client.subscribe(subscription.topics, subscription.qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // A failed subscribe is only logged; the next completed connect tries again.
                    exception.printStackTrace();
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * The subscribed topics, none before subscribe.
     */
    public List<String> getSubscriptions() {
        if (subscription == null) {
            return new ArrayList<>();
        }
        // The list is backed by the subscription's array and cannot grow or shrink.
        return Arrays.asList(subscription.topics);
    }

    /**
     * Leaves the broker politely, then frees the client.
     */
    public void stop() throws MqttException {
        if (client != null) {
            if (client.isConnected()) {
                // Blocks the calling thread until the broker disconnect completes.
                client.disconnect().waitForCompletion();
            }
            // Closing releases the client and its persistence; nulling it lets start() create a
            // new one.
            client.close();
            client = null;
        }
    }

    /**
     * Drops the connection without waiting for the broker, then frees the client.
     */
    public void disconnect() throws MqttException {
        if (client != null) {
            // Zero quiesce and disconnect timeouts, and false skips sending the disconnect packet.
            client.disconnectForcibly(0, 0, false);
            client.close();
            client = null;
        }
    }
}
