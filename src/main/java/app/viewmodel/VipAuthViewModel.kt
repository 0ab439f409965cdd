package app.viewmodel

import android.app.Application
import app.base.viewmodel.AppViewModel
import app.update.callback.DialogCallback
import app.net.util.ApiChecks
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.entity.bean.AuthIndexBean
import e.l.h_2

class VipAuthViewModel(app: Application) : AppViewModel(app) {

    val adType = h_2<Int>()
    val vipDay = h_2<String>()
    val subtitle = h_2<String>("以下权益可续费领取")
    val buttonText = h_2<String>("重新开通")
    private var listener: DialogCallback? = null

    /**
     * ad_type 4 means the membership is lost: it shows "reopen" and no day count. Any other value
     * shows the remaining vip_day and a renew label.
     */
    fun show(item:AuthIndexBean.Data, listener: DialogCallback?) {
        adType.s(item.ad_type)
        this.listener = listener

        when(item.ad_type) {
            4 -> {
                buttonText.s("重新开通")
                vipDay.s("")
                subtitle.s("已经失去以下特权")
            }
            else -> {
                buttonText.s("续费会员")
                vipDay.s(item.vip_day.toString())
                subtitle.s("以下权益可续费领取")
            }
        }
    }

    fun cancel() {
        listener?.run {
            onCancel()
        }

    }

    /**
     * Confirm goes to the listener only for a logged-in user; otherwise phone login starts and the
     * listener is not called.
     */
    fun requestLogin() {
        ApiChecks.checker.checkLogin({
            when(it) {
                true -> {
                    listener?.run {
                        onConfirm()
                    }

                }
                false ->
                    PhoneLoginActivity.startLogin()

            }
        })

    }


    override fun onCleared() {
        super.onCleared()
    }
}
