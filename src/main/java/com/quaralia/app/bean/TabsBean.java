/*
 * Serializable, so it can be passed in a Bundle; obj is untyped and must hold a serializable
 * value, or writing the bean fails.
 */
package com.quaralia.app.bean;

import java.io.Serializable;

/**
 * 首页底部选项卡（平台 tablist 的一项）：type 为页面类型，android 为原生页面路由
 */
public class TabsBean implements Serializable {
    public String tabguid;
    public String name;
    public String type;
    public String android;
    public String applicationguid;
    public String bartxtcolor;
    public String selecttextcolor;
    public String unselecttextcolor;
    public Object obj;
    public int ismaindefault;
    public String minih5;
    public String h5;
}
