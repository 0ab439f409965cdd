/*
 * Backs a dialog whose title, styled content, subtitle and button text are held in
 * ObservableFields for data binding. show fills all four and stores the callback; after that,
 * cancel and confirm forward to it.
 */
package app.viewmodel

import android.app.Application
import android.text.SpannableStringBuilder
import app.base.viewmodel.AppViewModel
import app.update.callback.DialogCallback
import androidx.databinding.ObservableField

class SpannableDialogViewModel(app: Application) : AppViewModel(app) {

    val titleText = ObservableField<String>()
    val contentText = ObservableField<SpannableStringBuilder>()
    val subtitle = ObservableField<String>()
    val buttonText = ObservableField<String>()

    private var listener: DialogCallback? = null

    /**
     * Each call replaces all four texts and the listener, so passing null for title, subtitle,
     * buttonText or listener clears the earlier value.
     */
    fun show(
            title: String?,
            content: SpannableStringBuilder,
            subtitle: String?,
            buttonText: String?,
            listener: DialogCallback?
    ) {
        titleText.set(title)
        contentText.set(content)
        this.subtitle.set(subtitle)
        this.buttonText.set(buttonText)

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
