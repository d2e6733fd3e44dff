/*
 * Contract for organization loading: set the parent and dimension guids first, then load by source
 * type.
 */
package app.contact.organization;

import app.core.callback.ResponseCallback;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;

public interface OrganizationDataSource {
    void setOuGuidAndDimensionGuid(String ouGuid, String dGuid);

    /**
     * 组织架构数据加载
     *
     * @param type     0 加载本地，其他值加载服务器
     */
    void loadOrganization(ResponseCallback<OrganizationBean> callback, int type);
}
