/*
 * Logout screen. It underlines the privacy and agreement labels, and a tap on tv_logout calls
 * LogoutViewModel.postLogout only when the consent checkbox is checked; otherwise it shows a toast
 * asking the user to agree to the privacy policy and user agreement.
 */
package com.dorvitro.mymanager.mine.ui

import android.app.Application
import android.graphics.Paint
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.mine.viewmodel.LogoutViewModel
import app.util2.showToast
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity

class LogoutActivity : BaseVMRepositoryActivity<LogoutViewModel>(R.layout.activity_logout) {

    private val tv_privacy by lazy { findViewById<TextView>(R.id.tv_privacy) }
    private val tv_agreement by lazy { findViewById<TextView>(R.id.tv_agreement) }
    private val tv_logout by lazy { findViewById<View>(R.id.tv_logout) }
    private val cb_logout by lazy { findViewById<CheckBox>(R.id.cb_logout) }

    override fun createViewModel(app: Application) = LogoutViewModel(this)

    override fun initView() {
        super.initView()
        // Assigning flags replaces every existing paint flag with the underline flag alone, so
        // antialiasing is switched on again on the next line.
        tv_privacy.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_privacy.paint.isAntiAlias = true// 抗锯齿
        tv_agreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_agreement.paint.isAntiAlias = true// 抗锯齿
        tv_logout.setOnClickListener {
            if (cb_logout.isChecked){
                viewModel.postLogout()
            }else{
                "请同意隐私政策和用户协议".showToast()
            }
        }
    }
}
