/*
 * Backs the About screen. On data ready it reports a stats event and fills the observable version
 * text. It counts taps on the version to reveal the channel and version code. It opens the privacy
 * and agreement pages in the in-app web activity.
 */
package app.mine.viewmodel

import app.net.util.ApiClient
import android.app.Application
import android.os.Process
import androidx.databinding.ObservableField
import app.base.viewmodel.AppViewModel
import app.net.util.stats.StatsReporter
import app.util2.DeviceInfo
import app.util2.DeviceInfoHelper
import app.util2.logMessage
import app.util2.showToast
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.activity.MyWebActivity

/**
 * app基础包含版本与隐私政策信息
 * 版本号与隐私政策直接写死了
 */
class AboutViewModel(app: Application) : AppViewModel(app) {

    val version = ObservableField("")
    //获取系统状态栏高度
    @Suppress("unused")
    val statusBarHeight = DeviceInfoHelper.getStatusBarHeight(app)

    //版本号点击次数
    private var clickCount   = 0


    override fun onDataReady() {
        super.onDataReady()
        StatsReporter.report("7","1")
        version.set("v2.5.4.11" + if (Process.is64Bit()) "" else "(x32)")
    }

    /**
     * 点击版本号，连续点击超过5次时显示渠道与版本号
     */
    fun onVersionClick(){
        "12141358".logMessage()
        clickCount += 1
        // Shown on the sixth tap, then the count restarts, so each further six taps show it again.
        if(clickCount > 5){
            clickCount = 0
            (DeviceInfo.getChannel(MyApplication.instance) + "-" + DeviceInfo.getVersionCode()).showToast()
        }
    }

    /**
     * 隐私政策
     */
    fun showPrivacy(){
        MyWebActivity.launch("${ApiClient.baseUrl}page/privacyView?appid=4")
    }

    /**
     * 使用协议
     */
    fun showAgreement(){
        MyWebActivity.launch("${ApiClient.baseUrl}page/agreementView?appid=4")
    }
}
