/*
 * Builds the networking pieces the app shares: a Retrofit instance, its OkHttp client, and the two
 * identity strings that SignInterceptor attaches to every request. buildQuery puts device, app and
 * session fields into one string of key=value pairs joined by ampersands and sorted. It adds the
 * Android ID and OAID only for certain paths, and the token only when one is stored. getRetrofit
 * builds the Retrofit instance on its first call and keeps it in the private retrofit field, so
 * later calls reuse the same client, converter and interceptors.
 */
package app.net.util

import android.annotation.SuppressLint
import android.webkit.WebSettings

import com.google.gson.GsonBuilder
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.network.GsonTypeAdapterFactory

import app.util2.DeviceInfo
import app.util2.DeviceInfoHelper
import app.util2.UserSession

import com.blankj.utilcode.util.AppUtils

import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 接口请求客户端工厂
 */
object ApiClient {

  /**
   * 获取Retrofit请求实例
   */
  private var retrofit: Retrofit? = null

  /**
   * User-Agent
   */
  fun userAgent(): String {
    // Takes the system WebView default agent and appends a block in parentheses, separated by
    // semicolons, with app id, brand, model, channel and build date. SignInterceptor sends it as
    // the User-Agent header.
    return WebSettings.getDefaultUserAgent(MyApplication.instance) +
      " (Client; " + "4".replace("appid=", "") + "; " + DeviceInfo.getDeviceBrand() + "; " + DeviceInfo.getModel() + "; " + DeviceInfo.getChannel(MyApplication.instance) + "; CD." + DeviceInfo.getBuildDate() + ")"
  }

  /**
   * 请求配置
   */
  @SuppressLint("HardwareIds", "MissingPermission")
  fun buildQuery(url: String = ""): String {
    // Evaluated once per request; the header and the sign share its result.
    val mImei = DeviceInfo.getImei(MyApplication.instance)
    val mVersionName = AppUtils.getAppVersionName()
    // The is64bit term takes the whole if expression, so it ends as 1 or 0. Values are joined as
    // they are, with no URL encoding.
    var data = "platform=android" + "&appid=" + "4" + "&bundle_id=" + MyApplication.instance.packageName + "&channel=" + DeviceInfo.getChannel(
      MyApplication.instance
    ) + "&imei=" + mImei + "&sn=" + "sn" + "&os=android" +
      "&os_version=" + DeviceInfo.getOsVersion() + "&device_model=" + DeviceInfo.getDeviceModel() + "&device_brand=" + DeviceInfo.getDeviceBrand() + "&build=" + DeviceInfo.getVersionCode() +
      "&bluetoothName=" + DeviceInfoHelper.getBluetoothName() + "&device=" + DeviceInfo.getModel() +
      "&app_name=" + "guanjia" + "&app_version=" + mVersionName + "&device_id=" + UserSession.getMachineCode() +
      "&version_code=" + AppUtils.getAppVersionCode() + "&is64bit=" + if (DeviceInfo.isArm64()) {
      1
    } else {
      0
    }
    // This is a substring test on the path the caller passes; SignInterceptor passes the encoded
    // path. For example, /isLogin or /middle/upTag gets the extra identifiers, while the default
    // empty url matches none of these entries.
    if (url.contains("baidu/appAppear") ||
      url.contains("baidu/record/appAppear") ||
      url.contains("baidu/record/query") ||
      url.contains("deviceActivate") ||
      url.contains("getUserInfo") ||
      url.contains("isLogin") ||
      url.contains("middle/upTag") ||
      url.contains("middle/upMiddle")
    ) {
      val msaId = DeviceInfo.getAndroidId(MyApplication.instance)
      val oaId = MyApplication.instance.oaid
      data = data + "&android_id=" + msaId + "&oaid=" + oaId
    }
    // The token is appended only when it is non-empty, so requests made while logged out carry no
    // token key at all.
    val token = UserSession.getToken()
    if (!token.isNullOrEmpty()) {
      data = "$data&token=$token"
    }
    // The string is split into pairs, and each pair is sorted as a whole string, so the order is
    // by key. For example, token=x, os=android and app_name=guanjia come out as
    // app_name=guanjia&os=android&token=x. The sign is computed over this exact ordering.
    val stringBuilder = data.split("&").toMutableList()
    stringBuilder.sort()
    return stringBuilder.joinToString("&") { it }
  }

  /**
   * OkHttp runs application interceptors in the order they are added, so SignInterceptor rewrites
   * the request before LogInterceptor sees it.
   */
  fun createClient(): OkHttpClient {
    return OkHttpClient.Builder()
      .retryOnConnectionFailure(true)
      .connectTimeout(30, TimeUnit.SECONDS). //请求超时
      readTimeout(60, TimeUnit.SECONDS).    //读取超时
      writeTimeout(60, TimeUnit.SECONDS).    //写入超时
      addInterceptor(
        SignInterceptor()
      ). //接口签名拦截
      addInterceptor(
        LogInterceptor()
      ). // 打印log
      build()
  }

  /** The server (API and H5 pages): the system property app.baseUrl, when set, points the app at another one (tests, local runs). */
  val baseUrl: String get() = System.getProperty("app.baseUrl", "https://api.example/")

  /**
   * validateEagerly makes Retrofit check every ApiService method when the service is created,
   * rather than on first use. The RxJava2 adapter subscribes Rx-typed calls on the IO scheduler.
   * Suspend methods use Retrofit's own coroutine support.
   */
  fun getRetrofit(): Retrofit {
    return retrofit ?: Retrofit.Builder()
      .baseUrl(baseUrl)
      .validateEagerly(true)
      .addConverterFactory(GsonConverterFactory.create(
        GsonBuilder().registerTypeAdapterFactory(GsonTypeAdapterFactory())
          .create()
      ))
      .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
      .client(createClient())
      .build().also {
        // Only the first instance built is kept, so baseUrl is read once. Setting the app.baseUrl
        // property after this point does not change the client in use.
        retrofit = it
      }
  }

}
