package app.viewmodel

import android.app.Application
import android.text.SpannableStringBuilder
import app.base.viewmodel.AppViewModel
import app.camera.widget.dialog.DialogCallback
import e.l.h_2

class SpannableDialogViewModel(app: Application) : AppViewModel(app) {

    val titleText = h_2<String>()
    val contentText = h_2<SpannableStringBuilder>()
    val subtitle = h_2<String>()
    val buttonText = h_2<String>()

    private var listener: DialogCallback? = null

    /**
     * Sets all four texts on every call, so a null argument clears whatever the previous show call
     * set.
     */
    fun show(
            title: String?,
            content: SpannableStringBuilder,
            subtitle: String?,
            buttonText: String?,
            listener: DialogCallback?
    ) {
        titleText.s(title)
        contentText.s(content)
        this.subtitle.s(subtitle)
        this.buttonText.s(buttonText)

        // This replaces any earlier listener, so only the callback from the latest show call gets
        // cancel or confirm.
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
