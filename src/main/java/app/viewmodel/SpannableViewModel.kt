/*
 * Backs a dialog that binds only one styled text through an ObservableField; show stores that text
 * and the callback, and cancel and confirm forward to the callback when one is set.
 */
package app.viewmodel

import android.app.Application
import android.text.SpannableStringBuilder
import app.base.viewmodel.AppViewModel
import app.update.callback.DialogCallback
import androidx.databinding.ObservableField

class SpannableViewModel(app: Application) : AppViewModel(app) {

    val text = ObservableField<SpannableStringBuilder>()

    private var listener: DialogCallback? = null

    /**
     * Of the arguments, only content and listener are stored.
     */
    fun show(
            title: String?,
            content: SpannableStringBuilder,
            subtitle: String?,
            buttonText: String?,
            listener: DialogCallback?
    ) {
        text.set(content)

        this.listener = listener
    }

    fun cancel() {
        listener?.run {
            onCancel()
        }

    }

    fun confirm() {
        listener?.run {
            onConfirm()
        }

    }

    override fun onCleared() {
        super.onCleared()
    }
}
