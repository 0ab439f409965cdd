package com.norvivik.vm.remote

import android.os.Parcel
import android.os.Parcelable

/**
 * A list sent whole through one binder call; the items are written with Parcel.writeList, so they
 * must be Parcelable or other Parcel values.
 */
class ParceledList<T> : Parcelable {
    val list: List<T>

    constructor(list: List<T>) {
        this.list = list
    }

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) {
        // A null list in the parcel becomes an empty list, so list is never null after
        // unparceling.
        list = (parcel.readArrayList(ParceledList::class.java.classLoader) ?: ArrayList<Any?>()) as List<T>
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must stay paired with readArrayList in the parcel constructor.
        dest.writeList(list)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParceledList<*>> = object : Parcelable.Creator<ParceledList<*>> {
            override fun createFromParcel(parcel: Parcel): ParceledList<*> = ParceledList<Any?>(parcel)

            override fun newArray(size: Int): Array<ParceledList<*>?> = arrayOfNulls(size)
        }
    }
}
