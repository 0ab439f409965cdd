/*
 * Item model for a tip entry: an observable title and icon for binding, plus a replaceable tap
 * action.
 */
package app.mine.viewmodel

import android.app.Application
import androidx.databinding.ObservableField
import app.list.model.ItemModel
import app.util2.getDrawableFromRes
import com.dorvitro.mymanager.R

/**
 * 用于记录弹窗的信息
 */
class TipViewModel(app: Application) : ItemModel(app) {

    /**
     * 需要显示的 内容
     */
    val title = ObservableField("")
    /**
     *  需要显示的 图片
     */
    val icon = ObservableField(getDrawableFromRes(R.drawable.icon_tip))

    /**
     * Defaults to a no-op, so a tap before onClick is called does nothing.
     */
    var onConfirm: () -> Unit = {}

    /** Sets the tap action (onConfirm). */
    fun onClick(action: () -> Unit) {
        onConfirm = action
    }

}
