package com.quaralia.appboot

import d.a.n
import d.a.p

// Fallback source used after the timeout; it emits nothing.
object CheckStateSource : n<String> {
    override fun b(emitter: p<in String>) {
        if (AppBootHelper.checking) {
        }
    }
}
