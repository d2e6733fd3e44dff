package com.quaralia.app.bean;

/**
 * 节日启动图片，只在 startdate 与 enddate（毫秒）之间显示
 */
public class FestivalLanuchBean extends DefaultLanuchBean {
    public long startdate;
    public long enddate;
}
