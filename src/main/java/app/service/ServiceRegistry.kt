/*
 * Finds one implementation per service type and keeps it in a map keyed by class name. findService
 * returns the cached instance, or else loads the first ServiceLoader provider and caches it.
 * requireService turns a missing provider into an IllegalStateException. A missing provider is not
 * cached, so every lookup for it runs ServiceLoader again.
 */
package app.service

import app.marker.ItemMarker
import java.util.HashMap
import java.util.ServiceLoader

/**
 * 服务注册中心
 */
object ServiceRegistry {
    /**
     * 已注册的服务
     */
    private val services = HashMap<String, ItemMarker>()

    /**
     * 寻找服务
     * @param T 服务类型
     * @return 服务实例
     */
    @JvmStatic
    fun <T: ItemMarker> requireService(tClass : Class<T>) : T {
        return findService(tClass) ?: throw IllegalStateException("service ${tClass.name} implementation not found in project scope")
    }

    @JvmStatic
    fun <T: ItemMarker> findService(tClass : Class<T>) : T? {
        if (services.containsKey(tClass.name)) {
            return services[tClass.name] as T
        }
        val service = ServiceLoader.load(tClass).firstOrNull()
        if (service != null) {
            services[tClass.name] = service
        }
        return service as T?
    }
}
