/*
 * Singleton Binder service that keeps named timing marks and measures per package, plus package
 * install records, and pushes each addition to a client looked up through a host service. Marks
 * are kept in one map and measures in another, each guarded by its own monitor. Measures are
 * derived from the startTime of two existing marks. Only marks are persisted, as a versioned
 * Parcel file that is rewritten on every mark change and loaded once in start(). After that load,
 * the first call that finds a live client also sends it notifyCacheRead.
 */
package com.norvivik.vm.server.record

import android.os.Parcel
import app.binder.BinderChecker
import app.rom.detect.FileDirs
import app.activity.HostServiceFetcher
import app.service2.Startable
import com.norvivik.vm.client.IRecordClient
import com.norvivik.vm.remote.PackageInstallRecord
import com.norvivik.vm.remote.RecordEntry
import com.norvivik.vm.server.interfaces.IRecordManager
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.abs

/**
 * 作用:
 *     1.记录包安装信息
 *     2.文件读写
 */


object RecordManagerService : IRecordManager.Stub(), Startable {
    private const val TAG = "RecordManagerService"
    override fun getName(): String {
        return "record_manager_service"
    }
/**
 * Set by start() once the file is read. checkClient() clears it and sends notifyCacheRead on the
 * first call that finds a live client.
 */
private var isCacheRead: Boolean = false


    //记录每一个安装的包
    private val packageInstallRecordMap = HashMap<String, PackageInstallRecord>()

    /**创建一个包安装信息记录器*/
    fun createPackageInstallRecord(): PackageInstallRecord {
        // The record is given a reference back to this service through setManager.
        val packageInstallRecord = PackageInstallRecord()
        packageInstallRecord.setManager(this)
        return packageInstallRecord

    }

    /**更新一个包安装信息记录器*/
    fun updatePackageInstallRecord(record: PackageInstallRecord) {
        // Records without a package name are dropped, since the name is the map key. The client is
        // notified on every call, even when the same record object is already stored.
        if (record.packageName == null) {
            return
        }
        synchronized(packageInstallRecordMap) {
            if (packageInstallRecordMap[record.packageName!!] != record) {
                packageInstallRecordMap[record.packageName!!] = record
            }
            val client = checkClient()
            client?.notifyPackageInstallInfo(record)
        }
    }

    /**
     * 每一个包的marks列表
     */
    private val marksMap = HashMap<String, ArrayList<RecordEntry>>()

    /**
     * getOrPut inserts an empty list for an unknown package, so even read paths such as
     * getEntries(packageName) leave an empty entry behind, which the next save() writes with a
     * count of zero.
     */
    private fun getPackageMarkList(packageName: String) = synchronized(marksMap) {
        marksMap.getOrPut(packageName) { ArrayList() }
    }

    private val measuresMap = HashMap<String, ArrayList<RecordEntry>>()
    private fun getPackageMeasureList(packageName: String) = synchronized(measuresMap) {
        measuresMap.getOrPut(packageName) { ArrayList() }
    }

    /**
     * A null package clears the measures of every package. Measures are not persisted, so no save
     * follows, unlike the mark-clearing methods.
     */
    fun clearMeasures(packageName: String?) {
        synchronized(measuresMap) {
            if (packageName == null) {
                clearMeasures()
            } else {
                measuresMap[packageName]?.clear()
            }
        }
    }

    fun clearMeasures() = synchronized(measuresMap) {
        measuresMap.clear()
    }

    /**
     * The monitor is reentrant, so the null branch can call clearMarks(), which locks marksMap
     * again, without deadlocking.
     */
    fun clearMarks(packageName: String?) = synchronized(marksMap) {
        if (packageName == null) {
            clearMarks()
        } else {
            marksMap[packageName]?.clear()
            save()
        }
    }

    fun clearMarks() = synchronized(marksMap) {
        marksMap.clear()
        save()
    }

    /**
     * A null name clears by package, a null package clears by name across all packages, and when
     * both are null everything is cleared through clearMarks(null).
     */
    override fun clearMarks(packageName: String?, name: String?) = synchronized(marksMap) {
        if (name == null) {
            clearMarks(packageName)
        } else if (packageName == null) {
            clearMarksByName(name)
        } else {
            marksMap[packageName]?.removeAll { it.name == name }
            save()
        }
    }

    override fun mark(packageName: String, name: String) {
        // Each call appends a new entry even if a mark with this name already exists, so repeated
        // marks form a sequence that measure() searches from the end. save() rewrites the whole
        // file on every mark.
        val recordEntry = RecordEntry(packageName, name, "mark")
        synchronized(marksMap) { getPackageMarkList(packageName).add(recordEntry) }
        save()
        val client = checkClient()
        client?.notifyEntryAdd(recordEntry)
    }

    override fun clearMeasures(packageName: String?, name: String?) {
        synchronized(measuresMap) {
            if (name == null) {
                clearMeasures(packageName)
            } else if (packageName == null) {
                clearMeasuresByName(name)
            } else {
                measuresMap[packageName]?.removeAll { it.name == name }
            }
        }
    }

