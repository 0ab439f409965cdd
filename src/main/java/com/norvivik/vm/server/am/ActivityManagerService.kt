/*
 * Runs the server-side activity manager for virtual app processes. It starts or reuses
 * ProcessRecords, attaches their client binders, delivers static broadcasts, and forwards service,
 * activity-stack and provider calls to ActiveServices, ActivityStack and BroadcastManager.
 * initProcess, restartProcess, broadcast delivery and acquireProviderClient all lead into
 * startProcessLocked. That method picks an existing, idle or new record, calls connectProcess to
 * handshake through a provider call, and then calls linkClient to register a death recipient.
 * Records live in ProcessService; lock guards the public entry points and processLock guards
 * record selection and creation. When a client binder dies, onProcessDied removes or kills records
 * and schedules a boot-completed broadcast.
 */
package com.norvivik.vm.server.am

import android.app.IServiceConnection
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.norvivik.vm.client.IVClient
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.provider.ServerFileProvider
import com.norvivik.vm.remote.AppRunningProcessInfo
import com.norvivik.vm.remote.ClientConfig
import com.norvivik.vm.remote.ParceledList
import com.norvivik.vm.remote.PendingResultData
import com.norvivik.vm.remote.RunningTaskInfo
import com.norvivik.vm.server.interfaces.IActivityManager
import com.norvivik.vm.server.pm.PackageManagerService
import com.norvivik.vm.server.record.RecordManagerService
import app.activity.PackageManagerHelper
import app.activity.ProviderCaller
import app.rom.detect.CallerUtils
import app.core.VirtualCore
import app.process.ProcessNames
import app.process.ProcessRuntime
import app.service2.Startable
import app.service2.VmServiceManager
import app.activitystack.ActiveServices
import app.activitystack.ActivityStack
import app.activitystack.BroadcastManager
import app.activitystack.PendingIntentStore
import app.activitystack.ServiceRecord
import app.keepalive.KeepAliveService
import app.keepalive.ProcessService
import app.pm.store.PackageCache
import app.util.Logger
import app.util.helper.ComponentUtils
import app.util.wrapper.AppThreadWrapper
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Serves as both the IActivityManager binder stub and a Startable, so start() has to run before
 * clients can reach it.
 */
class ActivityManagerService : IActivityManager.Stub(), Startable {

    /**
     * Returned by getName.
     */
    private val name = "activity_manager_service"
    private val TAG = "ActivityManagerService"

    /**
     * Held by initProcess, restartProcess, static broadcast delivery and provider acquisition
     * around their calls into startProcessLocked.
     */
    private val lock = Any()

    /**
     * Held for the whole of record lookup, pid allocation, connection and registration in
     * startProcessLocked, so these steps run for one caller at a time.
     */
    private val processLock = Any()

    /**
     * Only addPendingIntent writes to this store here.
     */
    private val mPendingIntents = PendingIntentStore()

    /**
     * Calls the client's provider, addressed by clientProcess.key, with the start-process action
     * and the record's ClientConfig. It then reads back a state, the system pid and a client
     * binder. It returns true only when linkClient succeeds, and the finally block releases the
     * record's start lock on every path, including thrown exceptions.
     */
    private fun connectProcess(clientProcess: ProcessRecord): Boolean {

        try {
            val bundle = Bundle()

            bundle.putParcelable("_game_|_client_config_data_", clientProcess.toClientConfig())

            val ret = ProviderCaller.instance.callProviderSafe(
                clientProcess.key,
                VirtualCore.context,
                "_game_|_start_process_action_",
                null,
                bundle
            )

            // The returned bundle holds a ClientConfig parcelable, so its class loader must be set
            // before getParcelable reads it.
            ret?.classLoader = ClientConfig::class.java.classLoader

            // A null result from the provider call and a missing state key both become -1, which
            // ends the handshake with false.
            val connState = ret?.getInt("_game_|_process_state_", -1) ?: -1


            if (connState == -1) {
                return false
            }

            // State 1 means the client sent back its own config. If that config's packageName
            // differs from this record's, a start for it is launched in a coroutine and this
            // connect fails. The coroutine runs on another thread, so it blocks on processLock
            // until the current holder leaves startProcessLocked.
            if (connState == 1) {
                val config = ret!!.getParcelable<ClientConfig>("_game_|_client_config_data_")!!

                if (config.packageName != clientProcess.packageName) {

                    // Start the process described by the returned config asynchronously.
                    GlobalScope.launch {
                        startProcessLocked(
                            config.packageName,
                            config.processName,
                            config.apiLevel,
                            CallerUtils.getCallerId(),
                            0,
                            config.userId
                        )
                    }

                    return false
                }
            }

            // ret is non-null here, because a null ret gives connState -1 and has already
            // returned.
            clientProcess.systemPid = (ret!!.getInt("_game_|_pid_data_"))

            val linkCli = linkClient(clientProcess, ret.getBinder("_game_|_client_data_"))

            if (linkCli) {
                return true
            }

            // The link failed, so the started process is killed rather than left without a client
            // or service on its record.
            clientProcess.killProcess()

        } finally {
            clientProcess.releaseStartLock()
        }

        return false
    }

