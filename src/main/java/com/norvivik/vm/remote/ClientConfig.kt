/*
 * Holds the settings handed to a client process (an enabled flag, API level, flags, user id,
 * package and process names, and a binder) and moves them through a Parcel. Writing and reading
 * follow the same field order, with enabled sent as a 1/0 byte and the binder last.
 */
package com.norvivik.vm.remote

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import app.process.ProcessRuntime

class ClientConfig : Parcelable {
    /**
     * The default comes from ProcessRuntime.is64Bit() at construction time. The Parcel constructor
     * then overwrites it with the value that was sent.
     */
    open var enabled: Boolean = ProcessRuntime.is64Bit()
    var apiLevel: Int = 0
    var flags: Int = 0
    var userId: Int = 0
    var packageName: String? = null
    var processName: String? = null
    var binder: IBinder? = null

    constructor() {}
    constructor(parcel: Parcel) {
        enabled = parcel.readByte().toInt() != 0
        apiLevel = parcel.readInt()
        flags = parcel.readInt()
        userId = parcel.readInt()
        packageName = parcel.readString()
        processName = parcel.readString()
        binder = parcel.readStrongBinder()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientConfig> =
            object : Parcelable.Creator<ClientConfig> {
                override fun createFromParcel(parcel: Parcel): ClientConfig {
                    return ClientConfig(parcel)
                }

                override fun newArray(size: Int): Array<ClientConfig?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte((if (enabled) 1 else 0).toByte())
        dest.writeInt(this.apiLevel)
        dest.writeInt(this.flags)
        dest.writeInt(userId)
        dest.writeString(this.packageName)
        dest.writeString(this.processName)
        // writeStrongBinder carries the binder object itself, so the receiver can call through it.
        // A null binder is written when none is set.
        dest.writeStrongBinder(this.binder)
    }

    override fun describeContents(): Int {
        return 0
    }
}
