package app.ui

import androidx.lifecycle.LifecycleObserver
import app.base.viewmodel.BaseViewModel
import com.dorvitro.mymanager.base.ui.BaseActivity

/**
 * Joins a screen's view model to the screen: its loading and finish states, and its lifecycle.
 */
interface BindingHelper {

    fun bindViewModelCallbacks(viewModel: BaseViewModel, activity: BaseActivity) {
        // Only true shows the dialog; false or null dismisses it.
        viewModel.loadingState.observe(activity) { if (it == true) activity.showDialog() else activity.dismissDialog() }
        // Only true finishes; false or null does nothing.
        viewModel.finishState.observe(activity) { if (it == true) activity.finish() }
    }

    fun bindViewModelLifecycle(viewModel: BaseViewModel, activity: BaseActivity) {
        if (viewModel is LifecycleObserver) {
            // Only view models that implement LifecycleObserver get lifecycle events.
            activity.lifecycle.addObserver(viewModel)
        }
    }
}
