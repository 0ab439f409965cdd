package app.rom.detect

import android.os.SystemProperties

/**
 * Tells vendor ROMs apart by the system property each one sets.
 */
object RomChecker {
    private val romProperties = mapOf(
        "EMUI" to "ro.build.version.emui",
        "MIUI" to "ro.miui.ui.version.name",
        "COLOROS" to "ro.build.version.opporom",
        "FUNTOUCH" to "ro.vivo.os.version",
        "FLYME" to "ro.flyme.published"
    )

    fun isRom(name: String): Boolean {
        // The name is case-insensitive; unknown names are false without reading any property.
        val key = romProperties[name.uppercase()] ?: return false
        // An unset property reads as "", so any value at all counts as that ROM.
        return SystemProperties.get(key).isNotEmpty()
    }
}
