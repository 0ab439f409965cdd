/*
 * Reflects ParceledListSlice: its Parcelable CREATOR, two constructors and its list methods. Only
 * ctorJBMR2 gets an explicit signature, a single java.util.List. Everything else gets no setup
 * past applyReflect.
 */
package reflect.android.content.pm

import android.os.Parcelable

import reflect.base.ConstructorField
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RParceledListSlice : RBase("android.content.pm.ParceledListSlice") {

    val CREATOR = ObjectField<Parcelable.Creator<*>>()
    val ctor = ConstructorField<Parcelable>()

    val ctorJBMR2 = ConstructorField<Parcelable>()

    val append = FunctionField<Boolean>()
    val setLastSlice = FunctionField<Void>()
    val getList = FunctionField<MutableList<*>>()

    init {
        applyReflect(this)
        ctorJBMR2
            .map(0, 0, listOf(MutableList::class.java))
    }
}
