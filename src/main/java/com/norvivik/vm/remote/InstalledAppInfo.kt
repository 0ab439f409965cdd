/*
 * Describes an app installed in the container and turns its stored mode into an APK location.
 * Fields cross a Parcel in the order packageName, mode, versionCode, flags, label, libraryPath,
 * firstInstallTime, lastUpdateTime. That order differs from the constructor's parameter order, so
 * both parcel ends must be changed together. apkPath delegates to resolveApkPath, which consults
 * either the host package manager or the container's resource path depending on mode.
 */
package com.norvivik.vm.remote

import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable
import app.core.VirtualCore
import app.process.ProcessRuntime
import app.rom.detect.FileDirs

class InstalledAppInfo : Parcelable {
    /**
     * This is fixed at 1 and is never parceled. It is the mode value that selects the host lookup
     * in resolveApkPath.
     */
    val localType: Int = 1
    open var packageName: String? = null
    open var mode: Int = 0
    open var label: String? = null
    open var versionCode: Int = 0
    open var flags: Int = 0
    open var libraryPath: String? = null
    open var firstInstallTime: Long = 0L
    open var lastUpdateTime: Long = 0L

    constructor(
        packageName: String?,
        mode: Int,
        label: String?,
        libraryPath: String?,
        versionCode: Int,
        flags: Int,
        firstInstallTime: Long,
        lastUpdateTime: Long
    ) {
        this.packageName = packageName
        this.mode = mode
        this.label = label
        this.versionCode = versionCode
        this.flags = flags
        this.libraryPath = libraryPath
        this.firstInstallTime = firstInstallTime
        this.lastUpdateTime = lastUpdateTime
    }

    constructor(parcel: Parcel) {
        this.packageName = parcel.readString()
        this.mode = parcel.readInt()
        this.versionCode = parcel.readInt()
        this.flags = parcel.readInt()
        this.label = parcel.readString()
        this.libraryPath = parcel.readString()
        this.firstInstallTime = parcel.readLong()
        this.lastUpdateTime = parcel.readLong()
    }


    // Apps in local mode are resolved through the host package manager, others from the container's APK copy
    open fun resolveApkPath(z: Boolean): String? {
        // packageName must be non-null here, or the !! throws NullPointerException. A package
        // missing from the host package manager surfaces as an IllegalStateException wrapping the
        // NameNotFoundException.
        return if (mode == localType) {
            try {
                VirtualCore.unHookPackageManager.getApplicationInfo(packageName!!, 0).publicSourceDir
            } catch (e: PackageManager.NameNotFoundException) {
                throw IllegalStateException(e)
            }
        } else FileDirs.getPackageResourcePath(packageName!!).path
    }

    open val apkPath: String?
        get() {
            // The path is recomputed on every read, so each access repeats the package lookup.
            return resolveApkPath(ProcessRuntime.is64Bit())
        }

    open val name: String?
        get() {
            return packageName
        }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.packageName)
        dest.writeInt(this.mode)
        dest.writeInt(this.versionCode)
        dest.writeInt(this.flags)
        dest.writeString(this.label)
        dest.writeString(this.libraryPath)
        dest.writeLong(this.firstInstallTime)
        dest.writeLong(this.lastUpdateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: InstalledAppCreator = InstalledAppCreator()
    }

    /**
     * A named class rather than an anonymous object, exposed through CREATOR. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an all-null array of the requested
     * size.
     */
    class InstalledAppCreator : Parcelable.Creator<InstalledAppInfo> {
        override fun createFromParcel(parcel: Parcel): InstalledAppInfo {
            return InstalledAppInfo(parcel)
        }

        override fun newArray(size: Int): Array<InstalledAppInfo?> {
            return arrayOfNulls(size)
        }
    }
}
