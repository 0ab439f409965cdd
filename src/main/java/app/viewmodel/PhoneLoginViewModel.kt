/*
 * Drives the phone login screen: it validates the phone and code fields, sends the SMS request
 * with a 60-second resend countdown, and submits the login through the repository. Login is gated
 * by checkAgreement, which shows a protection-guide dialog until the user agrees; agreeing there
 * sets the flag and retries login. On a 200 reply the returned user data is saved into
 * UserSession, and the page closes either at once or after a notice dialog. All work reads and
 * writes views of the PhoneLoginActivity passed in, so the view model is tied to that activity.
 */
package app.viewmodel

import app.net.util.ApiClient
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.util2.DeviceInfo
import app.base.viewmodel.BaseRepositoryViewModel
import app.data.repository.MainRepository
import app.net.util.launch
import app.update.callback.DialogCallback
import app.ui.dialog2.TextDialog
import app.util2.UserSession
import app.util2.getColorCompat
import app.util2.showToast
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.activity.PureWebActivity
import com.dorvitro.mymanager.ui.gradientround.GradientTextView
import androidx.databinding.ObservableField
import com.blankj.utilcode.util.StringUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import java.util.Timer
import java.util.TimerTask

class PhoneLoginViewModel(private val loginActivity: PhoneLoginActivity) :
        BaseRepositoryViewModel<MainRepository>(loginActivity.application, MainRepository()) {
    /**
     * Only toggleAgreement changes this; once it is true, checkAgreement lets login proceed
     * without the dialog.
     */
    private var isAgreed = false

    /**
     * 是否正在发送验证码
     */
    private var isSending = false

    /**
     * 倒计时
     */
    private var timerCount = 60

    /**
     * 弹窗
     */
    private val dialog by lazy {
        // Created on first use and shared by the agreement guide and the post-login notice, so
        // isShowing tells whether either one is up.
        TextDialog(loginActivity)
    }

    /**
     * 加载状态，仅记录登录是否加载中
     */
    private var loadingState2: ObservableField<Boolean> = ObservableField(false)

    /**
     *  获取手机验证码
     */
    fun getVerificationCode(): String? {
        val code = loginActivity.etCode.text.toString()
        // Only emptiness is checked; any non-empty code is passed on as typed.
        if (code.isEmpty()) {
            "请输入验证码".showToast()
            return null
        }
        return code
    }

    /**
     * 获取输入的手机号
     */
    fun getPhoneNumber(): String? {
        val phoneEdit = loginActivity.etPhone
        val phoneText = phoneEdit.text.toString()
        if (phoneText.isEmpty()) {
            "请输入您的手机号".showToast()
            return null
        }
        // Only length and first character are checked: a 10-character entry starting with 1, or 11
        // characters starting with 2, get this toast, while any 11 characters starting with 1
        // pass.
        if (!phoneText.startsWith("1") || phoneText.length != 11) {
            "请输入正确的手机号".showToast()
            return null
        }
        return phoneText
    }

    /**
     * 检查是否已同意协议，未同意时弹出个人信息保护指引
     */
    fun checkAgreement(): Boolean {
        // Returns true to let the caller continue. Otherwise it builds and shows the guide and
        // returns false, and login resumes only from the dialog's confirm button.
        if (isAgreed || dialog.isShowing) return true
        val tips = String.format(
                "已阅读并同意《用户服务协议》和《隐私政策》，" + StringUtils.getString(R.string.app_name) + "将严格保护您的个人信息安全。"
        )
        // Both phrases lie in the fixed prefix before the app name, so indexOf finds them there:
        // 《用户服务协议》 starts at 6 and is 8 characters long (end 14), and 《隐私政策》 starts at 15 (end
        // 21).
        val userProtocolStartIndex = tips.indexOf("《用户服务协议》")
        val userProtocolEndIndex = userProtocolStartIndex + "《用户服务协议》".length

        val privacyPolicyStartIndex = tips.indexOf("《隐私政策》")
        val privacyPolicyEndIndex = privacyPolicyStartIndex + "《隐私政策》".length

        // Each phrase gets a click span that opens its page plus a color span. EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of the span.
        val spannableString = SpannableStringBuilder(tips)
        val userProtocolClickSpan = AgreementClickSpan()
        spannableString.setSpan(
                userProtocolClickSpan,
                userProtocolStartIndex,
                userProtocolEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val protocolColor = ForegroundColorSpan(getColorCompat(2131099724))
        spannableString.setSpan(
                protocolColor,
                userProtocolStartIndex,
                userProtocolEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val privacyPolicyClickSpan = PrivacyClickSpan()
        spannableString.setSpan(
                privacyPolicyClickSpan,
                privacyPolicyStartIndex,
                privacyPolicyEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val policyColor = ForegroundColorSpan(getColorCompat(2131099724))
        spannableString.setSpan(
                policyColor,
                privacyPolicyStartIndex,
                privacyPolicyEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        dialog.showContent("个人信息保护指引", spannableString, "同意并登录", "取消", object : DialogCallback {
            // Dismissing first clears isShowing so the post-login notice can appear.
            // toggleAgreement here always sets the flag to true, since this dialog opens only
            // while it is false, so the retried login passes checkAgreement.
            override fun onConfirm() {
                dialog.dismiss()
                toggleAgreement()
                login()
            }

            override fun onCancel() {
                dialog.dismiss()
            }

        })
        return false
    }

    fun clearPhoneInput() {
        loginActivity.etPhone.setText("")
    }

    private fun startCountDown() {
        // Fires at once and then every 1000 ms, posting each tick to the UI thread. The label
        // shows 60s down to 0s over 61 ticks; after 0s the count drops to -1 and resets to 60. The
        // label then takes its resource text, the send button returns, and the task cancels
        // itself.
        Timer().schedule(object : TimerTask() {
            override fun run() = loginActivity.runOnUiThread {
                loginActivity.tvCode.text = "${timerCount}s"
                timerCount--
                if (timerCount < 0) {
                    timerCount = 60
                    loginActivity.tvCode.text = StringUtils.getString(2131886397)
                    launch(true) {
                        loginActivity.tvCodeSend.visibility = View.VISIBLE
                        loginActivity.tvCode.visibility = View.GONE
                    }
                    this.cancel()
                }
            }
        }, 0, 1000)
    }

    /**
     * 获取登录状态
     */
    fun getLoadingState2(): ObservableField<Boolean> = loadingState2

    /**
     * 跳转到隐私政策页面
     */
    fun openPrivacyPolicy() {
        // The path is joined to ApiClient.baseUrl with no separator added.
        PureWebActivity.openPage("${ApiClient.baseUrl}page/privacyView?appid=4")
    }

    /**
     * 跳转到用户协议页面
     */
    fun openUserAgreement() {
        PureWebActivity.openPage("${ApiClient.baseUrl}page/agreementView?appid=4")
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(view: View) {
        val imm = loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 退出页面
     */
    fun exitLogin() {
        // Closes the one-key login authorization screen together with this activity.
        OneKeyLoginManager.getInstance().finishAuthActivity()
        loginActivity.finish()
    }

    fun login() {
        val phoneNumber: String? = getPhoneNumber()
        val code: String? = getVerificationCode()
        // Both getters run before the test, so an empty phone and an empty code each show their
        // toast. checkAgreement is evaluated only when both values are present.
        if (!(phoneNumber.isNullOrEmpty() || code.isNullOrEmpty()) && checkAgreement()) {
            launch(false) {
                hideKeyboard(loginActivity.findViewById<GradientTextView>(R.id.tv_phone_login))
                // loadingState2 is true only while repo.login is outstanding; getLoadingState2
                // exposes it to the screen.
                loadingState2.set(true)
                val bean = repo.login(phoneNumber, code, "")
                loadingState2.set(false)
                when (bean.code) {
                    200 -> {
                        bean.data?.apply {
                            // The token is saved only when present. Debug mode is switched on
                            // exactly when permission equals 1.
                            token?.let { UserSession.saveToken(it) }
                            DeviceInfo.setDebugMode(permission == 1)
                            UserSession.run {
                                save("key_course_url", dataInfo?.courseUrl)
                                saveVipInfo(this@apply.is_vip, svip)
                                save("IS_NEW", this@apply.is_new)
                                save("key_vip_expire_time", end_time)
                                save("LOGOUT_STATUS", status)
                                save("LOGOUT_TIME", logout_time)
                                saveLoginPhone(phone)
                            }
                            OneKeyLoginManager.getInstance().finishAuthActivity()
                            // A non-empty bind_text with no dialog up is shown as a notice whose
                            // buttons both close the page. An empty or null bind_text, or a dialog
                            // still showing, closes the page at once.
                            bind_text?.run {
                                if (isNotEmpty() && !dialog.isShowing) {
                                    val alertInfo = this@apply.bind_text
                                    showAlert(alertInfo)
                                } else {
                                    exitLogin()
                                }
                            } ?: kotlin.run { exitLogin() }
                        }
                    }
                    else -> {
                        bean.msg.toString().showToast()
                    }
                }
                // Runs after the reply is handled, whether the code was 200 or not.
                repo.getTraffic("", false)
            }
        }
    }

    fun sendSms() {
        // Blocks a second request while one is in flight. The flag is set only after the phone
        // passes validation and is cleared once the reply is handled, whatever its code.
        if (isSending) return
        loginActivity.etCode.requestFocus()
        getPhoneNumber()?.let {
            isSending = true
            launch(false) {
                val bean = repo.deleteAccount(it)
                when (bean.code) {
                    200 -> {
                        // On 200 the send button is swapped for the countdown label before the
                        // timer starts.
                        loginActivity.tvCodeSend.visibility = View.GONE
                        loginActivity.tvCode.visibility = View.VISIBLE
                        startCountDown()
                    }
                    else -> {
                        hideKeyboard(loginActivity.findViewById<GradientTextView>(R.id.tv_code_send))
                        bean.msg.toString().showToast()
                    }
                }
                isSending = false
            }
        }
    }

    /**
     * 切换同意状态
     */
    fun toggleAgreement() {
        // Flips the flag and swaps the button image to match, so the image always mirrors
        // isAgreed.
        if (!isAgreed) {
            isAgreed = true
            loginActivity.agreeBtn.setImageResource(2131689578)
        } else {
            isAgreed = false
            loginActivity.agreeBtn.setImageResource(2131689579)
        }
    }

    private fun showAlert(alertInfo: String?) {
        // Both buttons dismiss and then close the page, so the notice only delays the exit.
        dialog.showContent("温馨提示", SpannableStringBuilder(alertInfo), "确定", "", object : DialogCallback {
            override fun onConfirm() {
                dialog.dismiss()
                exitLogin()
            }

            override fun onCancel() {
                dialog.dismiss()
                exitLogin()
            }

        })
    }

    /**
     * 用户协议
     */
    private class AgreementClickSpan : ClickableSpan() {
        /**
         * Nested, not inner, so the span holds no reference to the view model or activity. It
         * opens the same agreement URL as openUserAgreement.
         */
        override fun onClick(view: View) {
            PureWebActivity.openPage("${ApiClient.baseUrl}page/agreementView?appid=4")
        }
    }

    /**
     * 隐私协议
     */
    private class PrivacyClickSpan : ClickableSpan() {
        /**
         * Opens the same privacy URL as openPrivacyPolicy.
         */
        override fun onClick(view: View) {
            PureWebActivity.openPage("${ApiClient.baseUrl}page/privacyView?appid=4")
        }
    }
}
