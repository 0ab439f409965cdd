/*
 * Holds a dialog header's settings: icons, actions, title and colors. Each has a default, and
 * dividerColor gets a new random color per instance. Three of the values are mirrored in
 * observable fields for binding.
 */
package app.viewmodel

import android.graphics.drawable.Drawable
import com.dorvitro.mymanager.R
import androidx.databinding.ObservableField
import app.util2.getColorCompat
import app.util2.getDrawableCompat
import com.blankj.utilcode.util.ColorUtils

/**
 * 参数配置类
 */
class DialogParams(
        var icon: Drawable? = getDrawableCompat(2131689535), //左边的图标
        var leftAction: (() -> Unit)? = null, //左边的点击事件

        var title: String = "", //标题名称
        var titleColor: Int = getColorCompat(2131099717), //标题颜色

        var rightText: String = "", //右边的文字
        var rightIcon: Drawable? = null, //右边的图标
        var rightAction: (() -> Unit)? = null, //右边的点击事件

        var confirmColor: Int = getColorCompat(R.color.colorTransparent),
        var cancelable: Boolean = true,
        var dividerColor: Int = ColorUtils.getRandomColor(),
        var padding : Int = 0) {

        //可观察的标题、右边图标和内边距
        var titleLiveData = ObservableField(title)
        /**
         * These observables are seeded once from the constructor values. Assigning rightIcon or
         * padding later leaves them unchanged, so update them with set().
         */
        var iconLiveData = ObservableField(rightIcon)
        var paddingLiveData = ObservableField(padding)
}
