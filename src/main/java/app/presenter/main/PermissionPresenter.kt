/*
 * Backs the permissions screen with pairs of SettingItem rows: a clickable row that starts a
 * request or opens a settings page, and a "Checked" twin, GONE by default, that marks the item as
 * done. refreshStates asks SettingUtil for each status and swaps the visibility of each pair. It
 * then hides rows that don't apply on older API levels or when a notification-channel lookup
 * throws. The shortcut row is gated: a non-VIP user is sent to a web page, and a VIP user reaches
 * the shortcut request only once VirtualCore reports the plugin package installed. onDataReady
 * reports a tag and a log event.
 */
package app.presenter.main

import app.net.util.ApiClient
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.view.View
import app.data.repository.AppRepository
import app.base.viewmodel.BaseRepositoryViewModel
import app.util2.UserSession
import app.util2.showToast
import app.notification.NotificationChannelIds
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.main.ui.MainPermissionsActivity
import com.dorvitro.mymanager.utils.SettingUtil
import app.core.VirtualCore

class PermissionPresenter(private val permissionsActivity: MainPermissionsActivity) :
    BaseRepositoryViewModel<AppRepository>(
        permissionsActivity.application,
        AppRepository()
    ) {

    /**
     * Like the other request rows, this one starts VISIBLE by the SettingItem default while its
     * Checked twin starts GONE, so until refreshStates runs the permission shows as not granted.
     * The click hands this presenter to SettingUtil.
     */
    val phoneStatePermission = SettingItem(
        icon = R.drawable.permissions_icon_phone_status,
        title = "手机状态权限",
        describe = "用于获取手机IMEI、IMSI权限。",
        checked = false,
        onClick = {
            SettingUtil.instance.requestPhoneStatePermission(this)
        }
    )

    val phoneStatePermissionChecked = SettingItem(
        icon = R.drawable.permissions_icon_phone_status,
        title = "手机状态权限",
        describe = "用于获取手机IMEI、IMSI权限。",
        checked = true,
        style = View.GONE
    )

    val storagePermission = SettingItem(
        icon = R.drawable.permissions_icon_storage,
        title = "存储权限",
        describe = "用于保存自定义文件。",
        checked = false,
        onClick = {
            SettingUtil.instance.requestStoragePermissions(this)
        }
    )

    val storagePermissionChecked = SettingItem(
        icon = R.drawable.permissions_icon_storage,
        title = "存储权限",
        describe = "用于保存自定义文件。",
        checked = true,
        style = View.GONE
    )

    val floatingWindow = SettingItem(
        icon = R.drawable.permissions_icon_floating_window,
        title = "打开悬浮窗",
        describe = "微信视频时随时调整美颜参数。",
        checked = false,
        onClick = {
            SettingUtil.instance.requestOverlayPermission()
        }
    )

    val floatingWindowChecked = SettingItem(
        icon = R.drawable.permissions_icon_floating_window,
        title = "打开悬浮窗",
        describe = "微信视频时随时调整美颜参数。",
        checked = true,
        style = View.GONE
    )

    val systemMessageNotify = SettingItem(
        icon = R.drawable.permissions_icon_notification,
        title = "系统消息通知",
        describe = "解决美颜版微信收发消息不提醒。",
        checked = false,
        onClick = {
            SettingUtil.instance.openAppNotificationSettings()
        }
    )

    val systemMessageNotifyChecked = SettingItem(
        icon = R.drawable.permissions_icon_notification,
        title = "系统消息通知",
        describe = "解决美颜版微信收发消息不提醒。",
        checked = true,
        style = View.GONE
    )

    val newMessageNotify = SettingItem(
        icon = R.drawable.permissions_icon_notification,
        title = "新消息通知",
        describe = "设置美颜版微信新消息铃声和震动。",
        checked = false,
        onClick = {
            SettingUtil.instance.openPrimaryChannelSettings()
        }
    )

    val newMessageNotifyChecked = SettingItem(
        icon = R.drawable.permissions_icon_notification,
        title = "新消息通知",
        describe = "设置美颜版微信新消息铃声和震动。",
        checked = true,
        style = View.GONE
    )

    val callNotify = SettingItem(
        icon = R.drawable.permissions_icon_notification,
        title = "音视频通话邀请通知",
        describe = "设置美颜版微信视频通话铃声和震动。",
        checked = false,
        onClick = {
            SettingUtil.instance.openSecondaryChannelSettings()
        }
    )

    val callNotifyChecked = SettingItem(
        icon = R.drawable.permissions_icon_notification,
        title = "音视频通话邀请通知",
        describe = "设置美颜版微信视频通话铃声和震动。",
        checked = true,
        style = View.GONE
    )

    /**
     * Unlike the permission rows above, this row passes the activity, not the presenter, to
     * SettingUtil.
     */
    val ignoreBatteryOptimize = SettingItem(
        icon = R.drawable.permissions_icon_ignore_battery,
        title = "忽略电池优化",
        describe = "防止系统优化关闭进程，导致无法收到消息。",
        checked = false,
        onClick = {
            SettingUtil.instance.requestIgnoreBatteryOptimization(permissionsActivity)
        }
    )

    val ignoreBatteryOptimizeChecked = SettingItem(
        icon = R.drawable.permissions_icon_ignore_battery,
        title = "忽略电池优化",
        describe = "防止系统优化关闭进程，导致无法收到消息。",
        checked = true,
        style = View.GONE
    )

    /**
     * This row starts GONE, as does its twin, so the shortcut option stays hidden until
     * refreshStates makes one of the pair visible. On an API level below O both stay hidden.
     */
    val addShortcut = SettingItem(
        icon = R.drawable.permissions_icon_add_shortcut,
        title = "添加快捷方式",
        describe = "快速进入应用，及时响应微信。",
        checked = false,
        style = View.GONE,
        onClick = {
            checkVipAndLaunch()
        }
    )
    val addShortcutChecked = SettingItem(
        icon = R.drawable.permissions_icon_add_shortcut,
        title = "添加快捷方式",
        describe = "快速进入应用，及时响应微信。",
        checked = true,
        style = View.GONE
    )

    /**
     * Has no Checked twin and is never touched by refreshStates, so it keeps its VISIBLE default
     * and the default icon. The page URL is read from UserSession under key_course_url.
     */
    val otherSettings = SettingItem(
        title = "其他设置",
        describe = "因厂商自带清理软件或安装的查杀软件导致的各种问题。",
        checked = false,
        onClick = {
            MyWebActivity.launch(UserSession.get3("key_course_url"))
        }
    )

    /**
     * Has three outcomes. A non-VIP user is sent to the VIP web page. A VIP user with the plugin
     * installed goes on to enableShortcut. A VIP user without the plugin gets a toast, and the
     * screen is closed through triggerFinish.
     */
    private fun checkVipAndLaunch() {
        // A null VIP type falls back to 0. For example, null or 0 gives false, and 2 gives true.
        val isVip = (UserSession.getVipType() ?: 0) > 0
        if (!isVip) {
            MyWebActivity.launch("${ApiClient.baseUrl}page/vipView?appid=4")
        } else {
            if (VirtualCore.isPluginInstalled("com.tencent.mm")) {
                enableShortcut()
            } else {
                "请等待美颜版微信分身载入完成".showToast()
                triggerFinish()
            }
        }
    }

    /**
     * Checks isShortcutAdded again at click time, so an existing shortcut is reported by a toast
     * instead of being requested a second time.
     */
    private fun enableShortcut() {
        if (!SettingUtil.instance.isShortcutAdded()) {
            SettingUtil.instance.handlePermissionRequest(this, permissionsActivity)
        } else "快捷方式已存在".showToast()
    }

    /**
     * For each check, a false result makes the pending row VISIBLE and its Checked twin GONE, and
     * a true result does the reverse, so at this stage one row of each pair shows. The version
     * checks run afterwards and override these settings.
     */
    fun refreshStates() {
        val isOverlayGranted = SettingUtil.instance.hasOverlayPermission()
        floatingWindow.styleState.set(if (isOverlayGranted) View.GONE else View.VISIBLE)
        floatingWindowChecked.styleState.set(if (isOverlayGranted) View.VISIBLE else View.GONE)

        val isNotificationEnabled = SettingUtil.instance.areNotificationsEnabled()
        systemMessageNotify.styleState.set(if (isNotificationEnabled) View.GONE else View.VISIBLE)
        systemMessageNotifyChecked.styleState.set(if (isNotificationEnabled) View.VISIBLE else View.GONE)

        val isAlerting = SettingUtil.instance.isPrimaryChannelAlerting()
        newMessageNotify.styleState.set(if (isAlerting) View.GONE else View.VISIBLE)
        newMessageNotifyChecked.styleState.set(if (isAlerting) View.VISIBLE else View.GONE)

        val isVoIPAlerting = SettingUtil.instance.isSecondaryChannelAlerting()
        callNotify.styleState.set(if (isVoIPAlerting) View.GONE else View.VISIBLE)
        callNotifyChecked.styleState.set(if (isVoIPAlerting) View.VISIBLE else View.GONE)

        val isIgnoringBattery = SettingUtil.instance.isBatteryOptimizationIgnored()
        ignoreBatteryOptimize.styleState.set(if (isIgnoringBattery) View.GONE else View.VISIBLE)
        ignoreBatteryOptimizeChecked.styleState.set(if (isIgnoringBattery) View.VISIBLE else View.GONE)

        val isShortcutAdded = SettingUtil.instance.isShortcutAdded()
        addShortcut.styleState.set(if (isShortcutAdded) View.GONE else View.VISIBLE)
        addShortcutChecked.styleState.set(if (isShortcutAdded) View.VISIBLE else View.GONE)

        val hasPhoneStatePermission = SettingUtil.instance.hasPhoneStatePermission()
        phoneStatePermission.styleState.set(if (hasPhoneStatePermission) View.GONE else View.VISIBLE)
        phoneStatePermissionChecked.styleState.set(if (hasPhoneStatePermission) View.VISIBLE else View.GONE)

        val hasStoragePermission = SettingUtil.instance.hasStoragePermissions()
        storagePermission.styleState.set(if (hasStoragePermission) View.GONE else View.VISIBLE)
        storagePermissionChecked.styleState.set(if (hasStoragePermission) View.VISIBLE else View.GONE)

        // Example: on API 25 (below O), the shortcut, new-message and call rows are all hidden,
        // whatever their checks returned. On API 22 (below M), the battery rows are hidden as
        // well.
        val apiLevel = Build.VERSION.SDK_INT

        // 校验版本
        if (apiLevel < Build.VERSION_CODES.O) {
            addShortcut.styleState.set(View.GONE)
            addShortcutChecked.styleState.set(View.GONE)

            newMessageNotify.styleState.set(View.GONE)
            newMessageNotifyChecked.styleState.set(View.GONE)

            callNotify.styleState.set(View.GONE)
            callNotifyChecked.styleState.set(View.GONE)
        } else {
            // Only an exception from getNotificationChannel hides these rows. A null return for a
            // channel that doesn't exist leaves the visibility set earlier in place.
            try {
                val notificationManager =
                    MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.getNotificationChannel(NotificationChannelIds.messageChannelId)
            } catch (e: Exception) {
                newMessageNotify.styleState.set(View.GONE)
                newMessageNotifyChecked.styleState.set(View.GONE)
            }

            // The call rows depend on the silent channel id rather than a separate call channel,
            // and they are hidden only when this lookup throws.
            try {
                val notificationManager =
                    MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.getNotificationChannel(NotificationChannelIds.silentChannelId)
            } catch (e: Exception) {
                callNotify.styleState.set(View.GONE)
                callNotifyChecked.styleState.set(View.GONE)
            }
        }

        // Checked separately from the O branch, so any API level below M hides both battery rows
        // on top of the rows hidden above.
        if (apiLevel < Build.VERSION_CODES.M) {
            //隐藏
            ignoreBatteryOptimize.styleState.set(View.GONE)
            ignoreBatteryOptimizeChecked.styleState.set(View.GONE)
        }
    }

    /**
     * After the base class's handling, reports tag 7 and the guanjia_1011 log event each time this
     * callback runs.
     */
    override fun onDataReady() {
        super.onDataReady()
        postUpTag(7)
        uploadLog("guanjia_1011")
    }

    /**
     * Closes the screen through triggerFinish, the same path taken when a VIP user taps the
     * shortcut row before the plugin is installed.
     */
    fun dismissPanel() {
        triggerFinish()
    }
}
