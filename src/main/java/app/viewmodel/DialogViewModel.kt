package app.viewmodel

import android.app.Application
import android.text.SpannableStringBuilder
import android.widget.ImageView
import app.ui.DeviceInfo
import app.base.viewmodel.AppViewModel
import app.update.callback.DialogCallback
import com.dorvitro.mymanager.activity.MyWebActivity
import e.l.h_2

/**
 * Holds the observable state of a shared dialog; the layout reads these holders and routes button
 * clicks to callback.
 */
class DialogViewModel(app: Application) : AppViewModel(app) {
    var titleText = h_2<String>()
    var contentText = h_2<SpannableStringBuilder>()
    var confirmText = h_2<String>()
    var cancelText = h_2<String>()
    /**
     * Replaced on each setDialogParams call, so only the most recent caller gets the click events.
     */
    var callback: DialogCallback? = null
    var loadingVisible = h_2<Boolean>(false)
    var visible = h_2<Boolean>(false)
    fun bindIcon(imageView: ImageView?) {
    }

    fun contactService() {
        MyWebActivity.helper.openPage(DeviceInfo.serverUrl, "联系客服")
    }

    override fun onDataReady() {
        super.onDataReady()
    }

    /**
     * Does nothing while no callback has been set.
     */
    fun onCancelClick() {
        callback?.onCancel()
    }

    fun onConfirmClick() {
        callback?.onConfirm()
    }

    fun setDialogParams(
            title: String?,
            content: SpannableStringBuilder,
            confirmText: String?,
            cancelText: String?,
            callback: DialogCallback?
    ) {
        // Every field is overwritten, so a null title or button text clears what an earlier caller
        // set.
        this.titleText.s(title)
        this.contentText.s(content)
        this.confirmText.s(confirmText)
        this.cancelText.s(cancelText)
        this.callback = callback
    }
}
