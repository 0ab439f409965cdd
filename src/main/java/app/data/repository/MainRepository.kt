/*
 * Wraps the inherited service calls as suspend functions, filling in the token from UserSession
 * and device values from DeviceInfo and the app instance. Most methods return the response bean
 * unchecked. getTraffic and isLogin test for code 200 and, on failure, open the login screen or
 * clear the session. getShareInfo saves share data into UserSession. downloadEffectList picks
 * effects for downloadEffect, which writes a Hawk entry only when a download succeeds.
 */
package app.data.repository

import app.beauty.panel2.EffectAdapter
import app.download.EffectDownloader
import app.net.util.checkResult
import app.ui.ApiRepository
import app.util2.DeviceInfo
import app.util2.UserSession
import com.norvivik.wechatbeauty.faceunity.entity.Effect
import com.orhanobut.hawk.Hawk
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.entity.BaseBean
import com.dorvitro.mymanager.entity.bean.AuthIndexBean
import com.dorvitro.mymanager.entity.bean.DeviceModel
import com.dorvitro.mymanager.entity.bean.GetAdBallBean
import com.dorvitro.mymanager.entity.bean.HomeAdBean
import com.dorvitro.mymanager.entity.bean.QueryBean
import com.dorvitro.mymanager.entity.bean.StickerListBean
import com.dorvitro.mymanager.entity.bean.UserDataBean
import com.dorvitro.mymanager.entity.bean.VersionIndexBean
import com.dorvitro.mymanager.entity.bean.VideoAdBean
import com.dorvitro.mymanager.entity.bean.WxConfigBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.util.ArrayList

/**
 * Holds no fields of its own, so session and device values are read fresh on every call.
 */
class MainRepository : ApiRepository() {

    /**
     * 登录
     */
    suspend fun login(
        nationCode: String,
        phone: String,
        code: String
    ): UserDataBean {
        // The response is returned without checking its code, so callers must judge success
        // themselves.
        return service.phoneLogin(
            nationCode,
            phone,
            code
        )
    }


    /**
     * 获取验证码
     */
    suspend fun verifyCode(
        phone: String
    ): BaseBean {
        // The phone number is sent as the mobileInfo argument, and the response is returned
        // unchecked.
        return service.uploadMobileInfo(
            mobileInfo = phone
        )
    }


    /**
     * 获取主页广告球
     */
    suspend fun getAdBall(): GetAdBallBean {
        return service.getAdBall()
    }

    /**
     * 激活上报
     *
     */
    suspend fun uploadDeviceInfo(
        index: Int,
        type: Int,
        isChecked: Int?
    ):BaseBean{
        // The local names do not match the values they hold: oaid receives getAppId(), android_id
        // receives getAndroidId, and imei receives getIMEI.
        val name = MyApplication.instance.getAppId()
        val imei = DeviceInfo.getAndroidId(MyApplication.instance)
        // A null isChecked becomes 1, so price is 1 unless the caller passes a value; for example,
        // isChecked = 0 sends price 0.
        val isIncentive = isChecked ?: 1
        val deviceCode = DeviceInfo.getIMEI(MyApplication.instance)
        val ip = DeviceInfo.getIPAddress(MyApplication.instance)
        return service.appAppear(
            pos = index,
            oaid = name,
            android_id = imei,
            type = type,
            price = isIncentive,
            imei = deviceCode,
            ip = ip
        )
    }

    /**
     * 发送设备信息到服务器
     */
    suspend fun uploadDevice(): BaseBean {
        val name = MyApplication.instance.getAppId()
        val imei = DeviceInfo.getAndroidId(MyApplication.instance)
        val deviceCode = DeviceInfo.getIMEI(MyApplication.instance)
        // This is the same appAppear call as uploadDeviceInfo, but with pos 0, type 1 and price 0
        // fixed. ip is not passed, so appAppear's default for that parameter applies.
        return service.appAppear(
            0,
            oaid = name,
            android_id = imei,
            type = 1,
            price = 0,
            imei = deviceCode
        )
    }

    /**
     * 获取配置信息
     */
    suspend fun getQueryInfo(index: Int): QueryBean {
        val name = MyApplication.instance.getAppId()
        val deviceCode = DeviceInfo.getIMEI(MyApplication.instance)
        val ip = DeviceInfo.getIPAddress(MyApplication.instance)
        // The caller's index is sent as type, and oaid again carries getAppId().
        return service.sendQueryBaidu(
            oaid = name,
            type = index,
            imei = deviceCode,
            ip = ip
        )
    }

