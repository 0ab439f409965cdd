/*
 * Builds and starts the splash-ad activity for a result. createSplashIntent marks the intent for
 * startActivityForResult and adds only the flags that are true. launchSplash reads that mark to
 * pick the start call, using requestCode 1100.
 */
package app.viewmodel

import android.app.Application
import android.content.Intent
import app.base.viewmodel.AppViewModel
import com.dorvitro.mymanager.activity.CSJSplashActivity

/**
 * 用于启动开屏广告页的ViewModel
 */
class SplashViewModel(app: Application) : AppViewModel(app) {
    val requestCode: Int = 1100

    fun createSplashIntent(
            isExpress: Boolean = false,
            isHalfSize: Boolean = false,
            isSplashClickEye: Boolean = false
    ): Intent {
        return Intent(activity, CSJSplashActivity::class.java).apply {
            putExtra("launchType", "startActivityForResult")
            // False flags are left out rather than stored as false, so the receiver sees them as
            // absent.
            if (isExpress) putExtra("mIsExpress", isExpress)
            if (isHalfSize) putExtra("mIsHalfSize", isHalfSize)
            if (isSplashClickEye) putExtra("mIsSplashClickEye", isSplashClickEye)
        }
    }

    fun launchSplash(intent: Intent) {
        // Intents without the marker start plainly; with a null activity, neither branch launches
        // anything.
        if (intent.getStringExtra("launchType") == "startActivityForResult") {
            activity?.startActivityForResult(intent, requestCode)
        } else {
            activity?.startActivity(intent)
        }
    }
}
