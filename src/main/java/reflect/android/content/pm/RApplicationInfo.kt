/*
 * Exposes hidden ApplicationInfo fields as reflective ObjectFields: CPU ABIs, scan source paths,
 * resource directories and the device and credential data directories.
 */
package reflect.android.content.pm

import reflect.base.ObjectField
import reflect.base.RBase

object RApplicationInfo : RBase("android.content.pm.ApplicationInfo") {

    val primaryCpuAbi = ObjectField<String>()
    val secondaryCpuAbi = ObjectField<String>()
    val secondaryNativeLibraryDir = ObjectField<String>()

    val scanPublicSourceDir = ObjectField<String>()
    val scanSourceDir = ObjectField<String>()

    val resourceDirs = ObjectField<Array<String>>()

    val deviceProtectedDataDir = ObjectField<String>()

    val deviceEncryptedDataDir = ObjectField<String>()

    val credentialProtectedDataDir = ObjectField<String>()

    val credentialEncryptedDataDir = ObjectField<String>()

    init {
        applyReflect(this)
        // Both spellings of the device and credential data directories get the same 24/0 mapping.
        // The ABI, scan and resource fields get no mapping call beyond applyReflect.
        deviceProtectedDataDir.map(24, 0)
        deviceEncryptedDataDir.map(24, 0)
        credentialProtectedDataDir.map(24, 0)
        credentialEncryptedDataDir.map(24, 0)
    }
}
