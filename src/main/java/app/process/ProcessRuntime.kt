package app.process

/**
 * Bitness of the current process.
 */
object ProcessRuntime {

    /**
     * Describes this process, not the device: a 32-bit process on a 64-bit device gets false.
     */
    fun is64Bit(): Boolean = android.os.Process.is64Bit()
}
