/*
 * Dialog over dialog_action_v2 backed by ListenerViewModel; showAction opens it, then passes the
 * callback to the view model.
 */
package app.ui.dialog2

import androidx.appcompat.app.AppCompatActivity
import app.update.callback.DialogCallback
import app.ui.dialog.BaseBindingDialog
import app.viewmodel.ListenerViewModel
import com.dorvitro.mymanager.R

class ActionDialog(activity: AppCompatActivity) : BaseBindingDialog<ListenerViewModel>(
    R.layout.dialog_action_v2,
    ListenerViewModel::class.java, activity, R.style.dialog) {

    fun showAction(listener: DialogCallback?){
        show()
        viewModel.setListener(listener)
    }
}
