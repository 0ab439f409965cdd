/*
 * Captures the state of a BroadcastReceiver.PendingResult through the RBroadcastReceiver
 * reflection wrapper, sends it through a Parcel, and later builds an equivalent PendingResult so
 * the broadcast can be finished elsewhere. The wrapper decides which constructor exists: ctor_MNC,
 * ctor_JBMR1 or the plain ctor. The same test decides both which extra fields are captured and
 * which constructor createPendingResult calls. writeToParcel and the Parcel constructor must keep
 * one field order.
 */
package com.norvivik.vm.remote

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import reflect.android.content.RBroadcastReceiver

class PendingResultData : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    var abortBroadcast: Boolean = false
    var abortBroadcastFlag: Boolean = false
    var action: String? = null
    var flags: Int = 0
    var initialSticky: Boolean = false
    var key: String? = null
    var ordered: Boolean = false
    var resultCode: Int = 0
    var resultData: String? = null
    var resultExtras: Bundle? = null
    var resultType: Int = 0
    var sendingUser: Int = 0
    var token: IBinder? = null

    companion object CREATOR : Parcelable.Creator<PendingResultData> {
        override fun createFromParcel(parcel: Parcel): PendingResultData {
            return PendingResultData(parcel)
        }

        override fun newArray(size: Int): Array<PendingResultData?> {
            return arrayOfNulls(size)
        }
    }

    constructor()

    constructor(pendingResult: BroadcastReceiver.PendingResult, intent: Intent?) : this() {
        val rSparseCls = RBroadcastReceiver.PendingResult
        // A field that reads as null falls back to 0 or false.
        resultType = rSparseCls.mType.get(pendingResult) ?: 0
        ordered = rSparseCls.mOrderedHint.get(pendingResult) ?: false
        initialSticky = rSparseCls.mInitialStickyHint.get(pendingResult) ?: false
        token = rSparseCls.mToken.get(pendingResult)
        resultCode = rSparseCls.mResultCode.get(pendingResult) ?: 0
        resultData = rSparseCls.mResultData.get(pendingResult)
        resultExtras = rSparseCls.mResultExtras.get(pendingResult)
        abortBroadcast = rSparseCls.mAbortBroadcast.get(pendingResult) ?: false
        abortBroadcastFlag = rSparseCls.mAbortBroadcast.get(pendingResult) ?: false

        // flags is read only when ctor_MNC exists. sendingUser is read when either longer
        // constructor exists. Otherwise both stay 0.
        if (rSparseCls.ctor_MNC.isNotEmpty()) {
            sendingUser = rSparseCls.mSendingUser.get(pendingResult) ?: 0
            flags = rSparseCls.mFlags.get(pendingResult) ?: 0
        } else if (rSparseCls.ctor_JBMR1.isNotEmpty()) {
            sendingUser = rSparseCls.mSendingUser.get(pendingResult) ?: 0
        }

        // The key joins this object's identity hash in hex with the current milliseconds. For
        // example, a hash of 0x1a2b gives "1a2b_" followed by the time.
        key = "${Integer.toHexString(hashCode())}_${System.currentTimeMillis()}"
        // The component is used when the action is null. If the intent itself is null, Kotlin's
        // nullable toString makes this the string "null", not a null value.
        action = intent?.action ?: intent?.component.toString()
    }

    /**
     * The read order must match writeToParcel field for field. A mismatch shifts every later
     * value.
     */
    constructor(parcel: Parcel) : this() {
        resultType = parcel.readInt()
        ordered = parcel.readByte().toInt() != 0
        initialSticky = parcel.readByte().toInt() != 0
        token = parcel.readStrongBinder()
        sendingUser = parcel.readInt()
        flags = parcel.readInt()
        resultCode = parcel.readInt()
        resultData = parcel.readString()
        resultExtras = parcel.readBundle()
        abortBroadcast = parcel.readByte().toInt() != 0
        abortBroadcastFlag = parcel.readByte().toInt() != 0
        key = parcel.readString()
        action = parcel.readString()
    }

    /**
     * Tries the longest constructor the wrapper found, then the shorter ones. The arguments follow
     * each constructor's parameter order. key, action and the abort flags are parcelled but are
     * not passed to any constructor.
     */
    fun createPendingResult(): BroadcastReceiver.PendingResult? {
        val rSparseCls = RBroadcastReceiver.PendingResult
        return when {
            rSparseCls.ctor_MNC.isNotEmpty() -> {
                rSparseCls.ctor_MNC.newInstance(
                    resultCode,
                    resultData,
                    resultExtras,
                    resultType,
                    ordered,
                    initialSticky,
                    token,
                    sendingUser,
                    flags
                ) as BroadcastReceiver.PendingResult
            }
            rSparseCls.ctor_JBMR1.isNotEmpty() -> {
                rSparseCls.ctor_JBMR1.newInstance(
                    resultCode,
                    resultData,
                    resultExtras,
                    resultType,
                    ordered,
                    initialSticky,
                    token,
                    sendingUser
                ) as BroadcastReceiver.PendingResult
            }
            else -> {
                rSparseCls.ctor.newInstance(
                    resultCode,
                    resultData,
                    resultExtras,
                    resultType,
                    ordered,
                    initialSticky,
                    token
                ) as BroadcastReceiver.PendingResult
            }
        }
    }

    /**
     * Any failure, including one from reflection or from finish, is printed and swallowed, so
     * callers never see it.
     */
    fun finishBroadcast() {
        try {
            val pendingResult = createPendingResult()
            pendingResult?.finish()
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resultType)
        parcel.writeByte(if (ordered) 1 else 0)
        parcel.writeByte(if (initialSticky) 1 else 0)
        parcel.writeStrongBinder(token)
        parcel.writeInt(sendingUser)
        parcel.writeInt(this.flags)
        parcel.writeInt(resultCode)
        parcel.writeString(resultData)
        parcel.writeBundle(resultExtras)
        parcel.writeByte(if (abortBroadcast) 1 else 0)
        parcel.writeByte(if (abortBroadcastFlag) 1 else 0)
        parcel.writeString(key)
        parcel.writeString(action)
    }
}
