/*
 * Holds one row's icon, texts and click action. It wraps the constructor's checked and style
 * values in ObservableFields, so data binding sees later changes made through set.
 */
package app.presenter.main

import android.view.View
import androidx.databinding.ObservableField
import com.dorvitro.mymanager.R

class SettingItem(
    val icon: Int? = R.drawable.ic_my_setting_menu_new,
    val title: String = "",
    val describe: String = "",
    private val checked: Boolean = false,
    val onClick: (() -> Unit)? = null,
    private val style: Int = View.VISIBLE
) {
    val checkedState = ObservableField<Boolean>(checked)

    val styleState = ObservableField<Int>(style)
}
