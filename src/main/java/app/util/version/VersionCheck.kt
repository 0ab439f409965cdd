package app.util.version

import android.os.Build

/**
 * Checks against the running SDK level (Build.VERSION.SDK_INT).
 */
object VersionCheck {
    val instance: VersionCheck
        get() = this

    fun sdkVersion(): Int = Build.VERSION.SDK_INT

    fun isAtLeast(api: Int): Boolean = Build.VERSION.SDK_INT >= api

    fun isSdkAtLeast(api: Int): Boolean = isAtLeast(api)

    fun isSupported(api: Int): Boolean = isAtLeast(api)

    fun sdkInt(): Int = Build.VERSION.SDK_INT

    /**
     * 0 on release builds, above 0 only on preview builds.
     */
    fun previewSdkInt(): Int = Build.VERSION.PREVIEW_SDK_INT
}
