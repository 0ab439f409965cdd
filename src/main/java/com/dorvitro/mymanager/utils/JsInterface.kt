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

import com.manager.app.common.AppConfig
import app.net.util.ApiClient
import app.ui.dialog2.TextDialog
import com.manager.app.ui.listener.DialogCallback
import com.manager.app.util.DeviceInfo
import app.util2.PermissionHelper
import app.util2.ToastHelper
import app.util2.UserSession
import com.manager.app.util.isNotNull
import com.manager.app.util.showToast

import g.a.a.b.h_2
import g.a.a.b.i_2
import g.b.a.b

import j.a.f_2
import j.a.g_2
import j.a.s.a

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class JsInterface(activity: MyWebActivity) {

    private var mActivity: MyWebActivity? = activity

    private fun checkPermission(result: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            if (PermissionHelper.isStorageGranted()) {
                result(true)
            } else {
                mDialog.showContent("温馨提示", SpannableStringBuilder("需要获取存储权限，用来保存当前图片。"), "授权", "取消", object : DialogCallback {
                    override fun onConfirm() {
                        mDialog.dismiss()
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

    private fun reqPermission(result: (Boolean) -> Unit) {
        g.q.a.a.c.o()
                .g(g.q.a.a.d.b.b(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : g.q.a.a.e.b {
                            override fun a(refusedPermissions: Array<g.q.a.a.d.a>) {
                                result(false)
                            }

                            override fun b(allPermissions: Array<g.q.a.a.d.a>) {
                                result(true)
                            }
                        })
    }

    private val mDialog by lazy { TextDialog(activity) }

    private fun downPicFetch(url: String, emitter: g_2<File>) {
        // 以原图尺寸下载
        emitter.c(b.u(MyApplication.getContext())
                .q(url)
                .q0(Int.MIN_VALUE, Int.MIN_VALUE).get())
        emitter.a()
    }

    private fun downPicSave(jsInterface: JsInterface, file: File) {
        checkPermission { enabled ->
            if (enabled) {
                try {
                    // 创建msPic目录存放图片
                    val msPic = File(jsInterface.mActivity?.getExternalFilesDir(""), "msPic")
                    if (!msPic.exists()) msPic.mkdirs()
                    val destFile = File(msPic, "${System.currentTimeMillis()}.jpg")
                    h_2.a(file, destFile)
                    // 通知系统相册刷新
                    MyApplication.getContext().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(File(destFile.path))))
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
        ToastHelper.show(jsInterface.mActivity, "下载成功，请到${destFile.absolutePath}中查看")
    }

    /**
     * 下载图片
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    fun downPic(url: String) {
        f_2.c<File> { emitter ->
            downPicFetch(url, emitter)
        }.n(a.c())
                .g(a.d())
                .k { file ->
                    downPicSave(this, file)
                }
    }

    /*
     *后台下载文件
     */
    @JavascriptInterface
    fun downApk(url: String, name: String) {
        VirtualUtil.downloadInBackground(url, name)
    }

    @JavascriptInterface
    fun getChannel() = DeviceInfo.getChannel(MyApplication.getContext())

    /**
     * 获取用户token
     */
    @JavascriptInterface
    fun getUserToken() = UserSession.getToken()

    /**
     * 获取版本号
     */
    @JavascriptInterface
    fun getVersion() = AppConfig.getVersion()


    @JavascriptInterface
    fun getHeader() = ApiClient.buildHeader()

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    fun getDeviceModel(): String {
        val data = UserSession.get("key_device_model") as DeviceModel.Data?
        return if (data.isNotNull()) i_2.g(data) else ""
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
        SettingUtil.getInstance().openPermissionSetting(mActivity)
    }

    /**
     * 支付
     */
    @JavascriptInterface
    fun orderPay(orderInfo: String) {
        val jsonObject = JSONObject(orderInfo)
        val type = jsonObject.getInt("type")
        val pay_mode = jsonObject.getInt("pay_mode")
        if ((UserSession.getToken()).isNullOrBlank() || orderInfo.isBlank()) {
            "没有登录信息".showToast()
        } else {
            mActivity?.getViewModel()?.payOrder(type, pay_mode)
        }
    }

    /**
     * 签约
     */
    @JavascriptInterface
    fun signContract(orderInfo: String) {
        val jsonObject = JSONObject(orderInfo)
        val type = jsonObject.getInt("type")
        val pay_mode = jsonObject.getInt("pay_mode")
        if ((UserSession.getToken()).isNullOrBlank()) {
            "没有登录信息".showToast()
        } else {
            mActivity?.getViewModel()?.signContract(type, pay_mode, true)
        }
    }

    @JavascriptInterface
    fun finishActivity() {
        mActivity?.finish()
    }

    @JavascriptInterface
    fun uploadLog(key: String) {
        mActivity?.getViewModel()?.uploadLog("guanjia_$key")
    }
}
