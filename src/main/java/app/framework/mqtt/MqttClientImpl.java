package app.framework.mqtt;

import app.message.mqtt.MqttClient;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * A connection made from the options of a prepared MqttClient (address, client id, account,
 * persistence folder, reconnect, subscription), reporting its events to an MqttListener.
 */
public class MqttClientImpl extends MqttClient {

    public final MqttListener listener;

    public MqttClientImpl(MqttClient options, final MqttListener listener) {
        super(options.serverUri, options.clientId, options.username, options.password);
        this.listener = listener;
        setBasePath(options.basePath);
        setAutoReconnect(options.autoReconnect);
        subscription = options.subscription;
        setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                if (reconnect) {
                    listener.onReconnected();
                } else {
                    listener.onConnected();
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                listener.onConnectionLost(cause);
                if (autoReconnect) {
                    listener.onReconnecting();
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                listener.onMessageArrived(topic, message);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                listener.onDeliveryComplete(new MqttToken(token));
            }
        });
    }

    @Override
    public void start() throws MqttException {
        listener.onConnecting();
        try {
            super.start();
        } catch (MqttException e) {
            listener.onConnectFailed(e);
            throw e;
        }
    }

    @Override
    public void stop() throws MqttException {
        super.stop();
        listener.onDisconnected();
    }

    @Override
    public void disconnect() throws MqttException {
        super.disconnect();
        listener.onDisconnected();
    }
}
