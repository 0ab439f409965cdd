/*
 * Runs the launch screen that decides where a user goes first. On a first launch, the user goes
 * through a loop of consent dialogs: agreeing leads to initialization, and refusing twice ends in
 * browsing mode. On later launches, the screen waits for a registry callback, which either starts
 * a splash intent from the view model or initializes directly. Initialization checks the network,
 * starts SDKs and analytics, may ask for the phone-state permission and, once the device is
 * activated with the server, opens AdWebActivity. Progress survives restarts through the
 * UserSession keys key_first_init_app, key_browsing_mode and upload_device_activate.
 */
package com.dorvitro.mymanager.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseViewModelActivity
import com.dorvitro.mymanager.entity.BaseBean
import com.dorvitro.mymanager.main.BrowsingMainActivity
import com.dorvitro.mymanager.main.MainActivity
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import app.ui.dialog2.SimpleDialog
import app.ui.dialog2.TextDialog
import lib.media.effect.beauty.config.BeautyConfigLoader
import app.net.util.ApiProvider
import app.permission.analytics.AnalyticsManager
import app.util2.AgreementTextBuilder
import app.util2.DeviceInfo
import app.util2.MediaFiles
import app.util2.ShortcutHelper
import app.util2.UserSession
import app.util2.runDelayed
import app.util2.showToast
import app.viewmodel.SplashViewModel
import app.update.callback.DialogCallback
import com.blankj.utilcode.util.SizeUtils
import lib.event.CallbackRegistry
import lib.event.callback.ResultCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 启动页面
 */
class SplashActivity : BaseViewModelActivity<SplashViewModel>(R.layout.activity_splash, SplashViewModel::class.java) {
    private val dialogHelper by lazy { TextDialog(this) }

    private val simpleDialog by lazy { SimpleDialog(this) }

    // Start main activity after ensuring device activate
    private fun navigateToMain() {
        ensureDeviceActivated {
            // the own-server ad comes between the splash and the main screen; it goes on to MainActivity
            startActivityWithExtras(AdWebActivity::class.java)
            finish()
        }
    }