    /**
     * ProcessService takes the user id first and the name second.
     */
    private fun findProcessLocked(processName: String?, userId: Int): ProcessRecord? {
        return ProcessService.findProcessRecord(userId, processName)
    }

    /**
     * Used with calling pids by restartProcess, appDoneExecuting, onActivityCreated, getUidByPid
     * and the other per-caller lookups.
     */
    fun findProcessLocked(pid: Int): ProcessRecord? {
        return ProcessService.getProcessRecordByUid(pid)
    }

    /**
     * Returns a connected ProcessRecord or null. A zero flag either reuses the record at vPid or
     * builds a record on a newly allocated pid. A non-zero flag (1 from restartProcess, 64 for
     * providers, 128 for broadcasts) first looks for a record by (vuid, name), then an idle one,
     * and claims it. Example: flag 64 and vPid -1 with no matching or idle record goes to
     * acquireVirtualPid, and a result of -1 gives null.
     */
    fun startProcessLocked(
        processName: String?, packageName: String?,
        vPid: Int, callingUid: Int, userId: Int, callFromPlaceHolderOrAMS: Int
    ): ProcessRecord? {

        // Any process name containing "google" is refused before any lookup.
        if (processName != null && processName.contains("google")) {
            return null
        }

        val targetPkgPkg = PackageCache.getPackage(packageName)

        val targetPkgSetting = PackageCache.getPackageSetting(packageName)

        // With a non-zero flag and no process name or no cached package data, only
        // startHostProcess can still produce a record.
        if (callFromPlaceHolderOrAMS != 0 &&
            (processName == null || targetPkgPkg == null || targetPkgSetting == null)
        ) {

            if (processName != null && packageName != null) {
                val r =
                    startHostProcess(
                        processName,
                        packageName,
                        vPid,
                        callingUid,
                        userId,
                        callFromPlaceHolderOrAMS
                    )
                if (r != null) {
                    return r
                }
            }
            return null
        }

        // The virtual uid stays -1 when the package has no setting; otherwise it is the setting's
        // versionCode.
        var newVUid = -1
        if (targetPkgSetting != null) {
            newVUid = targetPkgSetting.versionCode
            UserHandle.secondOf(userId, newVUid)
        }

        val is64bit = ProcessRuntime.is64Bit()

        var newVPid = vPid

        synchronized(processLock) {
            if (callFromPlaceHolderOrAMS == 0) {
                if (newVPid != -1) {
                    val existClientProcess = ProcessService.getProcessRecordByPid(newVPid)
                    if (existClientProcess != null) {
                        // Waits for any start in progress on that record before checking whether
                        // its client is alive.
                        existClientProcess.waitForStart()
                        if (existClientProcess.isClientAlive()) {
                            // An alive record is reused only when its appId is 0; an alive record
                            // with a non-zero appId gives null.
                            if (existClientProcess.appId == 0) {
                                return existClientProcess
                            }
                            return null
                        }
                        // The dead record is dropped, and a fresh record is built below on the
                        // same vPid.
                        ProcessService.removeProcess(existClientProcess)
                    }
                } else {
                    // -1 means no pid could be allocated, so startup stops.
                    newVPid = ProcessService.allocateVirtualPid()
                    if (newVPid == -1) {
                        return null
                    }
                }
            } else {
                var r: ProcessRecord? = null
                // With no vPid, the record for this uid and process name is preferred, and an idle
                // record is the fallback.
                if (newVPid == -1) {
                    r = ProcessService.findProcessRecord(newVUid, processName)
                    if (r == null) {
                        r = ProcessService.findIdleProcess()
                    }
                } else {
                    r = ProcessService.getProcessRecordByPid(newVPid)
                }

                if (r != null) {
                    r.waitForStart()
                    if (r.isClientAlive()) {

                        // An alive record with a non-zero appId is returned as it is. One with
                        // appId 0 gets this request's fields and is connected.
                        if (r.appId != 0) {
                            return r
                        }

                        r.uid = newVUid
                        r.packageName = processName
                        r.processName = packageName
                        r.pid = callingUid
                        r.appId = callFromPlaceHolderOrAMS

                        if (connectProcess(r)) {
                            ProcessService.addProcessRecord(r)
                            return r
                        }
                    }
                    // Reached for a dead record or a failed connect; the record is removed before
                    // a new one is tried.
                    ProcessService.removeProcess(r)
                }

                // processName is non-null here, because a null name with a non-zero flag returned
                // at the first check.
                if (newVPid == -1) {
                    newVPid = ProcessService.acquireVirtualPid(newVUid, processName!!)
                    if (newVPid == -1) {
                        return null
                    }
                }
            }

            val newProcess = ProcessRecord(
                packageName,
                processName,
                newVUid,
                newVPid,
                callFromPlaceHolderOrAMS,
                callingUid,
                is64bit
            )
            // The record is registered only after the handshake and link succeed.
            if (connectProcess(newProcess)) {
                ProcessService.addProcessRecord(newProcess)
                return newProcess
            }

            ProcessService.removeProcess(newProcess)

            return null
        }

    }

