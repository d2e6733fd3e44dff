package com.quaralia.appboot

import d.a.x.a_2

object CheckFinishAction : a_2 {
    override fun run() {
        AppBootHelper.checking = false
        // Clears the handler only while it is still the one checkBoot installed, so a handler set
        // elsewhere is kept.
        if (d.a.a0.a_2.g() == AppBootHelper.errorHandler && !d.a.a0.a_2.n()) {
            d.a.a0.a_2.E(null)
        }
    }
}
