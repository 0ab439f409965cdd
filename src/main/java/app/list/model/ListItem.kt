/*
 * A view holder wrapping a data binding: the companion inflates one from a layout id, and bind
 * attaches an item and flushes pending bindings.
 */
package app.list.model

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import app.ui.LayoutIdProvider

class ListItem(val mBinding: ViewDataBinding) :BaseViewHolder(mBinding.root){


    companion object FACTORY{
        fun create(layoutId:Int, parent: ViewGroup): ListItem {
            // Passes false for attachToRoot because RecyclerView adds holder views to the parent
            // itself.
            return ListItem(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutId, parent, false))
        }
    }



    fun <T : LayoutIdProvider> bind(item: T) {
        mBinding.setVariable(item.getLayoutId(), item)
        mBinding.executePendingBindings()
    }



}
