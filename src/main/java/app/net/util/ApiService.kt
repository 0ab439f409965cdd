/*
 * Declares the backend endpoints as Retrofit suspend functions, and Gson parses each response into
 * a bean through the converter that ApiClient.getRetrofit sets up. Every path starts with a slash,
 * so Retrofit resolves it against the host of baseUrl. Form-encoded methods send their @Field
 * values as a FormBody, and SignInterceptor extends that body with body_time and sign. GET methods
 * get those two values as query parameters. A POST with no parameters reaches SignInterceptor with
 * an empty body and a null content type, so it is sent as a JSON object holding only body_time and
 * sign.
 */
package app.net.util

import com.dorvitro.mymanager.entity.BaseBean
import com.dorvitro.mymanager.entity.bean.AdBean
import com.dorvitro.mymanager.entity.bean.AdCtrlBean
import com.dorvitro.mymanager.entity.bean.AuthIndexBean
import com.dorvitro.mymanager.entity.bean.DeviceModel
import com.dorvitro.mymanager.entity.bean.GetAdBallBean
import com.dorvitro.mymanager.entity.bean.HomeAdBean
import com.dorvitro.mymanager.entity.bean.OrdersIndexBean
import com.dorvitro.mymanager.entity.bean.OrdersInfoBean
import com.dorvitro.mymanager.entity.bean.OrdersPayBean
import com.dorvitro.mymanager.entity.bean.OrdersPayPageBean
import com.dorvitro.mymanager.entity.bean.QueryBean
import com.dorvitro.mymanager.entity.bean.ShareInfoBean
import com.dorvitro.mymanager.entity.bean.StickerListBean
import com.dorvitro.mymanager.entity.bean.UserDataBean
import com.dorvitro.mymanager.entity.bean.VersionIndexBean
import com.dorvitro.mymanager.entity.bean.VideoAdBean
import com.dorvitro.mymanager.entity.bean.WxConfigBean

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Calls go through the client from ApiClient.createClient, so each request gets the Beauty-Agent
 * and User-Agent headers before it is sent.
 */
interface ApiService {

  // 版本信息
  @POST("/version/index")
  suspend fun getVersionIndex(): VersionIndexBean


  // 按渠道获取广告开关
  @POST("/getAdByChannel")
  suspend fun getAdByChannel(): AdCtrlBean


  /**
   * This GET has no query parameters of its own, so the signed pairs consist of body_time alone.
   */
  @GET("/page/getChartlet")
  suspend fun getChartlet(): StickerListBean

  // 获取弹窗广告数据
  @GET("/adWindow/getAdWindow")
  suspend fun getAdWindow(): HomeAdBean

  // app应用唤起上报接口
  @FormUrlEncoded
  @POST("/bili/appAppear")
  suspend fun appAppear(
    @Field("pos") pos: Int,
    @Field("oaid") oaid: String?,
    @Field("android_id") android_id: String,
    @Field("type") type: Int,
    @Field("price") price: Int,
    @Field("imei") imei: String
  ): BaseBean


  // app应用唤起上报接口
  @FormUrlEncoded
  @POST("/baidu/record/appAppear")
  suspend fun appAppear(
    @Field("pos") pos: Int,
    @Field("oaid") oaid: String?,
    @Field("android_id") android_id: String,
    @Field("type") type: Int,
    @Field("price") price: Int,
    @Field("imei") imei: String,
    @Field("ip") ip: String
  ): BaseBean


  // 查询记录
  @GET("/baidu/record/query")
  suspend fun sendQueryBaidu(
    @Query("oaid") oaid: String?,
    @Query("type") type: Int,
    @Query("imei") imei: String?,
    @Query("ip") ip: String?
  ): QueryBean


  // 更新app标签
  @FormUrlEncoded
  @POST("/middle/upTag")
  suspend fun upTag(
    @Field("tagType") tagType: Int,
    @Field("tagValue") tagValue: String
  ): BaseBean

  // 使用时长等统计上报 (middle/upMiddle is in the buildQuery path list); the field names follow upTag's
  @FormUrlEncoded
  @POST("/middle/upMiddle")
  suspend fun upMiddle(
    @Field("tagType") tagType: String,
    @Field("tagValue") tagValue: String
  ): BaseBean

  /**
   * Like getChartlet, it has no parameters, so the URL that goes out carries only body_time and
   * sign as its query.
   */
  @GET("/adBall/getAdBall")
  suspend fun getAdBall(): GetAdBallBean

  // 获取视频广告
  @GET("/ad/getVideoAd")
  suspend fun getVideoAd(): VideoAdBean

  /**
   * The token is sent as a form field. buildQuery also places the stored token in the Beauty-Agent
   * header when one exists, and the sign input includes both.
   */
  @FormUrlEncoded
  @POST("/appear/appear")
  suspend fun appear(
    @Field("pos") pos: Int,
    @Field("token") token: String
  ): BaseBean

