/*
 * Backs the settings screen. The deletion entry goes to the submission page or a review dialog,
 * chosen from the stored LOGOUT_STATUS. A repair dialog reinstalls the clone on a worker thread,
 * and signing out clears the session. Each listener receives the same lazy dialog, so it dismisses
 * the instance that was shown.
 */
package app.mine.viewmodel

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AppCompatActivity
import app.base.viewmodel.BaseRepositoryViewModel
import app.mine.repository.SettingsRepository
import app.update.callback.DialogCallback
import app.ui.dialog2.TextDialog
import app.util2.UserSession
import app.util2.showToast
import app.viewmodel.DialogParams
import app.core.VirtualCore
import com.dorvitro.mymanager.mine.ui.LogoutActivity
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread

/**
 * 设置页面
 */
class SettingsViewModel(activity: AppCompatActivity) : BaseRepositoryViewModel<SettingsRepository>(activity.application,SettingsRepository()) {

    val dialogModel = DialogParams(leftAction = { triggerFinish() }, title = "设置")

    private val mActivity: AppCompatActivity? = activity

    /**
     * 显示修复弹窗
     */
    fun repair(){
        showRepairDialog()
    }

    /**
     * 点击注销操作
     */
    fun openLogoutPage() {

            /**
             * 基于最后一次的提交情况显示不同的页面
             */
            val status  = UserSession.get2<Int>("LOGOUT_STATUS",1)
                // A missing status defaults to 1, so users who never submitted reach
                // LogoutActivity; any other stored value shows the review dialog.
                if(status == 1){
                    //跳转到 提交页面
                    launchActivity(LogoutActivity::class.java)
                }else{
                    //展示一个注销审核中的弹窗
                    showLogoutReviewDialog()
                }

    }


    fun showRepairDialog(){
        val dialog = lazy {  TextDialog(mActivity!!) }
        val content = SpannableStringBuilder("如果重启应用后仍遇到卡死、闪退、黑屏，请选择“立即修复”")
        val listener = RepairDialogListener(dialog)
        dialog.value.showContent("温馨提示",content,"立即修复","我再想想",listener)
    }

    @SuppressLint("SimpleDateFormat")
    fun showLogoutReviewDialog(){
        val dialog = lazy {  TextDialog(mActivity!!) }
        // get2 may return null, which the elvis turns into 0L, meaning no submission time.
        val logoutTime = UserSession.get2<Long>("LOGOUT_TIME",0L) ?: 0L
        // The stored value is treated as seconds and multiplied by 1000 for Date's milliseconds; 0
        // leaves time empty.
        val time = if(logoutTime == 0L)"" else SimpleDateFormat("yyyy-MM-dd").format(Date(logoutTime*1000))
        // With no time, the sentence simply drops the 在…提交 clause.
        val content = SpannableStringBuilder("已收到您${if(logoutTime == 0L) "" else "在${time}提交"}的注销信息，客服将在10个工作日内处理您的申请，请您耐心等待。")
        val listener = ReviewDialogListener(dialog)
        // An empty cancel label is passed; ReviewDialogListener dismisses on either callback.
        dialog.value.showContent("注销审核中",content,"我知道了","",listener)
    }

    override fun onDataReady() {
        super.onDataReady()
        postUpTag(7)
    }



    fun logout(){
        // Only the local session is cleared; no server call is made before the page closes.
        UserSession.clearSession()
        //清除完关闭页面
        "退出成功".showToast()
        triggerFinish()
    }

    class RepairDialogListener(private val dialog: Lazy<TextDialog>) : DialogCallback{
        override fun onConfirm() {
            "正在修复,请稍后!".showToast()
            dialog.value.dismiss()
            // The broken clone is installed afresh, keeping its data, off the main thread.
            thread {
                val repaired = VirtualUtil.repairWeChat(null)

                // When the plugin is still absent after the repair attempt, these two keys are
                // written whatever repaired is.
                if (!VirtualCore.isPluginInstalled("com.tencent.mm")) {
                    UserSession.save("WX_VERSION",702100)
                    UserSession.save("CLONE_MODEL",true)
                }
                (if (repaired) "修复完成！请重新进入微信美颜" else "修复失败，请稍后重试").showToast()
            }
        }

        override fun onCancel() {
            dialog.value.dismiss()
        }

    }

    class ReviewDialogListener(private val dialog: Lazy<TextDialog>) : DialogCallback{

        override fun onConfirm() {
            dialog.value.dismiss()
        }

        override fun onCancel() {
            dialog.value.dismiss()
        }
    }



}
