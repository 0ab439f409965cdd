/*
 * Builds a PanelViewModel bound to this activity and, when initView runs, schedules its
 * dismissPanel through runDelayed with 500.
 */
package com.dorvitro.mymanager.main.ui

import android.app.Application
import app.presenter.main.PanelViewModel
import app.util2.runDelayed
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity

class WxShortcutActivity : BaseVMRepositoryActivity<PanelViewModel>(R.layout.activity_for_shortcut)  {

    override fun createViewModel(app: Application) = PanelViewModel(this)

    override fun initView() {
        runDelayed(500) {
            viewModel.dismissPanel()
        }
    }
}
