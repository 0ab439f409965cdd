/*
 * Parcelable record of a named entry for a package. It holds a type restricted to "mark",
 * "measure" or "none", a start time and a duration. The normal constructor validates the type and
 * stamps the start time. The Parcel constructor restores the fields in the order writeToParcel
 * wrote them.
 */
package com.norvivik.vm.remote

import android.os.Parcel
import android.os.Parcelable

class RecordEntry : Parcelable {

    var packageName: String? = null
    var name: String? = null
    var entryType: String? = "none"
    var startTime: Long = 0
    var duration: Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordEntry> =
            object : Parcelable.Creator<RecordEntry> {
                override fun createFromParcel(parcel: Parcel): RecordEntry {
                    return RecordEntry(parcel)
                }

                override fun newArray(size: Int): Array<RecordEntry?> {
                    return arrayOfNulls(size)
                }
            }

        /** The stored form of a requested entry type ("mark", "measure" or "none"). */
        fun parseEntryType(type: String?): String = validateEntryType(type ?: "")

        /**
         * Matching is exact and case-sensitive, so "Mark" or an empty string becomes "none".
         */
        private fun validateEntryType(type: String): String {
            return when (type) {
                "mark", "measure" -> type
                else -> "none"
            }
        }
    }

    override fun toString(): String {
        return "{packageName:$packageName,name:$name,entryType:$entryType,startTime:$startTime,duration:$duration}"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
        parcel.writeString(name)
        parcel.writeString(this.entryType)
        parcel.writeLong(startTime)
        parcel.writeInt(duration)
    }

    constructor()

    constructor(packageName: String, name: String, entryType: String) : this() {
        this.packageName = packageName
        this.name = name
        this.entryType = validateEntryType(entryType)
        // The start time is taken when the object is created, and duration begins at 0.
        this.startTime = System.currentTimeMillis()
        this.duration = 0
    }

    /**
     * Unlike the normal constructor, this does not validate entryType. Whatever string was
     * written, including null, is kept.
     */
    constructor(parcel: Parcel) : this() {
        packageName = parcel.readString()
        name = parcel.readString()
        entryType = parcel.readString()
        startTime = parcel.readLong()
        duration = parcel.readInt()
    }
}
