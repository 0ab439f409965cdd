package vm.runtime.env.process.mode

import app.core.VirtualCore

/**
 * What kind of container process the code runs in.
 */
object ProcessMode {

    /**
     * True in the server process, which hosts the container's system services and has no guest
     * user of its own: calls made there carry the user they are for in the intent.
     */
    fun isVirtualEnv(): Boolean {
        // The answer is whatever VirtualCore.isSubProcess reports for the current process.
        return VirtualCore.isSubProcess
    }
}
