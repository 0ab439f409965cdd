/*
 * Drives the browse-mode main screen. Two methods open web pages whose URLs are built from
 * ApiClient.baseUrl. showModeDialog asks the user to leave browse mode. On confirm it saves the
 * browse-mode flag in UserSession as false, finishes every activity on ActivityStack and starts
 * SplashActivity. On cancel it only closes the dialog.
 */
package app.presenter.main

import app.net.util.ApiClient
import android.content.Intent
import app.base.viewmodel.BaseRepositoryViewModel
import app.data.repository.MainRepository
import app.ui.dialog2.ProgressDialog
import app.update.callback.DialogCallback
import app.util2.ActivityStack
import app.util2.AgreementTextBuilder
import app.util2.UserSession
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.activity.SplashActivity
import com.dorvitro.mymanager.main.BrowsingMainActivity

class BrowsingMainPresenter(private val mActivity: BrowsingMainActivity) :
    BaseRepositoryViewModel<MainRepository>(
        mActivity.application,
        MainRepository()
    ) {
    /**
     * Built on first use, so the ProgressDialog exists only once showModeDialog runs, and later
     * calls reuse the same instance.
     */
    val dialog by lazy { ProgressDialog(mActivity) }
    fun openQuestionPage() {
        MyWebActivity.launch("${ApiClient.baseUrl}page/questionView?appid=4")
    }

    fun openCoursePage() {
        MyWebActivity.launch("${ApiClient.baseUrl}page/courseView?appid=4")
    }

    fun showModeDialog() {
        dialog.showProgress("进入全功能模式", AgreementTextBuilder.buildBrowseModeText(), "同意", "不同意", object : DialogCallback {
            override fun onConfirm() {
                dialog.dismiss()
                UserSession.save("key_browsing_mode", false)
                ActivityStack.finishAll()
                mActivity.startActivity(Intent(mActivity, SplashActivity::class.java))
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }

    override fun onDataReady() {
        super.onDataReady()
    }
}
