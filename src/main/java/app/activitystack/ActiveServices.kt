/*
 * Runs the lifecycle of virtual services: start, bind, publish, unbind, stop and finish. Each
 * request resolves an Intent to a ServiceInfo through the ActivityManagerService, starts or reuses
 * the host process, and finds or creates a ServiceEntry in the shared records set. Create, start,
 * bind, unbind and destroy work is then handed to ServiceScheduler against the process's
 * application thread. The service process answers through publishService, which stores the binder
 * and notifies waiting connections, and through finishService, which leads to teardown.
 * bindService, startService, stopService and unbindService serialize on lock, while the records
 * set is guarded by its own monitor.
 */
package app.activitystack

import android.app.ActivityManager
import android.app.IServiceConnection
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.IInterface
import android.os.SystemClock
import app.rom.detect.CallerUtils
import app.service2.VmServiceManager
import app.util.helper.ComponentUtils
import app.util.helper.ServiceScheduler
import app.util.version.VersionCheck
import com.norvivik.vm.server.am.ActivityManagerService
import com.norvivik.vm.server.am.ProcessRecord
import com.norvivik.vm.server.delegate.BinderDelegateService
import reflect.android.app.RIServiceConnection

object ActiveServices {
    /**
     * Fetched once, when the object is first used, and the !! throws if the ActivityManagerService
     * can't be obtained, so ActiveServices must not be touched before that service is available.
     */
    private var amService = VmServiceManager.getService(ActivityManagerService::class.java)!!
    /**
     * Holds every live ServiceEntry across all users and processes. Each read and write of the set
     * synchronizes on the set itself, separately from lock.
     */
    private val records: MutableSet<ServiceEntry> = HashSet()
    /**
     * Serializes the multi-step bind, start, stop and unbind flows, so a lookup followed by a
     * create can't interleave with another such request.
     */
    private val lock = Any()

