/*
 * Gson target for the remote boot-check config. The nested Android object holds the version list
 * and the link. The fields have only getters, and any key missing from the JSON stays null.
 */
package com.quaralia.appboot.bean;

import java.util.List;

/**
 * 远程启动检查配置：{"android":{"version":["1.0.15"],"link":"..."}}
 */
public class AppBootCheckBean {
    private Android android;

    public Android getAndroid() {
        return android;
    }

    public static class Android {
        private List<String> version;
        private String link;

        public List<String> getVersion() {
            return version;
        }

        public String getLink() {
            return link;
        }
    }
}
