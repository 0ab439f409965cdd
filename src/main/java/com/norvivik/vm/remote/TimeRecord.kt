/*
 * Parcelable pair of a name and a time in milliseconds. The Parcel constructor reads the string
 * and then the long, mirroring writeToParcel.
 */
package com.norvivik.vm.remote

import android.os.Parcel
import android.os.Parcelable

class TimeRecord : Parcelable {

    var name: String? = null
    var time: Long = 0

    companion object CREATOR : Parcelable.Creator<TimeRecord> {
        override fun createFromParcel(parcel: Parcel): TimeRecord {
            return TimeRecord(parcel)
        }

        override fun newArray(size: Int): Array<TimeRecord?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(time)
    }

    constructor()

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        time = parcel.readLong()
    }
}
