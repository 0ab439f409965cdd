package app.viewmodel

import app.net.util.ApiProvider
import app.ui.ApiRepository
import app.util2.DeviceInfo
import app.util2.UserSession
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.entity.BaseBean
import com.dorvitro.mymanager.entity.bean.AdBean
import com.dorvitro.mymanager.entity.bean.OrdersIndexBean
import com.dorvitro.mymanager.entity.bean.OrdersInfoBean
import com.dorvitro.mymanager.entity.bean.OrdersPayBean
import com.dorvitro.mymanager.entity.bean.OrdersPayPageBean
import com.dorvitro.mymanager.entity.bean.QueryBean
import com.dorvitro.mymanager.entity.bean.UserDataBean

/**
 * The web pages' calls: orders and payment, the own-server ad, and the payment attribution
 * reports (the OAID goes in the oaid field, the Android id in android_id, the IMEI in imei).
 */
class WebRepository : ApiRepository() {

    /**
     * A getter, so ApiProvider.service is read on every call, not held from construction.
     */
    private val api get() = ApiProvider.service

    /** POST /orders/index: creates an order for the VIP product [type]. */
    suspend fun getOrdersIndex(type: Int): OrdersIndexBean =
        api.getOrderList(UserSession.getToken(), type)

    /**
     * Same call as getOrdersIndex.
     */
    suspend fun createOrder(type: Int): OrdersIndexBean = getOrdersIndex(type)

    /** POST /orders/pay: the signing data for WeChat (mode 1) or Alipay (mode 2). */
    suspend fun requestOrdersPay(orderNum: String, payMode: Int): OrdersPayBean =
        api.orderPay(UserSession.getToken(), orderNum, payMode)

    /**
     * Same call as requestOrdersPay.
     */
    suspend fun getOrdersPay(orderNum: String, payMode: Int): OrdersPayBean =
        requestOrdersPay(orderNum, payMode)

    /** POST /orders/payPage: the server's HTML pay page. */
    suspend fun getOrdersPayPage(orderNum: String): OrdersPayPageBean =
        api.getPayPage(UserSession.getToken(), orderNum)

    /** POST /orders/info: pay_status 2 means paid. */
    suspend fun getOrdersInfo(orderNum: String): OrdersInfoBean =
        api.getOrderInfoData(UserSession.getToken(), orderNum)

    /** POST /getUserInfo: the VIP state after a payment. */
    suspend fun getUserInfo(): UserDataBean =
        api.getUserInfo("", UserSession.getToken())

    /** POST /getAd */
    suspend fun getAd(width: Int, height: Int, ua: String, deviceType: String, os: String, osV: String): AdBean =
        api.getActivationAd(width, height, ua, deviceType, os, osV)

    /** POST /adUp: type "1" = shown, "2" = clicked. */
    suspend fun upAd(
        aid: Long?,
        appid: String?,
        adId: String?,
        impId: String?,
        deviceId: String?,
        type: String?,
        impTrackingUrls: String?,
        clickTrackingUrls: String?,
        dataInfo: String?
    ): BaseBean = api.adUp(
        aid, appid ?: "", adId ?: "", impId ?: "", deviceId ?: "", type ?: "",
        impTrackingUrls ?: "", clickTrackingUrls ?: "", dataInfo ?: ""
    )

    /** GET /baidu/record/query: whether this device's Baidu event is to be reported. */
    suspend fun queryBaiduAppAppear(type: Int = 1): QueryBean {
        val app = MyApplication.instance
        // The IMEI is "" without the phone-state permission, and the IP is "" when no non-loopback
        // IPv4 address is found; both are sent as they are.
        return api.sendQueryBaidu(app.getAppId(), type, DeviceInfo.getIMEI(app), DeviceInfo.getIPAddress(app))
    }

    /** POST /baidu/record/appAppear */
    suspend fun reportBaiduAppear(type: Int, value: Int): BaseBean {
        val app = MyApplication.instance
        // Same fields as reportBiliAppear plus the IP address.
        return api.appAppear(
            0, app.getAppId(), DeviceInfo.getAndroidId(app), type, value,
            DeviceInfo.getIMEI(app), DeviceInfo.getIPAddress(app)
        )
    }

    /** POST /bili/appAppear; a null value is sent as 0. */
    suspend fun reportBiliAppear(type: Int, value: Int?): BaseBean {
        val app = MyApplication.instance
        // A null value is sent as 0, so the server cannot tell it from zero. No IP address goes
        // with this report.
        return api.appAppear(0, app.getAppId(), DeviceInfo.getAndroidId(app), type, value ?: 0, DeviceInfo.getIMEI(app))
    }

    /** POST /appear/appear */
    suspend fun reportPay(type: Int): BaseBean = api.appear(type, UserSession.getToken())
}
