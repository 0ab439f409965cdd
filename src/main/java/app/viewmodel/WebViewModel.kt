/*
 * Runs the logic behind a web page screen: it reads the page URL and title from the bundle,
 * creates orders and starts payment. Payment goes either through the WeChat SDK or through
 * PayTask, then the order is checked with the server and the user's VIP info is refreshed. Control
 * runs createOrder, then getOrdersIndex, then either showOrdersPayPage, which puts server HTML
 * into the activity, or requestOrdersPay, which picks the pay channel. The PayTask result comes
 * back through payHandler, which calls postOrdersInfo on status 9000. The companion's orderNum and
 * money are shared state: the order calls write them and postOrdersInfo reads them, so that call
 * needs an order to exist first.
 */
package app.viewmodel

import app.net.util.ApiClient
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.databinding.ObservableField
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.entity.PayResult
import com.dorvitro.mymanager.entity.WeixinSignBean
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import com.dorvitro.mymanager.wxapi.WXPayEntryActivity
import app.base.viewmodel.BaseRepositoryViewModel
import app.net.util.launch
import app.permission.analytics.AnalyticsManager
import app.ui.dialog2.ReportUtil
import app.util2.PermissionHelper
import app.util2.TickTimer
import app.util2.UserSession
import app.util2.isNull
import app.util2.logMessage
import app.util2.showToast
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils

