/*
 * Holds the message module's settings: the channel id, REST base address, MQTT server URI and the
 * MQTT login pair.
 */
package com.quaralia.message.bean;

/**
 * 消息模块配置：通道、rest 地址、mqtt 地址及其账号
 */
public class MessageConfigBean {
    public String channelid;
    public String messageresturl;
    public String mqttserveruri;
    public String username;
    public String password;
}
