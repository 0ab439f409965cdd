/*
 * Base view model that reports 2 as its binding variable id, under which BaseBindingDialog binds
 * it.
 */
package app.base.viewmodel

import android.app.Application
import app.ui.LayoutIdProvider

open class AppViewModel(app : Application) : BaseViewModel(app), LayoutIdProvider {
    override fun getLayoutId(): Int = 2
}
