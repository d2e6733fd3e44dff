/*
 * Wraps an Epth5Bean as an entry in a floating-window list and exposes its id, label and icon,
 * each falling back to an empty string when the wrapped bean or its detail is absent. Equality and
 * hashing both use only getId, so two wrappers with the same appid count as one entry in sets and
 * maps. The shared APP_BASE_BEAN instance wraps nothing and overrides all three accessors to
 * describe the host app itself, using the main task id as its id.
 */
package com.quaralia.ejs.h5applets.bean;

import app.service.ServiceRegistry;
import app.base.ApplicationHolder;

import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.Objects;

public class FloatBean {
    /**
     * As an anonymous subclass, this instance is never equal to a plain FloatBean, because equals
     * compares classes before ids. Its id is the main task id as text, for example task 42 gives
     * "42".
     */
    public static final FloatBean APP_BASE_BEAN = new FloatBean(null) {
        @Override
        public String getId() {
            return "" + ServiceRegistry.requireService(ICommonInfoProvider.class).getMainTaskId();
        }

        @Override
        public String getText() {
            return ApplicationHolder.requireApplication().getString(R.string.app_name);
        }

        @Override
        public String getIcon() {
            return "http://files.example/EMP8/rest/webapi/file/getfile?fileguid=ebdd0840-a6a2-4ca4-8386-ee16125a5de1";
        }
    };
    public Epth5Bean epth5Bean;

    /**
     * Instantiates a new Float bean.
     *
     * @param epth5Bean the epth 5 bean
     */
    public FloatBean(Epth5Bean epth5Bean) {
        this.epth5Bean = epth5Bean;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FloatBean floatBean = (FloatBean) o;
        return Objects.equals(getId(), floatBean.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId());
    }

    public Epth5Bean getEpth5Bean() {
        return epth5Bean;
    }

    public String getIcon() {
        // The icon comes only from a concrete Epth5DetailBean, so any other IEpth5DetailBean
        // implementation yields an empty string here.
        if (null != epth5Bean && epth5Bean.epth5Detail instanceof Epth5DetailBean) {
            return ((Epth5DetailBean) epth5Bean.epth5Detail).getIcon();
        } else {
            return "";
        }
    }

    public String getId() {
        if (null != epth5Bean) return epth5Bean.getAppid();
        return "";
    }

    public String getText() {
        if (null != epth5Bean && null != epth5Bean.epth5Detail) return epth5Bean.epth5Detail.getName();
        return "";
    }
}