    /**
     * The caller's flags become the start flag, and vPid -1 lets startProcessLocked choose or
     * allocate one.
     */
    override fun initProcess(packageName: String, processName: String, userId: Int, flags: Int): ClientConfig? {
        synchronized(lock) {
            val clientCfgRecord = startProcessLocked(
                processName, packageName, -1, CallerUtils.getCallerId(),
                userId, flags
            )
            return clientCfgRecord?.toClientConfig()
        }
    }

    /**
     * Restarts a calling process that has no record, using the pid encoded in its own process name
     * and start flag 1.
     */
    override fun restartProcess(packageName: String, processName: String, userId: Int) {
        val callingVUid = CallerUtils.getCallerId()
        val callingPid = CallerUtils.getCallingPid()
        synchronized(lock)
        {
            var targetProcess = findProcessLocked(callingPid)
            if (targetProcess != null) return

            val targetProcessName = VirtualCore.getProcessName(callingPid)

            val initPid = parseVPidFromStubProcessName(targetProcessName)

            // A caller whose name has no valid pid suffix is ignored.
            if (initPid != -1) {
                startProcessLocked(
                    processName,
                    packageName,
                    initPid,
                    callingVUid,
                    userId,
                    1
                )
            }
        }
    }

    /**
     * Handles only processes of the host package whose name differs from the package. The part
     * before ":" becomes the package to start. Example: package "h" with process "h:x" gives "h",
     * which equals the package, so the result is null. Process "s:x" is started with package "s".
     */
    fun startHostProcess(
        processName: String,
        packageName: String,
        vPid: Int,
        callingUid: Int,
        userId: Int,
        callFromPlaceHolderOrAMS: Int
    ): ProcessRecord? {

        if (packageName == VirtualCore.hostPackageName && processName != packageName) {

            val subProcessIndex = processName.indexOf(":")
            var hostProcessName: String = processName
            if (subProcessIndex != -1) {
                hostProcessName = processName.substring(0, subProcessIndex)
            }
            if (hostProcessName == packageName) {
                return null
            }

            return startProcessLocked(
                processName,
                hostProcessName,
                vPid,
                callingUid,
                userId,
                callFromPlaceHolderOrAMS
            )
        }

        return null
    }