  /**
   * The mobile number is a form field, so it is one of the sorted pairs that the sign covers.
   */
  @FormUrlEncoded
  @POST("/sendSms")
  suspend fun sendSms(@Field("mobile") mobile: String): BaseBean

  @FormUrlEncoded
  @POST("/flashLogin")
  suspend fun flashLogin(
    @Field("deviceCode") deviceCode: String,
    @Field("sy_token") sy_token: String?
  ): UserDataBean

  /**
   * All three fields are non-null Strings, so each one is always present in the signed form.
   */
  @FormUrlEncoded
  @POST("/phoneLogin")
  suspend fun phoneLogin(
    @Field("mobile") mobile: String,
    @Field("code") code: String,
    @Field("deviceCode") deviceCode: String
  ): UserDataBean

  /**
   * The path matches no entry in buildQuery's list, so the header carries no android_id or oaid.
   * It carries only the token, when one is stored.
   */
  @POST("/logout")
  suspend fun logout(): BaseBean

  /**
   * The path contains getUserInfo, so buildQuery adds android_id and oaid to the Beauty-Agent
   * header for this call.
   */
  @FormUrlEncoded
  @POST("/getUserInfo")
  suspend fun getUserInfo(
    @Field("deviceCode") deviceCode: String,
    @Field("token") token: String
  ): UserDataBean

  /**
   * ApiChecks.checkLogin treats code 200 as logged in and clears the session for any other code.
   * The path also makes buildQuery add android_id and oaid.
   */
  @FormUrlEncoded
  @POST("/isLogin")
  suspend fun isLogin(@Field("token") token: String): BaseBean

  @GET("/page/getWx")
  suspend fun getWxConfig(): WxConfigBean

  // 上传手机信息
  @FormUrlEncoded
  @POST("/mobileInfo")
  suspend fun uploadMobileInfo(@Field("mobileInfo") mobileInfo: String): BaseBean

  // 获取分享配置
  @POST("/wxshare")
  suspend fun getShareInfo(): ShareInfoBean

  // 获取机型信息
  @FormUrlEncoded
  @POST("/getBrand")
  suspend fun getBrand(@Field("token") token: String): DeviceModel

  /**
   * The token is passed explicitly as a field. The header adds the stored token as well when one
   * is present.
   */
  @FormUrlEncoded
  @POST("/auth/index")
  suspend fun getAuthIndex(@Field("token") token: String): AuthIndexBean

  // 获取订单列表
  @FormUrlEncoded
  @POST("/orders/index")
  suspend fun getOrderList(
    @Field("token") token: String,
    @Field("type") type: Int
  ): OrdersIndexBean

  // 设备激活
  @POST("/deviceActivate")
  suspend fun deviceActivate(): BaseBean

  /**
   * SignInterceptor signs order_num in its decoded form, not the encoded form sent on the wire.
   */
  @FormUrlEncoded
  @POST("/orders/info")
  suspend fun getOrderInfoData(
    @Field("token") token: String,
    @Field("order_num") order_num: String
  ): OrdersInfoBean


  /**
   * Names with brackets such as device[ua] are sent as literal form keys. The sign uses these
   * names decoded, as device[ua]=value.
   */
  @FormUrlEncoded
  @POST("/getAd")
  suspend fun getActivationAd(
    @Field("width") width: Int,
    @Field("height") height: Int,
    @Field("device[ua]") ua: String,
    @Field("device[deviceType]") deviceType: String,
    @Field("device[os]") os: String,
    @Field("device[osV]") osV: String
  ): AdBean


  // 上报数据
  @FormUrlEncoded
  @POST("/adUp")
  suspend fun adUp(
    @Field("aid") aid: Long?,
    @Field("appid") appid: String,
    @Field("ad_id") ad_id: String,
    @Field("imp_id") imp_id: String,
    @Field("device_id") device_id: String,
    @Field("type") type: String,
    @Field("impTrackingUrls") impTrackingUrls: String,// 展示上报地址
    @Field("clickTrackingUrls") clickTrackingUrls: String,// 点击上报地址
    @Field("dataInfo") dataInfo: String
  ): BaseBean

  // 订单支付
  @FormUrlEncoded
  @POST("/orders/pay")
  suspend fun orderPay(
    @Field("token") token: String,
    @Field("order_num") order_num: String,
    @Field("status") status: Int
  ): OrdersPayBean

  //支付窗口
  @FormUrlEncoded
  @POST("/orders/payPage")
  suspend fun getPayPage(
    @Field("token") token: String,
    @Field("order_num") order_num: String
  ): OrdersPayPageBean

}
