/*
 * Confirmation dialog with no members of its own; the layout dialog_v2, ConfirmViewModel and the
 * dialog style all pass to BaseBindingDialog.
 */
package app.ui.dialog2

import androidx.appcompat.app.AppCompatActivity
import app.ui.dialog.BaseBindingDialog
import app.viewmodel.ConfirmViewModel
import com.dorvitro.mymanager.R

class SimpleDialog(activity: AppCompatActivity) : BaseBindingDialog<ConfirmViewModel>(
    R.layout.dialog_v2,
    ConfirmViewModel::class.java, activity, R.style.dialog) {

}
