/*
 * Forwards dialog cancel and confirm actions to an optional DialogCallback; when no listener is
 * held, both calls do nothing.
 */
package app.viewmodel

import android.app.Application
import app.base.viewmodel.AppViewModel
import app.update.callback.DialogCallback

class ConfirmViewModel(app: Application) : AppViewModel(app) {
    private var listener: DialogCallback? = null

    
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
