package vm.runtime.app.util.compat

/**
 * Answers for hooked calls that are absorbed without reaching the system.
 */
object ResultFactory {

    /** A start call that did nothing: ActivityManager.START_SUCCESS. */
    fun emptyResult(): Int {
        // 0 is START_SUCCESS, so the caller reads the start as having succeeded.
        return 0
    }
}
