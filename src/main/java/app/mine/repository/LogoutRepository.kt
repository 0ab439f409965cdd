/*
 * Suspending wrappers around the shared service for the deletion request and a user-data fetch.
 */
package app.mine.repository

import app.ui.ApiRepository
import app.util2.UserSession
import com.dorvitro.mymanager.entity.BaseBean
import com.dorvitro.mymanager.entity.bean.UserDataBean

class LogoutRepository : ApiRepository() {

    /**
     * 提交注销申请
     */
    suspend fun logout() : BaseBean {
        return getService().logout()
    }


    /**
     * 获取用户数据，请求失败时返回空数据
     */
    suspend fun getTraffic() : UserDataBean{
        val res =  getService().getUserInfo("",UserSession.getToken())
        // Any code other than 200 yields a new UserDataBean, so callers never receive the failed
        // response.
        if(res.code == 200) return res
        return UserDataBean()
    }

}
