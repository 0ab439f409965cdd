/*
 * Declares reflective handles on the hidden IActivityManager interface and on its nested Stub and
 * ContentProviderHolder classes, and each object passes itself to applyReflect in its init block.
 * The type argument of a method handle is its return type, with Void for methods that return
 * nothing. Some handles get explicit parameter lists through map or mapString, so an overload is
 * picked by its signature. Each nested Kotlin object initializes on its own first access,
 * separately from the outer object.
 */
package reflect.android.app

import android.content.Intent
import android.content.pm.ProviderInfo
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RIActivityManager : RBase("android.app.IActivityManager") {
    val startActivity = FunctionField<Int>()
    val getTaskForActivity = FunctionField<Int>()
    val setRequestedOrientation = FunctionField<Void>()
    val finishActivity = FunctionField<Boolean>()
    val publishContentProviders = FunctionField<Void>()

    init {
        applyReflect(this)

        // A boolean written as java.lang.Boolean.TYPE is the primitive type, not the boxed class,
        // so only a parameter declared as primitive boolean matches it.
        getTaskForActivity.map(
            maxVersion = 0, minVersion = 0, signature = listOf(
                IBinder::class.java,
                java.lang.Boolean.TYPE
            )
        )

        setRequestedOrientation.map(
            maxVersion = 0, minVersion = 0, signature = listOf(
                IBinder::class.java,
                java.lang.Integer.TYPE
            )
        )

        // mapString takes type names as strings, which lets this ten-parameter list name
        // IApplicationThread and ProfilerInfo without class literals. Integer.TYPE.name gives the
        // primitive name int.
        startActivity.mapString(
            maxVersion = 0, minVersion = 0, signature = listOf(
                "android.app.IApplicationThread",
                String::class.java.name,
                Intent::class.java.name,
                String::class.java.name,
                IBinder::class.java.name,
                String::class.java.name,
                Integer.TYPE.name,
                Integer.TYPE.name,
                "android.app.ProfilerInfo",
                Bundle::class.java.name
            )
        )


        // Three lists are chained for the version pairs (24,0), (21,23) and (0,20). All three
        // start with a binder, an int and an Intent, and differ only at the end: a trailing int, a
        // trailing boolean, or nothing.
        finishActivity.map(
            24, 0, listOf(
                IBinder::class.java,
                Integer.TYPE,
                Intent::class.java,
                Integer.TYPE
            )
        ).map(
            21, 23, listOf(
                IBinder::class.java,
                Integer.TYPE,
                Intent::class.java,
                java.lang.Boolean.TYPE
            )
        ).map(
            0, 20, listOf(
                IBinder::class.java,
                Integer.TYPE,
                Intent::class.java
            )
        )
    }

    object Stub : RBase("android.app.IActivityManager\$Stub") {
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

    /**
     * Holds only field handles, typed as the holder's ProviderInfo and provider interface, with no
     * method mappings.
     */
    object ContentProviderHolder : RBase("android.app.IActivityManager\$ContentProviderHolder") {
        val info = ObjectField<ProviderInfo>()
        val provider = ObjectField<IInterface>()

        init {
            applyReflect(this)
        }
    }
}
