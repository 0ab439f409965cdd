/*
 * Base activity for screens here: it locks portrait orientation and registers itself with
 * ActivityStack from onCreate until onDestroy. It also forwards onResume and onPause to the
 * analytics SDKs, keeps one lazily created loading dialog, and starts activities with typed
 * extras.
 */
package com.dorvitro.mymanager.base.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.applog.AppLog
import com.umeng.analytics.MobclickAgent
import com.kwai.monitor.log.TurboAgent
import app.permission.analytics.AnalyticsManager
import app.ui.dialog.LoadingDialog
import app.util2.ActivityStack
import app.util2.isNull
import app.util2.isTrue
import com.blankj.utilcode.util.BarUtils

/**
 * Activity基类
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    protected val TAG = javaClass.simpleName
    /**
     * Created on first use by getDialog and reused after that, so showDialog and dismissDialog act
     * on the same instance.
     */
    var loadingDialog: LoadingDialog? = null

    fun getDialog(): LoadingDialog {
        if (loadingDialog.isNull()) {
            loadingDialog = LoadingDialog(this)
        }

        return loadingDialog!!
    }

    fun showDialog() {
        getDialog().show()
    }

    fun dismissDialog() {
        // Creates the dialog if none exists yet; it is dismissed only while showing, so calling
        // this with nothing shown changes nothing visible.
        getDialog()
        if (loadingDialog?.isShowing.isTrue()) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Each pair is put with the putExtra overload matching its runtime type, and values of any
     * other type are skipped without error. Primitives and String are tested before Serializable
     * because their boxed forms are Serializable too, so ("id", 5) lands as an Int extra. An
     * object that is both Serializable and Parcelable goes in as Serializable.
     */
    fun startActivityWithExtras(clazz: Class<*>, vararg data : Pair<String, Any>) {
        val intent = Intent(this, clazz)
        data.forEach {
            when (val value = it.second) {
                is Boolean -> intent.putExtra(it.first, value)
                is Byte -> intent.putExtra(it.first, value)
                is Short -> intent.putExtra(it.first, value)
                is Int -> intent.putExtra(it.first, value)
                is Long -> intent.putExtra(it.first, value)
                is Float -> intent.putExtra(it.first, value)
                is Double -> intent.putExtra(it.first, value)
                is Char -> intent.putExtra(it.first, value)
                is String -> intent.putExtra(it.first, value)
                is java.io.Serializable -> intent.putExtra(it.first, value)
                is Parcelable -> intent.putExtra(it.first, value)
            }
        }
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //禁止切换横竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Paired with removeActivity in onDestroy, so the activity stays registered from creation
        // until destruction.
        ActivityStack.pushActivity(this)
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.removeActivity(this)
    }

    override fun onPause() {
        super.onPause()
        //友盟
        MobclickAgent.onPause(this)
        //头条
        if (AnalyticsManager.isToutiaoChannel()) {
            AppLog.onPause(this)
        }
        if (AnalyticsManager.isKuaishouChannel()) {
            TurboAgent.onPagePause(this)
        }
    }

    override fun onResume() {
        super.onResume()
        //友盟
        MobclickAgent.onResume(this)
        //头条
        if (AnalyticsManager.isToutiaoChannel()) {
            AppLog.onResume(this)
        }
        if (AnalyticsManager.isKuaishouChannel()) {
            TurboAgent.onPageResume(this)
        }
    }
}
