/*
 * Drives phone-number login. `startLogin` opens the one-key auth page of the OneKeyLoginManager
 * SDK when LoginConfig allows it, and otherwise opens this activity for manual entry. The auth
 * page is themed through a ShanYanUIConfig builder and carries a custom agreement view whose click
 * also falls back to this activity. A successful token result is posted on EventBus as
 * MsgBean(1002, token), and the optional callback receives 1 or -1. The activity itself only wires
 * the phone and code fields and a loading animation.
 */
package com.dorvitro.mymanager.activity

import app.net.util.ApiClient
import android.app.Application
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity
import com.dorvitro.mymanager.entity.MsgBean
import com.dorvitro.mymanager.ui.gradientround.GradientTextView

import app.common.core.data.LoginConfig
import app.util2.showToast
import app.viewmodel.PhoneLoginViewModel

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PhoneLoginActivity : BaseVMRepositoryActivity<PhoneLoginViewModel>(R.layout.activity_phone_login) {


    companion object {
        /**
         * Launched from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
         */
        fun launch() {
            MyApplication.instance.apply {
                startActivity(Intent(this, PhoneLoginActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }

        /**
         * @param onResult  one:1, other:-1
         * */
        fun startLogin(onResult: ((Int) -> Unit)? = null) {
            // When disabled, the SDK is never touched and the manual login screen opens directly.
            val isEnabled = LoginConfig.isEnabled()
            if (isEnabled) {
                val authConfigBuilder = ShanYanUIConfig.Builder()
                val application = MyApplication.instance
                val agent = OneKeyLoginManager.getInstance()
                // The theme must be built and set on the agent before openLoginAuth so the auth
                // page uses it.
                authConfigBuilder.run {
                    setLogBtnImgPath(application.getDrawable(R.mipmap.bg_login_btn))
                    setLogBtnTextColor(MyApplication.instance.getColor(R.color.white))
                    setAuthNavTransparent(true)
                    setNavReturnImgPath(application.getDrawable(R.mipmap.back_circle_02))
                    setLogoImgPath(application.getDrawable(R.mipmap.back_logo))
                    setNumberSize(application.resources.getDimension(R.dimen.login_phone_number_size).toInt())
                    setPrivacyTextSize(application.resources.getDimension(R.dimen.login_agreement_size).toInt())
                    // Both agreement links point at pages under ApiClient.baseUrl with appid=4.
                    setAppPrivacyOne("用户协议", "${ApiClient.baseUrl}page/agreementView?appid=4")
                    setAppPrivacyTwo("隐私政策", "${ApiClient.baseUrl}page/privacyView?appid=4")
                    addAgreementView(this, application)
                    agent.setAuthThemeConfig(build())
                }

                // The first callback reports whether the auth page opened; the second delivers the
                // login token result.
                agent.openLoginAuth(true, { one, other ->
                    onOneKeyResult(agent, one, other)

                }, { code, result -> onTokenResult(onResult, code, result) })

            } else {
                launch()
            }
        }

        /**
         * Wraps the inflated agreement layout in a wrap_content RelativeLayout placed using the
         * login_agreement_offset dimension; tapping it leaves one-key login for the manual screen.
         */
        fun addAgreementView(
            authConfigBuilder: ShanYanUIConfig.Builder,
            application: MyApplication
        ) {
            val layout = RelativeLayout(application)
            layout.layoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val view =
                LayoutInflater.from(MyApplication.instance).inflate(R.layout.activity_login_agreement, null)
            layout.addView(view)
            authConfigBuilder.setRelativeCustomView(
                layout, false, 0,
                application.resources.getDimension(R.dimen.login_agreement_offset).toInt(), 0, 0, null
            )
            view.setOnClickListener { view -> onViewClicked(view) }
        }

        private fun onOneKeyResult(agent: OneKeyLoginManager, one: Int, other: String) {
            // Any code other than 1000 means the auth page did not open, so manual login is
            // launched; on 1000 the SDK loading indicator is hidden.
            if (one != 1000) {
                launch()
            } else {
                agent.setLoadingVisibility(false)
            }
        }

        private fun onTokenResult(onResult: ((Int) -> Unit)?, code: Int, result: String) {
            // Example: result {"token":"abc"} posts MsgBean(1002, "abc"). Bad JSON or a missing
            // key shows a toast and posts nothing, yet onResult still gets 1 because code was
            // 1000.
            if (code == 1000) {
                val token = try {
                    JSONObject(result).getString("token")
                } catch (e: Exception) {
                    "登录token解析失败$result".showToast()
                    null
                }
                if (!token.isNullOrEmpty()) {
                    EventBus.getDefault().post(MsgBean(1002, token))
                }
                onResult?.invoke(1)
            } else {
                onResult?.invoke(-1)
            }
        }

        /**
         * Every click on the agreement view opens manual login; the view itself is ignored.
         */
        private fun onViewClicked(view: View) {
            launch()
        }
    }

    /**
     * These lateinit fields are assigned in initView; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvCode: GradientTextView

    lateinit var tvCodeSend: GradientTextView

    lateinit var etPhone: EditText

    lateinit var etCode: EditText

    lateinit var agreeBtn: ImageView

    /**
     * Views are bound before setupListeners, whose listeners read these fields.
     */
    override fun initView() {
        tvCode = findViewById(R.id.tv_code)
        tvCodeSend = findViewById(R.id.tv_code_send)
        etPhone = findViewById(R.id.et_phone)
        etCode = findViewById(R.id.et_code)
        agreeBtn = findViewById(R.id.agree_btn)
        startLoadingAnimation()

        setupListeners()
    }

    fun setupListeners() {
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // At 11 or more characters the send view replaces the plain code view; for
                // example, 10 characters still shows tvCode.
                if (etPhone.text.toString().length >= 11) {
                    tvCodeSend.visibility = View.VISIBLE
                    tvCode.visibility = View.GONE
                } else {
                    tvCode.visibility = View.VISIBLE
                    tvCodeSend.visibility = View.GONE
                }
            }
        })

        // On blur the icon goes back to default only when the field is empty; a filled field keeps
        // the focus icon.
        etPhone.setOnFocusChangeListener { v, hasFocus ->
            findViewById<ImageView>(R.id.iv_icon_edit1).apply {
                if (hasFocus) {
                    setImageResource(R.mipmap.iv_login_phone_focus)
                } else {
                    if (etPhone.text.toString().isEmpty()) {
                        setImageResource(R.mipmap.iv_login_phone_defaut)
                    }
                }
            }
        }
        etCode.setOnFocusChangeListener { v, hasFocus ->
            findViewById<ImageView>(R.id.iv_icon_edit2).apply {
                if (hasFocus) {
                    setImageResource(R.mipmap.iv_login_code_focus)
                } else {
                    if (etCode.text.toString().isEmpty()) {
                        setImageResource(R.mipmap.iv_login_code_default)
                    }
                }
            }
        }
    }

    /**
     * Requires the iv_loading_phone drawable to be an AnimationDrawable; any other drawable makes
     * the cast throw.
     */
    fun startLoadingAnimation() {
        (findViewById<ImageView>(R.id.iv_loading_phone).drawable as AnimationDrawable).start()
    }

    /**
     * Builds the view model with this activity rather than the Application.
     */
    override fun createViewModel(application: Application): PhoneLoginViewModel {
        return PhoneLoginViewModel(this)
    }
}
