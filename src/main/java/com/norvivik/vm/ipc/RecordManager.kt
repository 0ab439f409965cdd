package com.norvivik.vm.ipc

import android.os.RemoteException
import app.activity.ServerServiceFetcher
import app.service2.Startable
import com.norvivik.vm.client.IRecordClient
import com.norvivik.vm.remote.PackageInstallRecord
import com.norvivik.vm.remote.RecordEntry
import com.norvivik.vm.server.interfaces.IRecordManager

/**
 * Host side of the server's record service ("record_manager_service"): marks go to the server,
 * and the server's pushes (new entries, cache read, install progress) arrive here as the host's
 * "record_manager" client.
 */
object RecordManager : IRecordClient.Stub(), Startable {

    /**
     * Looked up on every use, not cached. When the server has no such service it is null, and mark
     * does nothing.
     */
    private val service: IRecordManager?
        get() = IRecordManager.Stub.asInterface(ServerServiceFetcher.instance.getService("record_manager_service"))

    /**
     * The client's name, which differs from the server's record_manager_service.
     */
    override fun getName(): String = "record_manager"

    /** Adds a time mark named name for the package. */
    @Throws(RemoteException::class)
    fun mark(packageName: String, name: String) {
        service?.mark(packageName, name)
    }

    // The server's pushes: nothing in the app listens to them.
    override fun notifyCacheRead() {}

    override fun notifyEntryAdd(recordEntry: RecordEntry) {}

    override fun notifyPackageInstallInfo(packageInstallRecord: PackageInstallRecord) {}
}
