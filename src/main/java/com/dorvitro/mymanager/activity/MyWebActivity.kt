/*
 * Runs an in-app browser screen whose WebView has JavaScript, DOM storage, an app cache and a
 * JavaScript bridge turned on, and which handles image uploads, payments and back navigation. The
 * companion's static `payStatus` LiveData carries payment result codes set from outside. Only the
 * foreground instance reacts to them, because the observer is added in onResume and removed in
 * onPause. `loadHtml` stamps a start time that onResume later uses to detect a return from an
 * external payment and poll the order. File picks go from onShowFileChooser through
 * openFileChooser to onActivityResult, with the pending callback held in `fileCallback`.
 */
package com.dorvitro.mymanager.activity

import app.net.util.ApiClient
import android.annotation.SuppressLint
import android.app.Application
import android.content.ActivityNotFoundException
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
import android.widget.ProgressBar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.UriUtils
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.utils.JsInterface
import com.dorvitro.mymanager.utils.SettingUtil

import app.ui.dialog2.ReportUtil
import app.util2.DeviceInfo
import app.util2.UserSession
import app.permission.analytics.AnalyticsManager
import app.util2.logMessage
import app.util2.runDelayed
import app.util2.showToast
import app.viewmodel.WebViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class MyWebActivity : BaseVMRepositoryActivity<WebViewModel>(R.layout.activity_web) {

    companion object {
        /**
         * Shared across all instances; 1 is the idle value, which the observer's else branch
         * ignores, and every handled code is reset back to 1.
         */
        var payStatus: MutableLiveData<Int?> = MutableLiveData(1)

        /**
         * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is required;
         * onPageFinished reads "web_url" back with a non-null assertion, so callers are expected
         * to pass a URL.
         */
        fun launch(url: String?, title: String? = null) {
            MyApplication.instance.apply {
                startActivity(Intent(this, MyWebActivity::class.java).apply {
                    putExtra("web_url", url)
                    putExtra("web_title", title)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }
    }

    private val webView by lazy { findViewById<WebView>(R.id.webView) }
    private val mProgressbar by lazy { findViewById<ProgressBar>(R.id.mProgressbar) }

    /**
     * Ties the picker launched by openFileChooser to its branch in onActivityResult.
     */
    private val fileChooserRequestCode = 27

    /**
     * The WebView's pending upload callback; it is answered once, with a URI array or null, and
     * then cleared so it is not answered twice.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    private var resumed: Boolean = false

    // 0: payment succeeded, -1: failed, -2: cancelled
    private val payObserver = Observer<Int?> { code ->
        when (code) {
            // Resetting payStatus to 1 matters because LiveData replays its latest value to a new
            // observer; without it, the next onResume would handle the same code again.
            0 -> {
                if (WebViewModel.orderNum != null) {
                    AnalyticsManager.reportPurchase(this.viewModel, 1, WebViewModel.money)
                    this.viewModel.postOrdersInfo()
                }
                payStatus.value = 1

                WebViewModel.orderNum = null
                WebViewModel.money = null
                MainActivity.event.value = 1
            }
            -1 -> {
                "支付失败".showToast()
                payStatus.value = 1

                WebViewModel.orderNum = null
                WebViewModel.money = null
            }
            -2 -> {
                "支付已取消".showToast()
                payStatus.value = 1

                WebViewModel.orderNum = null
                WebViewModel.money = null
            }
            else -> {
            }
        }
    }

    /**
     * Set by loadHtml and consumed by onResume; the timestamp stays 0 until a page has been loaded
     * through loadHtml.
     */
    private var reloadPending = false
    private var loadStartTime = 0L

    fun loadHtml(data: String) {
        "data = $data".logMessage()
        reloadPending = true
        loadStartTime = System.currentTimeMillis()
        webView.loadData(data, "text/html", "utf-8")
    }

    /**
     * Runs on the main thread 200 ms after a back press; the timer value is unused. It steps back
     * in WebView history or, if there is none and the activity is not finishing, performs the
     * default back action again.
     */
    private fun handleDelayedBack(l: Long) {
        if (webView.canGoBack()) {
            webView.goBack()
        } else if (!isFinishing) {
            super.onBackPressed()
        }
    }

    /**
     * Answering null tells the WebView the pick was cancelled, so the page can request a chooser
     * again.
     */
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

    /**
     * Code 555 is the shortcut request: finish if the shortcut exists; otherwise request it again
     * and re-check after 500 ms, finishing only if it has been added by then.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 555) {
            // result of the request to add the shortcut
            if (SettingUtil.getInstance().isShortcutAdded()) {
                "快捷方式已添加".showToast()
                finish()
            } else {
                SettingUtil.getInstance().addShortcut(null)
                runDelayed(500) {
                    if (SettingUtil.getInstance().isShortcutAdded()) {
                        finish()
                    }
                }
            }
        } else if (fileChooserRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                if (fileCallback != null) {
                    // May be null when the picker returns no URI; the URI is turned into a File
                    // and back into a URI by UriUtils before being handed to the page.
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

    /**
     * super runs first and may already finish the activity; scheduleBackCheck then re-checks 200
     * ms later.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        scheduleBackCheck()
    }

    @SuppressLint("CheckResult")
    fun scheduleBackCheck() {
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { l -> handleDelayedBack(l) }
    }

    /**
     * Cancels the view model countdown, then stops and blanks the WebView before destroy(), which
     * comes last because the WebView cannot be used after it.
     */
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

    /**
     * Only the first back key event (repeatCount 0) navigates WebView history; repeats from a held
     * key and the case with no history fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Codes posted while paused are not lost: LiveData delivers the latest value when onResume
     * observes again.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        payStatus.removeObserver(payObserver)
    }

    /**
     * Example: loadHtml at t=0 with an order number set, return at t=5000 ms: 5000 > 3000, so the
     * flags clear, the WebView steps back, a loader shows and postOrdersInfo(true) runs 3 s later.
     * A return at t=2000 ms does nothing and keeps the flags for a later resume.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        payStatus.observe(this, payObserver)
        if (loadStartTime > 0 && System.currentTimeMillis() - loadStartTime > 3000) {
            if (reloadPending && !WebViewModel.orderNum.isNullOrEmpty()) {
                reloadPending = false
                loadStartTime = 0L
                goBackInWebView()
                ReportUtil.showLoading(this)
                runDelayed(3000) {
                    this.viewModel.postOrdersInfo(true)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        // get2 may return null, which counts as true; postUpTag(7) runs only when the stored flag
        // is false.
        val status: Boolean =
            UserSession.get2("key_first_init_app", true) ?: true
        if (!status) {
            this.viewModel.postUpTag(7)
        }
        initWebView()
    }

    /**
     * Ignores the Application argument and builds the view model with this activity.
     */
    override fun createViewModel(application: Application): WebViewModel {
        return WebViewModel(this)
    }

    fun initWebView() {
        WebView.setWebContentsDebuggingEnabled(true)
        webView.settings.apply {
            // Prefixes the existing user agent with device brand and model.
            userAgentString = "${DeviceInfo.getDeviceBrand()} ${DeviceInfo.getDeviceModel()} ${userAgentString}"
            javaScriptEnabled = true
            domStorageEnabled = true
            // 1024 * 1024 * 4 = 4,194,304 bytes of app cache, stored under the app's cacheDir.
            setAppCacheMaxSize(1024 * 1024 * 4)
            val appCacheDirectory = applicationContext.cacheDir.absolutePath
            setAppCachePath(appCacheDirectory)
            allowFileAccess = true
            setAppCacheEnabled(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // Exposes JsInterface to page scripts under the name AndroidWebView.
            webView.addJavascriptInterface(JsInterface(this@MyWebActivity), "AndroidWebView")
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // Only an exact match of baseUrl + "page/payMonth?appid=4" sets the flag; any
                    // other query string clears it.
                    viewModel.payMonthFlag.set(url == "${ApiClient.baseUrl}page/payMonth?appid=4")
                    super.onPageFinished(view, url)
                    // Checks the launch URL, not the finished page URL, so every page finish in a
                    // screen opened on a page/vip URL uploads the log again.
                    val url = intent.extras!!.getString("web_url")!!
                    if (url.contains("page/vip")) {
                        viewModel.uploadLog("guanjia_2001")
                    }
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
                    // Cancelling aborts the load on any certificate error instead of proceeding.
                    handler?.cancel()
                }

                // Non-http(s) schemes such as "tel:" go to the system via ACTION_VIEW and return
                // true so the WebView does not load them; if no app handles them, the request is
                // only logged.
                override fun shouldOverrideUrlLoading(view: WebView, request: String?): Boolean {

                    if (request == null) {
                        return false
                    }
                    if (!request.startsWith("http:") && !request.startsWith("https:")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request))
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            "no activity for request=$request".logMessage()
                        }
                        "request=$request".logMessage()
                        return true
                    }
                    return false
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                // The bar is hidden at 100 and shown with the current value at any other progress.
                override fun onProgressChanged(view: WebView, progress: Int) {
                    if (progress == 100) {
                        mProgressbar.visibility = View.GONE
                    } else {
                        mProgressbar.visibility = View.VISIBLE
                        mProgressbar.progress = progress//updateProgress
                    }
                }

                // Answers any earlier pending callback with null before storing the new one;
                // returning true promises the WebView that the callback will be answered.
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

    /**
     * True between onResume and onPause.
     */
    val isPageResumed: Boolean get() = resumed
}