class WebViewModel(private val webActivity: MyWebActivity) :
    BaseRepositoryViewModel<WebRepository>(webActivity.application, WebRepository()) {

    // No right text or icon is given, so the title bar's right side stays empty.
    val state = DialogParams(leftAction = { triggerFinish() }, title = "")

    /**
     * Starts empty and is set only in onDataReady, to the URL taken from the bundle.
     */
    val urlData = ObservableField("")
    /**
     * Becomes true only when the URL exactly equals the payMonth page address.
     */
    val payMonthFlag = ObservableField(false)
    val countdownRunning = ObservableField(false)
    /**
     * Starts at "3" to match the 3000 ms timer, and is rewritten on each tick.
     */
    val countdownText = ObservableField("3")

    companion object {
        // Companion fields are static, so they outlive this view model and are shared by every
        // instance. postOrdersInfo needs orderNum to be non-null.
        var orderNum: String? = null
        // Comes from the pay response and is passed on to the purchase report when payment
        // succeeds.
        var money: Int? = null
    }

    private val payMessageWhat = 1
    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == payMessageWhat) {
                // The map is the one that runAliPayStatic gets back from payV2.
                val `object` = msg.obj as Map<String, String>
                val payResult = PayResult(`object`)
                // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                val resultInfo: String = payResult.result
                val resultStatus: String = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    AnalyticsManager.reportPurchase(this@WebViewModel, 1, money)
                    // Called with fromPayment left false, so it reads the shared orderNum.
                    postOrdersInfo()
                    MainActivity.getInstance()?.updatePayState(1)

                }
                // Only statuses 9000 and 6001 lead to an action; any other status is ignored.
                if (TextUtils.equals(resultStatus, "6001")) {
                    "支付已取消".showToast()
                }
            }
        }
    }

    /**
     * Null until startCountdown runs. cancelCountdown sets it back to null, so the next start
     * builds a new timer.
     */
    private var countDownTimer: TickTimer? = null


    /**
     * 调用支付宝在线程里（新线程）
     */
    private fun runAliPayInThread(aliData: String?) {
        if (aliData == null) return
        // payV2 blocks, so it runs on a new thread and hands its result back through payHandler.
        Thread { runAliPayStatic(aliData) }.start()
    }

    /**
     * 支付宝支付
     */
    private fun runAliPayStatic(aliData: String) {
        val payTask = PayTask(webActivity) // 支付宝支付对象
        val map = payTask.payV2(aliData, true) // 调用支付宝支付
        val msg = Message() // 创建消息对象
        msg.what = payMessageWhat // 设置消息标识
        msg.obj = map // 设置消息内容
        payHandler.sendMessage(msg) // 发送消息
    }


    fun createOrder(type: Int, payMode: Int, showPay: Boolean = false) {
        // Here payMode 1 needs the WeChat client installed; without it the method returns before
        // any tag is posted or any request is made.
        if (payMode == 1 && !AppUtils.isAppInstalled("com.tencent.mm")) {
            "您需要安装微信客户端！".showToast()
            return
        }

        postUpTag(5)

        launch(true) {
            val data = repo.getOrdersIndex(type).data
            data?.apply {
                // up_pay is saved so postOrdersInfo can log it after success. For example, an
                // up_pay of 3 logs "guanjia_203" now and "guanjia_213" on success.
                MyApplication.instance.setUp(up == 1)
                UserSession.save("KEY_PAY_TYPE", up_pay)
                uploadLog("guanjia_20$up_pay")
            }
            // If there is no order_num, nothing further happens.
            data?.order_num?.let {
                orderNum = it
                // When showPay is true, the HTML pay page is loaded and payMode is not used.
                if (showPay) {
                    showOrdersPayPage(it)
                } else {
                    requestOrdersPay(it, payMode)
                }
            }
        }
    }

    /**
     * 订单支付页面
     */
    fun showOrdersPayPage(orderNum: String) {
        launch(true) {
            repo.getOrdersPayPage(orderNum).data?.run {
                content?.let { webActivity.loadHtml(it) }
            }
        }
    }

    /**
     *  先查询是否需要上报，需要时再上报
     */
    fun reportBaiduAppear(type: Int, value: Int?) {
        launch(false) {

            val appear = repo.queryBaiduAppAppear()
            // The report is sent only when the query returns code 200 and is_report equals 1.
            if(appear.code == 200){
                if(appear.data?.is_report == 1){
                    repo.reportBaiduAppear(type, value as Int)
                }
            }

        }
    }

    fun reportBiliAppear(type: Int, value: Int?) {
        launch(false) {
            repo.reportBiliAppear(type, value)
        }
    }


    fun postOrdersInfo(fromPayment: Boolean = false) {
        // On error the loading dialog is dismissed; if data is null, no toast is shown.
        launch(false, onError = { ReportUtil.dismissLoading() }) {
            repo.getOrdersInfo(orderNum!!).data?.apply {
                // Only a pay_status of 2 counts as paid.
                if (pay_status == null || pay_status != 2) {
                    "支付失败".showToast()
                } else {
                    "支付成功".showToast()

                    (UserSession.get2("KEY_PAY_TYPE", "") as String).run {
                        if (isNotEmpty()) {
                            uploadLog("guanjia_21$this")
                        }
                    }
                    UserSession.save("KEY_PAY_TYPE", "")

                    if (PermissionHelper.isStorageGranted()) {
                        VirtualUtil.prepareWeChat(webActivity)
                    }

                    // requestUserInfo starts its own coroutine, so triggerFinish runs without
                    // waiting for it.
                    requestUserInfo(fromPayment)

                    triggerFinish()
                }
            }
        }
    }

    fun reportPay(type: Int) {
        launch(false) {
            repo.reportPay(type)
        }
    }


    private fun requestOrdersPay(orderNum: String, payMode: Int) {
        launch(true) {
            val data = repo.requestOrdersPay(orderNum, payMode).data
            data?.apply {
                // The names are qualified because the data receiver has order_num and money of its
                // own, which would shadow the companion fields.
                WebViewModel.orderNum = order_num
                WebViewModel.money = money
                // The channel is chosen by the server's pay_mode, not by the payMode argument.
                when (pay_mode) {
                    1 -> weixin_data?.run {
                        launchWeixinPay(this)
                    }

                    2 -> runAliPayInThread(ali_data)
                    else -> "支付方式错误".showToast()
                }
            }
        }
    }

    fun requestUserInfo(fromPayment: Boolean) {
        launch(false) {
            repo.getUserInfo().let { bean ->
                bean.data?.run {
                    UserSession.saveVipInfo(bean.getIsVip(), svip)

                    // When is_vip is 2, a fixed value is stored in place of the computed end time.
                    val endTime = if (is_vip == 2) 2100000000L else bean.getEndTime(this)
                    UserSession.save("key_vip_expire_time", endTime)
                }
            }
        }
    }

    fun startCountdown() {
        // An existing timer is reused, but its listener is replaced on every call.
        if (countDownTimer.isNull()) {
            countDownTimer = TickTimer(3000, 1000, webActivity)
        }

        countDownTimer?.setListener(object : TickTimer.TickListener {
            override fun tick(millisUntilFinished: Long) {
                // Integer division plus one rounds up to the next whole second. For example, 2400
                // ms left gives 2 + 1, shown as "3".
                countdownText.set((millisUntilFinished / 1000 + 1).toString())
                "millisUntilFinished = $millisUntilFinished".logMessage()
            }

            override fun finish() {
                // Only the running flag is cleared; countdownText keeps the value from its last
                // tick.
                countdownRunning.set(false)
            }
        })

        countDownTimer?.start()
        countdownRunning.set(true)
    }

    fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 调用微信支付，用微信给出的对接参数
     */
    private fun launchWeixinPay(payBean: WeixinSignBean) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(MyApplication.instance, WXPayEntryActivity.APP_ID)
        api.registerApp(WXPayEntryActivity.APP_ID) // 应用注册到微信
        // 检查微信的版本是否支持支付，sdk>=570425345
        val wxSdkVersion: Int = api.getWXAppSupportAPI()
        // When the version is too low, the method only logs and returns, and the user sees no
        // toast.
        if (wxSdkVersion < 570425345) {
            "当前微信版本不支持支付".logMessage()
            return
        }

        val payReq = PayReq()
        payReq.apply {
            appId = payBean.appid
            partnerId = payBean.partnerid
            prepayId = payBean.prepayid
            nonceStr = payBean.noncestr
            timeStamp = payBean.timestamp
            packageValue = payBean.packageValue
            sign = payBean.sign
        }
        api.sendReq(payReq)
    }


    override fun onDataReady() {
        super.onDataReady()
        // mBundle is the base class's bundle; title falls back to null when it is missing.
        val url = mBundle.getString("web_url")
        val title = mBundle.getString("web_title", null)
        // The title and zero padding are applied only when the title is non-empty.
        if (!StringUtils.isEmpty(title)) {
            state.paddingLiveData.set(0)
            state.titleLiveData.set(title)
        }
        url?.run() {
            // Opening either VIP page posts tag 8. A contains check is used, so extra query text
            // still matches.
            if (contains("${ApiClient.baseUrl}page/vipView?appid=4") || contains(
                    "${ApiClient.baseUrl}page/vip2View?appid=4"
                )
            ) {
                postUpTag(8)
            }
            urlData.set(this)

            // Exact equality is required here, unlike the contains check above.
            if(this == "${ApiClient.baseUrl}page/payMonth?appid=4"){
                payMonthFlag.set(true)
                startCountdown()
            }
        }
    }

    /**
     * Reloading only finishes the screen.
     */
    fun reload() {
        triggerFinish()
    }
}
