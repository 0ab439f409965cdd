package app.presenter.main

import app.base.viewmodel.BaseRepositoryViewModel
import app.data.repository.WxShortcutRepository
import com.dorvitro.mymanager.main.ui.WxShortcutActivity

/**
 * Model of the screen the "美颜微信" shortcut opens; the screen only closes itself again.
 */
class PanelViewModel(activity: WxShortcutActivity) :
    BaseRepositoryViewModel<WxShortcutRepository>(activity.application, WxShortcutRepository()) {

    fun dismissPanel() {
        triggerFinish()
    }
}
