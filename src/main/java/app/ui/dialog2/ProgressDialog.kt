/*
 * Loading dialog over dialog_loading_v2. showProgress opens it, hands the loading icon view to
 * DialogViewModel, then passes the title, content, button texts and listener on to the view model.
 */
package app.ui.dialog2

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.update.callback.DialogCallback
import app.ui.dialog.BaseBindingDialog
import app.viewmodel.DialogViewModel
import com.dorvitro.mymanager.R

class ProgressDialog(activity: AppCompatActivity) : BaseBindingDialog<DialogViewModel>(
    R.layout.dialog_loading_v2,
    DialogViewModel::class.java, activity, R.style.dialog) {

    fun showProgress(
        title: String? = null,
        content: SpannableStringBuilder,
        confirmText: String? = null,
        cancelText: String? = null,
        listener: DialogCallback? = null,
        cancelable: Boolean = false
    ) {
        show()
        setCancelable(cancelable)

        // This lookup has no !!, so bindIcon may receive null if iv_loading is absent.
        viewModel.bindIcon(findViewById<ImageView>(R.id.iv_loading))

        // Lets clickable spans in the content respond to taps.
        findViewById<TextView>(R.id.tv_d_content)!!.movementMethod = LinkMovementMethod.getInstance()
        // The ll_cb row is hidden on every showProgress call.
        findViewById<LinearLayout>(R.id.ll_cb)!!.visibility = View.GONE
        viewModel.setDialogParams(title, content, confirmText, cancelText, listener)
    }
}
