/*
 * Extends the update record with request flag, package address and version number, all as strings.
 */
package com.quaralia.workarea.project.bean;

import com.quaralia.app.bean.UpdateBean;

public class MallUpdateBean extends UpdateBean {
    public String isapprequest;

    public String apkurl;
    public String apkversionno;
}
