/*
 * Drives account deletion: postLogout sends the request, and only a 200 reply leads to
 * requestTraffic. That call clears the session, stores the returned status fields and shows a
 * confirmation dialog. Confirming the dialog opens MainActivity and finishes every tracked
 * activity, while error replies only produce a toast.
 */
package app.mine.viewmodel

import app.net.util.ApiClient
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AppCompatActivity
import app.base.viewmodel.BaseRepositoryViewModel
import app.mine.repository.LogoutRepository
import app.net.util.launch
import app.update.callback.DialogCallback
import app.ui.dialog2.TextDialog
import app.util2.ActivityStack
import app.util2.UserSession
import app.util2.showToast
import app.viewmodel.DialogParams
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.main.MainActivity

/**
 * 提交注销信息
 */
class LogoutViewModel(activity: AppCompatActivity) :
    BaseRepositoryViewModel<LogoutRepository>(activity.application,LogoutRepository()) {

    val dialogModel = DialogParams(leftAction = { triggerFinish() }, title = "注销账户")

    /**
     * Held so dialogs can be built on this activity; showLogoutDialog dereferences it with !!.
     */
    private val mActivity: AppCompatActivity? = activity

    /**
     * 执行真实的注销，当然会给与一个反馈消息
     */
    fun postLogout(){
        launch(showLoading = false,onSuccess = {
            val res = repo.logout()
            when(res.code){
                200 -> requestTraffic()
                null -> "服务器异常，请稍后再试".showToast()
                else ->{
                    // Non-null, non-200 codes prefer the server's msg and fall back to the generic
                    // toast when it is blank.
                    if(res.msg.isNullOrBlank())"服务器异常，请稍后再试".showToast()
                    else res.msg?.showToast()
                }
            }
        })
    }

    /**
     * 提交成功后获取用户数据并保存注销状态
     */
    fun requestTraffic(){
        // The session is cleared even when getTraffic returned an empty bean; a null data then
        // saves nothing and no dialog appears.
        launch(showLoading = false,onSuccess = {
            val res = repo.getTraffic()
            // The local session is cleared only once the deletion request was accepted and the
            // account's status fetched with its token.
            UserSession.clearSession()
            res.data?.apply {
                // Saved after clearSession so these keys survive it; SettingsViewModel reads
                // LOGOUT_STATUS and LOGOUT_TIME to choose between the submission page and the
                // review dialog.
                UserSession.save("IS_NEW",is_new)
                UserSession.save("LOGOUT_STATUS",status)
                UserSession.save("LOGOUT_TIME",logout_time)
                showLogoutDialog()
            }
        })
    }

    private fun showLogoutDialog(){
        //显示成功与跳转逻辑
        val dialog = TextDialog(mActivity!!)
        val text = SpannableStringBuilder("已收到您的注销信息，等待客服审核通过，请您耐心等待。")
        val listener = LogoutDialogListener(dialog,this)
        // LogoutDialogListener handles both buttons; only confirming leaves this screen.
        dialog.showContent("注销提示",text,"我知道了","取消",listener)
    }

    override fun onDataReady() {
        super.onDataReady()
         postUpTag(7)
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

    /**
     * Confirm closes the dialog and resets navigation to MainActivity; cancel only closes the
     * dialog, and the session stays cleared.
     */
    class LogoutDialogListener(private val dialog: TextDialog,private val viewModel: LogoutViewModel) : DialogCallback {
        override fun onConfirm() {
            dialog.dismiss()
            // MainActivity is launched before ActivityStack.finishAll, so the app keeps a screen
            // after every tracked activity is closed.
            viewModel.launchActivity(MainActivity::class.java)
            ActivityStack.finishAll()
        }

        override fun onCancel() {
            dialog.dismiss()
        }
    }

}
