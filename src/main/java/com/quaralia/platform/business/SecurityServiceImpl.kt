/*
 * Encrypts and decrypts text according to a SecurityParam. Type 1 uses AES with the first two
 * params as key and IV over Base64 text. Type 2 sends the text to the "sm.provider.operation"
 * plugin for SM2. Any other type, a null param or too few params returns the input unchanged.
 * Plugin calls report back through callbacks that write into a one-element array, and the methods
 * return what that array holds once invoke returns. encrypt and decrypt are the mode 0 forms of
 * encryptWithMode and decryptWithMode, and mode 0 is the only mode that passes the key to the
 * plugin.
 */
package com.quaralia.platform.business

import android.text.TextUtils
import android.util.Base64
import app.base.ApplicationHolder
import app.base.common.JsonUtil
import app.base.security.AesUtil
import app.core.callback.ResponseCallback
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ISecurityProvider
import com.google.gson.JsonObject
import java.nio.charset.Charset
import javax.crypto.spec.SecretKeySpec

open class SecurityServiceImpl: ISecurityProvider {
    override fun decrypt(secretText: String, param: SecurityParam?): String? {
        if (param != null && param.securityType == 1) {
            val securityParams = param.securityParams
            if (securityParams != null && securityParams.size >= 2) {
                return decryptAes(secretText, securityParams[0], securityParams[1])
            }
        } else if (param != null && param.securityType == 2) {
            val securityParams = param.securityParams
            if (!securityParams.isNullOrEmpty()) {
                return decryptSm2(secretText, securityParams[0], 0)
            }
        }
        return secretText
    }

    /**
     * Needs non-null text and a non-empty key and IV. The text is Base64-decoded without line
     * wrapping, decrypted, and read with the platform default charset. On any failure the stack
     * trace is printed and the input is returned as it was.
     */
    fun decryptAes(secretText: String?, key: String?, iv: String?): String? {
        if (secretText != null && !TextUtils.isEmpty(iv) && !TextUtils.isEmpty(key)) {
            try {
                return String(
                    AesUtil.decrypt(
                        android.util.Base64.decode(secretText,android.util.Base64.NO_WRAP),
                        iv!!.toByteArray(),
                        SecretKeySpec(key!!.toByteArray(), "AES")
                    ),
                    Charset.defaultCharset()
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
       return secretText
    }

    /**
     * Returns the input unchanged when the key or IV is empty, but returns null when encryption
     * throws. A null clearText with a key and IV also gives null, since the !! fails inside the
     * try.
     */
    fun encryptAes(clearText: String?, key: String?, iv: String?): String? {
        if (!TextUtils.isEmpty(iv) && !TextUtils.isEmpty(key)) {
            try {
                return android.util.Base64.encodeToString(
                    AesUtil.encrypt(
                        clearText!!.toByteArray(),
                        iv!!.toByteArray(),
                        SecretKeySpec(key!!.toByteArray(), "AES")
                    ),
                    android.util.Base64.NO_WRAP
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return null
            }
        }
        return clearText
    }

    fun decryptSm2(
        secretText: String?,
        key: String?,
        mode: Int
    ): String {
        // The callback writes its result here; a failure leaves the initial value, which is then
        // returned.
        val arr = arrayOf("")
        val params = HashMap<String?, String?>()
        params["method"] = "decryptSM2"
        params["ciphertext"] = secretText
        // The private key is sent only in mode 0 and only when it is non-empty; otherwise the
        // request carries just the method and ciphertext.
        if (!TextUtils.isEmpty(key) && mode == 0) {
            params["prik"] = key
        }
        PluginRouter.getInstance().invoke(
            ApplicationHolder.requireApplication(), "sm.provider.operation", params,
            DecryptCallback(arr)
        )
        // This holds a plugin result only if the plugin called back before invoke returned.
        return arr[0]
    }

    fun encryptSm2(
        clearText: String?,
        key: String?,
        mode: Int
    ): String? {
        val params = HashMap<String?, String?>()
            params["method"] = "encryptSM2"
            params["plaintext"] = clearText
            // Same rule as decryptSm2, with the public key sent under "pubk".
            if (!TextUtils.isEmpty(key) && mode == 0) {
                params["pubk"] = key
            }
        val arr = arrayOf<String?>("")
        PluginRouter.getInstance().invoke(
            ApplicationHolder.requireApplication(), "sm.provider.operation", params,
            EncryptCallback(arr, clearText)
        )
        // On plugin failure EncryptCallback stores the plaintext, so a failed encryption yields
        // the clear text instead of the initial value.
        return arr[0]
    }

    /**
     * Same dispatch as encrypt, but the caller's mode reaches the SM2 path; the AES path ignores
     * mode.
     */
    override fun encryptWithMode(clearText: String, app: SecurityParam?, mode: Int): String? {
        if (app != null && app.getSecurityType() == 1) {
            val securityParams = app.getSecurityParams()
            if (securityParams != null && securityParams.size >= 2) {
                return encryptAes(clearText, securityParams[0], securityParams[1])
            }
        } else if (app != null && app.getSecurityType() == 2) {
            val securityParams = app.getSecurityParams()
            if (!securityParams.isNullOrEmpty()) {
                return encryptSm2(clearText, securityParams[0], mode)
            }
        }
        return clearText
    }

    override fun encrypt(clearText: String, app: SecurityParam?): String? {
        if (app != null && app.getSecurityType() == 1) {
            val securityParams = app.getSecurityParams()
            if (securityParams != null && securityParams.size >= 2) {
                return encryptAes(clearText, securityParams[0], securityParams[1])
            }
        } else if (app != null && app.getSecurityType() == 2) {
            val securityParams = app.getSecurityParams()
            if (!securityParams.isNullOrEmpty()) {
                return encryptSm2(clearText, securityParams[0], 0)
            }
        }
        return clearText
    }

    override fun decryptWithMode(secretText: String, app: SecurityParam?, mode: Int): String? {
        if (app != null && app.getSecurityType() == 1) {
            val securityParams = app.getSecurityParams()
            if (securityParams != null && securityParams.size >= 2) {
                return decryptAes(secretText, securityParams[0], securityParams[1])
            }
        } else if (app != null && app.getSecurityType() == 2) {
            val securityParams = app.getSecurityParams()
            if (!securityParams.isNullOrEmpty()) {
                return decryptSm2(secretText, securityParams[0], mode)
            }
        }
        return secretText
    }

    /**
     * Writes the "result" field of a successful response into slot 0; failures are ignored.
     */
    class DecryptCallback(private val result: Array<String>) :
        ResponseCallback<JsonObject> {
        override fun onResponse(obj: JsonObject?) {
            result[0] = JsonUtil.parseJsonObject(obj, "result")
        }

        override fun onFailure(code: Int, msg: String, obj: JsonObject?) {
        }
    }

    /**
     * Also keeps the plaintext so that a failure can fall back to it.
     */
    class EncryptCallback(
        private val result: Array<String?>, private val plainText: String?
    ) : ResponseCallback<JsonObject?> {
        override fun onResponse(obj: JsonObject?) {
            result[0] = JsonUtil.parseJsonObject(obj, "result")
        }

        override fun onFailure(code: Int, msg: String, obj: JsonObject?) {
            result[0] = plainText
        }
    }
}
