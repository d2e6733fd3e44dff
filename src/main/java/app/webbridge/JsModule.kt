/*
 * Registers JS bridge modules and records per-API permission rules in the sets held by
 * JSApiEnable. A JsModule pairs a module name with an IBridgeImpl class. registerApis writes each
 * ApiEnableConfig through registerApiPermissions and only then registers the class with JSBridge.
 * ModuleFactory.init is the startup entry point, and it registers the big card module.
 */
package app.webbridge

import com.quaralia.app.jsapi.BigCardEjsApi
import com.quaralia.ejs.jsbridge.IBridgeImpl
import com.quaralia.ejs.jsbridge.JSApiEnable
import com.quaralia.ejs.jsbridge.JSBridge

/**
 * 创建js回调模块
 */
class JsModule {
    /**
     * js回调模块名称
     */
    var moduleName: String? = null
    /**
     * The class handed to JSBridge.register under moduleName; createModule sets both together.
     */
    var bridgeImpl: Class<out IBridgeImpl>? = null

    /**
     * 注册模块API权限配置
     * 可以只配置apiName和其他想要配置的权限
     * @param apiEnableConfigList 配置jsbridge方法使用限制，默认所有限制都不限制
     */
    fun registerApis(apiEnableConfigList: List<ApiEnableConfig> = listOf()) {
        // A null or empty name, or a null class, turns the whole call into a no-op with no error.
        if (moduleName.isNullOrEmpty() || bridgeImpl == null) return

        val moduleName = moduleName!!
        // An empty list, which is the default, records no permissions, but the class is still
        // registered below.
        for (apiEnableConfig in apiEnableConfigList) {
            ModuleFactory.registerApiPermissions(moduleName, apiEnableConfig)
        }

        JSBridge.register(moduleName, bridgeImpl)
    }

    /**
     * The defaults leave every API unrestricted, so registering a default config adds nothing to
     * any list. "*" is the apiName used when a config names no API.
     */
    class ApiEnableConfig {
        /**
         * 是否为系统级api，不需要鉴权
         */
        var whitelisted: Boolean = false

        /**
         * api名称
         */
        var apiName = "*"

        /**
         * 为false时加入公开api名单
         */
        var h5Enable: Boolean = true

        /**
         * 是否可以在epth5中使用
         */
        var publicEnable: Boolean = true

        /**
         * 是否在card中使用
         */
        var cardEnable: Boolean = true
    }

    companion object ModuleFactory {
        /** 注册bridge模块 */
        @JvmStatic
        fun init() {
            registerBigCardApi()
        }
        fun createModule(
            moduleName: String,
            iBridgeImpl: Class<out IBridgeImpl>,
        ): JsModule {
            val jsModule = JsModule()
            jsModule.moduleName = moduleName
            jsModule.bridgeImpl = iBridgeImpl
            return jsModule
        }

        /**
         * 注册模块API权限配置
         * @param moduleName 模块名称
         * @param apiEnableConfig 配置jsbridge方法使用限制
         */
        fun registerApiPermissions(moduleName: String, apiEnableConfig: ApiEnableConfig) {
            // Each restrictive flag adds apiName to its own per-module set, creating the set on
            // first use. Because these are sets, registering the same name twice stores it only
            // once. For example, h5Enable=false together with cardEnable=false puts the name into
            // both PUBLIC_EXPOSED_API and CARD_UNABLE_LIST.
            if (!apiEnableConfig.h5Enable) {
                var apiNameList = JSApiEnable.PUBLIC_EXPOSED_API[moduleName]
                if (apiNameList == null) {
                    apiNameList = mutableSetOf(apiEnableConfig.apiName)
                } else {
                    apiNameList.add(apiEnableConfig.apiName)
                }
                // Writing the set back matters only when it was just created; for an existing set,
                // the add above has already changed it.
                JSApiEnable.PUBLIC_EXPOSED_API[moduleName] = apiNameList
            }

            // 加入系统权限，不需要鉴权
            if (apiEnableConfig.whitelisted) {
                var apiNameList = JSApiEnable.SYSTEM_LEVEL_LIST[moduleName]
                if (apiNameList == null) {
                    apiNameList = mutableSetOf(apiEnableConfig.apiName)
                } else {
                    apiNameList.add(apiEnableConfig.apiName)
                }
                JSApiEnable.SYSTEM_LEVEL_LIST[moduleName] = apiNameList
            }

            // 如果是不能在epth5中使用，加入限制名单
            if (!apiEnableConfig.publicEnable) {
                var apiNameList = JSApiEnable.EPTH5_UNABLE_LIST[moduleName]
                if (apiNameList == null) {
                    apiNameList = mutableSetOf(apiEnableConfig.apiName)
                } else {
                    apiNameList.add(apiEnableConfig.apiName)
                }
                JSApiEnable.EPTH5_UNABLE_LIST[moduleName] = apiNameList
            }

            // 如果是不能在card中使用，加入限制名单
            if (!apiEnableConfig.cardEnable) {
                var apiNameList = JSApiEnable.CARD_UNABLE_LIST[moduleName]
                if (apiNameList == null) {
                    apiNameList = mutableSetOf(apiEnableConfig.apiName)
                } else {
                    apiNameList.add(apiEnableConfig.apiName)
                }
                JSApiEnable.CARD_UNABLE_LIST[moduleName] = apiNameList
            }
        }

        /** 注册大卡片内的 H5 bridge 方法 */
        private fun registerBigCardApi() {
            val moduleName = BigCardEjsApi.RegisterName
            // No configs are passed, so BigCardEjsApi is registered with no permission
            // restrictions recorded.
            JsModule.createModule(moduleName, BigCardEjsApi::class.java).registerApis()
        }
    }
}
