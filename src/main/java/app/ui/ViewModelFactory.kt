package app.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Hands the provider a view model that the screen already built.
 */
class ViewModelFactory(app: Application, private val viewModel: ViewModel) : ViewModelProvider.AndroidViewModelFactory(app) {
    /**
     * The cast is guarded by isInstance; any other class goes to the default Android factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isInstance(viewModel)) viewModel as T else super.create(modelClass)
}
