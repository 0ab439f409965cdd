/*
 * Parcelable value holding a process id, uid and process name. Writing puts the flags int first,
 * then pid, uid and name. The Parcel constructor reads in that same order and discards the leading
 * int, so the two methods must change together.
 */
package com.norvivik.vm.server.process

import android.os.Parcel
import android.os.Parcelable

class ProcessHistoryRecord : Parcelable {
    //进程id
    var pid = 0
    //进程uid
    var uid = 0
    //进程名
    var processName: String = ""

    constructor()
    constructor(pid: Int, uid: Int, processName: String) {
        this.pid = pid
        this.uid = uid
        this.processName = processName
    }

    /**
     * A null name in the parcel throws NullPointerException through the non-null assertion.
     */
    constructor(parcel: Parcel) {
        parcel.readInt()

        pid = parcel.readInt()
        uid = parcel.readInt()
        processName = parcel.readString()!!
    }

    override fun writeToParcel(dest: Parcel?, parcelableFlags: Int) {
        dest?.writeInt(parcelableFlags)

        dest?.writeInt(pid)
        dest?.writeInt(uid)
        dest?.writeString(processName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProcessHistoryRecord> {
        override fun createFromParcel(parcel: Parcel): ProcessHistoryRecord {
            return ProcessHistoryRecord(parcel)
        }

        override fun newArray(size: Int): Array<ProcessHistoryRecord?> {
            return arrayOfNulls(size)
        }
    }
}
