/*
 * Holds three per-package flags and carries them across a Parcel, with the Parcel constructor
 * reading the bytes that writeToParcel writes.
 */
package com.norvivik.vm.server.pm

import android.os.Parcel
import android.os.Parcelable

class PackageState() : Parcelable {

    @JvmField
    var stopped = false
    @JvmField
    var enabled = true
    @JvmField
    var suspended = false

    /**
     * Reads enabled, suspended and stopped in the order writeToParcel wrote them, since swapping
     * either side would shift every flag; any nonzero byte counts as true.
     */
    constructor(parcel: Parcel) : this() {
        enabled = parcel.readByte() != 0.toByte()
        suspended = parcel.readByte() != 0.toByte()
        stopped = parcel.readByte() != 0.toByte()
    }

    fun isSuspended(): Boolean {
        return suspended
    }

    fun isStopped(): Boolean {
        return stopped
    }

    fun setSuspended(suspended: Boolean) {
        this.suspended = suspended
    }

    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Each flag takes one byte, 1 or 0, so a state always takes three bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(if (enabled) 1 else 0)
        dest.writeByte(if (suspended) 1 else 0)
        dest.writeByte(if (stopped) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class PackageStateCreator : Parcelable.Creator<PackageState> {
        override fun createFromParcel(parcel: Parcel): PackageState {
            return PackageState(parcel)
        }

        override fun newArray(size: Int): Array<PackageState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = PackageStateCreator()
    }
}
