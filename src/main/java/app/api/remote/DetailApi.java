package app.api.remote;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.google.gson.JsonObject;

import d.a.k_2;

import l.a0.c_2;
import l.a0.e_2;
import l.a0.n;

public interface DetailApi  {

    @n("appcenter/getapplicationdetail")
    @e_2
    k_2<BaseData<JsonObject>> getApplicationDetail(@c_2("params") String params);

    @n("mp/getmpdetail")
    @e_2
    k_2<BaseData<Epth5DetailBean>> getMpDetail(@c_2("params") String params);

    @n("mp/getcardmpdetail")
    @e_2
    k_2<BaseData<Epth5CardDetailBean>> getCardMpDetail(@c_2("params") String params);


}
