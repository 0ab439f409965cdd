/*
 * Parcelable snapshot of a task: its id, base intent, original activity and top activity. Both
 * constructors set all four fields, and none of them has a default constructor. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package com.norvivik.vm.remote

import android.content.ComponentName
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class RunningTaskInfo : Parcelable {

    var taskId: Int = 0
    var baseIntent: Intent? = null
    var origActivity: ComponentName? = null
    var topActivity: ComponentName? = null

    companion object CREATOR : Parcelable.Creator<RunningTaskInfo> {
        override fun createFromParcel(parcel: Parcel): RunningTaskInfo {
            return RunningTaskInfo(parcel)
        }

        override fun newArray(size: Int): Array<RunningTaskInfo?> {
            return arrayOfNulls(size)
        }
    }

    constructor(taskId: Int, baseIntent: Intent?, origActivity: ComponentName?, topActivity: ComponentName?) {
        this.taskId = taskId
        this.baseIntent = baseIntent
        this.origActivity = origActivity
        this.topActivity = topActivity
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(taskId)
        // writeParcelable stores each object's class name before its contents and also accepts
        // null, so each of the three objects can be absent.
        parcel.writeParcelable(baseIntent, flags)
        parcel.writeParcelable(origActivity, flags)
        parcel.writeParcelable(topActivity, flags)
    }

    constructor(parcel: Parcel) {
        taskId = parcel.readInt()
        // Each object is read with the class loader of its framework class, which the recorded
        // class name is resolved against.
        baseIntent = parcel.readParcelable(Intent::class.java.classLoader)
        origActivity = parcel.readParcelable(ComponentName::class.java.classLoader)
        topActivity = parcel.readParcelable(ComponentName::class.java.classLoader)
    }
}
