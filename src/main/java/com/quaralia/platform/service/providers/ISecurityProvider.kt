/*
 * Declares string encryption and decryption keyed by an optional SecurityParam, each with a
 * variant that also takes an integer mode; results are nullable.
 */
package com.quaralia.platform.service.providers

import app.marker.ItemMarker

import com.quaralia.core.util.security.SecurityParam

interface ISecurityProvider : ItemMarker {
    fun encrypt(data: String, param: SecurityParam?): String?
    fun encryptWithMode(data: String, param: SecurityParam?, mode: Int): String?
    fun decrypt(data: String, param: SecurityParam?): String?
    fun decryptWithMode(data: String, param: SecurityParam?, mode: Int): String?
}
