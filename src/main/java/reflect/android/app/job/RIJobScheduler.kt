/*
 * Exposes the nested Stub class of IJobScheduler: applyReflect binds asInterface, and then map
 * gives it a single IBinder parameter type.
 */
package reflect.android.app.job

import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIJobScheduler {
    object Stub : RBase("android.app.job.IJobScheduler\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(0, 0, listOf(IBinder::class.java))
        }
    }
}
