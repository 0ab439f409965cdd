/*
 * Turns the app's channel name into ad-attribution flags and forwards startup and purchase events
 * to the SDK that matches the flag. initAnalytics must run first: it calls detectChannel, which
 * sets one flag from the channel prefix, and then initializes AppLog or TurboAgent for those
 * channels. initGdt sets the GDT flag on its own. reportStartup and reportPurchase only read the
 * flags, so before these setup calls they report nothing.
 */
package app.permission.analytics

import android.content.Context
import android.text.TextUtils
import app.presenter.main.ItemViewModel
import app.util2.DeviceInfo
import app.viewmodel.WebViewModel
import com.bytedance.applog.AppLog
import com.bytedance.applog.GameReportHelper
import com.bytedance.applog.InitConfig
import com.qq.gdt.action.GDTAction
import com.dorvitro.mymanager.MyApplication
import com.kwai.monitor.log.TurboAgent
import com.kwai.monitor.log.TurboConfig

internal object AnalyticsManager {
    /**
     * Flags are only ever set to true and never cleared; each stays false unless detectChannel or
     * initGdt matches its prefix.
     */
    private var toutiaoChannel = false
    private var kuaishouChannel = false
    private var baiduChannel = false
    private var gdtChannel = false
    private var bbChannel = false


    fun initAnalytics() {

        detectChannel()
        if (toutiaoChannel) {
            val app = MyApplication.instance
            // AppLog gets the same channel name that selected this branch.
            val config = InitConfig("YOUR_APPLOG_APP_ID", DeviceInfo.getChannelName(app))
            config.setUriConfig(0)
            // log messages are discarded
            config.setLogger { _, _ -> {} }
            config.setEnablePlay(true)
            config.isAbEnable = true
            config.isAutoStart = true
            AppLog.init(app, config)
        }

        if (kuaishouChannel) {
            val builder = TurboConfig.TurboConfigBuilder.create(MyApplication.instance)
            builder.setAppId("YOUR_KUAISHOU_APP_ID")
            builder.setAppName("mygj")
            builder.setEnableDebug(true)
            TurboAgent.init(builder.build())
        }
    }

    fun detectChannel() {
        val channel = DeviceInfo.getChannelName(MyApplication.instance)
        // The chain is if-else, so one call sets at most one flag. For example, "p4ksa1" holds
        // "p4ks" at index 0 and sets only kuaishouChannel. An empty channel sets none.
        if (!TextUtils.isEmpty(channel)) {
            if (channel.indexOf("p4tt") == 0) {
                toutiaoChannel = true
            } else if (channel.indexOf("p4ks") == 0) {
                kuaishouChannel = true
            } else if (channel.indexOf("p4bd") == 0 || channel.indexOf("p4bdb") == 0) {
                baiduChannel = true
            } else if (channel.indexOf("p4bb") == 0) {
                bbChannel = true
            } else if (channel.indexOf("p4bi") == 0) {
                baiduChannel = true
            }
        }
    }

    fun initGdt(context: Context?) {
        val channel = DeviceInfo.getChannelName(context)
        if (channel.indexOf("p4gdt") == 0) {
            gdtChannel = true
            GDTAction.init(context, "YOUR_GDT_USER_ACTION_SET_ID", "YOUR_GDT_APP_SECRET_KEY")
        }
    }

    fun isToutiaoChannel(): Boolean {
        return toutiaoChannel
    }

    fun isKuaishouChannel(): Boolean {
        return kuaishouChannel
    }

    fun isBaiduChannel(): Boolean {
        return baiduChannel
    }

    fun reportPurchase(viewModel: WebViewModel?, money: Int, amount1: Int?) {
        val app = MyApplication.instance
        // isReportEnabled gates every branch, so when it is false nothing is sent, even on a
        // matched channel.
        if (app.isReportEnabled()) {
            if (toutiaoChannel) {
                // A null amount1 is sent here as 1, while the Baidu and bb branches below pass
                // amount1 unchanged, null included.
                GameReportHelper.onEventPurchase(
                    "", "", "", 1, DeviceInfo.getChannelName(app), "¥", true, amount1 ?: 1
                )
                viewModel?.reportPay(money)
            }

            if (kuaishouChannel) {
                TurboAgent.onPay((1).toDouble())
                viewModel?.reportPay(money)
            }

            if (baiduChannel) {
                viewModel?.reportBaiduAppear(money, amount1)
            }

            if (gdtChannel) {
                GDTAction.logAction("PURCHASE")
                viewModel?.reportPay(money)
            }

            if (bbChannel) {
                viewModel?.reportBiliAppear(money, amount1)
            }
        }
    }

    fun reportStartup(viewModel: ItemViewModel) {

        // Each flag triggers its own SDK or view-model event. No channel name can start with two
        // of the checked prefixes, so with one channel name at most one branch runs.
        if (toutiaoChannel) {
            GameReportHelper.onEventRegister("wechat", true)
        }
        if (kuaishouChannel) {
            TurboAgent.onAppActive()
        }
        if (baiduChannel) {
            viewModel.reportEvent(1, 1)
        }
        if (gdtChannel) {
            GDTAction.logAction("START_APP")
        }
        if (bbChannel) {
            viewModel.reportBbStartup()
        }
    }
}
