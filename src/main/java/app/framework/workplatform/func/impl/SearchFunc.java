package app.framework.workplatform.func.impl;

import android.content.Context;
import android.os.Bundle;

import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IFunc;

/**
 * "/func/search"：打开全部类型（TAG -1）的搜索页。
 */
public class SearchFunc implements IFunc {

    @Override
    public void invoke(Context context, Object target, Bundle extras) {
        PageRouter.getsInstance().build("/activity/search").withInt("TAG", -1).navigation(context);
    }
}
