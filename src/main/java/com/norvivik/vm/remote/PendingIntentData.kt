/*
 * Carries a package name and a PendingIntent across a Parcel, and can rebuild that PendingIntent
 * from a bare binder token. writeToParcel and the Parcel constructor must use the same order: the
 * package name string first, then the PendingIntent with its null marker. The binder constructor
 * goes through getPendingIntentFromBinder, which turns the token back into a PendingIntent by way
 * of a temporary parcel.
 */
package com.norvivik.vm.remote

import android.app.PendingIntent
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

class PendingIntentData : Parcelable {

    @JvmField
    var packageName: String? = null
    var pendingIntent: PendingIntent? = null

    fun setPackageName(packageName: String?) {
        this.packageName = packageName
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(packageName)
        // Written with a null marker, as readPendingIntentOrNullFromParcel expects.
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, parcel)
    }

    constructor()

    constructor(parcel: Parcel) : this() {
        packageName = parcel.readString()
        pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(parcel)
    }

    constructor(packageName: String?, binder: IBinder?) : this() {
        this.packageName = packageName
        // A null binder gives a null pendingIntent, because the temporary parcel then holds a null
        // marker.
        pendingIntent = getPendingIntentFromBinder(binder)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PendingIntentData> =
            object : Parcelable.Creator<PendingIntentData> {
                override fun createFromParcel(parcel: Parcel): PendingIntentData? {
                    return PendingIntentData(parcel)
                }

                override fun newArray(i: Int): Array<PendingIntentData?> {
                    return arrayOfNulls(i)
                }
            }

        // Rebuilds a PendingIntent from its binder token through a temporary parcel.
        fun getPendingIntentFromBinder(iBinder: IBinder?): PendingIntent? {
            val obtain = Parcel.obtain()
            obtain.writeStrongBinder(iBinder)
            // Rewinds the parcel so the read starts at the binder just written rather than after
            // it.
            obtain.setDataPosition(0)
            try {
                return PendingIntent.readPendingIntentOrNullFromParcel(obtain)
            } finally {
                // Returns the parcel to the pool even when the read throws.
                obtain.recycle()
            }
        }
    }
}
