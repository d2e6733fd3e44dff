/*
 * Builds route metadata for a function target by copying the route type, destination class, path
 * and group onto a new instance in one call.
 */
package com.quaralia.pagerouter.annotation.bean

class FuncMate : AbsMate() {

    companion object {
        @JvmStatic
        fun build(type: RouteType, destination: Class<*>?, path: String?, group: String?): FuncMate {
            return FuncMate().apply {
                this.type = type
                this.destination = destination
                this.path = path
                this.group = group
            }
        }
    }
}
