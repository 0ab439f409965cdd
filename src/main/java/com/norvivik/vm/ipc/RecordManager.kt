package com.norvivik.vm.ipc

import android.os.RemoteException
import app.activity.RecordSink
import app.activity.ServerServiceFetcher
import app.service2.Startable
import com.norvivik.vm.client.IRecordClient
import com.norvivik.vm.remote.PackageInstallRecord
import com.norvivik.vm.remote.RecordEntry
import com.norvivik.vm.server.interfaces.IRecordManager

/**
 * Host side of the server's record service ("record_manager_service"): marks go to the server,
 * and the server's pushes (new entries, cache read, install progress) arrive here as the host's
 * "record_manager" client and are handed to the registered [RecordSink]s.
 */
object RecordManager : IRecordClient.Stub(), Startable {

    private val sinks = ArrayList<RecordSink>()
    private val installRecords = HashMap<String, PackageInstallRecord>()

    private val service: IRecordManager?
        get() = IRecordManager.Stub.asInterface(ServerServiceFetcher.instance.getService("record_manager_service"))

    override fun getName(): String = "record_manager"

    /** Adds a time mark named name for the package. */
    @Throws(RemoteException::class)
    fun mark(packageName: String, name: String) {
        service?.mark(packageName, name)
    }

    fun addSink(sink: RecordSink) {
        synchronized(sinks) { sinks.add(sink) }
    }

    fun removeSink(sink: RecordSink) {
        synchronized(sinks) { sinks.remove(sink) }
    }

    /** The last install record the server sent for the package, or null. */
    fun getInstallRecord(packageName: String): PackageInstallRecord? {
        synchronized(installRecords) { return installRecords[packageName] }
    }

    override fun notifyCacheRead() {
        synchronized(sinks) { sinks.toList() }.forEach { it.onReady() }
    }

    override fun notifyEntryAdd(recordEntry: RecordEntry) {
        synchronized(sinks) { sinks.toList() }.forEach { it.onRecord(recordEntry) }
    }

    override fun notifyPackageInstallInfo(packageInstallRecord: PackageInstallRecord) {
        val name = packageInstallRecord.packageName ?: return
        synchronized(installRecords) { installRecords[name] = packageInstallRecord }
    }
}
