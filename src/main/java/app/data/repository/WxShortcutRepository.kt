/*
 * Fetches user info with an empty tag and the stored token. It returns an empty UserDataBean
 * whenever the code is missing or not 200.
 */
package app.data.repository

import app.ui.ApiRepository
import app.util2.UserSession
import com.dorvitro.mymanager.entity.bean.UserDataBean

class WxShortcutRepository : ApiRepository() {
    // 获取虚拟资源流量
    suspend fun getTraffic(): UserDataBean {
        val result = service.getUserInfo("", UserSession.getToken())
        return if (result.code != null && result.code == 200) {
            result
        } else {
            UserDataBean()
        }
    }
}
