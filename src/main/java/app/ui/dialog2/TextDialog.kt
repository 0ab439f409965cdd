/*
 * Scrollable message dialog. showContent makes the content TextView wrap its text, enables link
 * taps and scrolls back to the top before SpannableDialogViewModel gets the texts.
 * showContentWithHeight runs the same steps and then fixes the height.
 */
package app.ui.dialog2

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.update.callback.DialogCallback
import app.ui.dialog.BaseBindingDialog
import app.viewmodel.SpannableDialogViewModel
import com.dorvitro.mymanager.R

class TextDialog(activity: AppCompatActivity) : BaseBindingDialog<SpannableDialogViewModel>(
    R.layout.dialog_message_simple_v2,
    SpannableDialogViewModel::class.java, activity, R.style.dialog) {

    fun showContent(
        title: String? = null,
        content: SpannableStringBuilder,
        confirmText: String? = null,
        cancelText: String? = null,
        listener: DialogCallback? = null,
        cancelable: Boolean = false
    ) {
        show()
        setCancelable(cancelable)
        // Undoes a fixed height left by an earlier showContentWithHeight on this instance.
        findViewById<TextView>(R.id.tv_d_content)!!.layoutParams.height = WRAP_CONTENT
        findViewById<TextView>(R.id.tv_d_content)!!.movementMethod = LinkMovementMethod.getInstance()
        // Clears any scroll offset kept from earlier content.
        findViewById<TextView>(R.id.tv_d_content)!!.scrollTo(0, 0)
        viewModel.show(title, content, confirmText, cancelText, listener)
    }

    fun showContentWithHeight(
        title: String?,
        content: SpannableStringBuilder,
        confirmText: String?,
        cancelText: String?,
        cancelable: Boolean,
        height: Int,
        listener: DialogCallback?
    ) {
        showContent(title, content, confirmText, cancelText, listener, cancelable)

        // The height is in pixels: for example, 600 fixes the content box at 600 px, whatever the
        // length of the text.
        findViewById<TextView>(R.id.tv_d_content)!!.layoutParams.height = height

    }
}
