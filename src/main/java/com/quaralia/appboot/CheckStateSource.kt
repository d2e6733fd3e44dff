package com.quaralia.appboot

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer

// Fallback source used after the timeout.
object CheckStateSource : ObservableSource<String> {
    override fun subscribe(emitter: Observer<in String>) {
        if (AppBootHelper.checking) {
        }
        // No answer in time: the check ends with an error, so checkBoot continues the start.
        Observable.error<String>(java.util.concurrent.TimeoutException("appboot check timed out")).subscribe(emitter)
    }
}
