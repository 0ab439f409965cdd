/*
 * RecyclerView adapter that binds ItemModel items through ListItem holders, every one inflated
 * from the same layout id.
 */
package com.dorvitro.mymanager.ui.rv

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter

import app.list.model.ItemModel
import app.list.model.ListItem

class QuickAdapter<T : ItemModel>(val layoutId: Int, mData : MutableList<T>) : BaseQuickAdapter<T, ListItem>(layoutId, mData) {

    override fun convert(holder: ListItem, item: T) {holder.bind(item)}

    /**
     * Each position is its own view type, so holders are never reused across positions.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListItem.create(layoutId, parent)
}
