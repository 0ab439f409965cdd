/*
 * Backs a two-button text dialog through observable fields. setDialogParams fills the title,
 * content and button labels and keeps the callback, and the confirm and cancel handlers forward
 * clicks to it. contactService opens the 联系客服 web page at DeviceInfo.serverUrl.
 */
package app.viewmodel

import android.app.Application
import android.text.SpannableStringBuilder
import android.widget.ImageView
import app.util2.DeviceInfo
import app.base.viewmodel.AppViewModel
import app.update.callback.DialogCallback
import com.dorvitro.mymanager.activity.MyWebActivity
import androidx.databinding.ObservableField

class DialogViewModel(app: Application) : AppViewModel(app) {
    var titleText = ObservableField<String>()
    var contentText = ObservableField<SpannableStringBuilder>()
    var confirmText = ObservableField<String>()
    var cancelText = ObservableField<String>()
    /**
     * Replaced on each setDialogParams call; while it is null, both click handlers do nothing.
     */
    var callback: DialogCallback? = null
    var loadingVisible = ObservableField<Boolean>(false)
    var visible = ObservableField<Boolean>(false)
    fun bindIcon(imageView: ImageView?) {
    }

    fun contactService() {
        MyWebActivity.launch(DeviceInfo.serverUrl, "联系客服")
    }

    override fun onDataReady() {
        super.onDataReady()
    }

    fun onCancelClick() {
        callback?.onCancel()
    }

    fun onConfirmClick() {
        callback?.onConfirm()
    }

    /**
     * Overwrites every field on each call, so a reused dialog shows no leftover text; a null title
     * or label is stored as null.
     */
    fun setDialogParams(
            title: String?,
            content: SpannableStringBuilder,
            confirmText: String?,
            cancelText: String?,
            callback: DialogCallback?
    ) {
        this.titleText.set(title)
        this.contentText.set(content)
        this.confirmText.set(confirmText)
        this.cancelText.set(cancelText)
        this.callback = callback
    }
}
