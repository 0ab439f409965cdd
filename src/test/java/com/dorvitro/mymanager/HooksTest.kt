package com.dorvitro.mymanager

import android.app.Application
import android.app.ContentProviderHolder
import android.app.IActivityManager
import android.content.IContentProvider
import android.content.pm.ProviderInfo
import android.provider.MediaStore
import app.hook.pkg.ProviderHook
import android.app.INotificationManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.pm.ParceledListSlice
import reflect.android.app.RNotificationManager
import android.app.IApplicationThread
import android.app.IServiceConnection
import android.content.ComponentName
import android.content.Intent
import android.content.pm.IShortcutService
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import app.callback.ShortcutListener
import app.core.ShortcutIconHook
import app.shortcut.ListenerRegistrar
import app.shortcut.ShortcutData
import reflect.android.content.pm.RShortcutInfo
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.content.pm.IPackageManager
import android.os.Binder
import android.os.IBinder
import android.os.IDeviceIdentifiersPolicyService
import android.os.IInterface
import android.os.ServiceManager
import android.os.Parcel
import app.hook.HookRegistry
import app.hook.base.BinderProxy
import app.hook.base.Hookable
import app.hook.base.ServiceGroupHook
import app.hook.clipboard.SemClipboardHook
import app.hook.extra.ExtraServiceHook
import hook.activity.proxy.ActivityTaskHook
import reflect.android.app.RActivityClient
import reflect.android.content.RContentResolver
import reflect.android.os.RServiceManager
import reflect.android.telephony.RTelephonyRegistryManager
import androidx.test.core.app.ApplicationProvider
import app.activity.PackageManagerHelper
import app.core.VirtualCore
import app.hook.clipboard.ClipboardHook
import app.hook.framework.ActivityHandlerHook
import app.hook.instrument.InstrumentationHook
import app.pm.proxy.PackageManagerProxy
import app.rom.detect.FileDirs
import com.blankj.utilcode.util.UtilsFileProvider
import com.norvivik.vm.client.VMClient
import com.norvivik.vm.client.stub.PlaceHolderService
import com.tencent.mm.booter.CoreService
import com.norvivik.vm.native_.NativeRuntime
import io.mivavik.PathRedirector
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.server.record.RecordManagerService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import reflect.android.app.RActivityManager
import reflect.android.app.RActivityTaskManager
import reflect.android.app.RActivityThread
import reflect.android.app.RActivityThread.AppBindData
import reflect.android.util.RSingleton
import vm.runtime.app.hook.proxies.system.activity.ActivityManagerProxy
import reflect.android.content.pm.RApplicationInfo
import reflect.android.os.RSystemProperties
import reflect.android.os.RUserHandle
import reflect.android.view.autofill.RAutoFillManager

/** The container's hooks in a guest process: installed over the framework objects and answering for the guest. */
@RunWith(RobolectricTestRunner::class)
class HooksTest {
    private val wechat = "com.tencent.mm"
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val guest = GuestProcess(app)
    private val hostClientController = RSingleton.mInstance.get(RActivityClient.INTERFACE_SINGLETON.get())
    private val hostContentService = RContentResolver.sContentService.get()
    private val hostTelephonyRegistry = RTelephonyRegistryManager.sRegistry.get()

    /** A binder serving [iface], answering as [answers] (by default the framework's own `Default`), registered under [name]. */
    private fun serve(name: String?, iface: Class<out IInterface>,
                      answers: Any = Class.forName(iface.name + "\$Default").getDeclaredConstructor().newInstance()): IInterface {
        lateinit var binder: IBinder
        val service = java.lang.reflect.Proxy.newProxyInstance(iface.classLoader, arrayOf(iface)) { _, m, a ->
            if (m.name == "asBinder") binder else m.invoke(answers, *(a ?: arrayOf()))
        } as IInterface
        if (name == null) binder = Binder().apply { attachInterface(service, iface.name) }
        else binder = ShadowServiceManager.addBinderService(name, iface, service).let { ServiceManager.getService(name) }
        return service
    }

