/*
 * Collects reflective handles on ViewRootImpl. These cover its root view, accessibility-focused
 * host, window focus and lifecycle flags, window layout params, handler, input event receiver, and
 * the setView method. The nested objects do the same for the W binder class, whose mViewAncestor
 * is a weak reference back to a ViewRootImpl, and for WindowInputEventReceiver, which declares no
 * members. The Boolean flags are typed as ObjectField<Boolean> like every other field.
 */
package reflect.android.view

import android.os.Handler
import android.view.View
import android.view.WindowManager
import java.lang.ref.WeakReference
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

@Suppress("ClassName")
internal object RViewRootImpl : RBase("android.view.ViewRootImpl") {

    val mView = ObjectField<View>()

    val mAccessibilityFocusedHost = ObjectField<View>()

    val mHadWindowFocus = ObjectField<Boolean>()

    val mLostWindowFocus = ObjectField<Boolean>()

    val mStopped = ObjectField<Boolean>()

    val mWindowAttributesChanged = ObjectField<Boolean>()

    val mAdded = ObjectField<Boolean>()

    val mRemoved = ObjectField<Boolean>()

    val mWindowAttributes = ObjectField<WindowManager.LayoutParams>()

    val setView = FunctionField<Void>()

    val mHandler = ObjectField<Handler>()

    val mInputEventReceiver = ObjectField<Any>()

    init {
        applyReflect(this)
        // setView takes three parameters: the view, its WindowManager.LayoutParams and a second
        // View, listed here in that order.
        setView.map(0, 0, listOf(View::class.java, WindowManager.LayoutParams::class.java, View::class.java))
    }

    object W : RBase("android.view.ViewRootImpl\$W") {

        val mViewAncestor = ObjectField<WeakReference<*>>()

        init {
            applyReflect(this)
        }

    }

    object WindowInputEventReceiver: RBase("android.view.ViewRootImpl\$WindowInputEventReceiver") {
        init {
            applyReflect(this)
        }
    }
}
