/*
 * Reflects the RemoteViews action list and application info, plus the nested Action.apply method,
 * whose parameter list differs by SDK level.
 */
package reflect.android.widget

import android.content.pm.ApplicationInfo
import android.view.View
import android.view.ViewGroup

import java.util.ArrayList

import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RRemoteViews : RBase("android.widget.RemoteViews") {
    val mActions = ObjectField<ArrayList<*>?>()

    val mApplication = ObjectField<ApplicationInfo?>()

    init {
        applyReflect(this)
    }

    object Action : RBase("android.widget.RemoteViews${'$'}Action") {
        val apply = FunctionField<Void>()

        init {
            applyReflect(this)
            // Two signatures are split by SDK: from 31 the list ends with InteractionHandler and
            // ColorResources, and up to 30 it ends with OnClickHandler. mapString drops any set
            // that names a class missing on this device, so types picks the one that fits.
            apply.mapString(31, 0, arrayListOf(View::class.qualifiedName!!, ViewGroup::class.qualifiedName!!, "android.widget.RemoteViews${'$'}InteractionHandler", "android.widget.RemoteViews${'$'}ColorResources"))
                .mapString(0, 30, arrayListOf(View::class.qualifiedName!!, ViewGroup::class.qualifiedName!!, "android.widget.RemoteViews${'$'}OnClickHandler"))
        }
    }
}
