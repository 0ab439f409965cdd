package com.norvivik.vm.remote

import android.os.Parcel
import android.os.Parcelable
import com.norvivik.vm.server.pm.parser.Package
import com.norvivik.vm.server.record.RecordManagerService
import java.io.File

/**
 * Progress and stage times of one install, sent to the host's record client. Each start/finish
 * stores the current time.
 */
class PackageInstallRecord : Parcelable {
    var packageName: String? = null
    var apkPath: String? = null
    var progress: Int = 0
    /**
     * Wall-clock milliseconds. 0 means the stage has not been reached.
     */
    var parseTime: Long = 0L
    var copyLibsStartTime: Long = 0L
    var copyLibsEndTime: Long = 0L
    var copyApkStartTime: Long = 0L
    var copyApkEndTime: Long = 0L
    var optimizeStartTime: Long = 0L
    var optimizeEndTime: Long = 0L
    var completeTime: Long = 0L

    constructor()

    /**
     * The read order must match writeToParcel field for field. A new field has to be added in both
     * places.
     */
    constructor(parcel: Parcel) {
        packageName = parcel.readString()
        apkPath = parcel.readString()
        progress = parcel.readInt()
        parseTime = parcel.readLong()
        copyLibsStartTime = parcel.readLong()
        copyLibsEndTime = parcel.readLong()
        copyApkStartTime = parcel.readLong()
        copyApkEndTime = parcel.readLong()
        optimizeStartTime = parcel.readLong()
        optimizeEndTime = parcel.readLong()
        completeTime = parcel.readLong()
    }

    /** The server's record service, told when the install completes; not parceled. */
    private var manager: RecordManagerService? = null

    fun setManager(manager: RecordManagerService) {
        this.manager = manager
    }

    fun setPackage(p: Package) {
        packageName = p.packageName
    }

    fun setFile(file: File) {
        apkPath = file.path
    }

    fun startParse() {
        parseTime = System.currentTimeMillis()
    }

    fun startCopyLibs() {
        copyLibsStartTime = System.currentTimeMillis()
    }

    fun finishCopyLibs() {
        copyLibsEndTime = System.currentTimeMillis()
    }

    fun startCopyApk() {
        copyApkStartTime = System.currentTimeMillis()
    }

    fun finishCopyApk() {
        copyApkEndTime = System.currentTimeMillis()
    }

    fun startOptimize() {
        optimizeStartTime = System.currentTimeMillis()
    }

    fun finishOptimize() {
        optimizeEndTime = System.currentTimeMillis()
    }

    fun complete() {
        // progress is pinned to 100 only here. Any other value is set by callers directly.
        progress = 100
        completeTime = System.currentTimeMillis()
        // The manager is called after the final time is stored, so it receives the finished
        // record.
        manager?.updatePackageInstallRecord(this)
    }

    /**
     * Keeps the same order as the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageName)
        dest.writeString(apkPath)
        dest.writeInt(progress)
        dest.writeLong(parseTime)
        dest.writeLong(copyLibsStartTime)
        dest.writeLong(copyLibsEndTime)
        dest.writeLong(copyApkStartTime)
        dest.writeLong(copyApkEndTime)
        dest.writeLong(optimizeStartTime)
        dest.writeLong(optimizeEndTime)
        dest.writeLong(completeTime)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PackageInstallRecord> = object : Parcelable.Creator<PackageInstallRecord> {
            override fun createFromParcel(parcel: Parcel): PackageInstallRecord = PackageInstallRecord(parcel)

            override fun newArray(size: Int): Array<PackageInstallRecord?> = arrayOfNulls(size)
        }
    }
}
