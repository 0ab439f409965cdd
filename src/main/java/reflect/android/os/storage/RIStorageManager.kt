/*
 * Binds the IStorageManager Stub class by name through RBase, and declares asInterface as a
 * function field mapped to a single IBinder parameter.
 */
package reflect.android.os.storage

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIStorageManager {

    object Stub : RBase("android.os.storage.IStorageManager\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(26, 0, listOf(IBinder::class.java))
        }
    }
}
