/*
 * Proxies the storage service, using IStorageManager from O onward and IMountService before it,
 * and rewrites selected calls for the virtual environment. reset() stores the proxy into
 * StorageManager's cached service fields, and invokeHook then dispatches by method name. Volume
 * lists get their paths replaced with redirected ones, and mkdirs is done locally from KITKAT on.
 * Per-package stats are built as zeroed StorageStats objects, getCacheQuotaBytes gets the base
 * user id, and several other queries go through invokeSanitized.
 */
package hook.storage

import android.annotation.SuppressLint
import android.app.usage.StorageStats
import android.os.Build
import android.os.IInterface
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import app.activity.PackageManagerHelper
import app.core.VirtualCore
import app.hook.base.BaseHook
import app.hook.base.BinderProxy
import app.hook.resource.ArgumentRewriter
import app.rom.detect.FileDirs
import app.rom.detect.RomChecker
import app.util.version.VersionCheck
import app.util.helper.array.ArgFinder
import com.norvivik.vm.native_.NativeRuntime
import java.io.File
import java.lang.reflect.Method
import reflect.android.app.usage.RStorageStats
import reflect.android.os.storage.RIMountService
import reflect.android.os.storage.RIStorageManager
import reflect.android.os.storage.RStorageManager
import reflect.android.os.storage.RStorageVolume
import reflect.base.FunctionField

class StorageServiceHook : BinderProxy(getServiceProxy(), "mount") {

    companion object {
        /**
         * Picks the stub by SDK level, while the service name passed to BinderProxy stays mount
         * either way.
         */
        fun getServiceProxy(): FunctionField<IInterface> {
            return if (VersionCheck.isAtLeast(Build.VERSION_CODES.O)) {
                RIStorageManager.Stub.asInterface
            } else {
                RIMountService.Stub.asInterface
            }
        }
    }

    @SuppressLint("WrongConstant", "NewApi")
    override fun reset() {
        super.reset()
        // StorageManager::mStorageManager
        val context = VirtualCore.context
        val serviceName = context.getSystemServiceName(StorageManager::class.java)!!
        val storageManager = context.getSystemService(serviceName)
        // The instance field mStorageManager is replaced only on EMUI. The static sStorageManager
        // below is replaced on any ROM where that field resolves.
        if (RomChecker.isRom("EMUI")) {
            if (RStorageManager.mStorageManager.isNotEmpty()) {
                RStorageManager.mStorageManager.set(storageManager, proxy)
            }
        }
        if (RStorageManager.sStorageManager.isNotEmpty()) {
            RStorageManager.sStorageManager.set(storageManager, proxy)
        }
    }

    override fun invokeHook(who: Any?, method: Method, args: Array<Any?>): Any? {
        return when (method.name) {
            "queryStatsForPackage" -> queryStatsForPackage(who, method, args)
            "queryStatsForUser" -> BinderProxy.invokeSanitized(who, method, args)
            "queryStatsForUid" -> BinderProxy.invokeSanitized(who, method, args)
            "queryExternalStatsForUser" -> BinderProxy.invokeSanitized(who, method, args)

            "getVolumeList" -> getVolumeList(who, method, args)
            "getTotalBytes" -> BinderProxy.invokeSanitized(who, method, args)
            "getCacheBytes" -> BinderProxy.invokeSanitized(who, method, args)
            "getCacheQuotaBytes" -> invokeWithCurrentUser(who, method, args)
            "mkdirs" -> createDirs(who, method, args)
            else -> invokeOriginal(who, method, args)
        }
    }

    fun invokeWithCurrentUser(who: Any?, method: Method, args: Array<Any?>): Any? {
        // Only a trailing Int is taken to be the user id, and with any other last argument the
        // call is invoked unchanged; args.last() throws NoSuchElementException on an empty array.
        if (args.last() is Int) {
            args[args.size - 1] = BaseHook.baseUserId;
        }
        return method.invoke(who, *args)
    }

    fun getVolumeList(who:Any?, method: Method, args: Array<Any?>): Any? {
        if (args.isNotEmpty()) {
            // The leading user id becomes 0 when scoped storage is in use and the base user id
            // otherwise. With no arguments, nothing is rewritten.
            if (args.first() is Int) {
                if(FileDirs.usesScopedStorage()){ args[0] = 0 }
                else{ args[0] = BaseHook.baseUserId }
            }
            ArgumentRewriter.takeStringArgAt(args)
        }
        val objects = method.invoke(who, *args) as Array<StorageVolume>
        try {
            // point each volume's path at its redirected location
            for (volume in objects) {
                val mPath = RStorageVolume.mPath.get(volume) as File
                // The canonical path is resolved before redirection, so symlinked or relative
                // forms map to the same target.
                val path = mPath.canonicalPath
                val newPath = NativeRuntime.getRedirectPath(path)
                RStorageVolume.mPath.set(volume, File(newPath))

            }
        } catch (e: Throwable) {
            // A failure on one volume stops the loop, but the array is still returned with the
            // volumes already rewritten.
            e.printStackTrace()
        }
        return objects
    }

    fun createDirs(who: Any?, method: Method, args: Array<Any?>): Any? {
        // mkdirs(callingPkg, path): the calling package becomes the host's, the path stays.
        ArgumentRewriter.takeStringArg(args)
        // Before KITKAT the call goes to the service; from KITKAT onward the directories are
        // created locally below.
        if (!VersionCheck.isAtLeast(Build.VERSION_CODES.KITKAT)) {
            return method.invoke(who, *args)
        }
        // The path is taken from the last argument. An existing directory and a successful mkdirs
        // both return 0, and a failed mkdirs returns -1.
        val path = args.last() as String
        val mkdirFile = File(path)
        if (mkdirFile.exists()) {
            return 0
        } else {
            val mkdirs = mkdirFile.mkdirs()
            return if (mkdirs) {
                0
            } else {
                -1
            }
        }
    }

    fun queryStatsForPackage(who: Any?, method: Method, args: Array<Any?>): Any? {
        // The first String argument is read as the package name and the first int argument as the
        // user id. If either is missing, the call goes to the real service.
        val stringIndex = ArgFinder.indexOfType(args, String::class.java)
        val intIndex = ArgFinder.indexOfType(args, Int::class.javaPrimitiveType)
        if (stringIndex == -1 || intIndex == -1) {
            return method.invoke(who, *args)
        }
        val packageName = args[stringIndex] as String
        val userId = args[intIndex] as Int
        return buildStorageStats(packageName, userId)
    }

    fun buildStorageStats(pkgName: String, userId: Int): Any? {
        // Returns null when the package has no application info for that user, so no stats are
        // built for unknown packages.
        PackageManagerHelper.getApplicationInfo(pkgName, 0, userId) ?: return null.also {
            PackageManagerHelper.getApplicationInfo(pkgName, 0, userId)
        }
        val storageStats = RStorageStats.ctor.newInstance() as StorageStats?
        if (storageStats == null) {
            return null
        } else {
            // Code, data and cache sizes are all reported as 0 bytes.
            RStorageStats.codeBytes.set(storageStats, 0L)
            RStorageStats.dataBytes.set(storageStats, 0L)
            RStorageStats.cacheBytes.set(storageStats, 0L)
            return storageStats
        }
    }
}
