/*
 * Bundles a broadcast Intent with a user id, an optional target package and a type code so it can
 * be sent through a Parcel. The four-argument constructor fills every field at once. The Parcel
 * constructor and writeToParcel share the order userId, intent, targetPackage, type, and CREATOR
 * calls the Parcel constructor.
 */
package com.norvivik.vm.remote

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class BroadcastIntentData : Parcelable {
    var userId : Int = 0
    var intent : Intent ?= null
    var targetPackage : String?= null
    var type : Int = 0

    constructor() {}

    constructor(intent : Intent,targetPackage:String?,userId : Int,type : Int){
        this.userId = userId
        this.intent = intent
        this.targetPackage = targetPackage
        this.type = type
    }

    constructor(parcel: Parcel){
        userId = parcel.readInt()
        intent = parcel.readParcelable(Intent::class.java.classLoader)
        targetPackage = parcel.readString()
        // type travels as a single signed byte, so only values from -128 to 127 survive unchanged.
        // For example, 200 is written as byte -56 and read back as -56.
        type = parcel.readByte().toInt()
    }

    override fun toString(): String {
        // Quotes surround targetPackage, and a null value prints as null.
        return "BroadcastIntentData{" +
                "userId=" + userId +
                ", intent=" + intent +
                ", targetPackage='" + targetPackage + '\''.toString() +
                ", type=" + type +
                '}'.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeParcelable(intent,flags)
        parcel.writeString(targetPackage)
        parcel.writeByte(type.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BroadcastIntentData> =
            object : Parcelable.Creator<BroadcastIntentData> {
                override fun createFromParcel(parcel: Parcel): BroadcastIntentData {
                    return BroadcastIntentData(parcel)
                }

                override fun newArray(size: Int): Array<BroadcastIntentData?> {
                    return arrayOfNulls(size)
                }

            }

    }
}
