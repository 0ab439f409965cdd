/*
 * Static about screen whose only behavior closes it when iv_close is tapped; that view is looked
 * up lazily on first use.
 */
package com.dorvitro.mymanager.mine.ui

import android.view.View
import app.mine.viewmodel.AboutViewModel
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseViewModelActivity

class AboutUsActivity : BaseViewModelActivity<AboutViewModel>(R.layout.activity_about, AboutViewModel::class.java) {

    private val iv_close by lazy { findViewById<View>(R.id.iv_close) }

    override fun initView() {
        super.initView()
        iv_close.setOnClickListener {
            finish()
        }
    }

}
