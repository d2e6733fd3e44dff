package com.quaralia.appboot

import com.quaralia.appboot.bean.AppBootCheckBean
import com.quaralia.appboot.utils.NetUtil
import io.reactivex.functions.Function

object CheckBeanParser : Function<String, AppBootCheckBean> {
    override fun apply(it: String): AppBootCheckBean {
        return NetUtil.getInstance().parseCheckBean(it)
    }
}
