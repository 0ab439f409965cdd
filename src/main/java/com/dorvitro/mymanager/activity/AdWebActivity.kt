/*
 * Shows a splash ad as a web page or an image with a skip countdown, then opens MainActivity.
 * Navigation is gated by two persisted Hawk flags, "adintent" (the ad was clicked, skipped or left
 * to run) and "timeEnd" (the countdown is over); goToMainIfAdDone moves on only when both are
 * true. initView configures the WebView before the view model's ad request. The public
 * showImageAd, startCountdown, setStopCountDown and notifyTimeEnd drive the countdown. Link
 * clicks, the skip button, the timer, back presses and later resumes each set the flags and retry
 * navigation.
 */
package com.dorvitro.mymanager.activity

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.ui.gradientround.GradientLinearlayout
import com.dorvitro.mymanager.utils.JsInterfaceForAd
import app.permission.analytics.AnalyticsManager
import app.util2.DeviceInfo
import app.util2.UserSession
import app.viewmodel.AdWebViewModel
import kotlin.math.ceil

/**
 * 广告页面activity
 */
class AdWebActivity : BaseVMRepositoryActivity<AdWebViewModel>(R.layout.activity_ad_web) {

    /**
     * Each view is looked up on first use, so it must not be touched before the base class has set
     * the layout.
     */
    private val webView by lazy { findViewById<WebView>(R.id.webView) }
    private val cdv_skip by lazy { findViewById<View>(R.id.cdv_skip) }
    private val tv_time by lazy { findViewById<TextView>(R.id.tv_time) }
    private val iv_ad by lazy { findViewById<ImageView>(R.id.iv_ad) }
    private val rl_deeplink_ad by lazy { findViewById<View>(R.id.rl_deeplink_ad) }

    companion object {
        init {
            MutableLiveData(1)
        }
    }

