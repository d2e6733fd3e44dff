package com.quaralia.message.bean;

import com.google.gson.JsonObject;

/**
 * One message type with its latest message, as the message server lists it (getLastMsg) and as it
 * is kept locally by typeid. istop: 1 pinned; isenable: the no-disturb value the server keeps.
 */
public class MessageBean {
    public String typeid;
    public String typename;
    public String tips;
    public String sendtime;
    public String icon;
    public int istop;
    public int isenable;
    public JsonObject pushinfo;
}