    companion object {
        // the hooks outlive a test, and keep the system service of the first one
        val systemBinds = ArrayList<Pair<Intent, IServiceConnection>>()
        val systemUnbinds = ArrayList<IServiceConnection>()
        val systemShortcuts = ArrayList<Pair<String?, ShortcutInfo>>()
        val systemNotifications = ArrayList<Pair<String?, Notification>>()
        val systemChannels = ArrayList<NotificationChannel>()
    }

    @Before
    fun setUp() {
        TestBackend.server
        Robolectric.buildContentProvider(UtilsFileProvider::class.java).create()
        guest.enter()
        // Robolectric serves no "activity" binder: a system service that knows nothing
        ShadowServiceManager.addBinderService("activity", IActivityManager::class.java, object : IActivityManager.Default() {
            // the binds and unbinds the system is asked for
            override fun bindServiceInstance(caller: IApplicationThread?, token: IBinder?, service: Intent?, type: String?,
                                             connection: IServiceConnection?, flags: Long, instance: String?, pkg: String?, userId: Int): Int {
                systemBinds.add(service!! to connection!!); return 1
            }
            override fun unbindService(connection: IServiceConnection?): Boolean = systemUnbinds.add(connection!!)
            // a provider outside the container: one that answers nothing
            override fun getContentProvider(caller: IApplicationThread?, pkg: String?, name: String?, userId: Int, stable: Boolean) =
                ContentProviderHolder(ProviderInfo()).apply { provider = java.lang.reflect.Proxy.newProxyInstance(
                    IContentProvider::class.java.classLoader, arrayOf(IContentProvider::class.java)) { _, m, _ -> if (m.name == "asBinder") Binder() else null } as IContentProvider }
        })
        // nor the ones below: each gets the framework's do-nothing service
        listOf("media.camera" to android.hardware.ICameraService::class.java, "content" to android.content.IContentService::class.java,
            "graphicsstats" to android.view.IGraphicsStats::class.java, "network_management" to android.os.INetworkManagementService::class.java,
            "deviceidle" to android.os.IDeviceIdleController::class.java, "uri_grants" to android.app.IUriGrantsManager::class.java,
            "autofill" to android.view.autofill.IAutoFillManager::class.java, "accessibility" to android.view.accessibility.IAccessibilityManager::class.java,
            "isms" to com.android.internal.telephony.ISms::class.java, "imms" to com.android.internal.telephony.IMms::class.java,
            "iphonesubinfo" to com.android.internal.telephony.IPhoneSubInfo::class.java, "telecom" to com.android.internal.telecom.ITelecomService::class.java,
            "mount" to android.os.storage.IStorageManager::class.java,
        ).forEach { (name, iface) -> serve(name, iface) }
        serve(Context.NOTIFICATION_SERVICE, INotificationManager::class.java, object : INotificationManager.Default() {
            override fun createNotificationChannels(pkg: String?, channels: ParceledListSlice<*>?) { systemChannels.addAll(channels!!.list.map { it as NotificationChannel }) }
            override fun getNotificationChannels(caller: String?, pkg: String?, userId: Int) = ParceledListSlice(systemChannels.toList())
            override fun enqueueNotificationWithTag(pkg: String?, opPkg: String?, tag: String?, id: Int, n: Notification?, userId: Int) { systemNotifications.add(pkg to n!!) }
        })
        serve(Context.SHORTCUT_SERVICE, IShortcutService::class.java, object : IShortcutService.Default() {
            override fun pushDynamicShortcut(pkg: String?, info: ShortcutInfo?, userId: Int) { systemShortcuts.add(pkg to info!!) }
        })
        // the activity client's controller is handed out by the task manager, under no name of its own
        val controller = serve(null, android.app.IActivityClientController::class.java)
        serve("activity_task", android.app.IActivityTaskManager::class.java, object : android.app.IActivityTaskManager.Default() {
            override fun getActivityClientController() = controller as android.app.IActivityClientController
        })
        // the identifiers service tells whom it answered
        serve("device_identifiers", IDeviceIdentifiersPolicyService::class.java, object : IDeviceIdentifiersPolicyService.Default() {
            override fun getSerialForPackage(pkg: String?, feature: String?) = "serial for $pkg"
        })
        VirtualCore.startup(app)
    }

