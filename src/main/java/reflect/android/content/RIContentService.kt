/*
 * Looks up the static asInterface method of the hidden IContentService.Stub class with a single
 * IBinder parameter, so that a raw binder can be wrapped as the content service interface.
 */
package reflect.android.content

import android.os.IBinder
import android.os.IInterface

import reflect.base.FunctionField
import reflect.base.RBase

object RIContentService {
    object Stub : RBase("android.content.IContentService\$Stub") {

        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface
                .map(0,
                    0,
                    listOf(IBinder::class.java)
                )
        }

    }
}
