/*
 * Declares reflective handles on the service scheduling methods of the hidden IApplicationThread,
 * plus its Stub. Each method returns nothing. Most of them get several parameter lists chained
 * through map or mapString, one list per version pair, so the method is found by signature rather
 * than by name alone. The object passes itself to applyReflect before any mapping runs.
 */
package reflect.android.app

import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.CompatibilityInfo
import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.RBase

object RIApplicationThread : RBase("android.app.IApplicationThread") {
    val scheduleCreateService = FunctionField<Void>()
    val scheduleServiceArgs = FunctionField<Void>()
    val scheduleBindService = FunctionField<Void>()
    val scheduleUnbindService = FunctionField<Void>()
    val scheduleStopService = FunctionField<Void>()

    init {
        applyReflect(this)

        // The version pairs (19,0), (15,18) and (0,14) map lists of four, three and two
        // parameters. Each shorter list drops the last parameter of the list before it: first the
        // int, then CompatibilityInfo.
        scheduleCreateService.map(
            19, 0, listOf(
                IBinder::class.java,
                ServiceInfo::class.java,
                CompatibilityInfo::class.java,
                Integer.TYPE
            )
        ).map(
            15,
            18,
            listOf(IBinder::class.java, ServiceInfo::class.java, CompatibilityInfo::class.java)
        )
            .map(0, 14, listOf(IBinder::class.java, ServiceInfo::class.java))


        // The (26,0) list goes through mapString because it names ParceledListSlice by string. The
        // older lists spell out a boolean, two ints and an Intent, or just two ints and an Intent.
        scheduleServiceArgs.mapString(
            26, 0,
            listOf("android.os.IBinder", "android.content.pm.ParceledListSlice")
        )
            .map(
                15, 25,
                listOf(
                    IBinder::class.java,
                    java.lang.Boolean.TYPE,
                    Integer.TYPE,
                    Integer.TYPE,
                    Intent::class.java
                )
            )
            .map(0, 14, listOf(IBinder::class.java, Integer.TYPE, Integer.TYPE, Intent::class.java))

        // In Kotlin, Boolean::class.java is the primitive boolean class, the same as
        // java.lang.Boolean.TYPE. The (19,0) list is the (0,18) list with an int appended.
        scheduleBindService.map(0, 18, listOf(IBinder::class.java, Intent::class.java, Boolean::class.java))
            .map(19, 0, listOf(IBinder::class.java, Intent::class.java, Boolean::class.java, Integer.TYPE))

        scheduleUnbindService.map(0, 0, listOf(IBinder::class.java, Intent::class.java))

        scheduleStopService.map(0, 0, listOf(IBinder::class.java))

    }

    object Stub : RBase("android.app.IApplicationThread\$Stub") {
        val asInterface = FunctionField<IInterface>()

        init {
            applyReflect(this)
            asInterface.map(
                minVersion = 0,
                maxVersion = 0,
                signature = listOf(IBinder::class.java)
            )
        }
    }

}
