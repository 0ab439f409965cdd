/*
 * Keeps packages and package/process pairs in active and inactive lists, and runs boot-completed
 * broadcasts and timed re-activation on one handler thread. start must run first: it starts the
 * thread, creates the handler and seeds the active lists, and a schedule call before it would
 * touch the unset lateinit handler and throw. deactivatePackage moves a package and its processes
 * to the inactive lists and posts a delayed message, whose handling calls activatePackage to move
 * them back. Each pair of lists is guarded by the monitor of its active list, and the code takes
 * these two locks one after the other, never nested.
 */
package app.keepalive

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.service2.Startable
import app.service2.VmServiceManager
import com.norvivik.vm.core.ServiceManager
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.server.am.ActivityManagerService

object KeepAliveService : Startable {

    override fun getName(): String {
        return serviceName
    }

    /**
     * Created with the object but started only in start; its looper is what the handler runs on.
     */
    private val handlerThread = HandlerThread("keepAliveThread")

    private lateinit var handler: Handler

    private val serviceName = "keep_alive_service"

    /**
     * Dispatches on what: 0 carries a nullable package name in obj and a user id in arg1, 1
     * carries a package name; other codes are ignored.
     */
    class KeepAliveHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> sendBootCompletedBroadcast(msg.obj as String?, msg.arg1)
                // The cast to String throws on a null obj; message 1 is only posted by
                // deactivatePackage after its null check, so obj is never null here.
                1 -> activatePackage(msg.obj as String)
            }
        }
    }

    /**
     * Not a data class, so contains and remove on the process lists match by reference; the lists
     * only ever receive the instances seeded in start, moved back and forth, so lookups by name go
     * through filter and any.
     */
    class PackageProcess(val packageName: String, val processName: String)

    override fun start() {
        // Not a binder: it has nothing to register, only its handler thread to start.
        handlerThread.start()
        handler = KeepAliveHandler(handlerThread.looper)

        /**
         * One package is seeded by name alone and one only through two process entries, so for the
         * latter isPackageActive is false while hasActiveProcess is true.
         */
        activePackages.add("com.android.providers.media")
        activeProcesses.add(PackageProcess("com.tencent.mm", "com.tencent.mm"))
        activeProcesses.add(PackageProcess("com.tencent.mm", "com.tencent.mm:push"))
    }

    private val activePackages: ArrayList<String> = ArrayList()

    private val activeProcesses: ArrayList<PackageProcess> = ArrayList()

    private val inactivePackages: ArrayList<String> = ArrayList()

    private val inactiveProcesses: ArrayList<PackageProcess> = ArrayList()

    /**
     * Only undoes deactivatePackage: a name absent from inactivePackages is not added, and only
     * processes found in inactiveProcesses move; the contains checks keep each entry listed once.
     */
    fun activatePackage(packageName: String) {
        synchronized(activePackages) {
            if (inactivePackages.contains(packageName)) {
                inactivePackages.remove(packageName)
                if (!activePackages.contains(packageName)) {
                    activePackages.add(packageName)
                }
            }
        }
        synchronized(activeProcesses) {
            // filter builds a separate list, so removing from inactiveProcesses inside the loop
            // does not disturb the iteration.
            val processesToActivate = inactiveProcesses.filter { packageProcess ->
                packageProcess.packageName == packageName
            }
            processesToActivate.forEach { activateProcess ->
                inactiveProcesses.remove(activateProcess)
                if (!activeProcesses.contains(activateProcess)) {
                    activeProcesses.add(activateProcess)
                }
            }
        }
    }

    fun sendBootCompletedBroadcast(packageName: String?, userId: Int) {
        // Inactive or null package names get no broadcast; this check runs on the handler thread,
        // when the message is handled. A package is active alone or through one of its processes
        // (WeChat is listed by its processes).
        if (isPackageActive(packageName) || hasActiveProcess(packageName)) {
            val intent = Intent(Intent.ACTION_BOOT_COMPLETED)
            val serviceManager: ServiceManager = VmServiceManager.serviceManager
            // The activity manager is looked up by class in serviceNames, then by that name in the
            // registry; if either step gives null the broadcast is skipped without error.
            val amsName = serviceManager.serviceNames[ActivityManagerService::class.java]
            val activityManagerService =
                amsName?.let { serviceManager.serviceRegistry.getService(it) } as ActivityManagerService?
            activityManagerService?.sendBroadcastAsUserWithPackage(
                intent,
                UserHandle(userId),
                packageName
            )
        }
    }

    /**
     * A null name returns false, since the list only holds non-null strings.
     */
    fun isPackageActive(packageName: String?): Boolean {
        synchronized(activePackages) {
            return activePackages.contains(packageName)
        }
    }

    private fun hasActiveProcess(packageName: String?): Boolean {
        synchronized(activeProcesses) {
            return activeProcesses.any { it.packageName == packageName }
        }
    }

    /**
     * Package and process name must both match the same entry; a package name alone is not enough.
     */
    fun isProcessActive(packageName: String?, processName: String?): Boolean {
        synchronized(activeProcesses) {
            return activeProcesses.any { packageProcess ->
                packageProcess.packageName == packageName && packageProcess.processName == processName
            }
        }
    }

    /**
     * Names from both active lists go into a set first, so a package listed both ways is
     * deactivated once; copying under each lock and releasing it lets deactivatePackage take the
     * locks itself. Every package gets the same delay and its own re-activation message.
     */
    fun deactivateAll(delay: Long) {
        val packages = HashSet<String>()
        synchronized(activePackages) {
            packages.addAll(activePackages)
        }
        synchronized(activeProcesses) {
            packages.addAll(activeProcesses.map { packageProcess ->
                packageProcess.packageName
            })
        }
        packages.forEach { activePackage ->
            deactivatePackage(activePackage, delay)
        }
    }

    // Moves an active package and its processes to the inactive lists; it is re-activated after the delay.
    fun deactivatePackage(packageName: String?, delay: Long) {
        packageName ?: return
        // A package active only through its processes (WeChat) is deactivated as well.
        if (!isPackageActive(packageName) && !hasActiveProcess(packageName)) {
            return
        }
        synchronized(activePackages) {
            if (activePackages.remove(packageName) && !inactivePackages.contains(packageName)) {
                inactivePackages.add(packageName)
            }
        }
        synchronized(activeProcesses) {
            val processesToMove = activeProcesses.filter { packageProcess ->
                packageProcess.packageName == packageName
            }
            processesToMove.forEach { processToMove ->
                activeProcesses.remove(processToMove)
                if (!inactiveProcesses.contains(processToMove)) {
                    inactiveProcesses.add(processToMove)
                }
            }
        }
        // Posts message 1 with the name in obj and arg1 0; the handler thread later moves the
        // package back.
        scheduleActivatePackage(packageName, delay)
    }

    private fun scheduleActivatePackage(packageName: String?, delay: Long) {
        sendMessageDelayed(1, 0, packageName, delay)
    }

    fun scheduleBootCompletedBroadcast(packageName: String?, userId: Int) {
        sendMessage(0, userId, packageName)
    }

    private fun sendMessage(action: Int, arg1: Int, obj: Any?) {
        // Message.obtain takes a message from the platform pool; once sent, the handler owns it.
        val message: Message = Message.obtain()
        message.what = action
        message.obj = obj
        message.arg1 = arg1
        handler.sendMessage(message)
    }

    private fun sendMessageDelayed(action: Int, arg1: Int, obj: Any?, delay: Long) {
        val message: Message = Message.obtain()
        message.what = action
        message.obj = obj
        message.arg1 = arg1
        // delay is in milliseconds, counted from the time of sending.
        handler.sendMessageDelayed(message, delay)
    }
}
