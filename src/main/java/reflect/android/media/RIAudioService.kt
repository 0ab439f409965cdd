/*
 * Reflects the audio service AIDL stub: applyReflect runs first in init, then asInterface is
 * mapped to a single IBinder parameter.
 */
package reflect.android.media

import android.os.IBinder
import android.os.IInterface


import reflect.base.FunctionField
import reflect.base.RBase

object RIAudioService {
    object Stub : RBase("android.media.IAudioService\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)

            asInterface.map(0, 0,
                listOf(IBinder::class.java)
            )
        }
    }
}
