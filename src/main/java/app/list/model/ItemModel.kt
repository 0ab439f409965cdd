/*
 * Base view model for list items; it reports a fixed layout id through LayoutIdProvider.
 */
package app.list.model

import android.app.Application

import app.base.viewmodel.BaseViewModel
import app.ui.LayoutIdProvider

/**
 * 列表项视图模型的基类。
 */
open class ItemModel constructor(app: Application) : BaseViewModel(app), LayoutIdProvider {
    override fun getLayoutId() = 1
}
