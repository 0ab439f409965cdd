/*
 * Holds a DialogCallback given through setListener and forwards cancel and confirm to it; passing
 * null clears it, and both actions then do nothing.
 */
package app.viewmodel

import android.app.Application
import app.base.viewmodel.AppViewModel
import app.update.callback.DialogCallback

class ListenerViewModel(app: Application) : AppViewModel(app) {
    private var listener: DialogCallback? = null
    fun setListener(listener: DialogCallback?) {
        listener.let { this.listener = it }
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
