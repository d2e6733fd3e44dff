package app.framework.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * The Paho token of a finished MQTT action, handed to MqttListener.
 */
public class MqttToken {

    public final IMqttToken token;

    public MqttToken(IMqttToken token) {
        this.token = token;
    }
}
