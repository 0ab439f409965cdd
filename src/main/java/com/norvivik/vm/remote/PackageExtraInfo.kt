/*
 * Carries a user id and a timestamp through a Parcel laid out as a placeholder int, then the user
 * id int, then the timestamp long. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.norvivik.vm.remote

import android.os.Parcel
import android.os.Parcelable

open class PackageExtraInfo: Parcelable {
    constructor(){}

    var userId: Int = 0
    var timestamp: Long = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // leading int is always written as 0 and skipped when reading
        parcel.writeInt(0)
        parcel.writeInt(userId)
        parcel.writeLong(timestamp)
    }

    constructor(parcel: Parcel) {
        // Consumes the placeholder int so that userId and timestamp line up with what
        // writeToParcel wrote.
        parcel.readInt()
        userId = parcel.readInt()
        timestamp = parcel.readLong()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        var CREATOR: Parcelable.Creator<PackageExtraInfo> =
            object : Parcelable.Creator<PackageExtraInfo> {
                override fun createFromParcel(parcel: Parcel): PackageExtraInfo {
                    return PackageExtraInfo(parcel)
                }

                override fun newArray(size: Int): Array<PackageExtraInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
