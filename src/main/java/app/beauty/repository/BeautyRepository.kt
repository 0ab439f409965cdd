/*
 * Wraps service calls for user info, auth status and login checks, each sending the token held by
 * UserSession.
 */
package app.beauty.repository

import app.ui.ApiRepository
import app.util2.UserSession
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.entity.bean.AuthIndexBean
import com.dorvitro.mymanager.entity.bean.UserDataBean

class BeautyRepository : ApiRepository()
{
    // 获取用户信息
    suspend fun getTraffic(mobile: String): UserDataBean {
        val result = getService().getUserInfo(mobile, token = UserSession.getToken())
        // Any code other than 200 opens the login screen and returns an empty UserDataBean instead
        // of throwing.
        if (result.code == 200) {
            return result
        } else {
            PhoneLoginActivity.startLogin()
            return UserDataBean()
        }
    }

    // 获取用户状态
    suspend fun getAuthIndex(): AuthIndexBean {
        val result = getService().getAuthIndex(UserSession.getToken())

        return result
    }

    suspend fun isLogin(): Boolean {
        val authIndexBean = getService().isLogin(UserSession.getToken())
        val loginState = authIndexBean.code == 200
        // A failed check clears the stored session before false is returned.
        if (!loginState) {
            UserSession.clearSession()
        }
        return loginState
    }
}
