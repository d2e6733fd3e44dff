/*
 * Serializable data holder pairing a module name with an integer type, defaulting to -1.
 */
package com.quaralia.app.bean

import java.io.Serializable

data class ModuleBean(
    var modulename: String? = null, var type: Int = -1
) : Serializable
