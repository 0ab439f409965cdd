/*
 * Bridge that an in-app web page calls through @JavascriptInterface to read session, device and
 * version data and to trigger downloads, payment, signing, logging and closing of the host
 * MyWebActivity. Image saving goes from downPic to downPicFetch on an io thread, then to
 * downPicSave on a new thread, then to checkPermission on the main thread. That step either
 * proceeds at once, shows a dialog, or asks the system through reqPermission, and then copies the
 * file and shows a toast. Payment and signing parse JSON from the page and pass type and pay_mode
 * to the activity's viewModel. WebView calls these methods on its own background thread, not on
 * the UI thread.
 */
package com.dorvitro.mymanager.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.webkit.JavascriptInterface

import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.entity.bean.DeviceModel
import com.dorvitro.mymanager.virtual.utils.VirtualUtil

import app.net.util.ApiClient
import app.ui.dialog2.TextDialog
import app.update.callback.DialogCallback
import app.util2.DeviceInfo
import app.util2.PermissionHelper
import app.util2.UserSession
import app.util2.isNotNull
import app.util2.showToast

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class JsInterface(activity: MyWebActivity) {

    /**
     * Assigned only at construction and always read through safe calls, so a null activity turns
     * those calls into no-ops.
     */
    private var mActivity: MyWebActivity? = activity

    /**
     * Checks on the main thread and answers true at once when storage access is granted. Otherwise
     * the dialog decides: confirm goes on to the system request, and cancel answers false.
     */
    private fun checkPermission(result: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            if (PermissionHelper.isStorageGranted()) {
                result(true)
            } else {
                mDialog.showContent("温馨提示", SpannableStringBuilder("需要获取存储权限，用来保存当前图片。"), "授权", "取消", object : DialogCallback {
                    override fun onConfirm() {
                        mDialog.dismiss()
                        // Dismissed first so the system prompt is not shown over the dialog.
                        reqPermission(result)
                    }

                    override fun onCancel() {
                        mDialog.dismiss()
                        result(false)
                    }
                })
            }
        }
    }

    /**
     * Requests both read and write storage; true comes only through onAllPermissionOk, and false
     * through onPermissionDenied.
     */
    private fun reqPermission(result: (Boolean) -> Unit) {
        SoulPermission.getInstance()
                .checkAndRequestPermissions(Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : CheckRequestPermissionsListener {
                            override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                                result(false)
                            }

                            override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                                result(true)
                            }
                        })
    }

    /**
     * Created on the first permission prompt, on the main thread, from the constructor's activity,
     * and reused for later prompts.
     */
    private val mDialog by lazy { TextDialog(activity) }

    /**
     * Runs on the io scheduler. get() blocks until Glide has the file, then one file is emitted
     * before completion; if get() throws, Observable.create routes the exception to onError.
     */
    private fun downPicFetch(url: String, emitter: ObservableEmitter<File>) {
        // 以原图尺寸下载
        emitter.onNext(Glide.with(MyApplication.instance)
                .download(url)
                .submit(Int.MIN_VALUE, Int.MIN_VALUE).get())
        emitter.onComplete()
    }

    /**
     * Files go to the app's external files dir under msPic, named by the current milliseconds, for
     * example msPic/123456.jpg. An exception during the copy or broadcast ends the save with no
     * toast.
     */
    private fun downPicSave(jsInterface: JsInterface, file: File) {
        checkPermission { enabled ->
            if (enabled) {
                try {
                    // 创建msPic目录存放图片
                    val msPic = File(jsInterface.mActivity?.getExternalFilesDir(""), "msPic")
                    if (!msPic.exists()) msPic.mkdirs()
                    val destFile = File(msPic, "${System.currentTimeMillis()}.jpg")
                    FileUtils.copy(file, destFile)
                    // 通知系统相册刷新
                    MyApplication.instance.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(File(destFile.path))))
                    // The toast is posted through the activity to the UI thread; with no activity,
                    // nothing is shown.
                    jsInterface.mActivity?.runOnUiThread {
                        showDownloadedToast(jsInterface, destFile)
                    }
                } catch (ignored: Exception) {
                }
            } else {
                "保存失败".showToast()
            }
        }
    }

    private fun showDownloadedToast(jsInterface: JsInterface, destFile: File) {
        "下载成功，请到${destFile.absolutePath}中查看".showToast()
    }

    /**
     * 下载图片
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    fun downPic(url: String) {
        // Fetching runs on io and saving starts on a new thread. Download errors end in the empty
        // error consumer, so the page gets no response.
        Observable.create<File> { emitter ->
            downPicFetch(url, emitter)
        }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe({ file ->
                    downPicSave(this, file)
                }, { })
    }

    /*
     *后台下载文件
     */
    @JavascriptInterface
    fun downApk(url: String, name: String) {
        VirtualUtil.downloadInBackground(url, name)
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
    fun getHeader() = ApiClient.buildQuery()

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    fun getDeviceModel(): String {
        // Reads the cached device model and returns its JSON form, or an empty string when nothing
        // is stored.
        val data = UserSession.get3<Any?>("key_device_model") as DeviceModel.Data?
        return if (data.isNotNull()) GsonUtils.toJson(data) else ""
    }


    /**
     * 关闭弹窗
     */
    @JavascriptInterface
    fun getClose() {
        mActivity?.finish()
    }

    /**
     * 打开摄像头及sd卡权限设置
     */
    @JavascriptInterface
    fun setSCPermission() {
        // Opens the system app-details settings screen, where the user grants permissions by hand.
        PermissionUtils.launchAppDetailsSettings()
    }

    /**
     * 支付
     */
    @JavascriptInterface
    fun orderPay(orderInfo: String) {
        // Needs both a token and a non-blank payload; otherwise the page gets only a toast.
        if ((UserSession.getToken()).isNullOrBlank() || orderInfo.isBlank()) {
            "没有登录信息".showToast()
        } else {
            // Expects JSON such as {"type":1,"pay_mode":2}. Malformed text, or a missing or
            // non-numeric field, throws JSONException before createOrder is reached.
            val jsonObject = JSONObject(orderInfo)
            val type = jsonObject.getInt("type")
            val pay_mode = jsonObject.getInt("pay_mode")
            // The example above leads to createOrder(1, 2).
            mActivity?.viewModel?.createOrder(type, pay_mode)
        }
    }

    /**
     * 签约
     */
    @JavascriptInterface
    fun signContract(orderInfo: String) {
        // Parsed before the login check, so bad JSON, including a blank string, throws even when
        // no token exists.
        val jsonObject = JSONObject(orderInfo)
        val type = jsonObject.getInt("type")
        val pay_mode = jsonObject.getInt("pay_mode")
        if ((UserSession.getToken()).isNullOrBlank()) {
            "没有登录信息".showToast()
        } else {
            // Same call as in orderPay with a trailing true; for example, {"type":1,"pay_mode":2}
            // becomes createOrder(1, 2, true).
            mActivity?.viewModel?.createOrder(type, pay_mode, true)
        }
    }

    @JavascriptInterface
    fun finishActivity() {
        mActivity?.finish()
    }

    @JavascriptInterface
    fun uploadLog(key: String) {
        // Prefixes the page's key, so "open" is logged as "guanjia_open".
        mActivity?.viewModel?.uploadLog("guanjia_$key")
    }
}
