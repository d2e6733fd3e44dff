package com.quaralia.appboot

import com.quaralia.appboot.utils.NetUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class CheckJsonFetcher : ObservableOnSubscribe<String> {

    companion object {
        val instance = CheckJsonFetcher()
    }

    override fun subscribe(emitter: ObservableEmitter<String>) {
        val json = NetUtil.getInstance().appBootCheckJson
        if (json.isNullOrEmpty()) {
            // Null or empty JSON is emitted as an error with the text "empty response".
            // After the timeout nobody listens any more (tryOnError drops it rather than crash the app).
            emitter.tryOnError(RuntimeException("empty response"))
        } else {
            emitter.onNext(json)
            emitter.onComplete()
        }
    }
}
