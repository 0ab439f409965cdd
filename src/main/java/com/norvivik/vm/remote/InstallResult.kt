/*
 * Reports the outcome of an install: success and update flags, an error message and the package
 * name. It travels through a Parcel in that field order, with the booleans as 1/0 bytes. The
 * companion offers factories for a failed result and for a result that names a package.
 */
package com.norvivik.vm.remote

import android.os.Parcel
import android.os.Parcelable

class InstallResult : Parcelable {
    open var success: Boolean = false
    open var updated: Boolean = false
    open var errorMessage: String? = null
    open var packageName: String? = null

    constructor() {}
    constructor(parcel: Parcel) {
        success = parcel.readByte().toInt() != 0
        updated = parcel.readByte().toInt() != 0
        errorMessage = parcel.readString()
        packageName = parcel.readString()
    }

    companion object COMPANION {
        @JvmField
        val CREATOR: Parcelable.Creator<InstallResult> =
            object : Parcelable.Creator<InstallResult> {
                override fun createFromParcel(parcel: Parcel): InstallResult {
                    return InstallResult(parcel)
                }

                override fun newArray(size: Int): Array<InstallResult?> {
                    return arrayOfNulls(size)
                }

            }

        /** A failed result carrying the error message. */
        fun failure(message: String): InstallResult {
            val result = InstallResult()
            result.errorMessage = message
            return result
        }

        /**
         * Only packageName is set here. success and updated stay false until the caller changes
         * them.
         */
        fun create(s: String): InstallResult {
            val result = InstallResult()
            result.packageName = s
            return result
        }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each boolean takes one byte, and the Parcel constructor turns any nonzero byte back into
        // true.
        dest.writeByte((if (success) 1 else 0).toByte())
        dest.writeByte((if (updated) 1 else 0).toByte())
        dest.writeString(this.errorMessage)
        dest.writeString(this.packageName)

    }

    override fun describeContents(): Int {
        return 0
    }

}
