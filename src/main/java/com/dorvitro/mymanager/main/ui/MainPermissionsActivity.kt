package com.dorvitro.mymanager.main.ui

import android.app.Application
import android.view.View
import app.presenter.main.PermissionPresenter
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity
import com.dorvitro.mymanager.utils.SettingUtil
import kotlinx.android.synthetic.main.activity_permissions.*

class MainPermissionsActivity : BaseVMRepositoryActivity<PermissionPresenter>(R.layout.activity_permissions) {

    override fun createViewModel(app: Application) = PermissionPresenter(this)

    override fun initView() {
        super.initView()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
        resumed = true
        // The banner stays visible until every check passes, and the && chain stops at the first
        // failing check.
        var flag = SettingUtil.getInstance().checkFloatingPermissions() &&
                SettingUtil.getInstance().areNotificationsEnabled() &&
                SettingUtil.getInstance().isBatteryOptimizationIgnored() &&
                SettingUtil.getInstance().hasPhoneStatePermission() &&
                SettingUtil.getInstance().hasStoragePermissions() &&
                SettingUtil.getInstance().isPrimaryChannelAlerting() &&
                SettingUtil.getInstance().isSecondaryChannelAlerting() &&
                SettingUtil.getInstance().checkIcon()
        ll_waiting_optimize.visibility = if (flag) View.GONE else View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    // Set true in onResume and false in onPause, so isResumed reflects the latest lifecycle
    // callback.
    private var resumed: Boolean = false

    fun isResumed(): Boolean {
        return resumed
    }
}
