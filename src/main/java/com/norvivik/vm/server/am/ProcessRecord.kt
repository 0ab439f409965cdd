/*
 * Holds the state of one virtual process as a Binder that can also be written to and read from a
 * Parcel. It carries names, ids, pids, the client interface and the set of packages running in the
 * process. A start lock lets threads calling waitForStart block until releaseStartLock opens it.
 * Only the scalar fields are parcelled, so a record rebuilt from a Parcel has no client or
 * service, an empty package set and a fresh closed lock. toClientConfig copies fields onto a
 * ClientConfig and passes the record itself along as its binder.
 */
package com.norvivik.vm.server.am

import android.os.Binder
import android.os.ConditionVariable
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.norvivik.vm.client.IVClient
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.remote.ClientConfig

import app.stub.StubConfig
import app.binder.BinderChecker

import java.util.Collections

class ProcessRecord : Binder, Parcelable {
    var processName: String? = null
    var packageName: String? = null
    var uid = 0
    var userId = 0
        private set
    var appId = 0
    var pid = 0
    var foreground = false
        private set
    var systemPid = 0
    var client: IVClient? = null
    var service: IInterface? = null
    /**
     * synchronizedSet makes single add, remove and contains calls lock, but iterating still needs
     * a manual lock on the set.
     */
    val packages = Collections.synchronizedSet(HashSet<String>())
    /**
     * A new ConditionVariable starts closed, so waitForStart blocks until releaseStartLock runs.
     */
    var startLock: ConditionVariable? = ConditionVariable()
    var state = 0
        private set

    constructor()

    constructor(
        processName: String?,
        packageName: String?,
        uid: Int,
        userId: Int,
        appId: Int,
        pid: Int,
        foreground: Boolean,
    ) : this() {
        this.processName = processName
        this.packageName = packageName
        this.uid = uid
        this.userId = userId
        this.appId = appId
        this.pid = pid
        this.foreground = foreground
        state = UserHandle.getDefaultUserId(uid)
    }

    fun killProcess() {
        // systemPid stays 0 for a record that never connected: only a real pid is signalled.
        if (systemPid > 0) {
            try {
                android.os.Process.killProcess(systemPid)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun releaseStartLock() {
        // open() wakes every thread blocked in waitForStart. Nulling the lock afterwards makes
        // later waits return at once and a second release do nothing.
        startLock?.open()
        startLock = null
    }

    fun waitForStart() {
        // If the lock is never released, this blocks with no timeout.
        startLock?.block()
    }

    /**
     * processName, appId, pid, client and service are not compared, and hashCode hashes the same
     * six fields, which keeps the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ProcessRecord
        return systemPid == that.systemPid && uid == that.uid && userId == that.userId && foreground == that.foreground && state == that.state && TextUtils.equals(
            packageName,
            that.packageName
        )
    }

    fun isClientAlive(): Boolean {
        return BinderChecker.isInterfaceAlive(client)
    }

    override fun hashCode(): Int {
        return arrayOf<Any?>(packageName, systemPid, uid, userId, foreground, state).contentHashCode()
    }

    fun toClientConfig(): ClientConfig {
        val info = ClientConfig()
        info.enabled = this.foreground
        info.flags = this.uid
        info.apiLevel = this.userId
        info.userId = this.appId
        info.processName = processName
        info.packageName = packageName
        // The record itself travels as the binder, so the receiver holds a reference to this
        // Binder object.
        info.binder = this
        return info
    }

    val key: String
        get() = StubConfig.getStubAuthority(userId, this.foreground)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The leading 0 is discarded by the Parcel constructor. Field order here must match that
        // constructor exactly.
        dest.writeInt(0)
        dest.writeString(processName)
        dest.writeString(packageName)
        dest.writeInt(uid)
        dest.writeInt(userId)
        dest.writeInt(appId)
        dest.writeInt(pid)
        dest.writeByte((if (foreground) 1 else 0).toByte())
        dest.writeInt(systemPid)
        dest.writeInt(state)
    }

    /**
     * Runs after this(), so packages and startLock keep their fresh defaults, and client and
     * service stay null.
     */
    constructor(tmp: Parcel) : this() {
        tmp.readInt()
        processName = tmp.readString()
        packageName = tmp.readString()
        uid = tmp.readInt()
        userId = tmp.readInt()
        appId = tmp.readInt()
        pid = tmp.readInt()
        foreground = tmp.readByte().toInt() != 0
        systemPid = tmp.readInt()
        state = tmp.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcessRecord> =
            object : Parcelable.Creator<ProcessRecord> {
                override fun createFromParcel(source: Parcel): ProcessRecord {
                    return ProcessRecord(source)
                }

                override fun newArray(size: Int): Array<ProcessRecord?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
