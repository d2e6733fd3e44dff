/*
 * Holds the message module's settings and its MQTT client in a lazily created, double-checked
 * singleton. Construction reads the channel id, REST url and MQTT uri from ConfigStore and wraps
 * them with fixed credentials in a MessageConfigBean, so config is set once the instance exists.
 * getOrCreateMqttClient builds a client from that config and the user's guid, and subscribes it to
 * that user's message topic.
 */
package app.message.config;

import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.StorageUtils;
import com.app.base.common.util.StringCheckUtil;
import app.media.DeviceUtil;
import app.message.mqtt.MqttClient;
import app.message.mqtt.MqttSubscription;
import app.service.ServiceRegistry;

import com.quaralia.message.bean.MessageConfigBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;

import java.util.UUID;

public class MessageConfigManager {

    /**
     * volatile so that threads reading without the lock see an instance that was fully written
     * inside the synchronized block.
     */
    public static volatile MessageConfigManager instance;
    public app.message.mqtt.MqttClient mqttClient;
    public MessageConfigBean        config;

    public MessageConfigManager() {
        loadConfig();
    }

    public static MessageConfigManager getInstance() {
        if (instance == null) {
            synchronized (MessageConfigManager.class) {
                if (instance == null) {
                    instance = new MessageConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds "<userguid>_<deviceId>"; for example, user "u1" on device "d9" gives "u1_d9". Returns
     * null when there is no user guid.
     */
    public final String buildClientId() {
        JSONObject userData = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson();
        String userGuid = userData.optString("userguid");
        if (TextUtils.isEmpty(userGuid)) return null;
        String deviceId = DeviceUtil.getDeviceId(ApplicationHolder.requireApplication());
        if (TextUtils.isEmpty(deviceId)) {
            // With no device id, a fresh random UUID is used, so the id differs on each call.
            deviceId = UUID.randomUUID().toString();
        }
        return userGuid + "_" + deviceId;
    }

    /**
     * For a null config, creates a bean with every field set to an empty string and keeps it for
     * later calls.
     */
    public MessageConfigBean getConfig() {
        if (config == null) {
            config = new MessageConfigBean();
            config.channelid = "";
            config.messageresturl = "";
            config.mqttserveruri = "";
            config.password = "";
            config.username = "";
        }
        return config;
    }

    public MqttClient getOrCreateMqttClient() {
        // A new client is built when there is none yet or when no user is logged in. In the second
        // case an existing client is replaced on every call.
        if (mqttClient == null
                || !ServiceRegistry.requireService(ICommonInfoProvider.class).isLogin()) {
            // Each failed precondition returns null and leaves any existing client in the field
            // untouched.
            if (config == null) return null;
            String clientId = buildClientId();
            if (TextUtils.isEmpty(clientId)) return null;
            String host = config.mqttserveruri;
            // A host that StringCheckUtil does not accept as a url stops client creation.
            if (!StringCheckUtil.isUrl(host)) return null;
            // 获取用户信息
            JSONObject userData = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson();
            String userGuid = userData.optString("userguid");
            if (TextUtils.isEmpty(userGuid)) return null;
            String username = config.username;
            String password = config.password;
            // One topic per user: "topic-common-message-" followed by the user guid, subscribed at
            // QoS 1.
            String[] topics = new String[]{"topic-common-message-" + userGuid};
            int[] qos = new int[]{1};
            mqttClient = new app.message.mqtt.MqttClient(host, clientId, username, password);
            // Client files go under an "mqtt/" folder inside the storage log directory.
            mqttClient.setBasePath(StorageUtils.getLogDir() + "mqtt/");
            mqttClient.setAutoReconnect(true);
            mqttClient.subscribe(new MqttSubscription(topics, qos));
        }
        return mqttClient;
    }

    public void loadConfig() {
        String channelId = ConfigStore.INSTANCE.getString("message-channel-id");
        String messageUrl = ConfigStore.INSTANCE.getString("message-rest-url");
        String mqttUri = ConfigStore.INSTANCE.getString("message-mqtt-uri");
        initConfig(channelId, messageUrl, mqttUri);
    }

    public void initConfig(String channelId, String messageUrl, String mqttUri) {
        // Uses fixed username and password literals for every configuration built from these three
        // values.
        createConfig("epoint", "epoint", channelId, messageUrl, mqttUri);
    }

    public void createConfig(String username, String password,
                             String channelId, String messageUrl, String mqttUri) {
        MessageConfigBean newConfig = new MessageConfigBean();
        newConfig.username = username;
        newConfig.password = password;
        newConfig.channelid = channelId;
        newConfig.messageresturl = messageUrl;
        newConfig.mqttserveruri = mqttUri;
        setConfig(newConfig);
    }

    /**
     * Replaces the whole config; an existing client keeps the settings it was built with until it
     * is recreated.
     */
    public void setConfig(MessageConfigBean config) {
        this.config = config;
    }

    public void setMqttClient(app.message.mqtt.MqttClient mqttClient) {
        this.mqttClient = mqttClient;
    }
}