    /**
     * 获取设备品牌型号
     */
    suspend fun getDeviceModel(): DeviceModel {
        return service.getBrand(
            token = UserSession.getToken()
        )
    }

    /**
     * 获取主页广告
     */
    suspend fun getHomeAd(): HomeAdBean {
        return service.getAdWindow()
    }


    /**
     * 获取分享链接
     *
     */
    suspend fun getShareInfo() {
        // withContext waits for its async child to finish, so the fetch and save are done before
        // await is reached. An exception thrown inside async is rethrown to the caller.
        withContext(Dispatchers.IO) {
            async {
                val result = service.getShareInfo()
                result.checkResult {
                    // Only a non-null data payload is saved, so a missing payload leaves any
                    // earlier saved value untouched.
                    it.data?.let { result -> UserSession.save("key_share_info", result) }
                }
            }
        }.await()
    }

    /**
     * 下载滤镜 美妆列表
     */
    fun downloadEffectList(list: ArrayList<Effect>) {
        // Only positions 1, 2 and 3 are examined. Index 0 and anything after 3 are skipped, and a
        // list with fewer than two items downloads nothing.
        list.forEachIndexed { index, effect ->
            if (index == 1 || index == 2 || index == 3) {
                // 仅下载 isVip 为 "0" 且尚未下载的特效
                if ("0" == effect.isVip && !EffectAdapter.isDownloaded(effect)) {
                    downloadEffect(effect)
                }
            }
        }
    }

    /**
     * 特效下载
     */
    fun downloadEffect(effect: Effect) {
        // bundlePath is split at its first "/": the folder part keeps the slash and the rest is
        // the file name. For example, "a/b.bundle" gives "a/" and "b.bundle". With no slash,
        // indexOf returns -1, so the folder is "" and the name is the whole path.
        val bundlePath = effect.bundlePath
        val index = bundlePath.indexOf("/")
        val filePath = bundlePath.substring(0, index + 1)
        val name = bundlePath.substring(index + 1)
        EffectDownloader.getInstance().download(
            MyApplication.instance,
            effect.downPath,
            filePath,
            name,
            object : EffectDownloader.DownloadCallback {
                // Failures and progress are ignored here, and there is no retry.
                override fun onFailure() {
                }

                override fun onProgress(progress: Int) {
                }

                override fun onSuccess() {
                    // The key is bundleName followed by getDownId(), and the stored upTime records
                    // which version finished downloading. Nothing is written on failure or progress,
                    // so an interrupted download leaves no record.
                    Hawk.put(effect.bundleName + effect.getDownId(), effect.upTime)
                }
            }
        )
    }

    /**
     * 获取页面底部流量池
     * code 不为 200 时返回空数据
     */
    suspend fun getTraffic(tag: String,isLogin:Boolean): UserDataBean {
        val result = service.getUserInfo(tag, UserSession.getToken())
        // A null or non-200 code yields an empty UserDataBean. When isLogin is true,
        // PhoneLoginActivity is also launched.
        return if (result.code != null && result.code == 200) {
            result
        } else {
            if (isLogin)  PhoneLoginActivity.launch()
            UserDataBean()
        }
    }

    /**
     * 版本升级
     */
    suspend fun getVersionIndex():VersionIndexBean{
        return service.getVersionIndex()
    }

    /**
     * vip信息
     */
    suspend fun getAuthIndex():AuthIndexBean{
        return service.getAuthIndex(UserSession.getToken())
    }

    /**
     * 视频广告
     */
    suspend fun getVideoAd():VideoAdBean{
        return service.getVideoAd()
    }

    /**
     * 效果贴纸
     */
    suspend fun getStickerList():StickerListBean{
        return service.getChartlet()
    }

    /**
     * 闪传配置
     */
    suspend fun getWxConfig():WxConfigBean{
        return service.getWxConfig()
    }

    suspend fun isLogin(): Boolean {
        // If this call throws, the session is left as it is; only a completed response with a bad
        // code clears it.
        val bean = service.isLogin(token = UserSession.getToken())
        val flag = bean.code != null && bean.code == 200
        // Any code other than 200, including null, clears the stored session before false is
        // returned.
        if (!flag) {
            UserSession.clearSession()
        }
        return flag
    }

    /**
     * 一键登录
     */
    suspend fun getUserData(token: String): UserDataBean {
        // The first argument is always an empty string, and the given token goes in as sy_token.
        return service.flashLogin("", sy_token = token)
    }

    /**
     * 账号注销
     */
    suspend fun deleteAccount(mobile:String):BaseBean{
        // Account deletion is issued through sendSms with the mobile number, and the response is
        // returned unchecked.
        return service.sendSms(mobile = mobile)
    }
}