    /**
     * For an explicit broadcast, the target component must match the receiver's info; on a
     * mismatch the broadcast is logged and dropped.
     */
    private fun handleUserBroadcast(
        vuid: Int,
        info: ActivityInfo,
        component: ComponentName?,
        broadcast: Intent,
        flags: Int,
        res: PendingResultData
    ): Boolean {
        if (component != null) {
            if (ComponentUtils.getComponentName(info) != component) {
                Log.w(TAG, "handleUserBroadcast: component $component verify error")
                return false
            }
        }
        return handleStaticBroadcastAsUser(vuid, info, broadcast, flags, res)
    }

    /**
     * Finds the receiver's process and starts one with flag 128 if none exists. IntentSender
     * broadcasts always allow the start, and others depend on isAllowStartProcessForBroadcast. It
     * returns true once the receiver is scheduled, even if the client call then fails.
     */
    private fun handleStaticBroadcastAsUser(
        vuid: Int, info: ActivityInfo, broadcast: Intent,
        flags: Int, res: PendingResultData
    ): Boolean {

        synchronized(lock) {

            // vuid is passed as the user id of the lookup.
            var targetProcess = findProcessLocked(info.processName, vuid)
            if (targetProcess == null) {
                if (!isFromIntentSender(flags)) {
                    if (isAllowStartProcessForBroadcast(info.processName, info.packageName, broadcast.action)) {
                        targetProcess = startProcessLocked(
                            info.processName, info.packageName,
                            -1, -1, 0, 128
                        )
                    }
                } else {
                    targetProcess = startProcessLocked(
                        info.processName, info.packageName,
                        -1, -1, 0, 128
                    )
                }
            }

            // Only linkClient sets service, so delivery needs a process whose client was attached.
            if (targetProcess?.service != null) {
                val client = targetProcess.client
                performScheduleReceiver(client, vuid, info, broadcast, res)
                return true
            }
        }

        return false
    }

    /**
     * Packages in targetPackages may always be started. Other packages may be started only for
     * BOOT_COMPLETED while keep-alive marks the package or process active. Example: a package
     * outside targetPackages receiving any other action gives false.
     */
    private fun isAllowStartProcessForBroadcast(processName: String, processPkg: String, broadcastAction: String?): Boolean {

        if (!ProcessNames.targetPackages.contains(processPkg)) {
            if (broadcastAction == Intent.ACTION_BOOT_COMPLETED) {
                if (KeepAliveService.isPackageActive(processPkg) ||
                    KeepAliveService.isProcessActive(processPkg, processName)
                ) {
                    return true
                }
            }
            return false
        }

        return true
    }

    fun handleStaticBroadcast(
        vuid: Int, info: ActivityInfo,
        broadcast: Intent?, userId: Int, flags: Int, res: PendingResultData
    ): Boolean {
        // A null intent or a negative userId is rejected before the component is checked.
        if (broadcast == null) {
            return false
        }
        if (userId < 0) {
            Log.w(TAG, "Sent a broadcast without userId $broadcast")
            return false
        }
        UserHandle.secondOf(userId, vuid)
        return handleUserBroadcast(
            vuid,
            info, broadcast.component, broadcast, flags, res
        )
    }

    // Bit 2 of the flags marks a broadcast sent through an IntentSender.
    private fun isFromIntentSender(flags: Int): Boolean {
        // Example: flags 6 gives true, and flags 4 gives false.
        return (flags and 2) != 0
    }

    /**
     * Called by the client when a receiver finishes, to close its pending result.
     */
    override fun broadcastFinish(res: PendingResultData) {
        BroadcastManager.finish(res)
    }

