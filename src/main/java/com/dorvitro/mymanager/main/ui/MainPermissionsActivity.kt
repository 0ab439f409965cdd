/*
 * Shows the permission checklist screen. On each resume it asks the PermissionPresenter to refresh
 * its states, then hides the waiting-optimize panel only when all eight SettingUtil checks pass,
 * and shows it otherwise. onResume and onPause also toggle the flag that isPageResumed reports.
 */
package com.dorvitro.mymanager.main.ui

import android.app.Application
import android.view.View
import app.presenter.main.PermissionPresenter
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity
import com.dorvitro.mymanager.utils.SettingUtil

class MainPermissionsActivity : BaseVMRepositoryActivity<PermissionPresenter>(R.layout.activity_permissions) {

    override fun createViewModel(app: Application) = PermissionPresenter(this)

    override fun initView() {
        super.initView()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshStates()
        resumed = true
        // The && chain stops at the first false check, so the checks after it are not queried on
        // that pass.
        var flag = SettingUtil.getInstance().hasOverlayPermission() &&
                SettingUtil.getInstance().areNotificationsEnabled() &&
                SettingUtil.getInstance().isBatteryOptimizationIgnored() &&
                SettingUtil.getInstance().hasPhoneStatePermission() &&
                SettingUtil.getInstance().hasStoragePermissions() &&
                SettingUtil.getInstance().isPrimaryChannelAlerting() &&
                SettingUtil.getInstance().isSecondaryChannelAlerting() &&
                SettingUtil.getInstance().isShortcutAdded()
        findViewById<View>(R.id.ll_waiting_optimize).visibility = if (flag) View.GONE else View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    // Set true in onResume and false in onPause, so isPageResumed reflects the latest lifecycle
    // callback.
    private var resumed: Boolean = false

    fun isPageResumed(): Boolean {
        return resumed
    }
}
