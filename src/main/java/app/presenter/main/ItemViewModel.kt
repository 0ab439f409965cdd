package app.presenter.main

import android.app.Application
import app.base.viewmodel.AppViewModel
import app.data.repository.MainRepository
import app.net.util.launch

/**
 * The main screen's view model, as far as the start-up attribution reports need it.
 */
class ItemViewModel(app: Application) : AppViewModel(app) {

    private val repo = MainRepository()

    /** Baidu attribution: POST /baidu/record/appAppear. */
    fun reportEvent(index: Int, type: Int) {
        launch { repo.uploadDeviceInfo(index, type, null) }
    }

    /** Bilibili attribution: POST /bili/appAppear. */
    fun reportBbStartup() {
        launch { repo.uploadDevice() }
    }
}
