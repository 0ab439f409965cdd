package com.dorvitro.mymanager.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.net.util.ApiClient
import app.presenter.main.ItemViewModel
import app.permission.analytics.AnalyticsManager
import app.ui.dialog2.AuthDialog
import app.ui.dialog2.SvgaDialog
import app.ui.dialog2.UpdateDialogFragment
import app.update.callback.DialogCallback
import app.widget.floating.FloatDragCallback
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseActivity
import com.dorvitro.mymanager.beauty.activity.BeautyActivity
import com.dorvitro.mymanager.beauty.activity.CameraActivity
import com.dorvitro.mymanager.entity.MsgBean
import com.dorvitro.mymanager.main.ui.MainPermissionsActivity
import com.dorvitro.mymanager.mine.MineActivity
import com.dorvitro.mymanager.ui.FloatDragView
import com.dorvitro.mymanager.ui.FloatH5DragView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * The main screen, reached after the privacy flow and device activation: entries to the other
 * screens, and the requests the app makes once it is open.
 */
class MainActivity : BaseActivity() {

    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[ItemViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A weak reference, so the companion never keeps a closed screen alive.
        current = WeakReference(this)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.btn_beauty).setOnClickListener {
            startActivity(Intent(this, BeautyActivity::class.java))
        }
        findViewById<View>(R.id.btn_camera).setOnClickListener {
            startActivity(Intent(this, CameraActivity::class.java))
        }
        findViewById<View>(R.id.btn_permissions).setOnClickListener {
            startActivity(Intent(this, MainPermissionsActivity::class.java))
        }
        findViewById<View>(R.id.btn_mine).setOnClickListener {
            startActivity(Intent(this, MineActivity::class.java))
        }
        // Paired with unregister in onDestroy; without it the bus would keep delivering to a
        // destroyed screen.
        EventBus.getDefault().register(this)
        // The observers are attached before the requests at the end of onCreate are sent.
        viewModel.versionInfo.observe(this) {
            UpdateDialogFragment.create().setActivity(this).setUpdateInfo(it)
                .show(supportFragmentManager, "update")
        }
        viewModel.authInfo.observe(this) {
            val dialog = AuthDialog(this)
            dialog.showItem(it, object : DialogCallback {
                override fun onConfirm() {
                    // Opens the VIP page in the web screen, then closes the dialog.
                    MyWebActivity.launch("${ApiClient.baseUrl}page/vipView?appid=4")
                    dialog.dismiss()
                }
                override fun onCancel() { dialog.dismiss() }
            })
        }
        viewModel.adBall.observe(this) { item ->
            FloatDragView(this).apply {
                bind(this@MainActivity, item)
                setCallback(object : FloatDragCallback {
                    override fun onClose() {}
                    override fun onConfirm() { MyWebActivity.launch(item.jump_url, item.name) }
                })
                show()
            }
        }
        viewModel.homeBall.observe(this) { item ->
            FloatH5DragView(this).apply {
                updateViewData(this@MainActivity, item)
                setCallback(object : FloatDragCallback {
                    override fun onClose() {}
                    override fun onConfirm() { MyWebActivity.launch(item.jump_url, item.name) }
                })
                show()
            }
        }
        viewModel.homeAd.observe(this) { item ->
            val dialog = SvgaDialog(this)
            // background_img wins, then img_url, then an empty string.
            dialog.showWithBackground(item.background_img ?: item.img_url.orEmpty(), item.content.orEmpty(),
                object : DialogCallback {
                    override fun onConfirm() {
                        MyWebActivity.launch(item.jump_url, item.name)
                        dialog.dismiss()
                    }
                    override fun onCancel() { dialog.dismiss() }
                }, true)
        }
        // event lives in the companion and keeps its last value, so a newly created main screen
        // receives the last payment state at once and asks for the auth info again when it was 1.
        event.observe(this) { if (it == 1) viewModel.getAuthIndex() }
        // Startup reporting goes out before the other requests.
        AnalyticsManager.reportStartup(viewModel)
        viewModel.getDeviceModel()
        viewModel.getShareInfo()
        viewModel.getVersionIndex()
        viewModel.getAuthIndex()
        viewModel.getAdBall()
        viewModel.getHomeAd()
        // Covers a cold start from a shortcut; onNewIntent covers a main screen that is already
        // open.
        handleShortcut(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleShortcut(intent)
    }

    /**
     * The launcher shortcuts (ShortcutHelper): "two" opens the WeChat beauty settings. "one" (the
     * debug page) has no screen in this app, so it only shows the main screen.
     */
    private fun handleShortcut(intent: Intent?) {
        // Any other action, "one" included, just leaves the main screen showing.
        if (intent?.action == "two") startActivity(Intent(this, BeautyActivity::class.java))
    }

    /** One-click login finished (PhoneLoginActivity posts the Shanyan token). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(msg: MsgBean) {
        // For FLASH_LOGIN msgInfo must be a String; anything else throws ClassCastException here.
        if (msg.type == MsgBean.FLASH_LOGIN) viewModel.getUserData(msg.msgInfo as String)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** A payment went through (1): the screen refreshes what depends on the VIP state. */
    fun updatePayState(state: Int) {
        // Setting value must happen on the main thread.
        event.value = state
    }

    companion object {
        private var current: WeakReference<MainActivity>? = null

        /** Payment results for the main screen; 1 = paid. */
        val event = MutableLiveData<Int>()

        /** The main screen, while it is open. */
        fun getInstance(): MainActivity? = current?.get()?.takeUnless { it.isDestroyed }
    }
}
