/*
 * Holds a task's stack of ServiceRecord entries, with the last element as the top. Each entry's
 * isRebindRequested flag marks it as finishing. findTopActivity and areAllActivitiesFinished scan
 * that flag. toRunningTaskInfo summarizes a non-empty task from its base intent and top entry. The
 * Parcel form writes the entries inline after the task fields, and the Parcel constructor rebuilds
 * each one and links it back to this task.
 */
package com.norvivik.vm.server.am

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Parcel
import android.os.Parcelable

import com.norvivik.vm.remote.RunningTaskInfo

import app.activitystack.ServiceRecord

class TaskRecord : Parcelable {
    /**
     * Ordered from bottom to top, and findTopActivity synchronizes on this list while scanning it.
     */
    val activities: ArrayList<ServiceRecord> = ArrayList()

    var taskId: Int = 0
        private set

    var userId: Int = 0
        private set

    var affinity: String? = null
        private set

    var baseIntent: Intent? = null
        private set

    var floating: Boolean = false
        private set

    constructor()

    constructor(
        taskId: Int,
        userId: Int,
        affinity: String?,
        baseIntent: Intent?,
        floating: Boolean,
    ) : this() {
        this.taskId = taskId
        this.userId = userId
        this.affinity = affinity
        this.baseIntent = baseIntent
        this.floating = floating
    }


    val topActivity: ServiceRecord?
        get() = findTopActivity(false)

    /**
     * Scans from the end. For example, with [A, B] where B has isRebindRequested set, false
     * returns A and true returns B. An empty list, or every entry flagged with false, returns
     * null.
     */
    fun findTopActivity(includeFinishing: Boolean): ServiceRecord? {
        synchronized(activities) {
            if (activities.isEmpty()) {
                return null
            }
            for (i in activities.size - 1 downTo 0) {
                val r = activities[i]
                if (includeFinishing || !r.isRebindRequested) {
                    return r
                }
            }
        }
        return null
    }

    /**
     * An empty task counts as all finished and returns true.
     */
    fun areAllActivitiesFinished(): Boolean {
        var allFinished = true
        for (r in activities) {
            if (!r.isRebindRequested) {
                allFinished = false
            }
        }
        return allFinished
    }

    /**
     * Returns null for an empty task. Otherwise baseIntent must be set, or the !! below throws.
     */
    fun toRunningTaskInfo(): RunningTaskInfo? {
        val numActivities = activities.size
        if (numActivities <= 0) {
            return null
        }
        val topActivity = activities[numActivities - 1].component
        val intent = baseIntent!!
        return RunningTaskInfo(taskId, intent, intent.component, topActivity)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Read back and discarded by the Parcel constructor, which must read every field in this
        // same order.
        dest.writeInt(0)
        dest.writeInt(taskId)
        dest.writeInt(userId)
        dest.writeString(affinity)
        dest.writeByte((if (floating) 1 else 0).toByte())
        dest.writeParcelable(baseIntent, flags)

        val size = activities.size
        // The count comes first so the reader knows how many inline ServiceRecord entries follow.
        dest.writeInt(size)

        if (size > 0) {
            for (activity in activities) {
                activity.writeToParcel(dest, flags)
            }
        }
    }

    constructor(tmp: Parcel) : this() {
        tmp.readInt()
        taskId = tmp.readInt()
        userId = tmp.readInt()
        affinity = tmp.readString()
        floating = tmp.readByte().toInt() != 0
        // Uses Intent's class loader to unparcel the base intent written by writeParcelable.
        baseIntent = tmp.readParcelable<Intent?>(Intent::class.java.getClassLoader())

        var size = tmp.readInt()
        while (size-- > 0) {
            // Starts as an empty record that readFromParcel fills in. The parcel holds no link
            // back to the task, so task is set here.
            val record = ServiceRecord(null, ActivityInfo(), null, 0)
            record.readFromParcel(tmp)
            record.task = this
            activities.add(record)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskRecord> =
            object : Parcelable.Creator<TaskRecord> {
                override fun createFromParcel(source: Parcel): TaskRecord {
                    return TaskRecord(source)
                }

                override fun newArray(size: Int): Array<TaskRecord?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
