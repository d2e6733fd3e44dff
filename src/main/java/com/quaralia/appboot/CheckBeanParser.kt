package com.quaralia.appboot

import com.quaralia.appboot.bean.AppBootCheckBean
import com.quaralia.appboot.utils.NetUtil
import d.a.x.e_2

object CheckBeanParser : e_2<String, AppBootCheckBean> {
    override fun b(it: String): AppBootCheckBean {
        return NetUtil.getInstance().parseCheckBean(it)
    }
}
