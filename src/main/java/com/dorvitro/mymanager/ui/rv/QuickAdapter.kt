package com.dorvitro.mymanager.ui.rv

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter

import com.manager.app.ui.list.BaseItem
import com.manager.app.ui.list.ListItem

class QuickAdapter<T : BaseItem>(val layoutId: Int, mData : MutableList<T>) : BaseQuickAdapter<T, ListItem>(layoutId, mData) {

    override fun convert(holder: ListItem, item: T) {holder.bind(item)}

    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListItem.create(layoutId, parent)
}
