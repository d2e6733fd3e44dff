package com.quaralia.ejs.bean;

import java.io.Serializable;

/**
 * Describes one web page to open in the EJS container. It travels as a Serializable extra or
 * argument under the key "bean".
 */
public class EJSBean implements Serializable {

    /**
     * Address of the page. Its query, or the part after '#', may carry ejs_* parameters.
     */
    public String pageUrl;

    /**
     * Nav bar style: 1 the default bar, 2 the search bar, -1 no bar.
     */
    public int pageStyle = 1;

    /**
     * Guid of the H5 application the page belongs to, used in usage records. Empty for plain
     * pages.
     */
    public String h5appguid;

    /**
     * Requested screen orientation, an ActivityInfo.SCREEN_ORIENTATION_* value. 1 is portrait.
     */
    public int orientation = 1;

    /**
     * 1 opens and closes the page with the slide-from-bottom animation; 0 uses the default one.
     */
    public int openStyle = 0;

    /**
     * 页面参数模板的替换函数（不参与序列化）
     */
    public transient com.quaralia.ejs.api.StorageApi.Epth5PlatformParamTemplateFun templateParamsFunc;

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void registerTemplateParamsFunc(com.quaralia.ejs.api.StorageApi.Epth5PlatformParamTemplateFun templateParamsFunc) {
        this.templateParamsFunc = templateParamsFunc;
    }
}
