/*
 * Reflects the media router service AIDL stub, declaring asInterface with one IBinder parameter,
 * like the generated Stub.asInterface method.
 */
package reflect.android.media

import android.os.IBinder
import android.os.IInterface


import reflect.base.FunctionField
import reflect.base.RBase

object RIMediaRouterService {
    object Stub : RBase("android.media.IMediaRouterService\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)

            asInterface.map(0, 0,
                listOf(IBinder::class.java)
            )
        }
    }
}
