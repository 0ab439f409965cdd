/*
 * Binder-based record of one activity for a user. It holds the launch intent, the resolved
 * ActivityInfo and a token, plus the task, process and binder it runs with once setRunState fills
 * them in. The component is derived at construction. writeToParcel and readFromParcel form a
 * matched pair: flags, then a marker and names for the component, then a marker and the
 * ProcessRecord.
 */
package app.activitystack

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.service2.VmServiceManager
import com.norvivik.vm.server.am.ProcessRecord
import com.norvivik.vm.server.am.TaskRecord
import com.norvivik.vm.server.pm.PackageManagerService

class ServiceRecord(
        var intent: Intent?,
        var info: ActivityInfo, var token: IBinder?
, var userId: Int) : Binder()
{
    var binder: IBinder? = null
    var task: TaskRecord? = null
    var process: ProcessRecord? = null
    // Marks the activity for finishing (read by ActivityStack and TaskRecord).
    var isRebindRequested = false
    var component: ComponentName? = null

        init
        {
            // With no packageName the component stays null, and writeToParcel writes the 0 marker
            // for it.
            if (info.packageName != null)
            {
                // Uses targetActivity when set, so an alias such as package/Alias targeting Main
                // yields the component package/Main.
                component = if (info.targetActivity != null)
                {
                    ComponentName(info.packageName, info.targetActivity)
                }
                else ComponentName(info.packageName, info.name)
            }
        }
    fun setRunState(task: TaskRecord?, process: ProcessRecord?, binder: IBinder?) {
        this.task = task
        this.process = process
        this.binder = binder
    }

        fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(flags)
        if (component != null) {
            parcel.writeInt(1)
            parcel.writeString(component?.packageName)
            parcel.writeString(component?.className)
        } else parcel.writeInt(0)
        if (process != null) {
            parcel.writeInt(1)
            process?.writeToParcel(parcel, flags)
        } else parcel.writeInt(0)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The task, binder, token, intent
     * and userId aren't parceled and keep their current values.
     */
    fun readFromParcel(parcel: Parcel) {
        // flags written by writeToParcel, not used here
        parcel.readInt()
        if (parcel.readInt() == 1) {
            val packageName = parcel.readString()
            val className = parcel.readString()
            if (packageName != null && className != null) {
                component = ComponentName(packageName, className)
                val pm = VmServiceManager.getService(PackageManagerService::class.java)
                // info is replaced only when the PackageManagerService knows the component;
                // otherwise the existing info stays.
                val realInfo = pm?.getActivityInfo(component!!, 0)
                if (realInfo != null) {
                    info = realInfo
                }
            }
        }
        if (parcel.readInt() == 1) {
            process = ProcessRecord.CREATOR.createFromParcel(parcel)
        }
    }
}
