/*
 * Multi-type RecyclerView adapter that binds each MultiItem through a ListItem holder, inflating
 * each holder by its view type.
 */
package com.dorvitro.mymanager.ui.rv

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

import com.manager.app.ui.list.MultiItem
import com.manager.app.ui.list.ListItem

class QuickMultiAdapter<T : MultiItem>() : BaseMultiItemQuickAdapter<T, ListItem>() {

    /**
     * Binding is left entirely to the holder.
     */
    override fun convert(holder: ListItem, item: T) {holder.bind(item)}

    // viewType 即条目的布局 id
    override fun createBaseViewHolder(parent: ViewGroup, viewType: Int) = ListItem.create(viewType, parent)
}
