/*
 * Bridge for the advert web page in AdWebActivity. It hands the page the stored ad JSON and starts
 * the activity's countdown, and it lets the page stop the countdown, open deep links, pay, save
 * images and close the activity. Ad data and the ad flags live in Hawk under "adjson", "adTime"
 * and "adintent". Image saving runs downPicFetch on io and downPicSave on a new thread, writing
 * under the external storage root; fetch and save failures are logged.
 */
package com.dorvitro.mymanager.utils

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.JavascriptInterface

import com.orhanobut.hawk.Hawk
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.activity.AdWebActivity

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import app.util2.DeviceInfo
import app.util2.UserSession
import app.util2.logMessage
import app.util2.runDelayed
import app.util2.showToast

import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

import java.io.File

class JsInterfaceForAd(activity: AdWebActivity) {

    private var mActivity: AdWebActivity? = activity

    private fun downPicFetch(url: String, emitter: ObservableEmitter<File>) {
        // 以原图尺寸下载
        emitter.onNext(Glide.with(MyApplication.instance)
                .download(url)
                .submit(Int.MIN_VALUE, Int.MIN_VALUE).get())
        emitter.onComplete()
    }

    /**
     * Saves to msPic under the external storage root, named by the current milliseconds. If the
     * copy fails, it returns before the media scan and the toast.
     */
    private fun downPicSave(jsInterface: JsInterfaceForAd, file: File) {
        // 创建msPic目录存放图片
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val msPic = File(externalStorageDirectory, "msPic")
        if (!msPic.exists()) msPic.mkdirs()
        val destFile = File(msPic, "${System.currentTimeMillis()}.jpg")
        if (!FileUtils.copy(file, destFile)) return
        // 通知系统相册刷新
        MyApplication.instance.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(File(destFile.path))))
        jsInterface.mActivity?.runOnUiThread {
            showDownloadedToast(jsInterface)
        }

    }

    private fun showDownloadedToast(jsInterface: JsInterfaceForAd) {
        "下载成功，请到相册中查看".showToast()
    }

    /**
     * 下载图片
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    fun downPic(url: String) {
        // Errors from fetching or saving are logged, not shown to the user.
        Observable.create<File> { emitter -> downPicFetch(url, emitter) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe({ file -> downPicSave(this, file) }, { e -> "downPic error=$e".logMessage() })
    }

    @JavascriptInterface
    fun orderPay(orderInfo: String) {
        "h5 orderPay=$orderInfo".logMessage()
        // Same login and blank-payload guard as the main bridge, but the raw JSON string goes to
        // createOrder unparsed.
        if ((UserSession.getToken()).isNullOrBlank() || orderInfo.isBlank()) {
            "没有登录信息".showToast()
        } else {
            mActivity?.viewModel?.createOrder(orderInfo)
        }
    }

    /**
     * 返回广告数据，并在一秒后开始广告倒计时
     */
    @JavascriptInterface
    fun getAd(): String {
        // Returns an empty string when no ad JSON is stored.
        val result = Hawk.get<String>("adjson", "")
        // Switches to the UI thread because the bridge is called on WebView's background thread;
        // the countdown starts 1000 ms later.
        mActivity?.runOnUiThread {
            runDelayed(1000) {
                // adTime is read when the delay fires, and it defaults to 3 when unset.
                mActivity?.startCountdown(Hawk.get("adTime", 3))
            }
        }
        return result;
    }

    @JavascriptInterface
    fun deepLinkJump(url:String?){
        try {
            // Any URI the page sends is passed to ACTION_VIEW; when no app can handle it, the
            // error is only logged.
            mActivity?.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            "deepLinkJump error=$e".logMessage()
        }
    }

    @JavascriptInterface
    fun getChannel() = DeviceInfo.getChannel(MyApplication.instance)

    /**
     * 获取用户token
     */
    @JavascriptInterface
    fun getUserToken() = UserSession.getToken()

    /**
     * 获取版本号
     */
    @JavascriptInterface
    fun getVersion() = AppUtils.getAppVersionName()

    @JavascriptInterface
    fun finishActivity() {
        mActivity?.finish()
    }

    @JavascriptInterface
    fun stopCountDown(){
        // The flag is persisted in Hawk before the activity is told to stop counting down.
        Hawk.put("adintent",true)
        mActivity?.setStopCountDown(true)
    }
    /**
     * 关闭弹窗
     */
    @JavascriptInterface
    fun getClose() {
        mActivity?.finish()
    }
}
