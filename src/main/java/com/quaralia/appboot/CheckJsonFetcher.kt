package com.quaralia.appboot

import com.quaralia.appboot.utils.NetUtil
import d.a.l_2
import d.a.m_2

class CheckJsonFetcher : m_2<String> {

    companion object {
        val instance = CheckJsonFetcher()
    }

    override fun a(emitter: l_2<String>) {
        val json = NetUtil.getInstance().appBootCheckJson
        if (json.isNullOrEmpty()) {
            // Null or empty JSON is emitted as an error with the text "empty response".
            emitter.onError(RuntimeException("empty response"))
        } else {
            emitter.onNext(json)
        }
    }
}
