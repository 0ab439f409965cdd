/*
 * Suspending account calls that send the stored session token to the service.
 */
package app.mine.repository

import app.ui.ApiRepository
import app.util2.UserSession
import com.dorvitro.mymanager.entity.bean.AuthIndexBean

/**
 * 用于账户信息相关的api
 */
class MineRepository : ApiRepository() {

    /**
     * 获取 账户权益数据
     */
    suspend fun getAuthIndex(): AuthIndexBean {
        return getService().getAuthIndex(UserSession.getToken())
    }

    /**
     * 是否已经登录，未登录时清除本地会话
     */
    suspend fun isLogin(): Boolean {
        val res = getService().isLogin(UserSession.getToken())
        val result = res.code == 200
        // Only a non-200 code clears the session; an exception from the call propagates before
        // this line.
        if(!result) UserSession.clearSession()
        return result
    }

}
