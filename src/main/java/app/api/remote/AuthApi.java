package app.api.remote;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import d.a.k_2;

import java.util.Map;

import l.a0.c_2;
import l.a0.e_2;
import l.a0.n;

public interface AuthApi {
	@n("system/signature")
	@e_2
	k_2<BaseData<JsonObject>> getSignature(@c_2("params") String params);

	@n("common/getUserAuthCode")
	@e_2
	k_2<BaseData<Map<String, Object>>> getCommonUserAuthCode(@c_2("params") String params);

	@n("frame/getUserAuthCode")
	@e_2
	k_2<BaseData<Map<String, Object>>> getFrameUserAuthCode(@c_2("params") String params);
}