    override fun measure(packageName: String, name: String, startMark: String, endMark: String) {
        // Works on a copy, so the search runs without holding the marks lock. It pairs the last
        // end mark with the last start mark before it. With marks A@100, B@250, A@300, B@400,
        // measure(A, B) gives endIndex 3, startIndex 2 and a duration of abs(300 - 400) = 100.
        val mark_list = synchronized(marksMap) { ArrayList(getPackageMarkList(packageName)) }
        val endIndex = mark_list.indexOfLast { it.name == endMark }
        val startIndex =
            mark_list.indexOfLast { it.name == startMark && mark_list.indexOf(it) < endIndex }
        if (startIndex != -1 && endIndex != -1) {
            val measure = RecordEntry(packageName, name, "measure")
            val startMarkRecord = mark_list[startIndex]
            val endMarkRecord = mark_list[endIndex]
            val duration = (startMarkRecord.startTime - endMarkRecord.startTime).toInt()
            measure.duration = abs(duration)
            synchronized(measuresMap) { getPackageMeasureList(packageName).add(measure) }
            val client = checkClient()
            client?.notifyEntryAdd(measure)
        }
    }

    override fun measureFirstAndLast(
        packageName: String,
        name: String,
        startMark: String,
        endMark: String
    ) {
        // Unlike measure(), this pairs the first start mark with the last end mark. For A@100,
        // B@250, A@300, B@400 it gives a duration of 300. No entry is added if the first start
        // does not come before the last end.
        val mark_list = synchronized(marksMap) { ArrayList(getPackageMarkList(packageName)) }
        val endIndex = mark_list.indexOfLast { it.name == endMark }
        val startIndex =
            mark_list.indexOfFirst { it.name == startMark }
        if (startIndex != -1 && endIndex != -1 && startIndex < endIndex) {
            val measure = RecordEntry(packageName, name, "measure")
            val startMarkRecord = mark_list[startIndex]
            val endMarkRecord = mark_list[endIndex]
            val duration = (startMarkRecord.startTime - endMarkRecord.startTime).toInt()
            measure.duration = abs(duration)
            synchronized(measuresMap) { getPackageMeasureList(packageName).add(measure) }
            val client = checkClient()
            client?.notifyEntryAdd(measure)
        }
    }

    /**
     * A null name clears all marks of all packages. Otherwise every package's list loses the
     * matching entries and the file is rewritten.
     */
    override fun clearMarksByName(name: String?) = synchronized(marksMap) {
        if (name == null) {
            clearMarks()
        } else {
            marksMap.forEach { (packageName, list) ->
                list.removeAll { it.name == name }
            }
            save()
        }
    }

    /**
     * Like clearMarksByName but without saving, since measures exist only in memory.
     */
    override fun clearMeasuresByName(name: String?) = synchronized(measuresMap) {
        if (name == null) {
            clearMeasures()
        } else {
            measuresMap.forEach { (packageName, list) ->
                list.removeAll { it.name == name }
            }
        }
    }

    override fun registerRecordClient(client: IRecordClient?) {

    }

    /**
     * Marks of all packages come first, then measures. The two locks are taken one after the
     * other, not nested, so the result is not one atomic snapshot of both maps.
     */
    fun getEntries(): List<RecordEntry> {
        val list = mutableListOf<RecordEntry>()
        synchronized(marksMap) {
            marksMap.forEach { (_, value) ->
                list.addAll(value)
            }
        }
        synchronized(measuresMap) {
            measuresMap.forEach { (_, value) ->
                list.addAll(value)
            }
        }
        return list
    }

    fun getEntries(packageName: String?): List<RecordEntry> {
        if (packageName == null) {
            return getEntries()
        }
        val list = mutableListOf<RecordEntry>()
        synchronized(marksMap) {
            list.addAll(getPackageMarkList(packageName))
        }
        synchronized(measuresMap) {
            list.addAll(getPackageMeasureList(packageName))
        }
        return list
    }

    fun getEntries(packageName: String?, name: String?): List<RecordEntry> {
        val list = getEntries(packageName)
        if (name == null) {
            return list
        }
        return list.filter { it.name == name }

    }

    override fun getEntries(
        packageName: String?,
        name: String?,
        entryType: String?
    ): List<RecordEntry> {
        // The type filter runs after the package and name filters, comparing each entry against
        // the parsed type.
        val e = RecordEntry.parseEntryType(entryType)
        val list = getEntries(packageName, name)

        return list.filter { it.entryType == e }
    }

    /**
     * Only the literal strings mark and measure select a map. Any other type, or a package with no
     * list, returns null. Returning from inside synchronized releases the monitor.
     */
    override fun first(packageName: String, name: String, entryType: String): RecordEntry? {
        if (entryType == "mark") {
            synchronized(marksMap) {
                val list = marksMap[packageName]
                return list?.firstOrNull {
                    it.name == name
                }
            }
        } else if (entryType == "measure") {
            synchronized(measuresMap) {
                val list = measuresMap[packageName]
                return list?.firstOrNull {
                    it.name == name
                }
            }
        }
        return null

    }

