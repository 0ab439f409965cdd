package com.dorvitro.mymanager

import android.app.ActivityManager
import android.app.Application
import android.app.IServiceConnection
import android.app.PendingIntent
import app.activity.ActivityManagerProxy
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import app.activity.PackageManagerHelper
import app.activity.ServerServiceFetcher
import app.activitystack.ActivityStack
import app.activitystack.BroadcastManager
import app.core.VirtualCore
import app.keepalive.KeepAliveService
import app.keepalive.ProcessService
import app.pm.store.PackageCache
import app.util.helper.ComponentUtils
import app.launch.LaunchRecord
import com.blankj.utilcode.util.UtilsFileProvider
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import com.norvivik.vm.client.IVClient
import com.norvivik.vm.client.stub.PlaceHolderActivity
import com.norvivik.vm.client.stub.StubPendingActivity
import com.norvivik.vm.remote.PendingResultData
import com.norvivik.vm.server.am.ActivityManagerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowContentResolver
import java.time.Duration

/** The app container: the installed guest app (stand-in WeChat APK) launched through a stub slot. */
@RunWith(RobolectricTestRunner::class)
class ContainerLaunchTest {
    private val wechat = "com.tencent.mm"

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        VirtualCore.installPackage(guestApk, wechat, null)
        // An earlier test's uninstall killed WeChat, which suspends its keep-alive for 5 s; the
        // engine's singletons outlive a test, so the suspension is lifted here.
        KeepAliveService.activatePackage(wechat)
    }

    @After
    fun tearDown() {
        if (VirtualCore.isPluginInstalled(wechat)) VirtualCore.uninstallPackage(wechat, null)
    }

    @Test
    fun launchingWeChatStartsTheStubOfSlot0CarryingItsLauncher() {
        val app = RuntimeEnvironment.getApplication() as Application

        assertTrue(VirtualUtil.launchWeChat(null, false))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(PlaceHolderActivity.V0::class.java.name, started.component!!.className)
        assertEquals(app.packageName, started.component!!.packageName)
        val record = LaunchRecord(started)
        assertEquals("com.tencent.mm.ui.LauncherUI", record.intent!!.component!!.className)
        assertEquals("com.tencent.mm.ui.LauncherUI", record.info!!.name)
        assertTrue(ActivityManagerProxy.isPackageRunning(wechat))
        // a stub created as itself (its guest activity never swapped in) drops the launch's record
        assertTrue(record.token in ActivityStack.launchingActivities)
        Robolectric.buildActivity(PlaceHolderActivity.V0::class.java, started).create()
        assertFalse(record.token in ActivityStack.launchingActivities)
    }

    @Test
    fun aLaunchWhoseProcessCannotBePreparedFails() {
        // slot 0's stub provider answers nothing: the process is never connected
        ShadowContentResolver.registerProviderInternal("${RuntimeEnvironment.getApplication().packageName}.virtual_stub_0",
            object : ContentProvider() {
                override fun onCreate() = true
                override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
                override fun getType(uri: Uri): String? = null
                override fun insert(uri: Uri, values: ContentValues?): Uri? = null
                override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
                override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
            })

        assertFalse(VirtualUtil.launchWeChat(null, false))
        assertFalse(ActivityManagerProxy.isPackageRunning(wechat))
    }

    @Test
    fun aSecondLaunchReusesTheRunningProcessAndItsSlot() {
        val app = RuntimeEnvironment.getApplication() as Application
        VirtualUtil.launchWeChat(null, false)
        shadowOf(app).nextStartedActivity

        assertTrue(VirtualUtil.launchWeChat(null, false))

        assertEquals(PlaceHolderActivity.V0::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(1, ProcessService.getProcessRecordsByPackage(wechat).size)
    }

    /** Launches WeChat; the system puts the stub in task 7 and the stub's process reports the
     *  created guest activity as ActivityHandlerHook does (createActivityRecord → onActivityCreated). */
    private fun launchWeChatIntoTask7(app: Application): ActivityManagerService {
        VirtualUtil.launchWeChat(null, false)
        val stub = LaunchRecord(shadowOf(app).nextStartedActivity)
        val systemTask = ShadowAppTask.newInstance()
        shadowOf(systemTask).setTaskInfo(ActivityManager.RecentTaskInfo().apply { id = 7 })
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(systemTask))
        val ams = ServerServiceFetcher.instance.getService("activity_manager_service") as ActivityManagerService
        ams.onActivityCreated(stub.token, Binder(), 7)
        return ams
    }

    @Test
    fun aSecondLaunchBringsBackTheTaskItsActivityWasCreatedIn() {
        val app = RuntimeEnvironment.getApplication() as Application
        launchWeChatIntoTask7(app)

        assertTrue(VirtualUtil.launchWeChat(null, false))

        // The same launch finds task 7 by affinity and only moves it to the front: no new stub.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("com.tencent.mm.ui.LauncherUI", ActivityStack.getRunningTaskInfo(7)!!.topActivity!!.className)
    }

    @Test
    fun aSingleTopIntentForAnActivityStillLaunchingReachesItWhenItIsCreated() {
        val ams = launchWeChatIntoTask7(RuntimeEnvironment.getApplication() as Application)
        val chatting = Intent().setClassName(wechat, "com.tencent.mm.ui.chatting.ChattingUI")
        ActivityManagerProxy.startActivity(Intent(chatting))
        val launching = ActivityStack.launchingActivities.single { it.component == chatting.component }

        // the second start finds the chat activity still launching, under the launcher
        ActivityManagerProxy.startActivity(Intent(chatting).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("talker", "wxid_1"))
        // WeChat's process then holds every token and records the new intents it is given.
        val newIntents = ArrayList<Pair<IBinder?, Intent>>()
        ProcessService.getProcessRecordsByPackage(wechat).single().client = object : IVClient.Default() {
            override fun containActivityToken(token: IBinder?) = true
            override fun scheduleNewIntent(creator: String?, token: IBinder?, intent: Intent) { newIntents.add(token to intent) }
        }
        val token = Binder()
        ams.onActivityCreated(launching, token, 7)

        assertEquals(listOf(token), newIntents.map { it.first })
        assertEquals("wxid_1", newIntents[0].second.getStringExtra("talker"))
    }

    @Test
    fun whenWeChatsProcessDiesTheKeepAliveBootBroadcastIsSent() {
        val app = RuntimeEnvironment.getApplication() as Application
        VirtualUtil.launchWeChat(null, false)
        val process = ProcessService.getProcessRecordsByPackage(wechat).single()
        val ams = ServerServiceFetcher.instance.getService("activity_manager_service") as ActivityManagerService

        ams.onProcessDied(process)

        var sent: Intent? = null
        assertTrue(waitFor(2_500) { shadowOf(app).broadcastIntents.firstOrNull {
            ComponentUtils.getIntentFromSender(it)?.action == Intent.ACTION_BOOT_COMPLETED }?.also { sent = it } != null })
        // an app may not send the protected action itself: the broadcast carries a host-private one
        assertTrue(sent!!.action!!.startsWith(app.packageName + "."))
        assertEquals(app.packageName, sent.`package`)
        assertEquals(wechat, sent.getStringExtra("_target_package_data_"))
        assertFalse(ActivityManagerProxy.isPackageRunning(wechat))
    }

    @Test
    fun aGuestProviderResolvesByAuthorityAndBelongsToItsProcess() {
        val provider = "com.tencent.mm.plugin.base.stub.WXCommProvider"
        val appId = PackageCache.getPackageSetting(wechat)!!.versionCode

        assertEquals(provider, PackageManagerHelper.instance.resolveContentProvider("com.tencent.mm.sdk.comm.provider", 0, 0)!!.name)
        // the provider has two authorities, and is listed once
        assertEquals(provider, PackageManagerHelper.instance.resolveContentProvider("com.tencent.mm.sdk.plugin.provider", 0, 0)!!.name)
        val ofProcess = PackageManagerHelper.instance.queryContentProviders(wechat, appId, 0)
        assertEquals(listOf(provider), ofProcess.map { it!!.name })
    }

    @Test
    fun aGuestsPendingIntentFiresThroughItsStubIntoTheContainer() {
        val app = RuntimeEnvironment.getApplication() as Application
        val guestIntent = Intent().setClassName(wechat, "com.tencent.mm.ui.LauncherUI")
        val wrapped = ComponentUtils.rewriteIntent(ActivityManager.INTENT_SENDER_ACTIVITY, wechat, guestIntent)!!

        PendingIntent.getActivity(app, 0, wrapped, PendingIntent.FLAG_IMMUTABLE).send()
        val fired = shadowOf(app).nextStartedActivity
        assertEquals(StubPendingActivity::class.java.name, fired.component!!.className)
        Robolectric.buildActivity(StubPendingActivity::class.java, fired).create()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(PlaceHolderActivity.V0::class.java.name, started.component!!.className)
        assertEquals("com.tencent.mm.ui.LauncherUI", LaunchRecord(started).intent!!.component!!.className)
    }

    @Test
    fun aBroadcastForWeChatReachesItsStaticReceiverInItsProcess() {
        val app = RuntimeEnvironment.getApplication() as Application
        VirtualUtil.launchWeChat(null, false)
        // WeChat's process plays itself: it records what the engine asks it to run, and never reports back.
        val scheduled = ArrayList<Triple<ComponentName, Intent, PendingResultData>>()
        ProcessService.getProcessRecordsByPackage(wechat).single().client = object : IVClient.Default() {
            override fun scheduleReceiver(processName: String, component: ComponentName, intent: Intent, res: PendingResultData) {
                scheduled.add(Triple(component, intent, res))
            }
        }
        val action = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER"

        app.sendBroadcast(ComponentUtils.rewriteForUser(Intent(action).setPackage(wechat), 0))
        shadowOf(Looper.getMainLooper()).idle()

        val (component, intent, res) = scheduled.single()
        assertEquals(ComponentName(wechat, "com.tencent.mm.plugin.base.stub.WXCommReceiver"), component)
        assertEquals(action, intent.action)
        assertEquals(wechat, intent.`package`)
        // the host's pending result is finished after a timeout, as the guest never finished it
        val pending = BroadcastManager::class.java.getDeclaredField("pendingResults").apply { isAccessible = true }.get(null) as Map<*, *>
        assertTrue(pending.containsKey(res.key))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(pending.containsKey(res.key))
    }

    /** Stands for the guest process's IApplicationThread: records the service calls it is given. */
    class RecordingAppThread : IInterface {
        val calls = ArrayList<Pair<String, IBinder>>()
        override fun asBinder(): IBinder? = null
        fun scheduleCreateService(token: IBinder, info: Any?, compat: Any?, state: Int) { calls.add("create" to token) }
        fun scheduleServiceArgs(token: IBinder, args: Any?) { calls.add("start" to token) }
        fun scheduleBindService(token: IBinder, intent: Intent?, rebind: Boolean, state: Int) { calls.add("bind" to token) }
        fun scheduleUnbindService(token: IBinder, intent: Intent?) { calls.add("unbind" to token) }
        fun scheduleStopService(token: IBinder) { calls.add("stop" to token) }
    }

    @Test
    fun aGuestServiceIsStartedBoundAndStoppedByItsLastStartId() {
        VirtualUtil.launchWeChat(null, false)
        val thread = RecordingAppThread()
        ProcessService.getProcessRecordsByPackage(wechat).single().service = thread
        val ams = ServerServiceFetcher.instance.getService("activity_manager_service") as ActivityManagerService
        val component = ComponentName(wechat, "com.tencent.mm.booter.CoreService")
        val service = Intent().setComponent(component)
        val connected = ArrayList<IBinder?>()
        val connection = object : IServiceConnection.Stub() {
            override fun connected(name: ComponentName?, binder: IBinder?, dead: Boolean) { connected.add(binder) }
        }

        assertEquals(component, ams.startService(null, service, null, 0))
        assertEquals(component, ams.startService(null, service, null, 0))
        assertEquals(1, ams.bindService(null, null, service, null, connection, Context.BIND_AUTO_CREATE, 0))
        val record = thread.calls.first().second
        val published = Binder()
        ams.publishService(record, service, published, 0)
        assertFalse(ams.stopServiceToken(component, record, 1, 0))
        assertTrue(ams.stopServiceToken(component, record, 2, 0))

        assertEquals(listOf("create", "start", "start", "bind", "unbind", "stop"), thread.calls.map { it.first })
        assertTrue(thread.calls.all { it.second === record })
        assertEquals(2, connected.size)
        assertNull(connected[1])
        assertEquals(0, ams.getServices(10, 0, 0).list.size)
    }
}