    /**
     * A null handle gives user -1, and a null intent throws. The target package is added as an
     * extra only when it is non-empty, and the wrapped intent is sent from the host context.
     */
    fun sendBroadcastAsUserWithPackage(intent: Intent?, handle: UserHandle?, targetPackage: String?) {
        val realUserId = if (handle != null) handle.getUserId() else -1

        val newBroadcast = ComponentUtils.wrapIntent(intent!!, realUserId, 1)

        if (!TextUtils.isEmpty(targetPackage)) {
            newBroadcast.putExtra("_target_package_data_", targetPackage)
        }
        VirtualCore.context.sendBroadcast(newBroadcast)
    }

    /**
     * Created by linkClient for each attached client binder.
     */
    private class ProcessDeathRecipient(
        private val binder: IBinder,
        private val service: ActivityManagerService,
        private val record: ProcessRecord
    ) : IBinder.DeathRecipient {
        /**
         * Unlinks itself first so the recipient is not kept on a dead binder, then lets the
         * service clean up the record.
         */
        override fun binderDied() {
            binder.unlinkToDeath(this, 0)
            service.onProcessDied(record)
        }
    }

    /**
     * Registers the pending result with BroadcastManager before dispatching. If the client call
     * throws, the result is finished at once; a null client skips the call without finishing it.
     */
    private fun performScheduleReceiver(
        client: IVClient?,
        vuid: Int, info: ActivityInfo,
        broadcast: Intent?, res: PendingResultData
    ) {
        val component = ComponentUtils.getComponentName(info)

        BroadcastManager.prepareReceiver(vuid, info, res, broadcast)
        try {
            client?.scheduleReceiver(info.processName, component, broadcast, res)
        } catch (e: Throwable) {
            BroadcastManager.finish(res)
        }
    }

