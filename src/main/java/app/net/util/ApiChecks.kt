package app.net.util

import app.util2.UserSession

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 广告开关与登录状态检查
 */
class ApiChecks {

  /**
   * The callback runs on an IO thread, not the main thread.
   */
  companion object ApiChecker {
    fun checkAdShow(unit: (Boolean) -> Unit) {
      GlobalScope.launch(Dispatchers.IO) {
        val response = try { ApiProvider.service.getAdByChannel() } catch (e: Exception) {
          // A failed call counts as ads off.
          unit(false)
          return@launch
        }
        // A null data counts as ads off.
        unit(response.data?.isShowAd == 1)
      }
    }

    // 检测登录
    fun checkLogin(unit: (Boolean) -> Unit) {
      // The callback is invoked on an IO thread.
      GlobalScope.launch(Dispatchers.IO) {
        val response = try { ApiProvider.service.isLogin(UserSession.getToken()) } catch (e: Exception) {
          // A failed call counts as not logged in, but the stored session is kept.
          unit(false)
          return@launch
        }
        // Any code other than 200 counts as logged out and clears the stored session.
        val isLogin = response.code == 200
        if (!isLogin) {
          UserSession.clearSession()
        }
        unit(isLogin)
      }
    }

  }

}
