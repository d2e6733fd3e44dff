package floatwindow.applet;

import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;

/**
 * Supplies an applet detail lazily (DetailBeanSupplier).
 */
public class DetailBeans {

    /**
     * The detail itself, as the value the deferred call yields.
     */
    public static IEpth5DetailBean prepare(IEpth5DetailBean detailBean) {
        return detailBean;
    }
}
