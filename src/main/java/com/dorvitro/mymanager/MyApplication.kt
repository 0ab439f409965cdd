package com.dorvitro.mymanager

import android.app.Application
import app.common.core.data.LoginConfig
import app.core.VirtualCore
import app.permission.analytics.AnalyticsManager
import app.util2.ActivityStack
import app.util2.AppLifecycleTracker
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.orhanobut.hawk.Hawk

/**
 * The app's Application: sets up local storage and the lifecycle tracker, and holds the flags that
 * the screens share.
 */
class MyApplication : Application() {

    /** The id that the attribution paths send as `oaid`; empty until an SDK provides one. */
    var oaid: String = ""

    /** Set from the orders `up` flag; purchase reports go out only while it is on. */
    private var reportEnabled = false

    override fun onCreate() {
        super.onCreate()
        // instance is set first so that code run by the startup calls below can already reach
        // MyApplication.instance.
        instance = this
        // The app container: classifies this process, then (main process) reaches the server
        // process, which starts the container's services.
        VirtualCore.startup(this)
        // Runs right after startup, once this process has been classified.
        VirtualCore.onProcessStarted()
        // Hawk must be ready before any screen reads or writes stored values.
        Hawk.init(this).build()
        AppLifecycleTracker(this)
    }

    /**
     * This is the oaid, so it stays empty until an SDK sets it.
     */
    fun getAppId(): String = oaid

    fun setUp(up: Boolean) {
        reportEnabled = up
    }

    fun isReportEnabled(): Boolean = reportEnabled

    /** The third-party SDKs start only after the user agreed to the privacy policy. */
    fun initSdks() {
        AnalyticsManager.initGdt(this)
        // one-click login is offered once the Shanyan SDK reports it started (1022)
        OneKeyLoginManager.getInstance().init(this, "YOUR_SHANYAN_APP_ID") { code, _ -> LoginConfig.enabled = code == 1022 }
    }

    /** Closes every screen but the one on top, so that start-up continues on a single screen. */
    fun finishOthers() {
        // Whichever activity is on top at the moment of the call is the one that survives.
        ActivityStack.finishAllExcept(ActivityStack.getTopActivity())
    }

    companion object {
        @JvmStatic
        lateinit var instance: MyApplication
            private set
    }
}