    @After
    fun tearDown() {
        // the framework statics this sandbox shares with the other tests get the host's objects back
        RSingleton.mInstance.set(RActivityClient.INTERFACE_SINGLETON.get(), hostClientController)
        RContentResolver.sContentService.set(null, hostContentService)
        RTelephonyRegistryManager.sRegistry.set(null, hostTelephonyRegistry)
        guest.leave()
    }

    @Test
    fun aGuestProcessGetsTheHooksAndThePackageManagerAnswersForTheGuest() {
        assertTrue(VirtualCore.isVirtualProcess)
        assertTrue(PackageManagerProxy.isAvailable())
        assertTrue(InstrumentationHook.ensureInstance().isAvailable())
        assertTrue(ActivityHandlerHook.instance.isAvailable())
        val am = RSingleton.mInstance.get(RActivityManager.IActivityManagerSingleton.get()) as IActivityManager
        assertSame(ActivityManagerProxy.instance.proxy, am)
        // the guest may not change the configuration: a boolean no
        assertFalse(am.updateConfiguration(Configuration()))
        // an outside provider reaches the guest wrapped; the media store's wrapper also fixes the paths it is given
        val media = am.getContentProvider(null, wechat, MediaStore.AUTHORITY, 0, true).provider
        assertEquals("MediaProviderHook", (java.lang.reflect.Proxy.getInvocationHandler(media) as ProviderHook).hookName)
        // the guest's exit is marked in the server's records
        val marks = RecordManagerService.getEntries(wechat, "game_end_time").size
        VirtualCore.onAppExit()
        assertEquals(marks + 1, RecordManagerService.getEntries(wechat, "game_end_time").size)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE)
        assertSame(ClipboardHook.proxy, ClipboardManager::class.java.getDeclaredField("mService").apply { isAccessible = true }.get(clipboard))

