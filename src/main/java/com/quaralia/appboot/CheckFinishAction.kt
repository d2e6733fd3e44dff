package com.quaralia.appboot

import io.reactivex.functions.Action

object CheckFinishAction : Action {
    override fun run() {
        AppBootHelper.checking = false
        // Clears the handler only while it is still the one checkBoot installed, so a handler set
        // elsewhere is kept.
        if (io.reactivex.plugins.RxJavaPlugins.getErrorHandler() == AppBootHelper.errorHandler && !io.reactivex.plugins.RxJavaPlugins.isLockdown()) {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null)
        }
    }
}
