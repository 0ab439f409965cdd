package common.rom

import com.blankj.utilcode.util.RomUtils as DeviceRom

/**
 * ROM families whose settings app has no usable per-channel notification page, so callers open the
 * app-level notification page there instead.
 */
object RomUtils {

    /** Huawei's EMUI (Honor included). */
    @JvmStatic
    fun isAppSettingsRom(): Boolean = DeviceRom.isHuawei()

    /** Vivo's Funtouch/OriginOS and Oppo's ColorOS (OnePlus included). */
    @JvmStatic
    fun isOtherAppSettingsRom(): Boolean = DeviceRom.isVivo() || DeviceRom.isOppo() || DeviceRom.isOneplus()
}