        val pm = RActivityThread.sPackageManager.get() as IPackageManager
        val info = pm.getPackageInfo(wechat, 0L, 0)
        assertEquals(wechat, info.packageName)
        assertEquals(VirtualCore.getInstalledAppInfo(wechat)!!.apkPath, info.applicationInfo!!.sourceDir)
        val guestUid = PackageManagerHelper.getPackageUid(wechat, 0)
        assertTrue(guestUid > 0)
        assertEquals(UserHandle.getAppId(guestUid), pm.getPackageUid(wechat, 0L, 0))
        // the guest's uid in another user is its package too
        assertArrayEquals(arrayOf(wechat), pm.getPackagesForUid(UserHandle.secondOf(1, guestUid)))
    }

    @Test
    fun everyHookTheRegistryNamesIsInstalledAndAnswersAsTheHost() {
        @Suppress("UNCHECKED_CAST")
        val hooks = HookRegistry::class.java.getDeclaredField("hooks").apply { isAccessible = true }.get(HookRegistry) as Set<Hookable>
        // the vendor services' interfaces (Samsung, Meizu, Smartisan) are not in the framework: nothing to wrap
        val vendorOnly = setOf(SemClipboardHook, ExtraServiceHook.instance)
        val (vendor, framework) = hooks.partition { it in vendorOnly }
        assertEquals(2, vendor.size)
        assertTrue(vendor.all { it.getActive() == null })
        // the telephony registry's proxy reaches the one field SDK 35 keeps it in
        assertTrue(RTelephonyRegistryManager.sRegistry.get() is java.lang.reflect.Proxy)
        // Robolectric's ActivityTaskManager.getService() makes a new object each call, past the singleton the hook fills
        assertSame(ActivityTaskHook.proxy, RSingleton.mInstance.get(RActivityTaskManager.IActivityTaskManagerSingleton.get()))
        assertEquals(emptyList<String>(), (framework - ActivityTaskHook).filter { it.getActive() == null }.map { it::class.java.name })
        // each service hook (alone or in a group) is the binder the service cache hands out under its name
        // (Robolectric's own services give no binder to cache; the ones served above do)
        val cache = RServiceManager.sCache.get() as Map<String, IBinder>
        val members = ServiceGroupHook::class.java.getDeclaredField("services").apply { isAccessible = true }
        val services = framework.flatMap { if (it is ServiceGroupHook) (members.get(it) as Array<*>).toList() else listOf(it) }
            .filterIsInstance<BinderProxy>().filter { it.binder != null && it.serviceName != null }
        assertTrue(services.size > 10)
        assertEquals(emptyList<String>(), services.filter { cache[it.serviceName] !== it }.map { it.serviceName })
        // the guest asks the identifiers service through the service cache: the service answers the host
        val binder = cache["device_identifiers"]
        val ids = IDeviceIdentifiersPolicyService.Stub.asInterface(binder)
        assertEquals("serial for ${app.packageName}", ids.getSerialForPackage(wechat, null))
        // the guest's external directories are made in its process: the system's service makes none for it
        val dir = java.io.File(app.cacheDir, "external/Android/data/$wechat/files")
        android.os.storage.IStorageManager.Stub.asInterface(cache["mount"]).mkdirs(wechat, dir.path)
        assertTrue(dir.isDirectory)
    }

    @Test
    fun aGuestsBindIsHostedByTheStubServiceOfItsSlotAndItsConnectionGetsTheGuestService() {
        val am = RSingleton.mInstance.get(RActivityManager.IActivityManagerSingleton.get()) as IActivityManager
        val component = ComponentName(wechat, CoreService::class.java.name)
        val connected = ArrayList<Pair<ComponentName?, IBinder?>>()
        val connection = object : IServiceConnection.Stub() {
            override fun connected(name: ComponentName?, service: IBinder?, dead: Boolean) { connected.add(name to service) }
        }
        listOf(CoreService.events, systemBinds, systemUnbinds).forEach { it.clear() }
        // Robolectric's package manager can't make the guest's Application (LoadedApk asks it for
        // the package), so the process stands bound with this one, whose class loader has the guest's classes
        VMClient::class.java.getDeclaredField("currentApplication").apply { isAccessible = true }.set(VMClient.get(), app)
        assertEquals(1, am.bindServiceInstance(null, null, Intent().setComponent(component), null, connection,
            Context.BIND_AUTO_CREATE.toLong(), null, app.packageName, 0))

        // the system is asked to bind the stub service of the guest's slot, through a stand-in connection
        val (stubIntent, systemConnection) = systemBinds.single()
        assertEquals(ComponentName(app.packageName, PlaceHolderService.V0::class.java.name), stubIntent.component)
        val stub = Robolectric.buildService(PlaceHolderService.V0::class.java, stubIntent).create().get()
        systemConnection.connected(stubIntent.component, stub.onBind(stubIntent), false)
        assertEquals(listOf(component to CoreService.binder), connected)

        // unbinding hands the system the same stand-in; the stub's last unbind ends the guest service
        am.unbindService(connection)
        assertSame(systemConnection, systemUnbinds.single())
        stub.onUnbind(stubIntent)
        assertEquals(listOf("create", "bind", "unbind", "destroy"), CoreService.events)
    }

    @Test
    fun aShortcutTheGuestPublishesGoesOutAsTheHostWithTheIconTheHostsListenerLeaves() {
        val hostIcon = Icon.createWithBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        var seen: ShortcutData? = null
        ListenerRegistrar.registerListener(object : ShortcutListener() {
            override fun onShortcutEvent(shortcutData: ShortcutData?) { seen = shortcutData; shortcutData!!.binding!!.icon = hostIcon }
        })
        systemShortcuts.clear()
        val guestIcon = Icon.createWithBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
        val info = ShortcutInfo.Builder(app, "chat").setShortLabel("chat").setIcon(guestIcon)
            .setIntent(Intent(Intent.ACTION_VIEW).setClassName(wechat, "com.tencent.mm.ui.LauncherUI")).build()
        val service = app.getSystemService(ShortcutManager::class.java)
        ShortcutManager::class.java.getDeclaredField("mService").apply { isAccessible = true }.get(service).let {
            (it as IShortcutService).pushDynamicShortcut(wechat, info, 0)
        }
        ShortcutIconHook.setListener(null)

        assertSame(info, seen!!.shortcutInfo)
        val (pkg, sent) = systemShortcuts.single()
        assertEquals(app.packageName, pkg)
        assertSame(hostIcon, RShortcutInfo.mIcon[sent])
    }

    @Test
    fun aGuestsChannelAndNotificationReachTheSystemUnderTheHostWithItsIdsPrefixed() {
        listOf(systemNotifications, systemChannels).forEach { it.clear() }
        // the system knows the guest's package, as the container's package manager answers it in a guest process
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = wechat; applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = wechat }
        })
        val nm = RNotificationManager.getService.call() as INotificationManager
        nm.createNotificationChannels(wechat, ParceledListSlice(listOf(NotificationChannel("msg", "messages", NotificationManager.IMPORTANCE_HIGH))))
        val notification = Notification.Builder(app, "msg").setSmallIcon(Icon.createWithResource(wechat, 1)).setContentTitle("hi").build()
        nm.enqueueNotificationWithTag(wechat, wechat, null, 7, notification, 0)

        val prefixed = app.packageName + "@msg"
        assertEquals(prefixed, systemChannels.single().id)
        val (pkg, sent) = systemNotifications.single()
        assertEquals(app.packageName, pkg)
        assertEquals(prefixed, sent.channelId)
        // the host's own icon (a device refuses icon 0)
        assertTrue(sent.icon != 0)
        assertEquals(app.applicationInfo.icon, sent.icon)
        // the system parcels what it gets; the guest's icon, which the host can't load, is left as it was
        Parcel.obtain().apply { sent.writeToParcel(this, 0); recycle() }
        // the guest reads its channel back under its own id
        assertEquals(listOf("msg"), nm.getNotificationChannels(wechat, wechat, 0).list.map { (it as NotificationChannel).id })
    }

    @Test
    fun bindingTheGuestRedirectsItsDataPathsKeepingItsLibDir() {
        val guestData = FileDirs.getUserDataDir(0, wechat).path
        val bound = RActivityThread.mBoundApplication.get(VirtualCore.activityThread)
        val host = Triple(AppBindData.appInfo.get(bound), AppBindData.info.get(bound), AppBindData.processName.get(bound))
        // Robolectric can't make the guest's Application (see the bind test above): the rules come before it
        runCatching { VMClient.get().bindApplication(wechat, wechat) }
        AppBindData.appInfo.set(bound, host.first); AppBindData.info.set(bound, host.second); AppBindData.processName.set(bound, host.third)

        assertEquals("$guestData/files/a", NativeRuntime.getRedirectPath("/data/data/$wechat/files/a"))
        assertEquals("$guestData/files/a", NativeRuntime.getRedirectPath("/data/user/0/$wechat/files/a"))
        assertEquals("/data/data/$wechat/lib/x.so", NativeRuntime.getRedirectPath("/data/data/$wechat/lib/x.so"))
        assertEquals("/data/data/$wechat/lib/", PathRedirector.findKeptPath("/data/data/$wechat/lib/x.so")) // MediaStoreHook's _data fix
    }

    @Test
    fun reflectionWrappersResolveOnSdk35() {
        assertTrue(RActivityThread.mInstrumentation.isNotEmpty())
        assertTrue(RApplicationInfo.primaryCpuAbi.isNotEmpty())
        assertTrue(RApplicationInfo.credentialProtectedDataDir.isNotEmpty())
        assertTrue(RAutoFillManager.mService.isNotEmpty())
        assertTrue(RSystemProperties.get.isNotEmpty())
        assertEquals(0, RUserHandle.myUserId.call(null))
    }
}
