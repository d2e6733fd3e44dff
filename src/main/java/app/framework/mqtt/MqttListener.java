package app.framework.mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Events of one MQTT connection (see MqttClientImpl).
 */
public interface MqttListener {

    void onMessageSent(MqttToken token);

    void onConnectionLost(Throwable cause);

    void onConnected();

    void onConnectFailed(Throwable cause);

    void onConnecting();

    void onDeliveryComplete(MqttToken token);

    void onDisconnected();

    void onMessageArrived(String topic, MqttMessage message);

    void onReconnected();

    void onReconnecting();
}
