/*
 * Runs an ad screen and its in-ad payments. requestAd sends the display size and user agent to the
 * repository, then either goes to MainActivity and finishes (no ad), stores the deeplink fields in
 * UserSession and shows an image ad (ad_id "3"), or publishes a web URL through webUrl. openAdApp
 * reads those stored fields, so requestAd must save them first; it then launches the deeplink and
 * reports a click. createOrder leads to requestOrdersPay, which hands the server's signed data to
 * WeChat or Alipay. The Hawk keys adintent and timeEnd act as flags that these steps set and
 * reset.
 */
package app.viewmodel

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import app.base.viewmodel.BaseRepositoryViewModel
import app.net.util.launch
import app.util2.UserSession
import app.util2.logMessage
import app.util2.showToast
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.activity.AdWebActivity
import com.dorvitro.mymanager.entity.PayResult
import com.dorvitro.mymanager.entity.WeixinSignBean
import com.dorvitro.mymanager.main.MainActivity
import androidx.databinding.ObservableField
import com.blankj.utilcode.util.AppUtils
import org.json.JSONObject
import kotlin.concurrent.thread

/**
 * Keeps the activity in a nullable field; requestAd dereferences it with !!, while the other
 * methods skip the call when it is null.
 */
class AdWebViewModel(activity: AdWebActivity) : BaseRepositoryViewModel<WebRepository>(activity.application, WebRepository()) {
    private var adActivity: AdWebActivity? = activity

    companion object {

        public fun setMoney(money: Int?) {
            recordMoney(money)
        }

        public fun setOrderNum(orderNum: String?) {
            recordOrderNum(orderNum)
        }

        public fun recordMoney(money1: Int?) {
        }

        public fun recordOrderNum(orderNum1: String?) {
        }
    }

    val webUrl = ObservableField("")
    /**
     * Set to true when the deeplink launch throws, and to false when there is no ad to show.
     */
    val launchFailed = ObservableField(false)

    private val payMessageWhat = 1

