/*
 * Holds the persisted record for one installed package: paths, version id, install times, user,
 * state flags, install type and extra info. It moves through a Parcel field by field, with the
 * nested PackageState and PackageExtraInfo parcels written inline in the same stream.
 * toInstalledAppInfo builds the view that is handed to clients.
 */
package com.norvivik.vm.server.pm

import android.os.Parcel
import android.os.Parcelable
import app.rom.detect.FileDirs as VMEnvironment
import com.norvivik.vm.remote.InstalledAppInfo
import com.norvivik.vm.remote.PackageExtraInfo

class PackageSetting() : Parcelable {
    var formatVersion = 1
    var packageName: String? = null
    var sourceDir: String? = null
    var libDir: String? = null
    var versionCode = 0
    var firstInstallTime: Long = 0
    var lastUpdateTime: Long = 0
    var userId = 0
    var packageState = PackageState()
    var installType = 0
    var extraInfo = PackageExtraInfo()

    /**
     * Reads fields in exactly the order writeToParcel writes them: format version, three strings,
     * versionCode, userId, nested state, installType, first then last install time, and extra
     * info. Changing one side alone misreads every later field.
     */
    constructor(parcel: Parcel) : this() {
        formatVersion = parcel.readInt()
        packageName = parcel.readString()
        sourceDir = parcel.readString()
        libDir = parcel.readString()
        versionCode = parcel.readInt()
        userId = parcel.readInt()
        packageState = PackageState.CREATOR.createFromParcel(parcel)
        installType=parcel.readInt()
        firstInstallTime = parcel.readLong()
        lastUpdateTime = parcel.readLong()
        extraInfo = PackageExtraInfo.CREATOR.createFromParcel(parcel)
    }

    /**
     * Sets all three flags at once. A new install passes false, false and true.
     */
    fun setPackageStateFlags(enabled: Boolean, suspended: Boolean, stopped: Boolean) {
        packageState.setEnabled(enabled)
        packageState.setSuspended(suspended)
        packageState.setStopped(stopped)
    }

    /**
     * Builds the path from packageName, not sourceDir, so a null packageName throws.
     */
    fun getResourcePath(is64Bit: Boolean): String {
        return VMEnvironment.getPackageResourcePath(packageName!!).path
    }

    /**
     * packageState and extraInfo are not carried into InstalledAppInfo. The mode is 0: the APK is
     * the container's own copy, not the host's installation; the install type goes into flags.
     */
    fun toInstalledAppInfo(): InstalledAppInfo {
        return InstalledAppInfo(packageName, 0, null, libDir, versionCode, installType,
                firstInstallTime, lastUpdateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(formatVersion)
        dest.writeString(packageName)
        dest.writeString(sourceDir)
        dest.writeString(libDir)
        dest.writeInt(versionCode)
        dest.writeInt(userId)
        packageState.writeToParcel(dest, flags)
        dest.writeInt(installType)
        dest.writeLong(firstInstallTime)
        dest.writeLong(lastUpdateTime)
        extraInfo.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PackageSetting> = object : Parcelable.Creator<PackageSetting> {
            override fun createFromParcel(parcel: Parcel): PackageSetting {
                return PackageSetting(parcel)
            }


            override fun newArray(size: Int): Array<PackageSetting?> {
                return arrayOfNulls(size)
            }
        }
    }
}
