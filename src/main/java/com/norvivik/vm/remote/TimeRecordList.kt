/*
 * Parcelable group of TimeRecord entries under a package name and a name. The record count is
 * written ahead of the records, which lets the reading constructor know how many TimeRecord bodies
 * follow.
 */
package com.norvivik.vm.remote

import android.os.Parcel
import android.os.Parcelable

class TimeRecordList : Parcelable {

    var packageName: String? = null
    var name: String? = null
    val records: ArrayList<TimeRecord> = arrayListOf()

    companion object CREATOR : Parcelable.Creator<TimeRecordList> {
        override fun createFromParcel(parcel: Parcel): TimeRecordList {
            return TimeRecordList(parcel)
        }

        override fun newArray(size: Int): Array<TimeRecordList?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
        parcel.writeString(name)
        // Each record is written inline with no class marker, so the reader must know every entry
        // is a TimeRecord. With zero records, only the count 0 is written.
        parcel.writeInt(records.size)

        if (records.isNotEmpty()) {
            records.forEach { timeRecord ->
                timeRecord.writeToParcel(parcel, flags)
            }
        }
    }

    constructor()

    constructor(parcel: Parcel) : this() {
        packageName = parcel.readString()
        name = parcel.readString()
        val recordCount = parcel.readInt()

        // A count of zero or less reads no records. Each record is appended to the list, which
        // starts empty.
        if (recordCount > 0) {
            for (i in 0 until recordCount) {
                records.add(TimeRecord.createFromParcel(parcel))
            }
        }
    }
}
