package app.net.util

/**
 * API 服务提供者
 */
object ApiProvider {
    /**
     * Lazy so the Retrofit service is created once, on first access to service.
     */
    private val serviceLazy = lazy {
        ApiClient.getRetrofit().create(ApiService::class.java)
    }
    
    /**
     * 获取 API 服务实例
     */
    val service: ApiService
        get() = serviceLazy.value
}