    /**
     * Same lookup as first(), but returns the newest matching entry, since entries are appended in
     * call order.
     */
    override fun last(packageName: String, name: String, entryType: String): RecordEntry? {
        if (entryType == "mark") {
            synchronized(marksMap) {
                val list = marksMap[packageName]
                return list?.lastOrNull {
                    it.name == name
                }
            }
        } else if (entryType == "measure") {
            synchronized(measuresMap) {
                val list = measuresMap[packageName]
                return list?.lastOrNull {
                    it.name == name
                }
            }
        }
        return null
    }

    /**-----客户端与服务端的回调连接场---------------------------------------------------------------*/
    private var client: IRecordClient? = null
    /**
     * Double-checked: liveness is tested again under the lock on this, so concurrent callers fetch
     * the service only once. start() holds the same lock while reading the file, so a lookup that
     * needs a new client waits until the cache is loaded.
     */
    private fun getClient(): IRecordClient? {
        if (!BinderChecker.isInterfaceAlive(client)) {
            synchronized(this) {
                if (!BinderChecker.isInterfaceAlive(client)) {
                    val service =
                        HostServiceFetcher.instance.getService("record_manager")
                    val stub = IRecordClient.Stub.asInterface(service)
                    client = stub
                }
            }
        }
        return client
    }

    /**检查客户端是否存活；若缓存刚读取完毕，先通知客户端缓存已读取。存活则返回客户端，否则返回null。*/
    private fun checkClient(): IRecordClient? {
        // The cache-read notice goes out once, to the first live client after start(). If no
        // client is alive, the flag stays set for a later call.
        if (BinderChecker.isInterfaceAlive(getClient())) {
            if (isCacheRead) {
                isCacheRead = false
                val client = getClient()
                client?.notifyCacheRead()
            }
            return getClient()
        } else {
            return null
        }
    }

    /**-----持久化的读写场------------------------------------------------------------------------*/
    // 本地文件缓存的版本
    private const val VERSION = 0


    /**
     * Registers the service as the others do, then reads the file and sets the flag under the same
     * lock that getClient() uses.
     */
    override fun start() {
        register()
        synchronized(this) {
            read()
            isCacheRead = true
        }
    }


    // 从本地文件中读取缓存数据
    private fun read() {
        // The whole file is read in one call, and a short read is treated as failure. A missing
        // file is not reported. Other errors are printed and leave the maps as they were.
        val recordFile = FileDirs.getRecordFile()
        val data = Parcel.obtain()
        try {
            val rawData: ByteArray
            val inputStream = FileInputStream(recordFile)
            rawData = ByteArray(recordFile.length().toInt())
            val readSize = inputStream.read(rawData)
            inputStream.close()
            if (readSize != rawData.size) {
                throw IOException("Unable to read Records file.")
            }
            // unmarshall leaves the position at the end of the data, so it is reset to 0 before
            // the version is read.
            data.unmarshall(rawData, 0, rawData.size)
            data.setDataPosition(0)
            val cacheVersion = data.readInt()
            readPersistenceData(data, cacheVersion)
        } catch (e: Exception) {
            if (e !is FileNotFoundException) {
                e.printStackTrace()
            }
        } finally {
            data.recycle()
        }
    }

    // 根据版本解析缓存数据
    private fun readPersistenceData(data: Parcel, version: Int) {
        // Layout: package count, then for each package its name, entry count and the entries as
        // RecordEntry parcels them. A package in the file replaces any list already held for it.
        // Any other version is skipped, so nothing is loaded.
        if (version == VERSION) {
            synchronized(marksMap) {
                val size = data.readInt()
                if (size > 0) {
                    for (i in 0 until size) {
                        val pkgName = data.readString()!!
                        val list = ArrayList<RecordEntry>()
                        marksMap[pkgName] = list
                        val entryCount = data.readInt()
                        if (entryCount > 0) {
                            for (index in 0 until entryCount) {
                                val entry = RecordEntry.CREATOR.createFromParcel(data)
                                list.add(entry)
                            }
                        }
                    }
                }
            }
        }
    }

    // 将缓存数据存储为文件
    private fun save() {
        // Only marks are written; measures and install records are not. The file is overwritten in
        // full each time, and errors are only printed.
        val data = Parcel.obtain()
        try {
            data.writeInt(VERSION)
            writePersistenceData(data)
            val recordFile = FileDirs.getRecordFile()
            val fileOutputStream = FileOutputStream(recordFile)
            fileOutputStream.write(data.marshall())
            fileOutputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            data.recycle()
        }
    }

    // 将缓存数据写入Parcel对象
    private fun writePersistenceData(data: Parcel) {
        // The lock is held for the whole write so each count matches the entries that follow it.
        synchronized(marksMap) {
            data.writeInt(marksMap.size)
            marksMap.forEach { (key, value) ->
                data.writeString(key)
                data.writeInt(value.size)
                value.forEach { entry ->
                    entry.writeToParcel(data, 0)
                }
            }
        }
    }
}
