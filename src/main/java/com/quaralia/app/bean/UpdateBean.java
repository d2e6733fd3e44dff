/*
 * Plain holder for the result of one update check, with no parsing or checks.
 */
package com.quaralia.app.bean;

/**
 * 版本更新信息：isforce 为 1 时强制更新，md5 用于校验下载的安装包
 */
public class UpdateBean {
    public String version;
    public String downloadurl;
    public int isforce;
    public String updatedesc;
    public String md5;
}
