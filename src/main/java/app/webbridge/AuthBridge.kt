/*
 * Exposes one JS bridge call that returns a user authorisation code for a given appkey.
 * registerAuth looks up the static method d by reflection and passes it to exposeMethod.
 * exposeMethod adds it to JSBridge.exposedMethods under module "auth", keyed by the method name,
 * and then records its permissions. When a page invokes it, d checks login, requests the code
 * through ServiceHelper and answers through the JS callback.
 */
package app.webbridge

import app.api.remote.ServiceHelper
import com.app.base.net.observer.BaseDataObserver
import app.auth.refresh.NetworkTransformers
import app.ejs2.EjsPageHost
import app.service.ServiceRegistry
import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.jsbridge.JSBridge
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import java.lang.reflect.Method
import org.json.JSONObject

object AuthBridge {
        fun registerAuth() {

            // The parameter types must match d's signature exactly. Renaming d or changing its
            // parameters makes the lookup throw, and the catch only prints the error, so auth
            // stays unregistered.
            try {
                // 反射事先注册的jsbridge方法
                val auth =
                    AuthBridge::class.java.getDeclaredMethod(
                        "d", EjsPageHost::class.java,
                        EJSWebView::class.java,
                        JSONObject::class.java,
                        Callback::class.java
                    )
                exposeMethod("auth", auth)
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            }
        }


        /**
         * 注册JSBridge方法
         * @param moduleName JSBridge模块名，如："ioc"模块，调用时传入：ioc.方法名()
         * @param method JSBridge方法
         * @param apiEnableConfig 配置jsbridge方法使用限制，默认所有限制都不限制
         */
        fun exposeMethod(
            moduleName: String,
            method: Method,
            apiEnableConfig: JsModule.ApiEnableConfig = JsModule.ApiEnableConfig()
        ) {
            // Existing methods of the module are kept, and a method with the same name replaces
            // the earlier entry.
            var methods = JSBridge.exposedMethods[moduleName] as HashMap<String, Method>?
            if (methods == null) {
                methods = HashMap()
            }
            methods[method.name] = method
            JSBridge.exposedMethods[moduleName] = methods
            // With the default ApiEnableConfig every flag is permissive, so this call adds nothing
            // to any restriction list.
            JsModule.ModuleFactory.registerApiPermissions(moduleName, apiEnableConfig)
        }

        // 通过反射以静态方法调用，方法名即为注册的api名
        @JvmStatic
        fun d(webLoader: EjsPageHost, view: EJSWebView, param:JSONObject, callback: Callback) {
            val commonInfoProvider =
                ServiceRegistry.requireService(ICommonInfoProvider::class.java)
            if (commonInfoProvider.isLogin()) {
                // appkey is taken from the JSON parameters that the page passed in.
                val apiCall = ServiceHelper.getUserAuthCode(param.optString("appkey"))
                val call = apiCall?.compose(NetworkTransformers.applyDefault())
                // A null call means no request could be built. It is reported as a failure, and
                // nothing is subscribed.
                if (call != null) {

                    call.subscribe(object : BaseDataObserver<Map<String, Any?>>() {
                        override fun onSuccess(data: Map<String, Any?>?) {
                            // The result map is passed to the page unchanged.
                            callback.applySuccess(data)
                        }

                        override fun onError(
                            errorCode: Int,
                            errorMsg: String,
                            errorData: JsonObject,
                        ) {
                            // Only the error message reaches the page; errorCode and errorData are
                            // dropped.
                            callback.applyFail(errorMsg)
                        }
                    })
                }else{
                    callback.applyFail("获取失败")
                }
            }else{
                callback.applyFail("未登录")
            }
        }
    }
