/*
 * A Kotlin Function0 that, when invoked, runs DetailBeans.prepare on the captured detail bean and
 * returns that same bean.
 */
package floatwindow.applet;

import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;

import kotlin.jvm.functions.Function0;

public final class DetailBeanSupplier implements Function0 {
    public final IEpth5DetailBean $detailBean;

    public DetailBeanSupplier(IEpth5DetailBean iEpth5DetailBean) {
        this.$detailBean = iEpth5DetailBean;
    }

    @Override
    public final IEpth5DetailBean invoke() {
        IEpth5DetailBean iEpth5DetailBean = this.$detailBean;
        DetailBeans.prepare(iEpth5DetailBean);
        return iEpth5DetailBean;
    }
}
