/*
 * Plain holder for one portal group and its list of portals.
 */
package com.quaralia.app.bean;

import java.util.List;

/**
 * 门户分组（平台 portal 列表的一项）：分组名称及其下的门户
 */
public class PortalBean {
    public String portalname;
    public List<PortalChildrenBean> children;
}
