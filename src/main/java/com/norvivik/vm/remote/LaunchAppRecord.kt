/*
 * A Parcelable with no fields: writing puts nothing into the Parcel and reading consumes nothing,
 * so every round trip yields an empty instance.
 */
package com.norvivik.vm.remote

import android.os.Parcel
import android.os.Parcelable

class LaunchAppRecord : Parcelable {
    constructor() {}
    /**
     * Reads nothing, which matches the empty writeToParcel. Adding a field means updating both
     * methods.
     */
    constructor(parcel: Parcel) {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR: LaunchAppRecordCreator = LaunchAppRecordCreator()
    }

    class LaunchAppRecordCreator : Parcelable.Creator<LaunchAppRecord> {
        override fun createFromParcel(parcel: Parcel): LaunchAppRecord {
            return LaunchAppRecord(parcel)
        }

        override fun newArray(size: Int): Array<LaunchAppRecord?> {
            return arrayOfNulls(size)
        }

    }

}
