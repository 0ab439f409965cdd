package app.rom.detect

import android.os.Binder
import android.os.Process
import app.activity.ActivityManagerProxy
import com.norvivik.vm.client.VMClient

/**
 * Who is calling: the virtual uid of the process behind the current binder call.
 */
object CallerUtils {

    fun getCallingPid(): Int = Binder.getCallingPid()

    /** For a call from this same process, this process's own virtual uid. */
    fun getCallerId(): Int {
        val pid = getCallingPid()
        // Outside a binder call, getCallingPid is this process's own pid, so local calls take the
        // own virtual uid with no lookup.
        return if (pid == Process.myPid()) VMClient.get().vUid else ActivityManagerProxy.getUidByPid(pid)
    }

    val callerUid: Int
        get() = getCallerId()
}
