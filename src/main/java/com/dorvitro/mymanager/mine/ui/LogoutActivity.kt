package com.dorvitro.mymanager.mine.ui

import android.app.Application
import android.graphics.Paint
import app.mine.viewmodel.LogoutViewModel
import app.util2.showToast
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity
import kotlinx.android.synthetic.main.activity_logout.*

class LogoutActivity : BaseVMRepositoryActivity<LogoutViewModel>(R.layout.activity_logout) {

    override fun createViewModel(app: Application) = LogoutViewModel(this)

    override fun initView() {
        super.initView()
        // Assigning flags replaces any existing paint flags, which is why anti-aliasing is
        // switched back on on the next line.
        tv_privacy.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_privacy.paint.isAntiAlias = true// 抗锯齿
        tv_agreement.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_agreement.paint.isAntiAlias = true// 抗锯齿
        tv_logout.setOnClickListener {
            // Logout is only posted when the consent box is checked; otherwise a toast asks the
            // user to agree first.
            if (cb_logout.isChecked){
                viewModel.postLogout()
            }else{
                showToast("请同意隐私政策和用户协议")
            }
        }
    }
}
