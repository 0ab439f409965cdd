/*
 * User profile screen backed by MineViewModel that fetches user info again on every onResume.
 */
package com.dorvitro.mymanager.mine

import android.app.Application
import android.content.Intent
import app.mine.viewmodel.MineViewModel
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.base.ui.BaseVMRepositoryActivity

class MineActivity : BaseVMRepositoryActivity<MineViewModel>(R.layout.activity_mine) {

    override fun createViewModel(app: Application) = MineViewModel(this)

    override fun initView() {

    }

    override fun onResume() {
        super.onResume()
        viewModel.requestUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child result of 11 is passed on with setResult(11) and this screen finishes, so the
        // code propagates one level further back.
        if (resultCode == 11){
            setResult(11)
            finish()
        }
    }
}
