package com.quaralia.appboot

import io.reactivex.ObservableSource
import io.reactivex.Observer

// Fallback source used after the timeout; it emits nothing.
object CheckStateSource : ObservableSource<String> {
    override fun subscribe(emitter: Observer<in String>) {
        if (AppBootHelper.checking) {
        }
    }
}