    override fun createViewModel(app: Application): AdWebViewModel {
        return AdWebViewModel(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // 开启WebView调试
        WebView.setWebContentsDebuggingEnabled(true)
        
        // The user agent becomes brand, a space, model, a space, then the default agent, for
        // example "Brand Model Mozilla/5.0 …", and initView sends this same string with the ad
        // request.
        webView.settings.apply {
            // 获取原有 UserAgent
            userAgentString = (DeviceInfo.getDeviceBrand() + " " // 设备制造商
                    ) + (DeviceInfo.getDeviceModel() + " " // 设备型号
                    ) + userAgentString // 原有 UA
            
            javaScriptEnabled = true
            domStorageEnabled = true  // 启用 DOM 存储
            
            // 文件访问设置
            allowFileAccess = false
            
            // 缓存设置
            setAppCacheEnabled(true)
            setAppCacheMaxSize(4 * 1024 * 1024)  // 4MB
            setAppCachePath(applicationContext.cacheDir.absolutePath)
            
            // 混合内容采用兼容模式（仅允许图片等被动内容，阻止 http 脚本）
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        
        // Pages loaded here can call JsInterfaceForAd through the global name "AndroidWebView".
        webView.addJavascriptInterface(
            JsInterfaceForAd(this), 
            "AndroidWebView"
        )

        // 处理链接点击事件
        webView.webViewClient = object : WebViewClient() {
            // Any URL other than the stored "adWebUrl" counts as an ad click: it sets "adintent",
            // ends the timer and hides the skip view. The WebView still loads the link because the
            // default result is returned.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                if (url != Hawk.get<String>("adWebUrl")) {
                    //表明已经点击
                    Hawk.put("adintent", true)
                    notifyTimeEnd(true)
                    // 第三方页面不再暴露 JS 接口
                    if (Uri.parse(url).host != Uri.parse(Hawk.get("adWebUrl", "")).host) {
                        webView.removeJavascriptInterface("AndroidWebView")
                    }
                }
                return super.shouldOverrideUrlLoading(webView, url)
            }
        }
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The page stays hidden until loading reports 100 percent.
                if (newProgress == 100) webView.visibility = View.VISIBLE
            }
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                // Any callback still pending is answered with null before the new one is stored,
                // so each request gets exactly one answer.
                cancelFileUpload()
                fileCallback = filePathCallback
                openFileChooser()
                return true
            }
        }
        // Skip sets both flags, so goToMainIfAdDone leaves at once.
        cdv_skip.setOnClickListener { Hawk.put("adintent", true);Hawk.put("timeEnd", true); goToMainIfAdDone() }
    }

    override fun initView() {
        super.initView()
        setupWebView()
        // This runs after setupWebView so the request carries the extended user agent.
        viewModel.requestAd(webView.settings.userAgentString)
    }

    /**
     * This flag lets onResume skip its check the first time the activity resumes.
     */
    var firstResume=true

    /**
     * 跳转到主界面
     */
    fun goToMainIfAdDone() {
        // If either flag is false, nothing happens and the ad stays on screen.
        if (Hawk.get("timeEnd",false) && Hawk.get("adintent",false)) {
            // machineCode为空时保存
            val machineCode = UserSession.getMachineCode()
            if (machineCode.isNullOrBlank()) {
                UserSession.saveMachineCode()
            }
            // SDK and analytics setup happens only here, when the ad flow hands over to
            // MainActivity.
            MyApplication.instance.initSdks()
            AnalyticsManager.initAnalytics()
            startActivityWithExtras(MainActivity::class.java)
            finish()
        }
    }

    /**
     * 点击返回按钮，直接跳转到主界面
     */
    @SuppressLint("CheckResult")
    private fun finishOnBackIfAd() {
        // A back press only leaves after "adintent" is set; before that it is ignored, because
        // onBackPressed never calls super.
        val adIntent = Hawk.get<Boolean>("adintent",false)
        if (adIntent) {
            //表明已经点击
            Hawk.put("adintent", true)
            Hawk.put("timeEnd", true)
            goToMainIfAdDone()
            finish()
        }
    }

    private var countDownTimer: CountDownTimer? = null

    /** Stops the running countdown (the H5 ad's stopCountDown). */
    fun setStopCountDown(stop: Boolean) {
        // Once cancelled, onFinish never runs, so only a click, skip or back press can end the ad.
        if (stop) countDownTimer?.cancel()
    }

    fun startCountdown(time: Int) {
        cdv_skip.visibility = View.VISIBLE
        // The duration is in seconds; for example, time 3 gives a 3000 ms timer that ticks every
        // second.
        countDownTimer = object : CountDownTimer((time * 1000).toLong(), 1000L) {
            override fun onFinish() {
                // The skip view stays visible here. If the ad was already clicked, this method
                // does not navigate; a later onResume or the skip button does.
                notifyTimeEnd(false)
                //没有点击广告
                val adIntent = Hawk.get<Boolean>("adintent",false)
                if (!adIntent) {
                    Hawk.put("adintent", true)
                    //跳转到主界面
                    goToMainIfAdDone()
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Ceiling rounding shows 2400 ms as 3, and anything under one second still shows
                // 1.
                val seconds = ceil(millisUntilFinished.toDouble() / 1000).toInt()
                tv_time.text = "${if (seconds <= 1) 1 else seconds}"
            }
        }.start()
    }

    /**
     * 显示图床广告
     * @param imgStr imgStr
     */
    fun showImageAd(imgStr: String) {
        webView.visibility = View.GONE
        Glide.with(this).load(imgStr).into(iv_ad)
        rl_deeplink_ad.visibility = View.VISIBLE
        // The countdown length comes from Hawk and is 3 seconds if none is stored.
        val adTime = Hawk.get("adTime", 3)
        startCountdown(adTime)
    }

    /**
     * 通知倒计时结束
     */
    fun notifyTimeEnd(needHideCountdown: Boolean) {
        // The flag is written on the calling thread, and the view changes are posted to the UI
        // thread so this can be called from off the main thread.
        Hawk.put("timeEnd", true)
        runOnUiThread {
            tv_time.text="1"
            //需要时将倒计时布局隐藏
            if (needHideCountdown) cdv_skip.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // "timeEnd" defaults to true here. On any resume after the first, such as returning from a
        // clicked link, navigation is retried.
        val adIntent = Hawk.get("timeEnd", true)
        if (adIntent && !firstResume) {
            goToMainIfAdDone()
        }
        firstResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Loading is stopped and the cache, history and JavaScript are cleared before destroy(),
        // which must come last.
        webView.apply {
            stopLoading()
            loadUrl("")
            clearHistory()
            removeAllViews()
            clearCache(true)
            settings.javaScriptEnabled = false
            tag = null
            destroy() // 最后销毁WebView本身
        }
    }

    /**
     * 文件上传
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Answering with null releases the page's pending file request.
     */
    private fun cancelFileUpload() {
        fileCallback?.onReceiveValue(null)
        fileCallback = null
    }
    /**
     * This code tags the chooser launch so onActivityResult can recognise its result.
     */
    private val requestCode = 27
    /**
     * 打开图片选择器
     */
    fun openFileChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        // The chooser offers only openable image content.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick answers null. A successful pick is converted from URI to file
        // and back to URI before it is handed to the page.
        if (this.requestCode == requestCode) {
            if (RESULT_OK != resultCode) cancelFileUpload()
            else {
                if (fileCallback != null) {
                    fileCallback?.onReceiveValue(arrayOf(UriUtils.file2Uri(UriUtils.uri2File(data?.data))))
                    fileCallback = null
                }
            }
        }
    }

    /**
     * Without a call to super, back never closes the activity through the default path.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back only leaves through finishOnBackIfAd, which goes on to MainActivity.
        finishOnBackIfAd()
    }
}
