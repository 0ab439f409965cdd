/*
 * Tracks how many started activities each process has, as reported through activityCountAdd and
 * activityCountReduce, and derives a global foreground flag from those counts. counterMap holds a
 * count per pid, and processMap holds the package that pid first reported. Every mutation runs
 * under the instance monitor. Registered callbacks hear only when the flag flips: when the first
 * pid reaches a positive count, and when the last pid drops to zero.
 */
package com.norvivik.vm.server.counter

import com.norvivik.vm.remote.IActivityCounterCallback
import com.norvivik.vm.server.interfaces.IActivityCounter
import app.service2.Startable

class ActivityCounterService : IActivityCounter.Stub(), Startable {

    companion object {
        const val ADD = 0
        const val RDU = 1
    }

    private val name: String = "activity_counter_service"

    /**
     * Holds only positive counts, because activityCounter removes any pid whose count falls to
     * zero or below; its keys are therefore exactly the pids with live activities.
     */
    private val counterMap = hashMapOf<Int, Int>()

    private val processMap = hashMapOf<Int, String>()

    private val callbackList = arrayListOf<IActivityCounterCallback>()

    /**
     * Last state sent to callbacks, checked before notifying so that repeated adds or reduces do
     * not send the same report again.
     */
    private var lastForegroundState = false

    override fun getName(): String = name

    override fun start() {
        super.register()
    }

    override fun isForeGround(): Boolean = getForegroundCount() > 0


    @Synchronized
    override fun isForeGroundApp(pkg: String?): Boolean {
        // Stored package names are lowercased before being compared with pkg, and the first
        // matching pid that still has a count decides the answer.
        val pid = processMap.filterValues { it.lowercase() == pkg }
            .filterKeys { counterMap.containsKey(it) }.keys.firstOrNull() ?: return false
        return (counterMap[pid] ?: 0) > 0
    }

    override fun activityCountAdd(pkg: String, name: String, pid: Int) {
        activityCounter(pkg, name, pid, ADD)
    }

    override fun activityCountReduce(pkg: String, name: String, pid: Int) {
        activityCounter(pkg, name, pid, RDU)
    }

    @Synchronized
    override fun cleanProcess(pid: Int) {
        counterMap.remove(pid)
        processMap.remove(pid)
    }

    @Synchronized
    override fun cleanPackage(pkg: String?) {
        // Matching pids are gathered first; clearing them sends no foreground-state callback, even
        // when no counts remain afterwards.
        val pids = processMap.filterValues { it == pkg }.keys.toMutableList()
        pids.forEach { pid ->
            cleanProcess(pid)
        }
    }

    @Synchronized
    override fun registerCallback(callback: IActivityCounterCallback) {
        callbackList.add(callback)
    }

    @Synchronized
    override fun unregisterCallback() {
        callbackList.clear()
    }

    @Synchronized
    private fun getForegroundCount(): Int {
        var count = 0
        for (key in counterMap.keys) {
            // Reads counterMap under the same lock as activityCounter.
            count += counterMap[key]!!
        }
        return count
    }

    @Synchronized
    private fun activityCounter(pkg: String, activityName: String, pid: Int, type: Int) {
        // A type other than ADD or RDU leaves the count unchanged, but the foreground checks below
        // still run on it.
        var count = counterMap[pid] ?: 0
        when (type) {
            ADD -> count++
            RDU -> count--
        }
        if (count > 0) {
            counterMap[pid] = count
            if (!processMap.containsKey(pid)) {
                processMap[pid] = pkg
            }
            if (!lastForegroundState) {
                lastForegroundState = true
                callbackList.forEach {
                    it.activityForegroundStateChanged(pid, lastForegroundState)
                }
            }
        } else {
            // The state turns to background only once no pid has activities left; e.g. pids 10
            // and 11 at 1 each, reducing 10 reports nothing while 11 is still at 1.
            cleanProcess(pid)
            if (lastForegroundState && counterMap.isEmpty()) {
                lastForegroundState = false
                callbackList.forEach {
                    it.activityForegroundStateChanged(pid, lastForegroundState)
                }
            }
        }
    }

}