    // Request phone state permission when no OAID is saved
    private fun requestPhoneStatePermission() {
        // A saved OAID makes the prompt unnecessary, so it appears only on the checked channel,
        // with no OAID stored and the permission not yet granted.
        val oaid: String? = UserSession.get3<Any?>("key_oaid") as String?

        val needPermission: Boolean = DeviceInfo.isOppoChannel() &&
                (oaid.isNullOrEmpty()) &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED

        if (needPermission) {
            dialogHelper.showContent(
                "权限提示",
                SpannableStringBuilder("需要获取您的设备信息，来归因统计"),
                "同意", "不同意", object : DialogCallback {
                    override fun onConfirm() {
                        dialogHelper.dismiss()
                        // The callback runs whether or not the permission is granted, so a refusal
                        // still continues to the main flow.
                        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE)
                            .callback { _, _, _, _ -> navigateToMain() }
                            .request()
                    }

                    override fun onCancel() {
                        dialogHelper.dismiss()
                        navigateToMain()
                    }
                })
        } else {
            navigateToMain()
        }
    }

    // Show network error dialog
    private fun showNetworkError() {
        // Both buttons restart the app, which runs the launch checks again.
        dialogHelper.showContent(
            content = SpannableStringBuilder("请检查网络,重启应用"),
            confirmText = "立即重启",
            listener = object : DialogCallback {
                override fun onConfirm() {
                    dialogHelper.dismiss()
                    AppUtils.relaunchApp()
                }

                override fun onCancel() {
                    dialogHelper.dismiss()
                    AppUtils.relaunchApp()
                }
            })
    }

    // Prompt for browsing mode
    private fun showBrowsingPrompt() {
        // Last step of the refusal loop: agreeing goes back to the policy dialog, while refusing
        // stores browsing mode and opens the browsing main screen. key_first_init_app stays true,
        // so on the next launch initView routes straight to browsing.
        dialogHelper.showContent(
            "温馨提示",
            AgreementTextBuilder.buildRefuseText(),
            "同意并继续", "不同意，进入浏览模式",
            object : DialogCallback {
                override fun onConfirm() {
                    dialogHelper.dismiss()
                    showPrivacyPolicy()
                }

                override fun onCancel() {
                    dialogHelper.dismiss()
                    UserSession.save("key_browsing_mode", true)
                    startActivityWithExtras(BrowsingMainActivity::class.java)
                    finish()
                }
            })
    }

    // Show privacy policy dialog
    private fun showPrivacyPolicy() {
        // Agreeing clears key_first_init_app and browsing mode before initialization, so later
        // launches take the registry path in initView; refusing moves to showPrivacyRequired.
        dialogHelper.showContentWithHeight(
            "隐私协议",
            AgreementTextBuilder.buildWelcomeText(),
            "同意并继续", "不同意",
            false,
            SizeUtils.dp2px(200f),
            object : DialogCallback {
                override fun onConfirm() {
                    dialogHelper.dismiss()
                    val session = UserSession
                    session.save("key_first_init_app", false)
                    session.save("key_browsing_mode", false)
                    initializeAndStart()
                    ShortcutHelper.createShortcuts()
                }

                override fun onCancel() {
                    dialogHelper.dismiss()
                    showPrivacyRequired()
                }
            })
    }

    // Show privacy requirement dialog
    private fun showPrivacyRequired() {
        // Middle step: it either reopens the policy or falls through to the browsing prompt, so
        // refusals cycle from policy to requirement to browsing prompt.
        dialogHelper.showContent(
            "您需要同意本隐私政策\n" +
                    "才能继续使用本应用",
            SpannableStringBuilder("若您不同意本隐私权政策，很遗憾我们将无法为您提供服务。"),
            "查看协议", "仍不同意",
            object : DialogCallback {
                override fun onConfirm() {
                    dialogHelper.dismiss()
                    showPrivacyPolicy()
                }

                override fun onCancel() {
                    dialogHelper.dismiss()
                    showBrowsingPrompt()
                }
            })
    }

    /**
     * Shared by first-run consent, returning launches and onActivityResult. finishOthers runs
     * before anything else, and a machine code is generated only when none is saved. The network
     * check gates every SDK, analytics and directory step; without a connection, only the restart
     * dialog appears.
     */
    private fun initializeAndStart() {
        val app: MyApplication = MyApplication.instance

        app.finishOthers()

        // Save machine code if not exists
        val savedMachineCode: String? = UserSession.getMachineCode()
        if (savedMachineCode.isNullOrBlank()) {
            UserSession.saveMachineCode()
        }

        VirtualUtil.checkWxOverlay()

        if (!NetworkUtils.isConnected()) {
            showNetworkError()
        } else {
            // Initialize SDKs
            app.initSdks()

            // Initialize analytics
            AnalyticsManager.initAnalytics()

            // Initialize media file directories
            MediaFiles.initDirs()

            // Load beauty config
            BeautyConfigLoader().load()

            // Request phone state permission
            requestPhoneStatePermission()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for the request code held by the view model resumes initialization; other codes
        // are ignored here.
        if (requestCode == viewModel.requestCode) {
            initializeAndStart()
        }
    }

    /**
     * The defaults make a fresh install show the policy: key_first_init_app reads true and
     * key_browsing_mode reads false until a dialog saves them.
     */
    override fun initView() {
        // 检查隐私协议
        val isFirstInit = UserSession.get2("key_first_init_app", true) as Boolean

        if (isFirstInit) {
            val isBrowsingMode =
                UserSession.get2("key_browsing_mode", false) as Boolean
            if (isBrowsingMode) {
                // Browsing mode
                runDelayed(500) {
                    // Runs 500 ms later, after the splash layout has been on screen.
                    startActivityWithExtras(BrowsingMainActivity::class.java)
                    finish()
                }
            } else {
                // Show privacy policy dialog
                showPrivacyPolicy()
            }
        } else {
            // Returning users wait for the registry's result: status 1 builds and launches the
            // view model's splash intent, and any other status initializes directly.
            CallbackRegistry.getInstance()
                .register(object : ResultCallback {
                    override fun onResult(resultStatus: Int) {
                        if (resultStatus == 1) {
                            viewModel.launchSplash(viewModel.createSplashIntent())
                        } else {
                            initializeAndStart()
                        }
                    }
                })
        }
    }

    /**
     * upload_device_activate starts at -1 and is set to 1 only after a 200 response, so the server
     * is called on each launch until activation succeeds, and after that onActivated runs at once.
     */
    private fun ensureDeviceActivated(onActivated: () -> Unit) {
        val isActivated: Int =
            UserSession.get2("upload_device_activate", -1) as Int

        if (isActivated == 1) {
            // Already activated
            onActivated()
        } else {
            // Need to call API
            lifecycleScope.launch {
                val response: BaseBean = try {
                    ApiProvider.service.deviceActivate()
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine stops when the lifecycle scope
                    // ends, instead of being turned into an error response.
                    if (e is CancellationException) throw e
                    // A failed call takes the non-200 path below.
                    BaseBean(-1, "请检查网络连接")
                }
                if (response.code == 200) {
                    UserSession.save("upload_device_activate", 1)
                    onActivated()
                } else {
                    // On a non-200 code or a failed call, onActivated is never called and the user
                    // stays on this screen with only the message shown.
                    response.msg?.let { it.showToast() }
                }
            }
        }
    }
}
