package com.norvivik.vm.ipc

import android.os.RemoteException
import app.activity.ServerServiceFetcher
import com.norvivik.vm.server.interfaces.IRecordManager

/**
 * Host-side access to the server's record service ("record_manager_service").
 */
object RecordManager {

    private val service: IRecordManager?
        get() = IRecordManager.Stub.asInterface(ServerServiceFetcher.instance.getService("record_manager_service"))

    /** Adds a time mark named name for the package. */
    @Throws(RemoteException::class)
    fun mark(packageName: String, name: String) {
        service?.mark(packageName, name)
    }
}