    /**
     * Returns 1 when the connection is attached to a record. Returns 0 when the intent doesn't
     * resolve, when the service isn't running and BIND_AUTO_CREATE is absent, or when
     * auto-creating fails.
     */
    fun bindService(
        caller: IBinder?, token: IBinder?, service: Intent?,
        resolvedType: String?, connection: IServiceConnection, flags: Int,
        userId: Int
    ): Int {
        synchronized(lock) {
            val info = resolveService(service, userId)
            if (info != null) {
                var record = findRecord(userId, info)
                if (record == null) {
                    if (flags and Context.BIND_AUTO_CREATE != 0) {
                        // Passing false creates the record and its process but schedules no start
                        // arguments, so startCount stays 0 and the service counts as bound-only.
                        this.startServiceLocked(service, false, userId)
                        // Looked up again because startServiceLocked returns a ComponentName
                        // rather than the record; null here means resolving or launching the
                        // process failed.
                        record = findRecord(userId, info)
                        if (record == null) {
                            return 0
                        }
                    } else
                        return 0
                }
                val service_Binding: ServiceEntry.Binding? = record.findBinding(service)
                val binder = service_Binding?.binder
                // Fast path: a binder for this intent was already published and still answers a
                // ping, so the client is connected directly instead of asking the service to bind
                // again.
                if (service_Binding != null && binder != null && binder.pingBinder()) {
                    // rebindRequested is set through setServiceRebind; the scheduled bind passes
                    // true as its rebind flag.
                    if (service_Binding.rebindRequested) {
                        try {
                            ServiceScheduler.scheduleBind(
                                record.process?.service,
                                record,
                                service,
                                true,
                                0
                            )
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    val name = ComponentName(record.serviceInfo!!.packageName, record.serviceInfo!!.name)
                    notifyConnected(connection, name, service_Binding, false)
                }
                else
                {
                    // No live binder yet, so the service process is asked to bind; clients are
                    // notified later, when publishService delivers the binder to the binding's
                    // connections.
                    try
                    {
                        ServiceScheduler.scheduleBind(
                            record.process?.service,
                            record,
                            service,
                            false,
                            0
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // Refreshes the timestamp that getRunningServices reports as lastActivityTime.
                record.lastActivityTime = SystemClock.uptimeMillis()
                // The connection is recorded while still under lock, so findRecordByConnection and
                // unbindService can find it afterwards.
                record.addConnection(service, connection)
                return 1
            }
        }
        return 0
    }

    /**
     * Wraps the raw service binder in a BinderDelegateService that carries the component name
     * before handing it to the client. A failing remote call is printed and swallowed, so it
     * doesn't fail the bind.
     */
    fun notifyConnected(
        connection: IServiceConnection?, name: ComponentName?, binding: ServiceEntry.Binding,
        rebind: Boolean
    ) {
        try
        {
            val delegateService = BinderDelegateService(name!!, binding.binder)
            if (VersionCheck.isAtLeast(26))
            {
                // From API 26 on, the call takes a third boolean argument, which receives rebind
                // as passed.
                RIServiceConnection.connected.call(connection, name, delegateService, rebind)
            } else {
                // The two-argument form exists only below API 26 (not in the SDK compiled against).
                connection!!.javaClass.getMethod("connected", ComponentName::class.java, IBinder::class.java)
                    .invoke(connection, name, delegateService)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scans the records linearly and returns the first match. A record whose process is null
     * matches any userId; otherwise the process's state must equal userId, and the component must
     * be the same.
     */
    private fun findRecord(userId: Int, info: ServiceInfo?): ServiceEntry? {
        synchronized(records) {
            for (record in records) {
                if (record.process == null || record.process!!.state == userId) {
                    if (ComponentUtils.isSameComponent(info, record.serviceInfo)) {
                        return record
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the first record holding this connection; a null connection returns null without
     * scanning.
     */
    fun findRecordByConnection(connection: IServiceConnection?): ServiceEntry? {
        if (connection == null) {
            return null
        }
        synchronized(records) {
            for (record in records) {
                if (record.hasConnection(connection)) {
                    return record
                }
            }
        }
        return null
    }

    /**
     * Yields one element per record, so the list size equals the record count. An element is null
     * when the record belongs to another user or its process is no longer known to the
     * ActivityManagerService, so callers must handle nulls.
     */
    fun getRunningServices(userId: Int): List<ActivityManager.RunningServiceInfo?> {
        amService.optimiseProcessRecord()
        synchronized(records) {
            val services = ArrayList<ActivityManager.RunningServiceInfo?>(records.size)
            for (record in records) {
                var info: ActivityManager.RunningServiceInfo? = null
                if (record.process != null && record.process!!.state == userId) {
                    val process = amService.findProcessLocked(record.process!!.systemPid)
                    if (process != null) {
                        info = ActivityManager.RunningServiceInfo()
                        info.uid = record.process!!.uid
                        info.pid = record.process!!.systemPid
                        info.process = process.packageName
                        info.clientPackage = process.processName
                        info.activeSince = record.activeSince
                        info.lastActivityTime = record.lastActivityTime
                        info.clientCount = record.clientCount
                        info.service = ComponentUtils.toComponentName(record.serviceInfo!!)
                        // Bind-only records report false here, because only startServiceLocked
                        // with scheduleServiceArgs raises startCount.
                        info.started = record.startCount > 0
                    }
                }
                services.add(info)
            }
            // toList copies the list, so the caller doesn't keep the one built under the records
            // monitor.
            return services.toList()
        }
    }

    /**
     * True only for ServiceEntry instances, the token type that publishService, finishService and
     * setServiceRebind cast back to a record.
     */
    fun isServiceBinder(binder: IBinder?): Boolean {
        return binder is ServiceEntry
    }

    /**
     * Drops the records whose process has the same systemPid as the given process; records without
     * a process are kept. No disconnect or destroy is sent to anyone.
     */
    fun removeRecordsForProcess(record: ProcessRecord) {
        synchronized(records) {
            val iterator = records.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val systemPid = if (next.process == null) null else next.process!!.systemPid
                if (systemPid != null && systemPid == record.systemPid) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Called with the token given to the service process. A null token, or an intent with no
     * binding on the record, returns without doing anything.
     */
    fun publishService(caller: IBinder?, intent: Intent?, service: IBinder?, flags: Int) {
        val entry = caller as ServiceEntry? ?: return
        val binding = entry.findBinding(intent) ?: return
        // Only this binding is locked, not lock, while clients are called.
        synchronized(binding) {
            // Only the first publish is kept and notifies connections; later clients get the
            // stored binder through bindService's fast path.
            if (!binding.published) {
                binding.binder = service
                binding.published = true
                for (connection in binding.connections) {
                    val name: ComponentName? = ComponentUtils.toComponentName(entry.serviceInfo!!)
                    notifyConnected(connection, name, binding, false)
                }
            }
        }
    }

    fun resolveService(service: Intent?, userId: Int): ServiceInfo? {
        return amService.resolveServiceInfo(service, userId)
    }

    /**
     * Starts every record with startCount 0 and schedules the create, then adds the record to the
     * set even if scheduling threw.
     */
    private fun createRecord(
        service: IInterface?, process: ProcessRecord, info: ServiceInfo,
        userId: Int
    ): ServiceEntry {
        val record = ServiceEntry()
        record.startCount = 0
        record.activeSince = SystemClock.elapsedRealtime()
        record.process = process
        record.serviceInfo = info
        try {
            ServiceScheduler.scheduleCreate(service, record, record.serviceInfo, 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        addRecord(record)
        return record
    }

    private fun addRecord(record: ServiceEntry) {
        synchronized(records) { records.add(record) }
    }

    private fun scheduleStart(
        appThread: IInterface?, service: Intent?, r: ServiceEntry,
        info: ServiceInfo
    ) {
        // compat is true only for apps that declare a targetSdkVersion below ECLAIR; a missing
        // applicationInfo counts as not compat.
        val compat = info.applicationInfo != null && info.applicationInfo.targetSdkVersion < Build.VERSION_CODES.ECLAIR
        try {
            // The just-incremented startCount is passed along as the start id that finishService
            // later compares against.
            ServiceScheduler.scheduleStart(appThread, r, compat, r.startCount, 0, service)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun removeRecord(
        token: IBinder?,
        type: Int,
        isRebind: Int,
        isSet: Int,
        isReq: Int
    ) {
        // A null token is ignored.
        if (token == null) {
            return
        }
        synchronized(records)
        {
            // Only type 2 removes the token's record, without scheduling a destroy. Every other
            // type leaves the set unchanged.
            if (2 == type)
            {
                records.remove(token as ServiceEntry)
            }
        }
    }

    /**
     * Caller must hold lock. Reuses an existing record before creating one, so repeated starts
     * share a record. Example: two startService calls leave one record with startCount 2, the
     * second start scheduled with id 2.
     */
    private fun startServiceLocked(
        service: Intent?, scheduleServiceArgs: Boolean,
        userId: Int
    ): ComponentName? {
        // A failure to resolve the service or to launch its process returns null; bindService then
        // finds no record and returns 0.
        val info: ServiceInfo = resolveService(service, userId)?: return null
        val processName = ComponentUtils.getProcessName(info)!!
        val process = amService.startProcessLocked(processName, info.packageName, -1,
            CallerUtils.getCallerId(), userId, 32)?: return null
        val appThread = process.service
        var r = findRecord(userId, info)
        if (r == null) {
            r = createRecord(appThread, process, info, 0)
        }
        r.lastActivityTime = SystemClock.uptimeMillis()
        // bindService passes false, so an auto-created service is created but never started from
        // here.
        if (scheduleServiceArgs) {
            r.startCount++
            scheduleStart(appThread, service, r, info)
        }
        return ComponentUtils.toComponentName(info)
    }

    fun startService(
        caller: IBinder?, service: Intent?,
        resolvedType: String?, userId: Int
    ): ComponentName? {
        synchronized(lock) { return startServiceLocked(service, true, userId) }
    }

    /**
     * Tears the service down. First each connection on every binding gets connected() with a null
     * binder, then each binding is unbound, then destroy is scheduled and the record is removed.
     * Each remote step swallows its own exception, so one failure doesn't stop the rest.
     */
    fun notifyDisconnected(r: ServiceEntry, name: ComponentName?) {
        for (binding in r.bindings) {
            for (connection in binding.connections) {
                try {
                    if (VersionCheck.isAtLeast(Build.VERSION_CODES.O)) {
                        RIServiceConnection.connected.call(connection, name, null, true)
                    } else connection.javaClass.getMethod("connected", ComponentName::class.java, IBinder::class.java)
                        .invoke(connection, name, null)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            try {
                ServiceScheduler.scheduleUnbind(
                    if (r.process == null) null else r.process!!.service,
                    r, binding.token
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // The destroy and the removal happen under the records monitor, so no lookup can run
        // between them.
        synchronized(records) {
            try {
                ServiceScheduler.scheduleDestroy(
                    if (r.process == null) null else
                    r.process?.service, r
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            records.remove(r)
        }
    }

    /**
     * Returns 1 after tearing down an existing record, even if clients are still bound, because
     * notifyDisconnected disconnects them all. Returns 0 when the intent doesn't resolve or no
     * record exists.
     */
    fun stopService(
        caller: IBinder?, service: Intent?,
        resolvedType: String?, userId: Int
    ): Int {
        synchronized(lock) {
            val info = resolveService(service, userId)
            if (info != null) {
                val r = findRecord(userId, info) ?: return 0
                notifyDisconnected(r, ComponentUtils.toComponentName(info))
            } else return 0
            return 1
        }
    }

    /**
     * A startId of -1 forces teardown. Otherwise the service is torn down only if startId matches
     * the latest startCount. Example: after three starts, a finish with 2 returns false and a
     * finish with 3 tears the service down.
     */
    fun finishService(component: ComponentName?, token: IBinder?, type: Int, startId: Int): Boolean {
        val record = token as ServiceEntry? ?: return false
        synchronized(this) {
            if (record.startCount == startId || startId == -1) {
                notifyDisconnected(record, component)
                return true
            }
        }
        return false
    }

    /**
     * Sets the binding's flag so the next bindService fast path schedules a rebind; an unknown
     * token or intent is ignored.
     */
    fun setServiceRebind(
        doRebind: IBinder?, intent: Intent?,
        isSet: Boolean, userId: Int
    ) {
        val record = doRebind as ServiceEntry? ?: return
        val binding = record.findBinding(intent)
        if (binding != null) {
            binding.rebindRequested = isSet
        }
    }

    /**
     * Removes the client from each binding of the first record holding it and schedules an unbind
     * for each such binding.
     */
    fun unbindService(caller: IServiceConnection?, userId: Int): Boolean {
        synchronized(lock) {
            val record = findRecordByConnection(caller)
            if (record != null) {
                for (binding in record.bindings) {
                    if (binding.hasConnection(caller!!)) {
                        binding.removeConnection(caller)
                        try {
                            ServiceScheduler.scheduleUnbind(
                                if (record.process == null) null else
                                record.process?.service, record, binding.token
                            )
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
                // A started service stays alive after its last client leaves; destroy is scheduled
                // only if it was never started and no connections remain.
                if (record.startCount <= 0 && record.connectionCount <= 0) {
                    try {
                        ServiceScheduler.scheduleDestroy(
                            if (record.process == null) null else
                            record.process?.service, record
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // Returns true whenever a record held the connection, whether or not a destroy
                // followed.
                return true
            }
        }
        return false
    }
}
