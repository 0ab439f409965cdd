/*
 * Reflects MediaRouter's sStatic field, with the nested Static class described by an inner object
 * that holds two nullable service interface fields.
 */
package reflect.android.media

import android.os.IInterface

import reflect.base.ObjectField
import reflect.base.RBase

object RMediaRouter : RBase("android.media.MediaRouter") {
    val sStatic = ObjectField<Any?>()

    init {
        applyReflect(this)
    }

    /**
     * A separate Kotlin object, so its init and applyReflect run on its own first access.
     */
    object Static : RBase("android.media.MediaRouter\$Static") {
        val mAudioService = ObjectField<IInterface?>()
        val mMediaRouterService = ObjectField<IInterface?>()

        init {
            applyReflect(this)
        }
    }
 }
