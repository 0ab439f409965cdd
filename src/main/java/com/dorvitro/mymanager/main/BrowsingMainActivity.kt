package com.dorvitro.mymanager.main

import android.app.Application
import app.presenter.main.BrowsingMainPresenter
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity

/**
 * The browsing-mode screen, for a user who did not agree to the privacy policy.
 */
class BrowsingMainActivity : BaseVMRepositoryActivity<BrowsingMainPresenter>(R.layout.activity_browsing_main) {

    /**
     * The presenter is built with this screen; the application argument is not used.
     */
    override fun createViewModel(application: Application) = BrowsingMainPresenter(this)
}
