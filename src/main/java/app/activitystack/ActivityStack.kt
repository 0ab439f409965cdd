/*
 * Keeps a process-wide registry of tasks and their activity records for apps run inside the host,
 * saves it to a file, and decides for each start request whether to reuse a task or open a new
 * one. taskRecords maps system task ids to TaskRecord. launchingActivities holds records created
 * for starts that are not yet attached to a task, and pendingIntents queues intents for those
 * records until addActivityToTask places the record in its task and delivers them.
 * startActivityLocked reads the launch mode and intent flags, marks records with isRebindRequested
 * and finishes them through finishPendingActivities. It then either delivers a new intent to an
 * existing record or builds a host intent with buildProxyIntent and starts it. Most mutators first
 * call removeStaleTasks and end with saveTaskRecords, and the saved state is restored in init only
 * when VirtualCore.isSubProcess is set.
 */
package app.activitystack

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Log
import app.core.VirtualCore
import app.launch.LaunchRecord
import app.rom.detect.FileDirs
import app.service2.VmServiceManager
import app.stub.StubConfig
import app.util.Logger
import app.util.component.ArgsFixer
import app.util.helper.ComponentUtils
import com.norvivik.vm.remote.RunningTaskInfo
import com.norvivik.vm.server.am.ActivityManagerService
import com.norvivik.vm.server.am.ProcessRecord
import com.norvivik.vm.server.am.TaskRecord
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import reflect.android.app.RActivityManagerNative
import reflect.android.app.RIActivityManager
import reflect.com.android.internal.RR

object ActivityStack
{
    val TAG = "ActivityStack"
    // Task id to TaskRecord. Writers lock on this map itself; the whole map is written by
    // saveTaskRecords and reloaded by restoreTaskRecords.
    val taskRecords = HashMap<Int, TaskRecord>()
    // Records made by createActivityRecord that are not yet attached to a task. Only a successful
    // removal from this list leads to removing the matching pendingIntents entry.
    val launchingActivities = ArrayList<ServiceRecord>()
    // Keyed by a record still in launchingActivities; the ComponentRecord value collects
    // ComponentIntent entries to deliver once that record is attached.
    val pendingIntents = ConcurrentHashMap<ServiceRecord, ComponentRecord>()

    init
    {
        // The order matters: tasks are loaded first, then tasks the system no longer lists are
        // pruned, and only the remaining activities have their processes restarted and tokens
        // rebound.
        if (VirtualCore.isSubProcess)
        {

            restoreTaskRecords()
            removeStaleTasks()
            restoreActivityRecords()
        }
    }

    // Reads the whole task file into memory and unmarshalls it as a Parcel holding an int count
    // followed by that many TaskRecords, the same layout saveTaskRecords writes. Entries with the
    // same taskId overwrite earlier ones. Any failure is printed, and records read before the
    // failure stay in the map.
    fun restoreTaskRecords()
    {

        if (!VirtualCore.isSubProcess) return

        val historyFile = FileDirs.getTaskRecordsFile()
        if (!historyFile.exists())
        {
            return
        }
        val p = Parcel.obtain()
        try
        {
            val fis = FileInputStream(historyFile)
            // The file length is truncated to Int. A single read must fill the buffer exactly, or
            // the IOException below is thrown and caught.
            val bytes = ByteArray(historyFile.length().toInt())
            val result = fis.read(bytes)
            fis.close()
            if (result != bytes.size)
            {
                throw (IOException("Unable to read process history records file."))
            }

            p.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end of the data, so it has to be rewound
            // before reading.
            p.setDataPosition(0)

            synchronized(taskRecords)
            {
                var length = p.readInt()
                // The post-decrement runs the body exactly length times; a count of 0 or less
                // reads nothing.
                while (length-- > 0)
                {
                    val taskRecord = TaskRecord.CREATOR.createFromParcel(p)
                    taskRecords[taskRecord.taskId] = taskRecord
                }
            }
        } catch (t: Throwable)
        {
            t.printStackTrace()
        } finally
        {
            p.recycle()
        }

    }

