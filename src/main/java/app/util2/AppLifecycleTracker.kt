/*
 * Measures how long the app's UI stays visible and reports that span in minutes. Building the
 * tracker registers it for both activity and component callbacks on the application. onTrimMemory
 * at the UI-hidden level ends a span and may send a report, and the next onActivityResumed starts
 * a new span. isTrimmed links the two steps, so only the first resume after hiding resets the
 * start time.
 */
package app.util2

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log

import com.dorvitro.mymanager.MyApplication

import app.net.util.stats.StatsReporter

class AppLifecycleTracker(application: MyApplication) :
    Application.ActivityLifecycleCallbacks,
    ComponentCallbacks2 {
    private val tag = "SplashAdWrapper"

    private var isTrimmed = false
    /**
     * Start of the current visible span in epoch milliseconds, first set at construction.
     */
    private var lastActiveTime: Long = 0
    private var trimTime: Long = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
        application.registerComponentCallbacks(this)
        lastActiveTime = System.currentTimeMillis()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        if (isTrimmed) {
            isTrimmed = false
            lastActiveTime = System.currentTimeMillis()
            Log.i(tag, "onActivityResumed")
        }
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onConfigurationChanged(newConfig: Configuration) {}
    override fun onLowMemory() {}

    //界面隐藏时记录当前时间，并上报距上次恢复的分钟数
    override fun onTrimMemory(level: Int) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            isTrimmed = true
            Log.i(tag, "onTrimMemory")
            trimTime = System.currentTimeMillis()
            // Seconds since the span started; spans of 30 seconds or less send nothing. Minutes
            // are whole minutes plus one, e.g. 125 s gives 125 / 60 + 1 = 3.
            val differTime = (trimTime - lastActiveTime) / 1000
            if (differTime > 30) {
                val minutes = (differTime / 60) + 1
                Log.i(tag, "onTrimMemory,minutes=$minutes")
                // Reports only when the stored key_first_init_app flag is false; a missing value
                // defaults to true and skips the report.
                if (UserSession.get2("key_first_init_app", true) == false) {
                    StatsReporter.report("6", minutes.toString())
                }
            }
        }
    }
}
