/*
 * An AppViewModel that adds no state or behaviour to its base class.
 */
package app.viewmodel

import android.app.Application
import app.base.viewmodel.AppViewModel

class SimpleViewModel(app: Application) : AppViewModel(app) {


    override fun onCleared() {
        super.onCleared()
    }
}