    // For each restored activity that has no binder, restarts its process from the saved fields
    // and asks the new client for a token matching the task id and component. Records with no
    // saved process, no live client or no token are collected and dropped after the scan. A task
    // left empty also has its system task finished. Records that already have a binder are kept
    // untouched, and the map is saved at the end.
    fun restoreActivityRecords()
    {
        if (!VirtualCore.isSubProcess) return

        synchronized(taskRecords)
        {
            for ((k, task) in taskRecords)
            {

                synchronized(task.activities)
                {
                    val invalidRecords = ArrayList<ServiceRecord>()
                    var i = 0

                    val ac = task.activities
                    // The do-while runs its body once before testing, so an empty list would fail
                    // at ac[0] without this check.
                    if (ac.size > 0)
                    {
                        do
                        {
                            // i is advanced before use, so the current element sits at i - 1,
                            // which is the index written back below.
                            val activityRec = ac[i++];
                            if (activityRec.binder != null)
                            {

                            } else
                            {

                                val process = activityRec.process

                                if (process == null)
                                {

                                    invalidRecords.add(activityRec)
                                } else
                                {
                                    val newProcess = activityManagerService.startProcessLocked(
                                        process.packageName, process.processName,
                                        process.userId, process.pid, process.state, process.appId
                                    )

                                    // A record is rebound only when startProcessLocked returns a
                                    // process whose client is still alive.
                                    if (newProcess == null || !newProcess.isClientAlive())
                                    {
                                        invalidRecords.add(activityRec)
                                        Log.w(TAG, "restoreActivityRecord: process record is null")
                                    } else
                                    {
                                        val restoredToken = newProcess.client?.getActivityToken(
                                                task.taskId,
                                                activityRec.component
                                            )
                                        if (restoredToken == null)
                                        {
                                            invalidRecords.add(activityRec)
                                            Log.w(TAG, "restoreActivityRecord: activity record is null")
                                        } else
                                        {
                                            activityRec.binder = restoredToken
                                            activityRec.process = newProcess
                                            activityRec.task = task
                                            task.activities[i - 1] = activityRec
                                        }
                                    }
                                }
                            }
                        } while (i < ac.size)
                    }
                    // Invalid records are removed after the loop, because removing them during it
                    // would shift the indexes the loop relies on.
                    for (record in invalidRecords) task.activities.remove(record)
                    if (task.activities.isEmpty())
                    {
                        val appTask = findAppTask(task.taskId)
                        appTask?.finishAndRemoveTask()
                    }
                }
            }
            saveTaskRecords()
        }

    }

    // Writes the count and then every TaskRecord under the map lock, and writes the file from the
    // marshalled bytes after the lock is released. The file is replaced in full each time. Errors
    // are printed, and nothing is written outside a subprocess.
    fun saveTaskRecords()
    {

        if (!VirtualCore.isSubProcess) return


        val file = FileDirs.getTaskRecordsFile()

        val p = Parcel.obtain()
        try
        {
            synchronized(taskRecords)
            {
                p.writeInt(taskRecords.values.size)
                for (taskRecord in taskRecords.values)
                {
                    taskRecord.writeToParcel(p, 0)
                }
            }
            var fos = FileOutputStream(file)
            fos.write(p.marshall())
            fos.close()
        } catch (t: Throwable)
        {
            t.printStackTrace()
        } finally
        {
            p.recycle()
        }
    }

