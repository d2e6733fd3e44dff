/*
 * Implements IInitActivityProvider with no behavior: both checks always return false, and the
 * start and end hooks ignore their PageControl.
 */
package com.quaralia.app.providers.impl

import app.page.base.PageControl
import com.quaralia.app.providers.base.IInitActivityProvider

class InitActivityProvider : IInitActivityProvider {

    override fun needsInit(): Boolean {
        return false
    }

    override fun isInitFinished(): Boolean {
        return false
    }

    override fun onInitStart(control: PageControl) {
    }

    override fun onInitEnd(control: PageControl) {
    }
}
