/*
 * Holds observable list state for data binding: adapter, layout manager, a loading flag that
 * starts false, and a scroll listener created up front. onRetry is a no-op until replaced.
 */
package app.list.model

import android.app.Application

import androidx.databinding.ObservableField
import androidx.recyclerview.widget.RecyclerView

/**
 * List state representation
 */
@Suppress("unused")
open  class ItemStateModel constructor(app: Application) {
    val adapter: ObservableField<RecyclerView.Adapter<ListItem>> =
        ObservableField()
    val layoutManager: ObservableField<RecyclerView.LayoutManager> = ObservableField()
    val isLoading = ObservableField<Boolean>(false)
    val state: ObservableField<ScrollListener> = ObservableField(ScrollListener())
    var onRetry : () -> Unit = {}
}
