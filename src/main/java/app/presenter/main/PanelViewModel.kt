package app.presenter.main

import app.base.viewmodel.BaseRepositoryViewModel
import app.data.repository.WxShortcutRepository
import app.net.util.ApiClient
import app.net.util.launch
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.main.ui.WxShortcutActivity
import com.dorvitro.mymanager.virtual.utils.VirtualUtil

/**
 * Model of the screen the "美颜微信" shortcut opens: it opens WeChat with beauty, then closes.
 */
class PanelViewModel(activity: WxShortcutActivity) :
    BaseRepositoryViewModel<WxShortcutRepository>(activity.application, WxShortcutRepository()) {

    /**
     * Asks the user record: a VIP whose WeChat clone is installed gets it launched with beauty, a
     * non-VIP the VIP page; a VIP without the clone is told
     * it is still loading (launchWeChat, which loads it).
     */
    fun dismissPanel() {
        // Runs in onComplete, so the screen closes after either branch.
        launch(false, onComplete = { triggerFinish() }) {
            // A missing VIP flag counts as 0, so it reads as non-VIP.
            val isVip = (repo.getTraffic().getIsVip() ?: 0) > 0
            if (isVip) VirtualUtil.launchWeChat(activity, true)
            else MyWebActivity.launch("${ApiClient.baseUrl}page/vipView?appid=4")
        }
    }
}
