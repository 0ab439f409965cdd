/*
 * Carries a description of one running process (its ids, package and process names and the
 * packages it hosts) across a Parcel. writeToParcel and the Parcel constructor must stay in step:
 * both handle pid, vuid, packageName, processName and pkgList in that order. CREATOR rebuilds
 * instances through that constructor.
 */
package com.norvivik.vm.remote

import android.os.Parcel
import android.os.Parcelable

class AppRunningProcessInfo : Parcelable {
    var pid: Int = 0
    var vuid: Int = 0
    var vpid: Int = 0
    var packageName: String? = null
    var processName: String? = null
    val pkgList: MutableList<String> = mutableListOf()

    constructor() {}
    constructor(parcel: Parcel) {
        this.pid = parcel.readInt()
        this.vuid = parcel.readInt()
        this.packageName = parcel.readString()
        this.processName = parcel.readString()
        // pkgList is a val, so the read list is appended to the empty list created at
        // construction. A null from createStringArrayList leaves it empty.
        parcel.createStringArrayList()?.let { pkgList.addAll(it) }
    }

    override fun toString(): String {
        // The Char-to-String conversions only append the quote and brace characters; null names
        // print as null inside the quotes.
        return "AppRunningProcess{" + "pid=" + pid +
                ", vuid=" + vuid +
                ", vpid=" + vpid +
                ", packageName='" + packageName + '\''.toString() +
                ", processName='" + processName + '\''.toString() +
                ", pkgList=" + pkgList +
                '}'.toString()
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppRunningProcessInfo> =
            object : Parcelable.Creator<AppRunningProcessInfo> {
                override fun createFromParcel(parcel: Parcel): AppRunningProcessInfo {
                    return AppRunningProcessInfo(parcel)
                }

                override fun newArray(size: Int): Array<AppRunningProcessInfo?> {
                    return arrayOfNulls(size)
                }

            }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.pid)
        dest.writeInt(this.vuid)
        dest.writeString(this.packageName)
        dest.writeString(this.processName)
        dest.writeStringList(this.pkgList)


    }

    override fun describeContents(): Int {
        return 0
    }

}
