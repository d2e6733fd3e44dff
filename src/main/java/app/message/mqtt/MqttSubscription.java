package app.message.mqtt;

/**
 * Topics to subscribe to, each with its QoS at the same index.
 */
public class MqttSubscription {

    public final String[] topics;
    public final int[] qos;

    public MqttSubscription(String[] topics, int[] qos) {
        this.topics = topics;
        this.qos = qos;
    }
}
