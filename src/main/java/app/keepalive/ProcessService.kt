/*
 * Tracks virtual processes through a map from pid to ProcessRecord, a map from uid to the pids it
 * holds, a list of uids by recency, and history records persisted to a parcel file. All of these
 * are guarded by lock; JVM monitors are reentrant, so locked methods call each other freely.
 * addProcessRecord registers a record and its history, then launches coroutines that may kill the
 * least recently used uid's processes and may ask the activity manager for spare processes.
 * acquireVirtualPid picks a pid from history first, then scans pids 0 to 19 for a free one.
 */
package app.keepalive

import android.os.Parcel
import app.service2.VmServiceManager
import app.rom.detect.FileDirs
import com.norvivik.vm.core.ServiceManager
import com.norvivik.vm.server.am.ActivityManagerService
import com.norvivik.vm.server.am.ProcessRecord
import com.norvivik.vm.server.process.ProcessHistoryRecord
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ProcessService {

    private val TAG = ProcessService::class.simpleName!!

    /**
     * More distinct uids than this with non-empty pid lists, uid -1 excluded, make
     * scheduleReleaseFirstUid kill one uid's processes.
     */
    private var maxUidCount: Int = 15
    /**
     * scheduleCreateFreeProcess stops early once uid -1's list holds at least this many pids.
     */
    private var freeProcessLimit: Int = 0
    private var uidReleaseEnabled: Boolean = true

    val lock = Any()

    /**
     * Uid -1 is the list findIdleProcess and scheduleCreateFreeProcess read; it is left out of uid
     * counting and killing.
     */
    private val uidPidListMap = HashMap<Int, ArrayList<Int>>()
    private val processRecordMap = HashMap<Int, ProcessRecord>()
    private val historyRecordList = ArrayList<ProcessHistoryRecord>()

    /**
     * Holds uids in order of last use, least recent first; markRecentProcess moves a uid to the
     * end.
     */
    private val recentPidList: ArrayList<Int> = ArrayList()

    init {
        // Runs on first access to the object, so history is loaded before any other member is
        // used; a missing file leaves the history empty.
        loadHistory()
    }

    /**
     * The format is an int count followed by that many records, matching saveHistory. The whole
     * file is read in one call and a short read counts as failure; any error is printed and keeps
     * whatever records were added before it.
     */
    private fun loadHistory() {
        val historyFile = FileDirs.historyFile()
        if (!historyFile.exists()) {
            return
        }
        val parcel = Parcel.obtain()
        try {
            val fis = FileInputStream(historyFile)
            val fileSize = historyFile.length().toInt()
            val buffer = ByteArray(fileSize)
            val bytesRead = fis.read(buffer)
            fis.close()
            if (bytesRead != fileSize) {
                throw IOException("Unable to read process history records file.")
            }
            parcel.unmarshall(buffer, 0, buffer.size)
            // unmarshall leaves the position at the end of the data, so it is reset before
            // reading.
            parcel.setDataPosition(0)
            synchronized(lock) {
                var count = parcel.readInt()
                while (count-- > 0) {
                    val record = ProcessHistoryRecord.CREATOR.createFromParcel(parcel)
                    historyRecordList.add(record)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Rewrites the whole file on each call; errors are printed, not thrown. Callers such as
     * addHistoryRecord still hold lock during the file write.
     */
    private fun saveHistory() {
        val historyFile = FileDirs.historyFile()
        val parcel = Parcel.obtain()
        try {
            synchronized(lock) {
                parcel.writeInt(historyRecordList.size)
                for (historyRecord in historyRecordList) {
                    historyRecord.writeToParcel(parcel, 0)
                }
            }
            val fos = FileOutputStream(historyFile)
            fos.write(parcel.marshall())
            fos.close()
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            parcel.recycle()
        }
    }

    // Prefers a pid with neither a live process nor a history record; otherwise reuses a pid that only has a history record.
    private fun findFreeVirtualPid(): Int {
        var freePid = -1
        synchronized(lock) {
            val pidsWithHistoryRecord = mutableListOf<Int>()
            // Example: if pids 0 and 1 are live, 2 has a history record and 3 has none, 3 is
            // returned; if every non-live pid has history, the lowest of them is returned, and -1
            // only if all 20 are live.
            for (pid in 0 until 20) {
                if (processRecordMap[pid] == null) {
                    if (findHistoryRecordByPid(pid) == null) {
                        freePid = pid
                        break
                    } else {
                        pidsWithHistoryRecord.add(pid)
                    }
                }
            }
            if (freePid == -1) {
                for (pid in pidsWithHistoryRecord) {
                    if (!isPidReserved(pid)) {
                        freePid = pid
                        break
                    }
                }
            }
        }
        return freePid
    }

    private fun isPidReserved(pid: Int): Boolean {
        return false
    }

    /**
     * Looked up on every access, so it is null while the service is unregistered; callers use safe
     * calls.
     */
    private val activityManager: ActivityManagerService?
        get() {
            val serviceManager: ServiceManager = VmServiceManager.serviceManager
            val name = serviceManager.serviceNames[ActivityManagerService::class.java]
            return name?.let { serviceManager.serviceRegistry.getService(it) } as ActivityManagerService?
        }

    /**
     * Kills the process before telling the activity manager; a null record, as from an unknown
     * pid, does nothing.
     */
    private fun onProcessRecordRemoved(processRecord: ProcessRecord?) {
        if (processRecord == null) {
            return
        }
        processRecord.killProcess()
        activityManager?.onProcessRecordRemoved(processRecord)
    }

    /**
     * An unknown uid gets a new empty list stored in the map, so even lookups grow uidPidListMap;
     * the returned list is the stored one, so changes to it change the map.
     */
    fun getPidListForUid(uid: Int): ArrayList<Int> {
        synchronized(lock) {
            if (!uidPidListMap.containsKey(uid)) {
                uidPidListMap[uid] = ArrayList()
            }
            return uidPidListMap[uid]!!
        }
    }

    /**
     * Removes the pid from every uid's list, which lets addProcessRecord keep each pid under one
     * uid.
     */
    private fun removePidFromUidLists(pid: Int) {
        synchronized(lock) {
            for (uidPidList in uidPidListMap.values) {
                val iterator = uidPidList.iterator()
                while (iterator.hasNext()) {
                    val currentPid = iterator.next()
                    if (currentPid == pid) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    private fun addPidToUidList(uid: Int, pid: Int) {
        synchronized(lock) { getPidListForUid(uid).add(pid) }
    }

    /**
     * Compares each record's uid field with the pid argument.
     */
    private fun findHistoryRecordByPid(pid: Int): ProcessHistoryRecord? {
        synchronized(lock) {
            for (historyRecord in historyRecordList) {
                if (historyRecord.uid == pid) {
                    return historyRecord
                }
            }
            return null
        }
    }

    /**
     * Drops every record with this name but does not rewrite the file.
     */
    fun removeHistoryRecords(processName: String) {
        synchronized(lock) {
            val iterator = historyRecordList.iterator()
            while (iterator.hasNext()) {
                val historyRecord = iterator.next()
                if (historyRecord.processName == processName) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Returns the first record whose processName matches; addHistoryRecord keeps at most one per
     * name.
     */
    fun findHistoryRecordByProcess(pid: Int, processName: String): ProcessHistoryRecord? {
        synchronized(lock) {
            for (historyRecord in historyRecordList) {
                if (historyRecord.processName == processName) {
                    return historyRecord
                }
            }
            return null
        }
    }

    /**
     * Replaces any earlier record for the same name and rewrites the file on every call, all under
     * lock.
     */
    fun addHistoryRecord(pid: Int, uid: Int, processName: String) {
        synchronized(lock) {
            removeHistoryRecords(processName)
            val processHistoryRecord = ProcessHistoryRecord(pid, uid, processName)
            historyRecordList.add(processHistoryRecord)
            saveHistory()
        }
    }

    private fun findPidByProcessName(processName: String): Int {
        return -1
    }

    fun getProcessRecordByPid(pid: Int): ProcessRecord? {
        synchronized(lock) {
            return processRecordMap[pid]
        }
    }

    /**
     * The pids are copied first because removeProcessByPid removes them from this same list while
     * it would be iterated.
     */
    fun killUidProcesses(uid: Int) {
        synchronized(lock) {
            val pidList = mutableListOf<Int>()
            for (pid in getPidListForUid(uid)) {
                pidList.add(pid)
            }
            for (pid in pidList) {
                removeProcessByPid(pid)
            }
        }
    }

    /**
     * Here the record is killed after this block releases lock, though callers like
     * killUidProcesses still hold it.
     */
    private fun removeProcessByPid(pid: Int) {
        var processRecordRemoved: ProcessRecord?
        synchronized(lock) {
            processRecordRemoved = processRecordMap.remove(pid)
            removePidFromUidLists(pid)
        }
        onProcessRecordRemoved(processRecordRemoved)
    }

    /**
     * Unlike removeProcessByPid, removes the pid only from the given uid's list, and only if that
     * uid is known, so no empty list is created; the kill runs under lock.
     */
    private fun removeProcessByPidAndUid(pid: Int, uid: Int) {
        synchronized(lock) {
            val processRecord = processRecordMap.remove(pid)
            if (uidPidListMap.containsKey(uid)) {
                val uidPidList = getPidListForUid(uid)
                uidPidList.remove(pid)
            }
            onProcessRecordRemoved(processRecord)
        }
    }

    /**
     * Returns the first record in uid -1's list whose appId is 0, or null; pids without a record
     * are skipped but left in the list.
     */
    fun findIdleProcess(): ProcessRecord? {
        synchronized(lock) {
            val uidPidList = getPidListForUid(-1)
            for (pid in uidPidList) {
                val processRecord = processRecordMap[pid]
                if (processRecord != null) {
                    if (processRecord.appId == 0) {
                        return processRecord
                    }
                }
            }
            return null
        }
    }

    /**
     * The record's userId is its pid key; re-adding a pid replaces the old record without killing
     * it and moves the pid to the new uid's list.
     */
    fun addProcessRecord(processRecord: ProcessRecord) {
        val pid = processRecord.userId
        val uid = processRecord.uid
        val packageName = processRecord.packageName
        synchronized(lock) {
            processRecordMap[pid] = processRecord
            removePidFromUidLists(pid)
            addPidToUidList(uid, pid)

            // A history record is written only when the package name is non-null.
            packageName?.let { addHistoryRecord(uid, pid, packageName) }
        }
        // Both coroutines are launched after the lock is released.
        scheduleReleaseFirstUid()
        scheduleCreateFreeProcess()
    }

    /**
     * Order: when findPidByProcessName gives -1, the history record for this process name is used
     * if its pid has no live record, then the lowest free pid; -1 means none is free.
     */
    fun acquireVirtualPid(uid: Int, processName: String): Int {
        var pid: Int = findPidByProcessName(processName)
        if (pid == -1) {
            val historyRecord = findHistoryRecordByProcess(uid, processName)
            // The remembered pid is taken only while no live process sits on it; otherwise a
            // failed connect would remove (and kill) that other process by pid.
            if (historyRecord != null && getProcessRecordByPid(historyRecord.uid) == null) {
                pid = historyRecord.uid
            }
        }
        if (pid == -1) {
            pid = findFreeVirtualPid()
        }
        return pid
    }

    fun allocateVirtualPid(): Int {
        return findFreeVirtualPid()
    }

    fun markRecentProcess(processRecord: ProcessRecord) {
        val uid = processRecord.uid
        // Uid -1 is never recorded as recent.
        if (uid == -1) {
            return
        }
        synchronized(lock) {
            recentPidList.remove(uid)
            recentPidList.add(uid)
        }
    }

    fun getProcessRecordByUid(uid: Int): ProcessRecord? {
        synchronized(lock) {
            for (processRecord in processRecordMap.values) {
                // Matches on systemPid, not on the map key.
                if (processRecord.systemPid == uid) {
                    return processRecord
                }
            }
        }
        return null
    }

    /**
     * An unknown uid returns null without creating a list; pids in the uid's list that have no
     * record are pruned while scanning, and packageName is compared with the processName argument.
     */
    fun findProcessRecord(uid: Int, processName: String?): ProcessRecord? {
        synchronized(lock) {
            if (!uidPidListMap.containsKey(uid)) {
                return null
            } else {
                val uidPidList = getPidListForUid(uid)
                val iterator = uidPidList.iterator()
                while (iterator.hasNext()) {
                    val pid = iterator.next()
                    val processRecord = processRecordMap[pid]
                    if (processRecord == null) {
                        iterator.remove()
                        continue
                    }
                    if (processRecord.packageName == processName) {
                        return processRecord
                    }
                }
            }
            return null
        }
    }

    fun getProcessRecordsByPackage(packageName: String): ArrayList<ProcessRecord> {
        val processRecordList = ArrayList<ProcessRecord>()
        synchronized(lock) {
            for ((_, processRecord) in processRecordMap) {
                // Compares the argument with processName; the result is a new list, empty if
                // nothing matches.
                if (packageName == processRecord.processName) {
                    processRecordList.add(processRecord)
                }
            }
        }
        return processRecordList
    }

    fun removeProcess(processRecord: ProcessRecord?) {
        if (processRecord == null) {
            return
        }
        // userId is passed as the pid, the same key addProcessRecord used.
        removeProcessByPidAndUid(processRecord.userId, processRecord.uid)
    }

    // Kills the processes of the least recently used uid once more uids than maxUidCount hold processes.
    private fun scheduleReleaseFirstUid() {
        if (uidReleaseEnabled.not()) {
            return
        }
        // The check runs in a coroutine under lock, after addProcessRecord has returned. Example:
        // with maxUidCount 15 and 16 uids holding pids, one uid's processes are killed per call.
        GlobalScope.launch {
            synchronized(lock) {
                if (recentPidList.isNotEmpty()) {
                    val uidList = uidPidListMap.keys.toList()
                    val availableUidList = mutableListOf<Int>()
                    for (uid in uidList) {
                        if (uid != -1) {
                            val uidPidList = getPidListForUid(uid)
                            if (uidPidList.isNotEmpty()) {
                                availableUidList.add(uid)
                            }
                        }
                    }
                    if (availableUidList.size > maxUidCount) {
                        // The least recent uid that still holds processes is chosen; killed uids
                        // stay in recentPidList.
                        val uidToKill = recentPidList.firstOrNull { it in availableUidList }
                        uidToKill?.let { killUidProcesses(it) }
                    }
                }
            }
        }
    }

    fun killAllUidProcesses() {
        synchronized(lock) {
            val uidList = mutableListOf<Int>()
            for (uid in uidPidListMap.keys) {
                // Uid -1 is skipped, so its processes survive.
                if (uid != -1) {
                    uidList.add(uid)
                }
            }
            for (uid in uidList) {
                killUidProcesses(uid)
            }
        }
    }

    /**
     * After a one-second delay, asks the activity manager for a new process while uid -1's list is
     * below freeProcessLimit; it tries 20 minus the number of live records times, 100 ms apart,
     * and stops at the first record returned, so a missing manager just uses up the tries.
     */
    fun scheduleCreateFreeProcess() {
        GlobalScope.launch {
            delay(1000)
            val uidPidList = getPidListForUid(-1)
            if (uidPidList.size >= freeProcessLimit) {
                return@launch
            }
            var freeProcessCount = 20 - processRecordMap.values.size
            while (freeProcessCount-- > 0) {
                val processRecord = activityManager?.initProcess("", "", 0, 0)
                if (processRecord != null) {
                    return@launch
                }
                delay(100)
            }
        }
    }

}