    /**
     * Handler() with no looper binds to the looper of the thread that builds this view model, so
     * Alipay results from the worker thread are handled there.
     */
    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == payMessageWhat)
            {
                // payV2 returns a Map of result fields. Only status 6001 gives feedback here;
                // other statuses show nothing.
                val payResult = PayResult(msg.obj as Map<String, String>)
                val resultStatus = payResult.getResultStatus()
                // Alipay reports 6001 when the user cancels the payment
                if (TextUtils.equals(resultStatus, "6001"))
                {
                    "支付已取消".showToast()
                }
            }
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a plain background thread. A null
     * orderInfo starts nothing.
     */
    private fun startAliPayTask(orderInfo: String?) {
        if (orderInfo != null)
        {
            thread {
                val alipay = PayTask(adActivity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = payMessageWhat
                msg.obj = result
                payHandler.sendMessage(msg)
            }
        }
    }

    /**
     * Expects JSON such as {"type":3,"pay_mode":1}; getInt throws if either key is missing. Mode 1
     * is WeChat, so the client is checked before any network call.
     */
    fun createOrder(orderInfo: String) {

        val json = JSONObject(orderInfo)
        val vipId = json.getInt("type")
        val mode = json.getInt("pay_mode")

        if (mode == 1 && AppUtils.isAppInstalled("com.tencent.mm") == false)
        {
            "您需要安装微信客户端！".showToast()
            return
        }

        launch(true) {
            // The up flag is applied whenever data arrives. A null data or order_num ends the flow
            // with no message.
            repo.createOrder(vipId).data?.also {
                MyApplication.instance.setUp(it.up == 1)
            }?.let {
                it.order_num?.let {
                    requestOrdersPay(it,mode)
                }
            }
        }
    }

    /**
     * adintent is set to true even when no deeplink is stored; in that case nothing else happens
     * and the flag stays true.
     */
    fun openAdApp() {
        (true).let {
            Hawk.put("adintent",it)
        }
        UserSession.run {
            val deeplink = get2("ad_deeplink", "")
            if (deeplink != null && deeplink.isNotEmpty())
            {
                adActivity?.firstResume = false
                try {
                    true.let {
                        Hawk.put("timeEnd",it)
                    }

                    // startActivity throws when no installed app handles the URI, which sends
                    // control to the catch block. The click report (type "2") is sent only after a
                    // successful start.
                    adActivity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)))

                    this.run {
                        reportAd(

                            get2("ad_a_id", 0L), get2("ad_app_id", ""), get2("ad_id", ""), get2("ad_imp_id", ""), getMachineCode(), "2"
                            ,"","",""
                        )
                    }
                }
                 catch(e:Exception) {
                    "暂无此应用".showToast()

                    (false).let {
                        Hawk.put("adintent",it)
                        Hawk.put("timeEnd", false)
                    }

                    // On failure, both flags are reset, launchFailed is set, and the screen goes
                    // to MainActivity and closes.
                    launchFailed.set(true)
                    launchActivity(MainActivity::class.java)
                    triggerFinish()
                }
            }
        }
    }

    /**
     * Request app ad
     */

    fun requestAd(ua: String) {
        // A failed request shows no ad either: go on to MainActivity.
        launch(false, onError = {
            launchActivity(MainActivity::class.java)
            triggerFinish()
        }) {
            // Width and height in pixels, with the OS release string (for example "13"), are sent
            // to the ad request.
            val w = adActivity!!.getWindow().getWindowManager().defaultDisplay.width
            val h = adActivity!!.getWindow().getWindowManager().defaultDisplay.height
            val vs = Build.VERSION.RELEASE
            repo.getAd(w,h,ua, "PHONE","android",vs).data.let {
                // No data or show != 1 (AdBean: 1 = show, 2 = don't) means no ad: go straight to
                // MainActivity and close this screen.
                if (it == null || it.show != 1)
                {
                    launchFailed.set(false)
                    launchActivity(MainActivity::class.java)

                    triggerFinish()
                }
                else
                {
                    // Caches the whole ad as JSON plus its URL and show time, and clears the flags
                    // for a new ad.
                    Hawk.put("adjson", Gson().toJson(it))
                    Hawk.put("timeEnd", false)
                    Hawk.put("adintent", false)
                    Hawk.put("adWebUrl", it.webUrl)
                    Hawk.put("adTime", it.show_time)

                    // Stores the deeplink and IDs that openAdApp reads later, then reports an
                    // impression (type "1") with the tracking URLs.
                    if (it.ad_id == "3")
                    {
                        UserSession.run {
                            val app = this
                            app.save("ad_deeplink", it.jump_url)
                            app.save("ad_source_url", it.source_url)
                            app.save("ad_app_id", it.appid)
                            app.save("ad_id", it.ad_id)
                            app.save("ad_imp_id", it.imp_id)
                            app.save("ad_a_id", it.id)
                            adActivity!!.showImageAd(it.source_url)
                            reportAd(it.id, it.appid, it.ad_id, it.imp_id, it.device_id, "1",it.impTrackingUrls,it.clickTrackingUrls,it.dataInfo)
                        }
                    }
                    else
                    {
                        (it.webUrl).let {
                            webUrl.set(it) }
                    }
                }
            }
        }
    }

    /**
     * The response's pay_mode, not the requested mode, picks the path: 1 is WeChat, 2 is Alipay,
     * and anything else shows an error toast. Null payment data does nothing.
     */
    private fun requestOrdersPay(orderNum: String, mode: Int) {
        launch(true) {
            repo.getOrdersPay(orderNum, mode).data?.let {
                setOrderNum(it.order_num)
                setMoney(it.money)
                when (it.pay_mode) {
                    1 ->

                        it.weixin_data?.let {
                            payWithWeixin(it)
                        }
                    2 ->

                        it.ali_data?.let {
                            startAliPayTask(it)
                        }
                    else ->
                        "支付方式错误".showToast()

                }
            }
        }
    }

    /**
     * Fire-and-forget report: the response is ignored, and launch(false) is the same call
     * form requestAd uses.
     */
    fun reportAd(
        id: Long?,
        appid: String?,
        ad_id: String?,
        imp_id: String?,
        deviceiD: String?,
        adType: String?,
        impTrackingUrls: String?,
        clickTrackingUrls: String?,
        dataInfo:String?
    ) {
        launch(false) { repo.upAd(id, appid, ad_id, imp_id, deviceiD, adType,impTrackingUrls,clickTrackingUrls,dataInfo) }
    }

    /*
     *   Wechat pay.
    */

    private fun payWithWeixin(bean: WeixinSignBean) {
        // A WeChat API instance is created and registered on each payment.
        val api = WXAPIFactory.createWXAPI(MyApplication.instance, com.dorvitro.mymanager.wxapi.WXPayEntryActivity.APP_ID)
        api.registerApp(com.dorvitro.mymanager.wxapi.WXPayEntryActivity.APP_ID)

        // lowest WeChat API level that supports payment
        if (api.wxAppSupportAPI >= 570425345)
        {
            // Copies the server-signed fields one to one into PayReq; the result of sendReq is not
            // handled here. An older WeChat version only logs a message, with no toast.
            val req = PayReq()

            req.appId = bean.appid
            req.partnerId = bean.partnerid
            req.prepayId = bean.prepayid
            req.nonceStr = bean.noncestr
            req.timeStamp = bean.timestamp
            req.packageValue = bean.packageValue
            req.sign = bean.sign

            api.sendReq(req)
        }
        else
        {
            "当前微信版本不支持支付".logMessage()
        }
    }

    override fun onCleared() {
        (super.onCleared())

    }
}
