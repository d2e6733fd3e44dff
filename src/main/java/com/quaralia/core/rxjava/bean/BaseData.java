/*
 * Generic Gson model for platform responses: status holds the code and text, and custom holds the
 * typed payload. toJsonObject serialises the current fields back into a JsonObject with a fresh
 * default Gson, which leaves out null fields.
 */
package com.quaralia.core.rxjava.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 平台接口的统一返回：{"status":{"code":1,"text":""},"custom":{...}}
 */
public class BaseData<T> {
    private StatusBean status;
    private T custom;

    public StatusBean getStatus() {
        return status;
    }

    public T getCustom() {
        return custom;
    }

    public JsonObject toJsonObject() {
        Gson gson = new Gson();
        return gson.toJsonTree(this).getAsJsonObject();
    }

    public static class StatusBean {
        private int code;
        private String text;

        public int getCode() {
            return code;
        }

        public String getText() {
            return text;
        }
    }
}
