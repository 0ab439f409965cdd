/*
 * Carries one integer state across a Parcel. writeToParcel and the Parcel constructor must stay in
 * step, because the parcel holds only that single int.
 */
package com.norvivik.vm.server.pm

import android.os.Parcel
import android.os.Parcelable

class ComponentState(): Parcelable {
    var state = 0

    constructor(parcel: Parcel) : this() {
        state = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class a static field of that name, which Android's
     * Parcelable lookup reads.
     */
    companion object CREATOR : Parcelable.Creator<ComponentState> {
        override fun createFromParcel(parcel: Parcel): ComponentState {
            return ComponentState(parcel)
        }

        override fun newArray(size: Int): Array<ComponentState?> {
            return arrayOfNulls(size)
        }
    }
}
