/*
 * Groups reflection handles for the framework's internal resource classes, one nested object per
 * class name given to RBase. Each declares typed fields and calls applyReflect(this) in init,
 * which Kotlin runs when that object is first accessed.
 */
package reflect.com.android.internal

import reflect.base.ObjectField
import reflect.base.RBase

object RR {
    object id : RBase("com.android.internal.R\$id") {
        val widget_frame = ObjectField<Int>()

        init {
            applyReflect(this)
        }
    }

    /**
     * Declares no fields but still calls applyReflect on first access.
     */
    object layout : RBase("com.android.internal.R\$layout") {
        init {
            applyReflect(this)
        }
    }

    object styleable : RBase("com.android.internal.R\$styleable") {
        /**
         * Typed IntArray, unlike the Int Window_* entries that sit beside it.
         */
        val Window = ObjectField<IntArray>()

        val Window_windowDisablePreview = ObjectField<Int>()

        val Window_windowBackground = ObjectField<Int>()

        val Window_windowFullscreen = ObjectField<Int>()

        val Window_windowIsFloating = ObjectField<Int>()

        val Window_windowIsTranslucent = ObjectField<Int>()

        val Window_windowShowWallpaper = ObjectField<Int>()

        init {
            applyReflect(this)
        }
    }
}
