/*
 * Settings screen that binds a SettingsViewModel, built with this activity, to the settings layout
 * and adds no behavior of its own.
 */
package com.dorvitro.mymanager.mine.ui

import android.app.Application
import app.mine.viewmodel.SettingsViewModel
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity

/*
* 设置
* */
class MineSettingActivity : BaseVMRepositoryActivity<SettingsViewModel>(R.layout.activity_settings) {

    override fun createViewModel(app: Application) = SettingsViewModel(this)

    override fun initView() {
        super.initView()
    }

}
