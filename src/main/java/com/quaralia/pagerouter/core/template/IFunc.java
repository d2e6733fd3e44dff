package com.quaralia.pagerouter.core.template;

import android.content.Context;
import android.os.Bundle;

/**
 * FUNC 类型的路由目标：导航时执行，而不是打开页面。
 *
 * @param context 导航时传入的上下文，未传入时为目标（target）所在的上下文或 Application
 * @param target  Postcard.withTarget 传入的对象（发起导航的 Activity / Fragment），可能为空
 * @param extras  Postcard 携带的参数
 */
public interface IFunc {

    void invoke(Context context, Object target, Bundle extras);
}
