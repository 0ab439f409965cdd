package app.presenter.main

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.AppViewModel
import app.data.repository.MainRepository
import app.net.util.checkResult
import app.net.util.launch
import app.util2.UserSession
import com.dorvitro.mymanager.entity.bean.AdBallItemBean
import com.dorvitro.mymanager.entity.bean.AuthIndexBean
import com.dorvitro.mymanager.entity.bean.VersionIndexBean

/**
 * The main screen's view model: the start-up attribution reports and the requests the main
 * screen makes when it opens.
 */
class ItemViewModel(app: Application) : AppViewModel(app) {

    private val repo = MainRepository()

    /** The update /version/index offers; posted only when there is one. */
    val versionInfo = MutableLiveData<VersionIndexBean.Data>()

    /** The membership /auth/index reports, when it has been lost (ad_type 4). */
    val authInfo = MutableLiveData<AuthIndexBean.Data>()

    /** The ad ball /adBall/getAdBall offers (its first entry). */
    val adBall = MutableLiveData<AdBallItemBean>()

    /** The home-page picture among /adBall/getAdBall's entries (the first with an index_img_url). */
    val homeBall = MutableLiveData<AdBallItemBean>()

    /** The popup ad /adWindow/getAdWindow offers, when it is enabled (status 1). */
    val homeAd = MutableLiveData<AdBallItemBean>()

    /** Baidu attribution: POST /baidu/record/appAppear. */
    fun reportEvent(index: Int, type: Int) {
        // The third argument is always null; the result is not observed.
        launch { repo.uploadDeviceInfo(index, type, null) }
    }

    /** Bilibili attribution: POST /bili/appAppear. */
    fun reportBbStartup() {
        launch { repo.uploadDevice() }
    }

    /** One-click login (/flashLogin) with the Shanyan token; a refusal shows its message. */
    fun getUserData(token: String) {
        launch {
            // Token and VIP state are saved only for a successful result; a null token keeps the
            // stored one.
            repo.getUserData(token).checkResult { bean ->
                bean.data?.apply {
                    this.token?.let { UserSession.saveToken(it) }
                    UserSession.saveVipInfo(is_vip, svip)
                }
            }
        }
    }

    /** /getBrand: stores the model under "key_device_model" for the web pages (JsInterface). */
    fun getDeviceModel() {
        launch {
            repo.getDeviceModel().checkResult { bean ->
                bean.data?.let { UserSession.save("key_device_model", it) }
            }
        }
    }

    /** /wxshare: stored under "key_share_info" for the Mine page's share. */
    fun getShareInfo() {
        // The result is not used here.
        launch { repo.getShareInfo() }
    }

    /** /version/index: an update when this build is older. */
    fun getVersionIndex() {
        launch {
            // Without data nothing is posted, so observers see no update.
            repo.getVersionIndex().checkResult { bean ->
                bean.data?.let { versionInfo.value = it }
            }
        }
    }

    /** /auth/index, for a logged-in user: a lost membership is offered again. */
    fun getAuthIndex() {
        // Without a saved token no request is sent and authInfo stays unset.
        if (UserSession.getToken().isEmpty()) return
        launch {
            // Data with any other ad_type posts nothing.
            repo.getAuthIndex().checkResult { bean ->
                bean.data?.takeIf { it.ad_type == 4 }?.let { authInfo.value = it }
            }
        }
    }

    /** /adBall/getAdBall: the ad ball shown on the main screen. */
    fun getAdBall() {
        launch {
            repo.getAdBall().checkResult { bean ->
                bean.data?.firstOrNull()?.let { adBall.value = it }
                // Both can post the same entry when the first one has an index_img_url.
                bean.data?.firstOrNull { !it.index_img_url.isNullOrEmpty() }?.let { homeBall.value = it }
            }
        }
    }

    /** /adWindow/getAdWindow: the popup ad of the main screen. */
    fun getHomeAd() {
        launch {
            // Any status other than 1 posts nothing, so observers keep the last value.
            repo.getHomeAd().checkResult { bean ->
                bean.data?.takeIf { it.status == 1 }?.let { homeAd.value = it }
            }
        }
    }
}
