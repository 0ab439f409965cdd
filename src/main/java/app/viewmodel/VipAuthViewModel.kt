/*
 * Backs a membership dialog whose wording depends on the item's ad_type. show sets the bound
 * fields and the callback. cancel forwards to the callback directly, while confirming goes through
 * a login check first.
 */
package app.viewmodel

import android.app.Application
import app.base.viewmodel.AppViewModel
import app.update.callback.DialogCallback
import app.net.util.ApiChecks
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.entity.bean.AuthIndexBean
import androidx.databinding.ObservableField

class VipAuthViewModel(app: Application) : AppViewModel(app) {

    val adType = ObservableField<Int>()
    val vipDay = ObservableField<String>()
    val subtitle = ObservableField<String>("以下权益可续费领取")
    val buttonText = ObservableField<String>("重新开通")
    private var listener: DialogCallback? = null

    fun show(item:AuthIndexBean.Data, listener: DialogCallback?) {
        adType.set(item.ad_type)
        this.listener = listener

        // ad_type 4 shows re-open wording, an empty vipDay and a lost-privileges subtitle. Any
        // other value shows renew wording, with vipDay set to vip_day's toString.
        when(item.ad_type) {
            4 -> {
                buttonText.set("重新开通")
                vipDay.set("")
                subtitle.set("已经失去以下特权")
            }
            else -> {
                buttonText.set("续费会员")
                vipDay.set(item.vip_day.toString())
                subtitle.set("以下权益可续费领取")
            }
        }
    }

    fun cancel() {
        listener?.run {
            onCancel()
        }

    }

    /**
     * onConfirm is reached only when checkLogin reports true; on false, the login screen starts
     * instead and the listener is not told.
     */
    fun requestLogin() {
        ApiChecks.checkLogin({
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
