package app.ui

import app.net.util.ApiProvider
import app.net.util.ApiService
import com.dorvitro.mymanager.entity.BaseBean

/**
 * Base of the repositories: gives them the API service and the two reports every screen may send.
 */
open class ApiRepository {

    /**
     * JvmName keeps this getter off the JVM name getService, which the function below already
     * takes.
     */
    val service: ApiService
        @JvmName("service") get() = ApiProvider.service

    /**
     * Both read ApiProvider.service on each call; nothing is cached here.
     */
    fun getService(): ApiService = ApiProvider.service

    /**
     * 更新app标签 (POST /middle/upTag)
     */
    suspend fun upTag(type: Int, tagValue: String): BaseBean = service.upTag(type, tagValue)

    /**
     * 上传手机信息 (POST /mobileInfo), used for the "guanjia_xxxx" events
     */
    suspend fun uploadMobileInfo(key: String): BaseBean = service.uploadMobileInfo(key)
}
