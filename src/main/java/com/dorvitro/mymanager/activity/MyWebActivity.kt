package com.dorvitro.mymanager.activity

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.blankj.utilcode.util.UriUtils
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.utils.JsInterface
import com.dorvitro.mymanager.utils.SettingUtil

import e.q.x
import e.q.y

import app.ui.dialog2.ReportUtil
import app.common.core.util.DeviceInfo
import app.util2.UserSession
import app.permission.analytics.AnalyticsManager
import app.common.core.util.logMessage
import app.common.core.util.runDelayed
import app.common.core.util.showToast
import app.viewmodel.WebViewModel

import j.a.f_2

import kotlinx.android.synthetic.main.activity_web.*

import java.util.concurrent.TimeUnit

class MyWebActivity : BaseVMRepositoryActivity<WebViewModel>(R.layout.activity_web) {

    companion object {
        var payStatus: x<Int?> = x(1)

        fun launch(url: String?, title: String? = null) {
            MyApplication.instance.app.apply {
                startActivity(Intent(this, MyWebActivity::class.java).apply {
                    putExtra("web_url", url)
                    putExtra("web_title", title)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }
    }

    private val fileChooserRequestCode = 27

    private var fileCallback: ValueCallback<Array<Uri>>? = null

    private var resumed: Boolean = false

    // 0: payment succeeded, -1: failed, -2: cancelled
    private val payObserver = y<Int?> { code ->
        when (code) {
            0 -> {
                if (WebViewModel.orderNum != null) {
                    AnalyticsManager.instance.reportPurchase(this.viewModel, 1, WebViewModel.money)
                    this.viewModel.postOrdersInfo()
                }
                payStatus.j(1)

                WebViewModel.orderNum = null
                WebViewModel.money = null
                MainActivity.event.j(1)
            }
            -1 -> {
                showToast("支付失败")
                payStatus.j(1)

                WebViewModel.orderNum = null
                WebViewModel.money = null
            }
            -2 -> {
                showToast("支付已取消")
                payStatus.j(1)

                WebViewModel.orderNum = null
                WebViewModel.money = null
            }
            else -> {
            }
        }
    }

    private var reloadPending = false
    private var loadStartTime = 0L

    fun loadHtml(data: String) {
        "data = $data".logMessage()
        reloadPending = true
        loadStartTime = System.currentTimeMillis()
        webView.loadData(data, "text/html", "utf-8")
    }

    private fun handleDelayedBack(l: Long) {
        if (webView.canGoBack()) {
            webView.goBack()
        } else if (!isFinishing) {
            super.onBackPressed()
        }
    }

    fun cancelFileChooser() {
        fileCallback?.onReceiveValue(null)
        fileCallback = null
    }

    fun openFileChooser() {
        //use system's provided chooser
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), fileChooserRequestCode)
    }

    fun goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 555) {
            // result of the request to add the shortcut
            if (SettingUtil.getInstance().checkIcon()) {
                showToast("快捷方式已添加")
                finish()
            } else {
                SettingUtil.getInstance().addShortcut(null)
                runDelayed(500) {
                    if (SettingUtil.getInstance().checkIcon()) {
                        finish()
                    }
                }
            }
        } else if (fileChooserRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                if (fileCallback != null) {
                    val result = data?.data
                    fileCallback?.apply {
                        val file = UriUtils.file2Uri(UriUtils.uri2File(result))
                        onReceiveValue(arrayOf(file))
                    }
                    fileCallback = null
                }
            } else {
                cancelFileChooser()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        scheduleBackCheck()
    }

    @SuppressLint("CheckResult")
    fun scheduleBackCheck() {
        f_2.o(200, TimeUnit.MILLISECONDS)
            .n(j.a.s.a.c())
            .g(j.a.m.b.a.a())
            .k { l -> handleDelayedBack(l) }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.apply {
            viewModel.cancelCountdown()
            stopLoading()
            loadUrl("")
            clearHistory()
            removeAllViews()
            destroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        payStatus.i(payObserver)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        payStatus.e(this, payObserver)
        if (loadStartTime > 0 && System.currentTimeMillis() - loadStartTime > 3000) {
            if (reloadPending && !WebViewModel.orderNum.isNullOrEmpty()) {
                reloadPending = false
                loadStartTime = 0L
                goBackInWebView()
                ReportUtil.show(this)
                runDelayed(3000) {
                    this.viewModel.postOrdersInfo(true)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        val status: Boolean =
            UserSession.instance.get2("key_first_init_app", true)
        if (!status) {
            this.viewModel.postUpTag(7)
        }
        initWebView()
    }

    override fun createViewModel(application: Application): WebViewModel {
        return WebViewModel(this)
    }

    fun initWebView() {
        WebView.setWebContentsDebuggingEnabled(true)
        webView.settings.apply {
            userAgentString = "${DeviceInfo.getDeviceBrand()} ${DeviceInfo.getDeviceModel()} ${userAgentString}"
            javaScriptEnabled = true
            domStorageEnabled = true
            setAppCacheMaxSize(1024 * 1024 * 4)
            val appCacheDirectory = applicationContext.cacheDir.absolutePath
            setAppCachePath(appCacheDirectory)
            allowFileAccess = true
            setAppCacheEnabled(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            webView.addJavascriptInterface(JsInterface(this@MyWebActivity), "AndroidWebView")
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    viewModel.payMonthFlag.s(url == "https://server.example/page/payMonth?appid=4")
                    super.onPageFinished(view, url)
                    val url = intent.extras!!.getString("web_url")!!
                    if (url.contains("page/vip")) {
                        viewModel.postTag("guanjia_2001")
                    }
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
                    handler?.cancel()
                }

                override fun shouldOverrideUrlLoading(view: WebView, request: String?): Boolean {

                    if (request == null) {
                        return false
                    }
                    if (!request.startsWith("http:") && !request.startsWith("https:")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request))
                        startActivity(intent)
                        "request=$request".logMessage()
                        return true
                    }
                    return false
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    if (progress == 100) {
                        mProgressbar.visibility = View.GONE
                    } else {
                        mProgressbar.visibility = View.VISIBLE
                        mProgressbar.progress = progress//updateProgress
                    }
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    params: WebChromeClient.FileChooserParams?
                ): Boolean {
                    cancelFileChooser()
                    fileCallback = filePathCallback
                    openFileChooser()
                    return true
                }
            }
        }
    }

    val isPageResumed: Boolean get() = resumed
}