    // Returns 0 when the request was handled by starting, delivering, queuing or only bringing the
    // task forward, and -1 when no launch intent could be built. A task found by launch mode and
    // affinity that still has unfinished activities is handled in place; otherwise the request
    // goes to startActivityInNewTask.
    fun startActivityLocked(
        intent: Intent, info: ActivityInfo, binder: IBinder?,
        bundle: Bundle?, res: String?, userId: Int, flag: Int, flag2: Int, callingPid: Int
    ): Int
    {

        Logger.verbose(TAG, "startActivityLocked: $intent")
        // Pruning first keeps a task the system has already closed from being chosen for reuse.
        removeStaleTasks()
        var srcBinder = binder
        var srcRecord = findActivityRecord(callingPid, binder)
        // A token that matches no known record counts as having no source. The null srcBinder then
        // lets FORWARD_RESULT pass through and is stored in the new record.
        if (srcRecord == null) srcBinder = null

        // This holds the task affinity string of the target, not a component name; it is what
        // findTaskByAffinity compares against.
        val targetComponent = ComponentUtils.getTaskAffinity(info)
        val mode = info.launchMode
        val hasNewTask = intent.hasIntentFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
        val clearInstance = intent.hasIntentFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // CLEAR_TASK and MULTIPLE_TASK only count when NEW_TASK is also set.
        val clearTask =
            hasNewTask && intent.hasIntentFlag(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val multipleTask =
            hasNewTask && intent.hasIntentFlag(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        val reorderToFront = intent.hasIntentFlag(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // Besides the SINGLE_TOP flag, the singleTop, singleTask and singleInstance modes all try
        // the current top instance first.
        val singleTop =
            intent.hasIntentFlag(Intent.FLAG_ACTIVITY_SINGLE_TOP) || mode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
        val excludeFromRecents =
            info.hasActivityFlag(ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS) || intent.hasIntentFlag(
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )

        // Flags carried over to the intent that is finally started
        var extraFlags = if (excludeFromRecents) Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS else 0
        if (intent.hasIntentFlag(Intent.FLAG_ACTIVITY_NO_ANIMATION))
        {
            extraFlags = extraFlags or Intent.FLAG_ACTIVITY_NO_ANIMATION
        }
        if (intent.hasIntentFlag(Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS))
        {
            extraFlags = extraFlags or Intent.FLAG_ACTIVITY_RETAIN_IN_RECENTS
        }


        // FORWARD_RESULT is carried over only when there is no known source record.
        if (intent.hasIntentFlag(Intent.FLAG_ACTIVITY_FORWARD_RESULT) && srcBinder == null)
        {
            extraFlags =
                extraFlags or Intent.FLAG_ACTIVITY_FORWARD_RESULT
        }

        var sourceTask = srcRecord?.task

        // Picks a task to reuse. For example, a standard activity started without NEW_TASK from a
        // source in a task reuses that source task when canReuseTask allows it. With NEW_TASK, the
        // first task of the caller with a matching affinity is reused. NEW_TASK together with
        // MULTIPLE_TASK always yields null, which leads to a new task.
        val reusedTask = when
        {
            !multipleTask -> when (info.launchMode)
            {
                ActivityInfo.LAUNCH_MULTIPLE,
                ActivityInfo.LAUNCH_SINGLE_TOP,
                ActivityInfo.LAUNCH_SINGLE_TASK ->
                {
                    if (hasNewTask || sourceTask == null)
                    {
                        findTaskByAffinity(callingPid, targetComponent)
                    } else
                    {
                        if (canReuseTask(srcRecord, info, callingPid, targetComponent))
                        {
                            // A singleTask target whose affinity differs from the source task
                            // looks for a task of its own affinity instead of joining the source
                            // task.
                            if (mode == ActivityInfo.LAUNCH_SINGLE_TASK
                                && sourceTask.affinity != targetComponent
                            )
                            {
                                findTaskByAffinity(callingPid, targetComponent)
                            } else
                            {
                                sourceTask
                            }
                        } else
                        {
                            null
                        }
                    }
                }

                ActivityInfo.LAUNCH_SINGLE_INSTANCE ->
                {
                    findTaskByAffinity(callingPid, targetComponent)

                }
                else -> null
            }
            else -> null
        }


        // A reused task whose activities are all finished is treated like no task at all.
        if (reusedTask != null && !reusedTask.areAllActivitiesFinished())
        {

            moveTaskToFront2(reusedTask.taskId, 0)

            var reuseTop = false
            // True only for a plain relaunch: none of CLEAR_TOP, single-top behaviour or
            // CLEAR_TASK, an intent that ComponentUtils.isSameIntent matches to the task's base
            // intent, and identical flags. It is checked only after no existing or launching
            // instance took the intent.
            val noNeedStartActivity =
                !clearInstance && !singleTop && !clearTask
                        && ComponentUtils.isSameIntent(reusedTask.baseIntent, intent)
                        && reusedTask.baseIntent!!.flags == intent.flags

            var top: ServiceRecord? = null

            val targetActivityComponent = ComponentUtils.toComponentName(info)


            // For singleInstance, any record of the target component in the task becomes the
            // candidate, whether or not it is marked.
            if (mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)
            {
                synchronized(reusedTask.activities)
                {
                    top =
                        reusedTask.activities.find { act -> act.component == targetActivityComponent }

                }
            }


            var launchFlags = false
            // Scans from the top down for the newest unmarked record of the target. When one is
            // found, every record above it is marked for finishing.
            if (mode == ActivityInfo.LAUNCH_SINGLE_TASK || clearInstance)
            {
                synchronized(reusedTask.activities)
                {

                    var i = reusedTask.activities.size
                    while (i-- > 0)
                    {
                        val actRecord = reusedTask.activities[i]
                        if (actRecord.isRebindRequested || actRecord.component != targetActivityComponent)
                        {

                            continue
                        }

                        top = actRecord
                        launchFlags = true
                        break
                    }

                    if (launchFlags)
                    {
                        // Everything above the found activity gets finished
                        for (j in i + 1 until reusedTask.activities.size)
                        {
                            reusedTask.activities[j].isRebindRequested = true
                        }

                        // With CLEAR_TOP on a standard activity, the found instance is also marked
                        // and top is cleared, so a fresh record is created further below.
                        if (clearInstance && mode == ActivityInfo.LAUNCH_MULTIPLE)
                        {
                            top!!.isRebindRequested = true
                            top = null
                        }
                    }

                }
                // This is set even when the scan found nothing; it changes how the reorderToFront
                // branch treats a match.
                reuseTop = true
            }


            var nextActivity: ServiceRecord? = null

            // If the real top is a live instance of the target, it receives the intent. Otherwise
            // an unmarked instance that is still launching is searched for, so the intent can be
            // queued for it instead of starting a duplicate.
            if (singleTop)
            {
                val realTop = reusedTask.topActivity
                if (realTop == null || realTop.isRebindRequested || realTop.component != targetActivityComponent)
                {
                    nextActivity = synchronized(launchingActivities)
                    {
                        launchingActivities.find { !it.isRebindRequested && it.component == targetActivityComponent }
                    }

                } else
                {
                    top = realTop
                }
                reuseTop = true
            }


            // Reuses the top record if it is the target. Otherwise it takes the newest record of
            // the component from the top down, but only when reuseTop is set.
            if (reorderToFront)
            {

                if (reusedTask.topActivity!!.component == targetActivityComponent)
                {
                    top = reusedTask.topActivity
                } else
                {
                    synchronized(reusedTask.activities)
                    {

                        var x = reusedTask.activities.size
                        while (x-- > 0)
                        {

                            val rec = reusedTask.activities[x]

                            if (rec.component == targetActivityComponent)
                            {
                                if (reuseTop)
                                {
                                    top = rec
                                } else if (!isAllowedComponent(targetActivityComponent))
                                {
                                    rec.isRebindRequested = true
                                    launchFlags = true
                                }
                                break
                            }
                        }
                    }
                }
            }

            // CLEAR_TASK marks every record in the task, including any top chosen above.
            if (clearTask)
            {

                synchronized(reusedTask.activities)
                {
                    for (a in reusedTask.activities)
                    {
                        a.isRebindRequested = true
                    }
                    launchFlags = true
                }
            }

            // finishPendingActivities finishes marked records in every task, not only in the
            // reused one.
            if (launchFlags)
            {
                finishPendingActivities()
            }

            if (top != null)
            {
                // deliverNewIntent marks the record when its client no longer holds the token. In
                // that case the flag check below falls through and a new record is launched.
                deliverNewIntent(callingPid, srcRecord, top!!, intent)

                if (top!!.isRebindRequested)
                {

                } else
                {
                    return 0
                }
            } else if (nextActivity != null)
            {
                synchronized(launchingActivities)
                {
                    // Intents for an instance still launching are queued under that instance
                    // until addActivityToTask attaches it and delivers them.
                    var elem = pendingIntents[nextActivity]
                    if (elem == null)
                    {
                        elem = ComponentRecord(nextActivity.component)
                        pendingIntents[nextActivity] = elem
                    }
                    elem.receivers.add(ComponentIntent(callingPid, (srcRecord ?: nextActivity), intent))
                }
                return 0
            }


            if (noNeedStartActivity)
            {
                return 0
            }
            // The new record goes into launchingActivities until addActivityToTask or a failure
            // path removes it.
            top = createActivityRecord(intent, info, srcBinder, callingPid)


            var newIntent = createLaunchIntent(callingPid, top!!, intent, info, flag, flag2)

            if (newIntent != null)
            {
                newIntent.addFlags(extraFlags)
                // The start is issued on behalf of the source activity when it belongs to the
                // reused task, and otherwise on behalf of the record that findTopActivity(true)
                // returns. Its process and binder act as the caller, which places the new activity
                // in that task.
                val topActivity = (if (sourceTask == reusedTask) srcRecord else reusedTask.findTopActivity(true))!!
                val targetProcess = topActivity.process!!
                launchActivity(targetProcess, topActivity.binder, newIntent, res, userId, bundle)
            } else
            {
                // When no launch intent exists, the just-created record and any intents queued for
                // it are dropped.
                synchronized(launchingActivities)
                {
                    if (launchingActivities.remove(top))
                    {
                        pendingIntents.remove(top)

                    }
                }
                Logger.debug(TAG, "startActivityLocked: start activity  $intent error")
                return -1
            }

            return 0
        } else
        {
            Logger.verbose(TAG, "startActivityLocked: startActivityInNewTaskLocked $intent")

            return startActivityInNewTask(extraFlags, callingPid, intent, info, bundle, flag, flag2)
        }
    }


    // Calls the IActivityManager startActivity method through reflection. Each argument is placed
    // by the position of its type in the signature, so layouts that differ in order are covered.
    // For example, if Intent sits at index 2, the intent goes to 2, its type (the flattened
    // component set by buildProxyIntent) goes to 3, and the host package name goes to 1. The first
    // IBinder at index 2 or later gets the binder, followed by res and flag. ArgsFixer then
    // adjusts the array, and any failure of the call is printed.
    fun launchActivity(
        targetProcess: ProcessRecord,
        binder: IBinder?,
        intent: Intent,
        res: String?,
        flag: Int,
        bundle: Bundle?
    )
    {
        val ams = RIActivityManager

        val methodParamList: Array<out Class<*>?> = ams.startActivity.getParamList()

        val args = arrayOfNulls<Any>(methodParamList.size)

        // Arguments are placed by the position of their types in the startActivity signature
        args[0] = targetProcess.service
        var index = methodParamList.indexOf(Intent::class.java)
        val resIndex = if (methodParamList.indexOf(IBinder::class.java) >= 2) methodParamList.indexOf(IBinder::class.java) else -1
        var bundleIndex = methodParamList.indexOf(Bundle::class.java)

        args[index++] = intent
        args[resIndex] = binder
        args[resIndex + 1] = res
        args[resIndex + 2] = flag
        if (bundleIndex != -1)
            args[bundleIndex] = bundle


        args[index] = intent.type
        // Two slots before the resolved type, which is one slot before the intent, the calling
        // package is set to the host package name.
        args[index - 2] = VirtualCore.hostPackageName


        ArgsFixer.fixArgs(methodParamList, args)
        try
        {
            ams.startActivity.call(RActivityManagerNative.getDefault.call(), *args)
        } catch (e: Throwable)
        {
            e.printStackTrace()
        }


    }

    // Creates a record with no source binder, starts or finds the target process, and starts the
    // host intent from the host context. The flags NEW_TASK, MULTIPLE_TASK, RESET_TASK_IF_NEEDED
    // and NEW_DOCUMENT are added so the system opens a separate task. If no process is obtained,
    // the launching record and its queued intents are removed and -1 is returned.
    fun startActivityInNewTask(
        curFlag: Int, callingPid: Int, intent: Intent,
        info: ActivityInfo, bundle: Bundle?, userId: Int, flag: Int
    ): Int
    {

        var launchIntentValue: Intent? = null
        val subInstanceRecord = createActivityRecord(intent, info, null, callingPid)

        val remoteProcess =
            activityManagerService.startProcessLocked(
                info.processName, info.packageName, -1, userId,
                callingPid, 2
            )


        if (remoteProcess != null)
            launchIntentValue = buildProxyIntent(intent, remoteProcess.foreground, remoteProcess.userId, callingPid, subInstanceRecord, info)

        if (launchIntentValue != null)
        {
            launchIntentValue.addFlags(curFlag)
            launchIntentValue.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchIntentValue.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            launchIntentValue.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

            launchIntentValue.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            VirtualCore.context.startActivity(launchIntentValue, bundle)
            return 0
        } else
        {
            if (launchingActivities.remove(subInstanceRecord))
            {
                pendingIntents.remove(subInstanceRecord)
            }
        }
        return -1
    }

    // Starts or finds the target process and wraps the request in a host intent. Returns null when
    // startProcessLocked gives no process.
    fun createLaunchIntent(userId: Int, subInstanceRecord: ServiceRecord, intent: Intent, info: ActivityInfo, flags: Int, res: Int): Intent?
    {
        var launchIntentValue: Intent? = null
        val remoteProcess =
            activityManagerService.startProcessLocked(
                info.processName, info.packageName,
                -1, flags, userId, 2
            )

        if (remoteProcess != null)
            launchIntentValue = buildProxyIntent(intent, remoteProcess.foreground, remoteProcess.userId, userId, subInstanceRecord, info)


        return launchIntentValue
    }

    fun Intent.hasIntentFlag(flag: Int): Boolean
    {
        // The infix and binds tighter than !=, so this tests (flags and flag) != 0: it is true if
        // any bit of flag is set.
        return flags and flag != 0
    }

    fun ActivityInfo.hasActivityFlag(flag: Int): Boolean
    {
        return flags and flag != 0
    }

    // Sends intent to the activity behind dstRecord through its process client. The calling
    // package comes from the root record of the source token, with the literal "android" as
    // fallback. If the client no longer holds the token, the record is only marked with
    // isRebindRequested and nothing is sent; startActivityLocked reads that mark. If the check
    // itself throws, delivery is still attempted.
    fun deliverNewIntent(srcPid: Int, srcRecord: ServiceRecord?, dstRecord: ServiceRecord?, intent: Intent)
    {

        if (dstRecord == null) return
        var realCallingPackage = getPackageByToken(srcPid, srcRecord?.binder)
        if (realCallingPackage == null)
        {
            realCallingPackage = "android"
        }

        try
        {

            if (dstRecord.process!!.client!!.containActivityToken(dstRecord.binder))
            {

            } else
            {
                dstRecord.isRebindRequested = true
                return
            }
        } catch (t: Throwable)
        {
            t.printStackTrace()
        }

        try
        {
            dstRecord.process!!.client!!.scheduleNewIntent(
                realCallingPackage,
                dstRecord.binder,
                intent
            )

        } catch (t: Throwable)
        {
            t.printStackTrace()
        }
    }

    // Chooses the host activity class name for a target. It reads windowIsTranslucent,
    // windowIsFloating and windowShowWallpaper from the target theme through StyleableCache. If
    // any is true, the dialog class name is used. On a lookup failure all three stay false, which
    // selects the regular class name.
    fun getLaunchAnimation(userId: Int, targetInfo: ActivityInfo): String
    {

        var isDialog = false
        var showWallpaper = false
        var translucent = false

        try
        {
            var system = RR.styleable

            val styleable_Window = system.Window.get() as IntArray
            val translucentIndex = system.Window_windowIsTranslucent.get() as Int
            val floatingIndex = system.Window_windowIsFloating.get() as Int
            val showWallpaperIndex = system.Window_windowShowWallpaper.get() as Int
            val styledAttributes =
                StyleableCache.getStyledAttributes(targetInfo.packageName, targetInfo.theme, styleable_Window)?.array

            if (styledAttributes != null)
            {
                showWallpaper =
                    styledAttributes.getBoolean(showWallpaperIndex, false)
                translucent =
                    styledAttributes.getBoolean(translucentIndex, false)
                isDialog =
                    styledAttributes.getBoolean(floatingIndex, false)
            }
        } catch (t: Throwable)
        {
            t.printStackTrace()
        }

        if (!isDialog && !translucent && !showWallpaper)
        {
            return StubConfig.getActivityStubClassName(userId)
        } else
        {
            return StubConfig.getDialogStubClassName(userId)
        }
    }

    fun isAllowedComponent(componentName: ComponentName): Boolean
    {
        // The result of the check is not used; every component is allowed
        if (componentName.className.contains(".plugin.game.ui.chat_tab"))
        {
        }
        return true
    }

    // Scans every task whose userId equals the given value (callers pass a calling pid) for an
    // activity whose binder equals token. The scan does not stop at the first hit, so the last
    // match wins. A null token gives null.
    fun findActivityRecord(userId: Int, token: IBinder?): ServiceRecord?
    {
        var rec: ServiceRecord? = null
        if (token != null)
        {
            for (key in taskRecords.keys)
            {
                val r = taskRecords[key]
                if (r != null && r.userId == userId)
                {

                    synchronized(r.activities)
                    {
                        for (act in r.activities)
                        {
                            if (act.binder == token)
                            {

                                rec = act
                            }
                        }
                    }
                }
            }
        }

        return rec
    }

    // Returns the first task with the same userId and affinity. With several matches, HashMap
    // iteration order decides which one is returned. A null affinity gives null.
    fun findTaskByAffinity(userId: Int, affinity: String?): TaskRecord?
    {
        if (affinity == null)
        {
            return null
        }
        for (key in taskRecords.keys)
        {
            val r = taskRecords[key]
            if (r != null && r.userId == userId && r.affinity == affinity)
            {

                return r
            }
        }
        return null
    }

    // Asks the client of every marked record in every task to finish it. Records stay in their
    // lists here, and a failure for one record is printed without stopping the loop.
    fun finishPendingActivities()
    {

        synchronized(taskRecords)
        {
            for ((k, r) in taskRecords)
            {
                synchronized(r.activities)
                {
                    for (act in r.activities)
                    {

                        if (act.isRebindRequested)
                        {

                            try
                            {
                                act.process!!.client!!.finishActivity(act.binder)
                            } catch (t: Throwable)
                            {
                                t.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

    }

    fun getActivityManager(): ActivityManager
    {
        return VirtualCore.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    public fun getComponentByToken(userId: Int, token: IBinder?): ComponentName?
    {
        return (findRootActivityRecord(userId, token)?.intent)?.component
    }

    public fun getPackageByToken(userId: Int, token: IBinder?): String?
    {
        return (findRootActivityRecord(userId, token)?.info)?.packageName
    }

    // Looks up the record behind the token kept by the record of the given token
    fun findRootActivityRecord(userId: Int, token: IBinder?): ServiceRecord?
    {
        // Null if either the token or the token kept by its record matches no record.
        val rec = findActivityRecord(userId, token) ?: return null
        return findActivityRecord(userId, rec.token)
    }

    // Builds the intent that the host actually starts. The intent targets the class chosen by
    // getLaunchAnimation in the package picked by selectPackageName. Its type carries the
    // flattened real component, taken from the intent or else from info. A LaunchRecord holding a
    // copy of the original intent, info, vaUid and the record is saved into it. Setting the type
    // clears data, which is harmless here because realIntent has none.
    fun buildProxyIntent(
        intent: Intent, isForeground: Boolean,
        userId: Int, vaUid: Int, subInstanceId: ServiceRecord?, info: ActivityInfo
    ): Intent
    {
        val realIntent = Intent()


        val packageName = StubConfig.selectPackageName(isForeground)

        realIntent.setClassName(packageName, getLaunchAnimation(userId, info))
        realIntent.type = (intent.component ?: ComponentUtils.toComponentName(info)).flattenToString()

        val record = LaunchRecord(Intent(intent), info, vaUid, subInstanceId)

        record.saveToIntent(realIntent)

        return realIntent
    }

    fun findAppTask(taskId: Int): ActivityManager.AppTask?
    {
        // The host's task list is copied. Reading taskInfo can throw for a task that is going
        // away, and such tasks are skipped.
        for (task in ArrayList(getActivityManager().appTasks))
        {
            try
            {
                if (task.taskInfo?.id == taskId)
                {
                    return task
                }
            } catch (t: Throwable)
            {

            }
        }
        return null
    }

    // Collects the RecentTaskInfo of each host AppTask; tasks that return null or throw are left
    // out.
    fun getRecentTaskInfos(): ArrayList<ActivityManager.RecentTaskInfo>
    {
        val appTasks = ArrayList(getActivityManager().appTasks)

        val result = ArrayList<ActivityManager.RecentTaskInfo>()

        for (task in appTasks)
        {
            try
            {
                val info = task.taskInfo
                if (info != null)
                    result.add(info)
            } catch (t: Throwable)
            {

            }
        }
        return result
    }

    public fun getRunningTaskInfo(taskId: Int): RunningTaskInfo?
    {
        return synchronized(taskRecords)
        {
            val task = taskRecords[taskId]
            task?.toRunningTaskInfo()
        }
    }

    // Looked up on every access from VmServiceManager, keyed by the ActivityManagerService class;
    // the cast fails if no name is registered for that class.
    val activityManagerService: ActivityManagerService
        get()
        {
            val serviceManager = VmServiceManager.serviceManager

            val amsServiceName = serviceManager.serviceNames[ActivityManagerService::class.java]
            return serviceManager.serviceFetcher.getService(amsServiceName as String) as ActivityManagerService
        }

    // No source, or a singleInstance source, never shares its task. A non-singleTask target can
    // always join. A singleTask target can join only if the caller already has a task with that
    // affinity.
    fun canReuseTask(
        srcRecord: ServiceRecord?,
        info: ActivityInfo?,
        callingPid: Int,
        affinity: String?
    ): Boolean
    {

        if (srcRecord == null)
        {
            return false
        } else
        {
            if ((srcRecord.info)?.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)
            {
                return false
            }
            return if ((info)?.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK)
                true
            else
                findTaskByAffinity(callingPid, affinity) != null
        }
    }

    fun moveTaskToFront2(taskId: Int, flag: Int)
    {
        val am = getActivityManager()
        am.moveTaskToFront(taskId, flag)
    }

    // Every record made here enters launchingActivities and stays there until it is attached, or a
    // failure path or removeLaunchingActivity takes it out.
    fun createActivityRecord(
        intent: Intent,
        info: ActivityInfo,
        binder: IBinder?,
        callingPid: Int
    ): ServiceRecord
    {

        val record = ServiceRecord(intent, info, binder, callingPid)
        synchronized(launchingActivities)
        {
            launchingActivities.add(record)
            Logger.verbose(TAG, "newActivityRecord: add $intent to launching list ")
        }
        return record
    }

    // Attaches a record once its activity exists. It takes the record out of the launching list
    // together with its queued intents. If no TaskRecord exists for taskId, it creates one using
    // the record's affinity and intent as base. It binds the record to the task, process and
    // token, appends it, saves the map and then delivers the queued intents.
    public fun addActivityToTask(
        targetApp: ProcessRecord, token: IBinder?, taskId: Int,
        record: ServiceRecord
    )
    {

        var queued: ComponentRecord? = null
        synchronized(launchingActivities)
        {
            // Once the activity is attached, its queued intents are taken out along with the
            // launching entry and delivered to it.
            if (launchingActivities.remove(record))
            {
                queued = pendingIntents.remove(record)
            }
        }

        synchronized(taskRecords)
        {
            // An entry under this id that the system no longer lists is dropped first, so the
            // record starts a new TaskRecord instead of extending a stale one.
            removeStaleTasks()
            var taskRec = taskRecords[taskId]
            if (taskRec == null)
            {
                taskRec = TaskRecord(
                    taskId,
                    record.userId,
                    ComponentUtils.getTaskAffinity(record.info),
                    record.intent,
                    false
                )

                taskRecords[taskId] = taskRec
            }
            record.setRunState(taskRec, targetApp, token)

            synchronized(taskRec.activities)
            {
                taskRec.activities.add(record)
            }
            saveTaskRecords()
        }
        // Delivery happens after the locks are released. Each queued intent keeps its own calling
        // pid and sender record.
        queued?.receivers?.forEach { deliverNewIntent(it.callingPid, it.serviceRecord, record, it.intent) }
    }

    // Removes the record behind token from its task and returns it, or null if none matches. The
    // task stays in the map even when it becomes empty.
    fun removeActivityRecord(token: IBinder?, userId: Int): ServiceRecord?
    {
        val rec: ServiceRecord?
        synchronized(taskRecords)
        {

            removeStaleTasks()
            rec = findActivityRecord(userId, token)

            if (rec != null)
            {

                val taskRecord = rec.task
                if (taskRecord != null)
                {
                    synchronized(taskRecord.activities)
                    {
                        taskRecord.activities.remove(rec)
                    }
                }
            }
            saveTaskRecords()
        }

        return rec
    }

    public fun moveActivityToTop(token: IBinder?, userId: Int)
    {
        synchronized(taskRecords)
        {
            removeStaleTasks()

            val record = findActivityRecord(userId, token)
            if (record != null)
            {

                val taskRecord = record.task
                if (taskRecord != null)
                {
                    synchronized(taskRecord.activities)
                    {
                        // Removing and re-adding moves the record to the end of its task's list.
                        taskRecord.activities.remove(record)
                        record.task!!.activities.add(record)
                    }
                }
            }
            saveTaskRecords()
        }
    }

    // Drops a record that never got attached, along with any intents queued for it.
    public fun removeLaunchingActivity(record: ServiceRecord)
    {
        synchronized(launchingActivities)
        {
            if (launchingActivities.remove(record))
            {
                pendingIntents.remove(record)
            }
        }
    }

    // Keeps only the TaskRecords whose id appears in the host's current task list. The system list
    // is fetched before taking the lock, and each matched entry is removed from the local copy so
    // it can match at most one record. For example, records 5 and 7 against system tasks 7 and 9
    // leave only 7.
    fun removeStaleTasks()
    {
        val recentTask = getRecentTaskInfos()

        synchronized(taskRecords)
        {
            val invalidRecords = ArrayList<Int>()
            for ((k, r) in taskRecords)
            {

                var found = false
                val iterator = recentTask.listIterator()
                while (iterator.hasNext())
                {
                    val rti = iterator.next()
                    if (rti.id == r.taskId)
                    {

                        found = true
                        iterator.remove()
                        break
                    }
                }
                if (!found)
                {
                    invalidRecords.add(k)
                }
            }
            for (id in invalidRecords)
            {

                taskRecords.remove(id)
            }
            saveTaskRecords()
        }
    }

    // Removes every activity whose process has the same systemPid as record. Tasks that this
    // removal empties are dropped from the map and their system tasks are finished. A task that
    // was already empty beforehand is not removed here.
    fun removeTasksOfProcess(record: ProcessRecord)
    {

        synchronized(taskRecords)
        {
            removeStaleTasks()
            val ids = ArrayList<Int>()
            for ((k, task) in taskRecords)
            {

                synchronized(task.activities)
                {
                    val iterator = task.activities.iterator()
                    while (iterator.hasNext())
                    {
                        val activityRec = iterator.next()
                        if (activityRec.process?.systemPid == record.systemPid)
                        {

                            iterator.remove()
                            // After the last element is removed the iterator has no next element,
                            // so each emptied task id is added only once.
                            if (task.activities.isEmpty())
                            {
                                ids.add(k)
                            }
                        }
                    }
                }
            }
            for (taskId in ids)
            {

                // A task already gone from the map, or with no matching system task, is skipped.
                val removedRecord = taskRecords.remove(taskId) ?: continue
                val appTask = findAppTask(removedRecord.taskId) ?: continue
                appTask.finishAndRemoveTask()
            }
            saveTaskRecords()
        }
    }

}
