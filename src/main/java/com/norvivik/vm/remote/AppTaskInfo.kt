/*
 * Describes one task (its id, base intent, original and top activities, and visibility) so it can
 * cross process boundaries as a Parcelable. CREATOR builds instances through the Parcel
 * constructor.
 */
package com.norvivik.vm.remote

import android.content.ComponentName
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/**
 * Written as taskId, three parcelables and a trailing byte for visible, and read back in that
 * order.
 */
class AppTaskInfo : Parcelable {
    var taskId: Int = 0
    var baseIntent: Intent? = null
    var origActivity: ComponentName? = null
    var topActivity: ComponentName? = null
    var visible : Boolean = false

    constructor() {}
    constructor(parcel: Parcel) {
        this.taskId = parcel.readInt()
        // Each readParcelable gets the framework class loader of the expected type, and a null
        // written by writeParcelable comes back as null.
        this.baseIntent = parcel.readParcelable(Intent::class.java.classLoader)
        this.origActivity = parcel.readParcelable(ComponentName::class.java.classLoader)
        this.topActivity = parcel.readParcelable(ComponentName::class.java.classLoader)
        // Any nonzero byte reads as true, which mirrors the 1/0 byte written in writeToParcel.
        this.visible = parcel.readByte().toInt() != 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppTaskInfo> =
            object : Parcelable.Creator<AppTaskInfo> {
                override fun createFromParcel(parcel: Parcel): AppTaskInfo {
                    return AppTaskInfo(parcel)
                }

                override fun newArray(size: Int): Array<AppTaskInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.taskId)
        // The incoming flags are passed through, so the nested parcelables see the same write
        // flags as the outer call.
        dest.writeParcelable(this.baseIntent, flags)
        dest.writeParcelable(this.origActivity, flags)
        dest.writeParcelable(this.topActivity, flags)
        dest.writeByte((if (visible) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }
}
