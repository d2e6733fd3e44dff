/*
 * Plain holder for the default launch image, with public fields and no logic; during is kept as a
 * string, so readers must parse it.
 */
package com.quaralia.app.bean;

/**
 * 默认启动图片，during 为秒数，isfull 为 1 时全屏显示
 */
public class DefaultLanuchBean {
    public String phone;
    public String pad_vertical;
    public String pad_horizontal;
    public int isfull;
    public String during;
    public String url;
}
