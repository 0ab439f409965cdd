/*
 * Gives reflective handles to View.getViewRootImpl and View.setTagInternal, plus a binding with no
 * members for the nested View.AttachInfo class.
 */
package reflect.android.view

import android.view.ViewRootImpl
import reflect.base.FunctionField
import reflect.base.RBase

@Suppress("ClassName")
internal object RView : RBase("android.view.View") {

    val getViewRootImpl = FunctionField<ViewRootImpl>()

    val setTagInternal = FunctionField<Void>()

    init {
        applyReflect(this)
        // Int::class.java is the primitive int class and Any::class.java is java.lang.Object, so
        // this picks the (int, Object) signature.
        setTagInternal.map(0, 0, listOf(Int::class.java, Any::class.java))
    }

    /**
     * The escaped \$ leaves a literal dollar sign, giving the binary name of the nested AttachInfo
     * class.
     */
    internal object AttachInfo: RBase("android.view.View\$AttachInfo") {
        init {
            applyReflect(this)
        }
    }
}
