package com.dorvitro.mymanager.activity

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
import app.common.core.util.showToast
import app.viewmodel.PhoneLoginViewModel

import g.d.a.a
import g.d.a.g.c.b

import org.json.JSONObject

class PhoneLoginActivity : BaseVMRepositoryActivity<PhoneLoginViewModel>(R.layout.activity_phone_login) {


    companion object {
        fun launch() {
            MyApplication.instance.app.apply {
                startActivity(Intent(this, PhoneLoginActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        }

        /**
         * @param onResult  one:1, other:-1
         * */
        fun startLogin(onResult: ((Int) -> Unit)? = null) {
            val isEnabled = LoginConfig.isEnabled()
            if (isEnabled) {
                val authConfigBuilder = b()
                val application = MyApplication.instance.app
                val agent = a.b()
                authConfigBuilder.run {
                    U1(application.getDrawable(R.mipmap.bg_login_btn))
                    S1(MyApplication.instance.app.getColor(R.color.white))
                    V1(true)
                    Y1(application.getDrawable(R.mipmap.back_circle_02))
                    R1(application.getDrawable(R.mipmap.back_logo))
                    T1(application.resources.getDimension(R.dimen.login_phone_number_size).toInt())
                    W1(application.resources.getDimension(R.dimen.login_agreement_size).toInt())
                    P1("用户协议", "https://server.example/page/agreementView?appid=4")
                    Q1("隐私政策", "https://server.example/page/privacyView?appid=4")
                    addAgreementView(this, application)
                    agent.e(O1())
                }

                agent.d(true, { one, other ->
                    onOneKeyResult(agent, one, other)

                }, { code, result -> onTokenResult(onResult, code, result) })

            } else {
                launch()
            }
        }

        fun addAgreementView(
            authConfigBuilder: b,
            application: MyApplication
        ) {
            val layout = RelativeLayout(application)
            layout.layoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val view =
                LayoutInflater.from(MyApplication.instance.app).inflate(R.layout.activity_login_agreement, null)
            layout.addView(view)
            authConfigBuilder.X1(
                layout, false, 0,
                application.resources.getDimension(R.dimen.login_agreement_offset).toInt(), 0, 0, null
            )
            view.setOnClickListener { view -> onViewClicked(view) }
        }

        private fun onOneKeyResult(agent: a, one: Int, other: String) {
            if (one != 1000) {
                launch()
            } else {
                agent.f(false)
            }
        }

        private fun onTokenResult(onResult: ((Int) -> Unit)?, code: Int, result: String) {
            if (code == 1000) {
                val token = try {
                    JSONObject(result).getString("token")
                } catch (e: Exception) {
                    showToast("登录token解析失败$result")
                    null
                }
                if (!token.isNullOrEmpty()) {
                    o.a.a.c.c().n(MsgBean(1002, token))
                }
                onResult?.invoke(1)
            } else {
                onResult?.invoke(-1)
            }
        }

        private fun onViewClicked(view: View) {
            launch()
        }
    }

    lateinit var mTvCode1: GradientTextView

    lateinit var mTvCode2: GradientTextView

    lateinit var mEtPhone: EditText

    lateinit var mEtCode: EditText

    lateinit var mAgreeBtn: ImageView

    override fun initView() {
        mTvCode1 = findViewById(R.id.tv_code)
        mTvCode2 = findViewById(R.id.tv_code_send)
        mEtPhone = findViewById(R.id.et_phone)
        mEtCode = findViewById(R.id.et_code)
        mAgreeBtn = findViewById(R.id.agree_btn)
        startLoadingAnimation()

        setupListeners()
    }

    fun setupListeners() {
        mEtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (mEtPhone.text.toString().length >= 11) {
                    mTvCode2.visibility = View.VISIBLE
                    mTvCode1.visibility = View.GONE
                } else {
                    mTvCode1.visibility = View.VISIBLE
                    mTvCode2.visibility = View.GONE
                }
            }
        })

        mEtPhone.setOnFocusChangeListener { v, hasFocus ->
            findViewById<ImageView>(R.id.iv_icon_edit1).apply {
                if (hasFocus) {
                    setImageResource(R.mipmap.iv_login_phone_focus)
                } else {
                    if (mEtPhone.text.toString().isEmpty()) {
                        setImageResource(R.mipmap.iv_login_phone_defaut)
                    }
                }
            }
        }
        mEtCode.setOnFocusChangeListener { v, hasFocus ->
            findViewById<ImageView>(R.id.iv_icon_edit2).apply {
                if (hasFocus) {
                    setImageResource(R.mipmap.iv_login_code_focus)
                } else {
                    if (mEtCode.text.toString().isEmpty()) {
                        setImageResource(R.mipmap.iv_login_code_default)
                    }
                }
            }
        }
    }

    fun startLoadingAnimation() {
        (findViewById<ImageView>(R.id.iv_loading_phone).drawable as AnimationDrawable).start()
    }

    override fun createViewModel(application: Application): PhoneLoginViewModel {
        return PhoneLoginViewModel(this)
    }
}