    /**
     * asInterface returns null for a null binder, so the later binder!! is reached only with a
     * live reference. Client and service are set only after linkToDeath succeeds, and linkToDeath
     * throws for a binder that is already dead, which gives false.
     */
    private fun linkClient(processRecord: ProcessRecord, binder: IBinder?): Boolean {
        val client = IVClient.Stub.asInterface(binder) ?: return false
        try {
            binder!!.linkToDeath(ProcessDeathRecipient(binder, this, processRecord), 0)
            processRecord.client = client
            processRecord.service = AppThreadWrapper.wrap(client.getAppThread())
            return true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Clears the activity tasks and service records that point at the removed process.
     */
    fun onProcessRecordRemoved(processRecord: ProcessRecord) {
        ActivityStack.removeTasksOfProcess(processRecord)
        ActiveServices.removeRecordsForProcess(processRecord)
    }

    /**
     * Marks the end time under processName. When packageName equals processName and the uid is
     * known, every process of that uid is killed; otherwise only this record is removed. A
     * boot-completed broadcast is then scheduled with the record's state.
     */
    fun onProcessDied(record: ProcessRecord) {
        val packageName = record.processName
        if (packageName != null) {
            RecordManagerService.mark(packageName, "game_end_time")
        }

        if (record.packageName == record.processName) {
            if (record.uid != -1) {

                ProcessService.killUidProcesses(record.uid)

            } else {
                ProcessService.removeProcess(record)
            }
        } else {
            ProcessService.removeProcess(record)
        }

        KeepAliveService.scheduleBootCompletedBroadcast(record.processName, record.state)
    }

    /**
     * Takes everything after the first gameProcessSuffix up to the end of the name. Example: a
     * name ending in the suffix plus "12" gives 12, and a name ending in the suffix gives -1.
     * Non-digit text makes toInt throw.
     */
    private fun parseVPidFromStubProcessName(targetProcessName: String?): Int {
        if (targetProcessName != null && targetProcessName.contains(ProcessNames.gameProcessSuffix)) {
            val startIndex = targetProcessName.indexOf(ProcessNames.gameProcessSuffix) +
                    ProcessNames.gameProcessSuffix.length
            val endIndex = targetProcessName.length
            val pidValue = targetProcessName.substring(startIndex, endIndex)
            if (pidValue.isNotEmpty() && pidValue.toInt() >= 0) {
                return pidValue.toInt()
            }
        }
        return -1
    }

    /**
     * The server's own pid and any unknown pid give 9999. Pid 0 returns the record's pid field,
     * and other pids return its uid.
     */
    override fun getUidByPid(pid: Int): Int {
        if (pid == Process.myPid()) {
            return 9999
        }
        if (pid == 0) {
            var pr = findProcessLocked(pid)
            return pr?.pid ?: 9999
        }
        var pr = findProcessLocked(pid)
        return pr?.uid ?: 9999
    }

    /**
     * Adds the package to the calling process's list, which toAppRunningProcess reports as
     * pkgList.
     */
    override fun appDoneExecuting(packageName: String?, vuid: Int) {

        val callingPid = CallerUtils.getCallingPid()

        val clientProcess = findProcessLocked(callingPid)

        if (clientProcess != null) {
            packageName?.let { clientProcess.packages.add(it) }
        }

    }

    /**
     * Unknown packages are ignored. Keep-alive is turned off for the package, with 5000L passed
     * through, before every process of its virtual uid is killed.
     */
    override fun killAppByPackageName(packageName: String) {

        val targetPkg = PackageCache.getPackageSetting(packageName)

        if (targetPkg == null) {
            return
        }

        KeepAliveService.deactivatePackage(packageName, 5000L)

        val targetVUid = targetPkg.versionCode
        UserHandle.secondOf(0, targetVUid)

        ProcessService.killUidProcesses(targetVUid)
    }

    /**
     * Only the process named after the package is checked, under the uid taken from the package
     * setting.
     */
    override fun isRunning(packageName: String): Boolean {

        val setting = PackageCache.getPackageSetting(packageName)

        if (setting == null) {
            return false
        }

        val targetProcessVUid = setting.versionCode
        UserHandle.secondOf(0, targetProcessVUid)

        val clientProcess =
            ProcessService.findProcessRecord(targetProcessVUid, packageName)

        if (clientProcess == null) {
            return false
        }

        return clientProcess.isClientAlive()
    }

    /**
     * Keep-alive is turned off for all packages before every uid's processes are killed.
     */
    override fun killAllApps() {
        KeepAliveService.deactivateAll(5000L)

        ProcessService.killAllUidProcesses()
    }

    fun resolveServiceInfo(service: Intent?, userId: Int): ServiceInfo? {
        if (service != null) {
            return PackageManagerHelper.getResolvedServiceInfo(service, userId)
        }
        return null
    }

    /**
     * vpid comes from the record's userId and vuid from its uid. If no packages were recorded,
     * pkgList holds only processName, which must be non-null.
     */
    private fun toAppRunningProcess(clientProcess: ProcessRecord): AppRunningProcessInfo {
        val processInfo = AppRunningProcessInfo()
        processInfo.pid = clientProcess.systemPid
        processInfo.vuid = clientProcess.uid
        processInfo.vpid = clientProcess.userId
        processInfo.packageName = clientProcess.processName
        processInfo.processName = clientProcess.packageName
        if (!clientProcess.packages.isEmpty()) {
            processInfo.pkgList.addAll(clientProcess.packages)
        } else {
            processInfo.pkgList.add(clientProcess.processName!!)
        }
        return processInfo
    }

    /**
     * userId does not filter the result, and a null package gives an empty list.
     */
    override fun getRunningAppProcesses(packageName: String?, userId: Int): ArrayList<AppRunningProcessInfo> {
        val arrayList = ArrayList<AppRunningProcessInfo>()
        if (packageName != null) {
            val processRecords = ProcessService.getProcessRecordsByPackage(packageName)

            arrayList.addAll(processRecords.map { toAppRunningProcess(it) })
        }
        return arrayList
    }

    /**
     * This call and the service calls below pass their arguments to ActiveServices unchanged.
     */
    override fun startService(
        caller: IBinder?,
        service: Intent?,
        resolvedType: String?,
        userId: Int
    ): ComponentName? {
        return ActiveServices.startService(caller, service, resolvedType, userId)
    }

    override fun stopService(
        caller: IBinder?,
        service: Intent?,
        resolvedType: String?,
        userId: Int
    ): Int {
        return ActiveServices.stopService(caller, service, resolvedType, userId)
    }

    override fun bindService(
        callerBinder: IBinder?,
        token: IBinder?,
        intent: Intent?,
        resolvedType: String?,
        obs: IServiceConnection,
        flags: Int,
        userId: Int
    ): Int {
        return ActiveServices.bindService(callerBinder, token, intent, resolvedType, obs, flags, userId)
    }

    override fun unbindService(conn: IServiceConnection?, userId: Int): Boolean {
        return ActiveServices.unbindService(conn, userId)
    }

    override fun publishService(token: IBinder?, intent: Intent?, service: IBinder?, userId: Int) {
        ActiveServices.publishService(token, intent, service, userId)
    }

    /**
     * Starts or reuses the provider's process under lock with flag 64. It then asks that client
     * for the provider binder outside the lock and returns null if the call throws.
     */
    override fun acquireProviderClient(userId: Int, info: ProviderInfo?): IBinder? {

        if (info == null) return null

        val processName = info.processName

        val process = synchronized(lock)
        {
            startProcessLocked(
                processName,
                info.packageName,
                -1,
                CallerUtils.getCallerId(),
                userId,
                64
            )
        }

        if (process != null) {
            try {
                return process.client?.acquireProviderClient(info)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        return null
    }

    override fun unbindFinished(token: IBinder?, service: Intent?, doRebind: Boolean, userId: Int) {
        ActiveServices.setServiceRebind(token, service, doRebind, userId)
    }

    override fun serviceDoneExecuting(
        token: IBinder?,
        type: Int,
        startId: Int,
        res: Int,
        userId: Int
    ) {
        ActiveServices.removeRecord(token, type, startId, res, userId)
    }

    /**
     * Task, token and caller lookups below are answered by ActivityStack or ActiveServices.
     */
    override fun getTaskInfo(taskId: Int): RunningTaskInfo? {
        return ActivityStack.getRunningTaskInfo(taskId)
    }

    override fun isVAServiceToken(token: IBinder?): Boolean {
        return ActiveServices.isServiceBinder(token)
    }

    override fun getCallingActivity(userId: Int, resultToken: IBinder?): ComponentName? {
        return ActivityStack.getComponentByToken(userId, resultToken)
    }

    override fun getCallingPackage(userId: Int, resultToken: IBinder?): String? {
        return ActivityStack.getPackageByToken(userId, resultToken)
    }

    /**
     * Returns the record's pid field, or -1 when the calling pid has no record.
     */
    override fun getCallingUidByPid(callingPid: Int): Int {

        val clientProcess = findProcessLocked(callingPid)

        return clientProcess?.pid ?: -1
    }

    /**
     * Only APK-archive intents with data are started, with their data rewritten to a provider URI;
     * other intents are ignored. The result is 0 in every case.
     */
    override fun startSystemActivity(intent: Intent?): Int {

        if (intent == null) {
            return 0
        }

        if (intent.type == "application/vnd.android.package-archive" && intent.data != null) {

            val originPath = intent.data!!
            val fileUri = ServerFileProvider.toProviderUri(originPath)

            intent.setDataAndType(fileUri, intent.type)
            // Started from the server's application context (no activity), and the system
            // activity reads the file through the provider's grant.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)

            VirtualCore.context.startActivity(intent)
        }

        return 0
    }

    /**
     * A type check on IBinder succeeds only when a ServiceRecord object is passed in, not a proxy.
     * In that case the caller's process is marked recent and the activity is added to its task.
     */
    override fun onActivityCreated(sourceRecord: IBinder?, resultWho: IBinder?, requestCode: Int) {

        Logger.verbose(TAG, "onActivityCreated: ${sourceRecord is ServiceRecord}")

        if (sourceRecord != null && sourceRecord is ServiceRecord) {
            val process = findProcessLocked(Binder.getCallingPid())

            if (process != null) {
                ProcessService.markRecentProcess(process)

                ActivityStack.addActivityToTask(
                    process,
                    resultWho,
                    requestCode,
                    sourceRecord
                )
            }

        }
    }

    /**
     * The activity is moved to the top even when the calling pid has no record.
     */
    override fun onActivityResumed(token: IBinder?, apkToken: Int) {
        var process = findProcessLocked(Binder.getCallingPid())
        if (process != null) {
            ProcessService.markRecentProcess(process)
        }
        ActivityStack.moveActivityToTop(token, apkToken)
    }

    override fun onActivityDestroyed(sourceRecord: IBinder?, apkToken: Int) {
        ActivityStack.removeActivityRecord(sourceRecord, apkToken)
    }

    /**
     * Removes the matching launching entry only when a ServiceRecord object is passed in.
     */
    override fun onPlaceHolderActivityCreated(token: IBinder?) {
        Logger.verbose(TAG, "onPlaceHolderActivityCreated: ${token is ServiceRecord}")
        if (token != null && token is ServiceRecord) {
            ActivityStack.removeLaunchingActivity(token as ServiceRecord)
        }
    }

    fun optimiseProcessRecord() {
    }

    /**
     * Caller uid and pid are read here, during the incoming binder call, and passed to
     * ActivityStack.
     */
    override fun startActivity(
        intent: Intent,
        activityInfo: ActivityInfo,
        resultTo: IBinder?,
        options: Bundle?,
        resolvedType: String?,
        requestCode: Int,
        userId: Int
    ): Int {
        return ActivityStack.startActivityLocked(
            intent,
            activityInfo, resultTo, options, resolvedType, requestCode,
            CallerUtils.getCallerId(), CallerUtils.getCallingPid(), userId
        )
    }

    override fun start() {
        // Registers this service's binder under its name, as the other services do.
        super.start()

        // Keep-alive starts first, and then creation of a free process is scheduled.
        KeepAliveService.start()

        ProcessService.scheduleCreateFreeProcess()

    }

    override fun getName(): String {
        return name
    }

    /**
     * maxNum and flags do not limit the result.
     */
    override fun getServices(maxNum: Int, flags: Int, userId: Int): ParceledList<*> {
        return ParceledList(ActiveServices.getRunningServices(userId))
    }

    /**
     * Checks run in this order: null is denied, ACCOUNT_MANAGER is granted, the cross-user
     * permissions are denied, vUid 0 is granted, and anything else goes to PackageManagerService.
     * Example: vUid 0 asking for INTERACT_ACROSS_USERS is denied, because that check comes first.
     * vPid is not used.
     */
    override fun checkPermission(callingPackage: Boolean, permission: String?, vPid: Int, vUid: Int): Int {

        if (permission == null) {
            return PackageManager.PERMISSION_DENIED
        }

        if ("android.permission.ACCOUNT_MANAGER" == permission) {
            return PackageManager.PERMISSION_GRANTED
        } else if ("android.permission.INTERACT_ACROSS_USERS" == permission ||
            "android.permission.INTERACT_ACROSS_USERS_FULL" == permission
        ) {
            return PackageManager.PERMISSION_DENIED
        }

        if (vUid == 0) {
            return PackageManager.PERMISSION_GRANTED
        }

        // The cast and the !! throw if the package manager service is not registered.
        val packageManagerService = VmServiceManager.serviceFetcher.getService(
            VmServiceManager.serviceNames[PackageManagerService::class.java] as String?
        ) as PackageManagerService?

        return packageManagerService!!.checkUidPermission(callingPackage, permission, vUid)
    }

    /**
     * userId is not passed on, and 0 is given in its place.
     */
    override fun stopServiceToken(componentName: ComponentName?, token: IBinder?, startId: Int, userId: Int): Boolean {
        return ActiveServices.finishService(componentName, token, 0, startId)
    }

    override fun addPendingIntent(binder: IBinder, creator: String) {
        mPendingIntents.addPendingIntent(binder, creator)
    }

}
