package com.dorvitro.mymanager.mine.ui

import app.mine.viewmodel.AboutViewModel
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseViewModelActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutUsActivity : BaseViewModelActivity<AboutViewModel>(R.layout.activity_about, AboutViewModel::class.java) {

    override fun initView() {
        super.initView()
        // The close icon only finishes the activity, with no result set.
        iv_close.setOnClickListener {
            finish()
        }
    }

}
