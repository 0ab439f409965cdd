/*
 * Intercepts calls on the system activity-manager binder interface for apps running inside the
 * container. reset() puts the proxy into the platform's cached manager singleton, and every call
 * then goes through invokeHook, which picks a handler by method name or falls back to
 * logAndInvoke. Handlers change the argument array in place (intents, user ids, package names,
 * receivers, service connections). They then either forward the call with method.invoke on the
 * real target, or answer it through ActivityManagerClient without reaching the system. Two pieces
 * of state are shared across calls: versionMatched, which startActivity writes and
 * overridePendingTransition reads, and receiverMap, which caches wrapped broadcast receivers by
 * binder.
 */
package vm.runtime.app.hook.proxies.system.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.IServiceConnection
import android.content.ComponentName
import android.content.Context
import android.content.IIntentReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue

import com.norvivik.vm.R
import com.norvivik.vm.client.VMClient
import com.norvivik.vm.hook.hookjava.base.MethodProxy
import com.norvivik.vm.hook.hookjava.basestub.IntentBuilder
import com.norvivik.vm.hook.hookjava.basestub.ServiceConnectionProxy
import com.norvivik.vm.hook.interfaces.proxies.am.IIntentReceiverProxy
import com.norvivik.vm.os.UserHandle
import com.norvivik.vm.remote.ClientConfig

import vm.runtime.env.process.mode.ProcessMode
import vm.runtime.app.util.compat.ProviderClient
import vm.runtime.app.util.compat.ResultFactory
import app.util.version.VersionCheck
import app.util.helper.array.ArgFinder
import app.util.helper.ComponentUtils
import vm.runtime.app.util.helper.IntentChecks

import app.activity.ActivityManagerProxy as ActivityManagerClient
import app.activity.PackageManagerHelper
import app.core.VirtualCore
import app.notification.NotificationFixer
import app.pm.proxy.PackageManagerProxy
import app.hook.base.BaseHook
import app.hook.base.BinderProxy
import app.hook.pkg.ProviderHook
import app.hook.resource.ArgumentRewriter
import app.hook.resource.ProviderUriResolver
import app.stub.StubConfig
import vm.runtime.app.stub.StubIntents
import app.stub.chooser.ChooserActions
import app.util.Logger
import app.util.PackageWhitelist

import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.WeakHashMap

import reflect.android.app.RActivityManager
import reflect.android.app.RActivityManagerNative
import reflect.android.app.RIActivityManager
import reflect.android.app.RLoadedApk
import reflect.android.util.RSingleton

/**
 * The proxy is built over RIActivityManager.Stub.asInterface under the service name "activity",
 * and the companion exposes one shared instance of it.
 */
class ActivityManagerProxy : BinderProxy(RIActivityManager.Stub.asInterface, "activity") {
    /**
     * The companion state is process-wide, so every hooked call on any thread sees the same
     * versionMatched flag and receiver cache.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        val INSTANCE = ActivityManagerProxy()

        /**
         * A getter over INSTANCE that returns the same object and never builds a second proxy.
         */
        val instance get() = INSTANCE

        private val TAG = ActivityManagerProxy::class.java.simpleName

        /** 跨版本去除动画跳转问题 */
        private var versionMatched = false

        /** 内存泄露修复*/
        private val receiverMap = WeakHashMap<IBinder, IIntentReceiver>()
    }

    /** 接收者 Binder 死亡时移除缓存的代理 */
    class BinderDeathRecipient(val binder: IBinder) : IBinder.DeathRecipient {
        /**
         * Runs when a registered receiver's process dies. It unlinks itself and drops the cached
         * wrapper, so the wrapper no longer stays in the map under that binder.
         */
        override fun binderDied() {
            binder.unlinkToDeath(this, 0)
            receiverMap.remove(binder)
        }
    }

    /** Media Scan */
    private fun handleMediaScannerIntent(intent: Intent?): Intent? {
        // A null intent gives null, which the broadcast path treats as "drop the broadcast and
        // return 0".
        if (intent == null) {
            return null
        }
        val intentData = intent.data
        // Only file: URIs are rewritten. A missing or other scheme, such as content:, returns the
        // intent unchanged, because the nullable equals gives false for a null scheme.
        if (intentData == null || !intentData.scheme.equals("file", ignoreCase = true)) {
            return intent
        }
        // A file URI without a path is passed through untouched.
        val path = intentData.path ?: return intent
        Log.w(TAG, "handleMediaScannerIntent: $path")
        val targetFile = File(path)
        // The URI is rebuilt only for files that exist, so a scan request for a missing path keeps
        // its original data.
        if (!targetFile.exists()) {
            return intent
        }
        // Replaces only the data URI with one built from the File for the same path. Action,
        // extras and flags stay as they were.
        intent.data = Uri.fromFile(targetFile)
        return intent
    } // handleMediaScannerIntent

    /**
     * 去除动画延迟
     */
    private fun handleOverridePendingTransition(target: Any?, method: Method, args: Array<Any?>): Any? {
        // Once startActivity has seen the host package's versionCode match inside and outside the
        // container, the transition arguments go to the system unchanged.
        if (versionMatched) {
            return invokeOriginal(target, method, args)
        }

        // The enter animation at index 2 is then cleared on every call that reaches here.
        BinderProxy.checkArgs(args)
        // 主页
        args[2] = 0

        // 非主页
        args[3] = if (args[3] != 0)
            // Any nonzero exit animation id in index 3 is swapped for the bundled fade_out
            // animation, while 0 (no animation) stays 0.
            R.anim.fade_out
        else
            0
        return invokeOriginal(target, method, args)
    } // handleOverridePendingTransition

    /** registerReceiver() 增强处理 */
    private fun proxyReceiverArg(args: Array<Any?>, index: Int) {
        // A receiver index past the end of the array means this overload has no receiver slot, so
        // nothing is wrapped.
        if (args.size <= index) {
            return
        }
        if (args[index] is IIntentReceiver) {
            // Receivers that are already wrappers are left alone, so a re-registration never wraps
            // a wrapper.
            if (args[index] is IIntentReceiverProxy) {
                return
            }

            val mIntentReceiver2 = args[index] as android.os.IInterface
            // Without a binder there is nothing to key the cache on, so the original receiver is
            // passed through.
            val mAsBinder2 = mIntentReceiver2.asBinder() ?: return

            // A fresh death recipient is linked on every registration that gets this far, even
            // when a wrapper for this binder is already cached.
            mAsBinder2.linkToDeath(BinderDeathRecipient(mAsBinder2), 0)
            val receiver: IIntentReceiver?
            // 为null提供对象
            synchronized(receiverMap) {
                if (null == receiverMap[mAsBinder2]) {
                    val mIIntentReceiverProxy = IIntentReceiverProxy(mIntentReceiver2)
                    receiverMap[mAsBinder2] = mIIntentReceiverProxy
                }
                receiver = receiverMap[mAsBinder2]
            }
            // Reads the receiver's weak reference to its dispatcher. When that dispatcher is still
            // reachable, its receiver field is pointed at the wrapper and the argument is
            // replaced. When it is not, the original receiver goes to the system while the wrapper
            // stays cached.
            val field = RLoadedApk.ReceiverDispatcher.InnerReceiver.mDispatcher
            val inner = field.get(mIntentReceiver2) as WeakReference<*>?
            if (inner != null) {
                RLoadedApk.ReceiverDispatcher.mIIntentReceiver.set(inner.get(), receiver)
                args[index] = receiver
            }
        }
    } // proxyReceiverArg


    /**
     * Picks the argument slots by API level. On 15 and up the receiver is at 2 and the permission
     * at 4; below that they are at 1 and 3. The filter always sits just before the permission.
     */
    private fun handleRegisterReceiver(target: Any?, method: Method, args: Array<Any?>): Any? {
        return invokeWithReceiverProxy(target, method, args,
            if (VersionCheck.isSupported(15)) 2 else 1,
            if (VersionCheck.isSupported(15)) 4 else 3)
    }

    /**
     * Shared by both register paths. It clears the required-permission argument, wraps the filter
     * and proxies the receiver before forwarding. For example, with receiver 2 and permission 4,
     * the filter at 3 is wrapped and index 4 becomes null.
     */
    private fun invokeWithReceiverProxy(
        target: Any?,
        method: Method,
        args: Array<Any?>,
        receiverIndex: Int,
        permissionIndex: Int
    ): Any? {
        BinderProxy.checkArgs(args)
        args[permissionIndex] = null
        // The filter (just before the permission) also takes the container's wrapped broadcasts.
        (args[permissionIndex - 1] as? IntentFilter)?.let { args[permissionIndex - 1] = ComponentUtils.wrapFilter(it) }
        proxyReceiverArg(args, receiverIndex)
        // copyOf hands method.invoke a separate array for the varargs, so only this array holds
        // the rewritten values.
        return method.invoke(target, *args.copyOf())
    }

    private fun handleRegisterReceiverWithFeature(
        target: Any?,
        method: Method,
        args: Array<Any?>
    ): Any? {
        // The feature overload shifts the slots. On API 31 and up the receiver is at 4 and the
        // permission at 6; below that they are at 3 and 5.
        return invokeWithReceiverProxy(target, method, args,
            if (VersionCheck.isSupported(31)) 4 else 3,
            if (VersionCheck.isSupported(31)) 6 else 5)
    }

    /**
     * A null result makes startService fall back to forwarding to the system. The whitelist check
     * runs first, so a whitelisted intent gets null even when it would resolve.
     */
    private fun resolveServiceInfo(first: Intent?, userId: Int): ServiceInfo? {
        /* 检测白名单 */
        if (PackageWhitelist.shouldInterceptIntent(first)) {
            return null
        }
        val service = first ?: return null
        return PackageManagerHelper.getResolvedServiceInfo(
            service,
            userId
        )
    } // resolveServiceInfo

    /**
     * Any exception from the real call, including the reflective wrapper, is logged and turned
     * into a result of 0, so the caller's orientation request never throws.
     */
    private fun handleSetRequestedOrientation(target: Any?, method: Method, args: Array<Any?>): Any? {
        return try {
            method.invoke(target, *args.copyOf())
        } catch (throwable: Throwable) {
            Logger.error(throwable)
            0
        }
    }

    /**
     * Decides whether an activity start goes to the system or is started inside the container. It
     * first handles stub and proxy intents, install and uninstall requests, camera output URIs,
     * chooser intents and settings intents. Everything else is resolved and either launched
     * through ActivityManagerClient or forwarded.
     */
    @SuppressLint("ResourceType")
    private fun handleStartActivity(target: Any?, method: Method, args: Array<Any?>): Any? {
        // Without an Intent argument, an empty result is returned and the system is never called.
        val intentIndex = ArgFinder.indexOfArg(args, Intent::class.java, 1)
        if (intentIndex < 0) {
            return ResultFactory.emptyResult()
        }
        // Compares the host package's versionCode inside the container with the one installed
        // outside and stores the match in versionMatched for the later overridePendingTransition
        // call. On failure the flag keeps its previous value.
        kotlin.runCatching {
            val pmh = PackageManagerHelper
            val hostPkgInfo = pmh.getPackageInfo(BaseHook.currentPackage, 1024, 0)
            val outsidePackageInfo = pmh.getPackageInfoOutside(BaseHook.currentPackage, 1024)
            versionMatched = outsidePackageInfo != null && hostPkgInfo?.versionCode == outsidePackageInfo.versionCode
        }.onFailure {
            it.printStackTrace()
        }

        // The resolved type is taken from the slot right after the intent and written back into
        // it, so later resolution sees the type. A null type also clears any type already on the
        // intent.
        val resolvedType = args[intentIndex + 1] as String?
        var intentData = args[intentIndex] as Intent
        intentData.setDataAndType(intentData.data, resolvedType)

        // A stub intent is copied before its real content is restored, so the caller's Intent
        // object is not changed. If the restored component is not itself a stub component, the
        // start goes to the system as-is.
        val isStub = StubIntents.isStubIntent(intentData)
        if (isStub) {
            intentData = Intent(intentData)
            StubIntents.restoreIntent(intentData)
            args[intentIndex] = intentData
            val targetComponent = intentData.component
            if (!StubIntents.isStubComponent(targetComponent)) {
                return method.invoke(target, *args.copyOf())
            }
        } else {
            // handle proxy activity logic
            if (ComponentUtils.isProxyIntent(intentData)) {
                // Proxy intents are already in the system-facing form and are forwarded unchanged.
                return method.invoke(target, *args.copyOf())
            }
        }

        // Package-install requests with a content: URI are opened through startSystemActivity and
        // report 0 without calling the system here. Other install URIs are forwarded.
        if (Intent.ACTION_INSTALL_PACKAGE == intentData.action
            || Intent.ACTION_VIEW == intentData.action && "application/vnd.android.package-archive" == intentData.type) {
            if (intentData.data != null
                && "content" == intentData.data!!.scheme) {
                // 跳转安装界面
                ActivityManagerClient.startSystemActivity(intentData)
                return 0
            }
            return method.invoke(target, *args.copyOf())
        }
        if ((Intent.ACTION_UNINSTALL_PACKAGE == intentData.action || Intent.ACTION_DELETE == intentData.action)
            && "package" == intentData.scheme) {
            // shouldBlockUninstall returns true for every intent, so uninstall requests with a
            // package: URI are consumed here with result 0.
            if (shouldBlockUninstall(intentData)) {
                return 0
            }
        } else if (MediaStore.ACTION_IMAGE_CAPTURE == intentData.action
            || MediaStore.ACTION_VIDEO_CAPTURE == intentData.action
            || MediaStore.ACTION_IMAGE_CAPTURE_SECURE == intentData.action) {
            // Camera capture requests need a non-null current application, because the !! throws
            // otherwise. The output URI is redirected before the start continues.
            val context: Context = VirtualCore.currentApplication!!
            convertOutputUri(context, intentData)
        }

        /** Start Activity */
        val resultToIndex = ArgFinder.indexOfArg(
            args, IBinder::class.java, 2)
        // The result-receiving token is found by searching for an IBinder argument. No match
        // leaves resultTo null, and then no result is routed back.
        val resultTo = if (resultToIndex >= 0) args[resultToIndex] as IBinder? else null
        val options = ArgFinder.findArg(args, Bundle::class.java) as Bundle?
        var resultWho: String? = null
        var requestCode = 0
        // resultWho and requestCode are read from the two slots right after resultTo. For example,
        // [..., token, "w", 5] gives resultWho "w" and requestCode 5, and a null request code
        // becomes 0.
        if (resultTo != null) {
            // 有的人传null 有的人传RR
            resultWho = args[resultToIndex + 1] as String?
            val requestCodeObj = args[resultToIndex + 2] ?: 0
            requestCode = requestCodeObj as Int
        }
        val userId = UserHandle.getUID()

        // Chooser intents are redirected to the host's ChooserActions component. The user,
        // options, result target name and request code ride along as extras, then the call is
        // forwarded.
        if (ChooserActions.isChooserIntent(intentData)) {
            intentData.component = ComponentName(VirtualCore.context, ChooserActions::class.java)
            intentData.putExtra("android.intent.extra.user_handle", userId)
            intentData.putExtra("android.intent.extra.virtual.data", options)
            intentData.putExtra("android.intent.extra.virtual.who", resultWho)
            intentData.putExtra("android.intent.extra.virtual.request_code", requestCode)
            return method.invoke(target, *args.copyOf())
        }

        // Checked again before the settings rewrites below, which only mutate the intent and its
        // selector.
        BinderProxy.checkArgs(args)

        /** 针对跳系统设置界面适配 */
        val uri: Uri
        val targetScheme = intentData.scheme
        // A settings action with a package: URI is retargeted to the host package. For example,
        // any package:<name> becomes package:<host package name>.
        if (targetScheme != null && intentData.data != null) {
            if ("package" == targetScheme) {
                val action = intentData.action
                if (action != null) {
                    if (action.startsWith("android.settings.")) {
                        uri = Uri.parse("package:" + BaseHook.hostPackageName)
                        intentData.data = uri
                    }
                }
            }
        }
        // Selector extras are rewritten only when they are already present. The package extras
        // become the host package name, app_uid becomes the host uid unless it is -1, and a
        // channel id gets the container prefix.
        intentData.selector?.let { selector ->
            if (selector.action?.startsWith("android.settings.") == true) {
                if (selector.getStringExtra("android.provider.extra.APP_PACKAGE") != null) {
                    selector.putExtra("android.provider.extra.APP_PACKAGE",
                        BaseHook.hostPackageName)
                }

                if (selector.getStringExtra("app_package") != null) {
                    selector.putExtra("app_package", BaseHook.hostPackageName)
                }
                if (selector.getIntExtra("app_uid", -1) != -1) {
                    selector.putExtra("app_uid", BaseHook.uid)
                }

                /** 获取并处理 ChannelId */
                val channelId = selector.getStringExtra("android.provider.extra.CHANNEL_ID")
                if (channelId != null) {
                    selector.putExtra("android.provider.extra.CHANNEL_ID", NotificationFixer.ensurePrefix(channelId))
                    Logger.verbose(TAG, selector.action + "  channel id: " + NotificationFixer.ensurePrefix(channelId))
                }
            }
        }
        // Stub intents take their activity info from StubIntents, and all others are resolved
        // against the container for this user.
        val resolveActivityInfo: ActivityInfo? = if (isStub) {
            StubIntents.getStubActivityInfo(intentData)
        } else {
            VirtualCore.resolveActivityInfo(intentData, userId)
        }
        // An unresolved intent naming an installed plugin package returns an empty result without
        // starting anything. Other unresolved intents are forwarded to the system.
        if (resolveActivityInfo == null) {
            if (intentData.getPackage() != null
                && VirtualCore.isPluginInstalled(intentData.getPackage()!!)) {
                return ResultFactory.emptyResult()
            }
            return method.invoke(target, *args.copyOf())
        }

        // Resolved activities are started inside the container, and the client's result code is
        // returned to the caller unchanged.
        val res = ActivityManagerClient.startActivityInternal(intentData, resolveActivityInfo, resultTo, options, resultWho, requestCode,
            UserHandle.getUID())
        // A failed start (-1) sends the caller RESULT_CANCELED for its request.
        if (res < 0) {
            // A cancel result is only sent when the caller is waiting for one. A null resultTo or
            // a requestCode of 0 or below sends nothing.
            if (resultTo != null && requestCode > 0) {
                ActivityManagerClient.sendActivityResult(resultTo, resultWho, requestCode)
            }
        }
        return res
    } // handleStartActivity


    /**
     * Routes startService either to the container or to the system. Only intents whose component
     * is in the host package skip the rewrite. A missing component gives a null package name,
     * which also takes the container path.
     */
    private fun handleStartService(target: Any?, method: Method, args: Array<Any?>): Any? {
        var service = args[1] as Intent?
        if (service != null) {
            val targetComponent = service.component
            val packageName = targetComponent?.packageName
            if (packageName != BaseHook.hostPackageName) {
                val token = args[0] as IBinder?
                val resolvedType = args[2] as String?
                var userId: Int = BaseHook.virtualUserId
                // Intents marked as coming from inside carry the user id and the real intent as
                // extras. If the real-intent extra is missing, service becomes null and the !!
                // below throws.
                if (service.getBooleanExtra("_VA_|_from_inner_", false)) {
                    userId = service.getIntExtra("_virtual_app_user_id_", userId)
                    // 获取真实Intent数据 重置 Intent
                    service = service.getParcelableExtra<Intent>("_real_intent_data_")
                } else if (VirtualCore.isSubProcess) {
                    // In a sub process the user id comes from the intent extra, with -10000 when
                    // the extra is absent.
                    userId = service.getIntExtra("_virtual_app_user_id_", -10000)
                }
                service!!.setDataAndType(service.data, resolvedType)
                // The package is filled in from the component, so resolution can match by package
                // when only a component was given.
                if (service.`package` == null) {
                    service.`package` = service.component?.packageName
                }
                // Resolution uses the current UID, while the container start below uses the userId
                // chosen above.
                val resolvedServiceInfo = resolveServiceInfo(service, UserHandle.getUID())
                // A resolvable service is started by ActivityManagerClient. Otherwise the user id
                // argument is rewritten and the call goes to the system.
                return if (resolvedServiceInfo != null) {
                    ActivityManagerClient.startService(token, service, resolvedType, userId)
                } else {
                    ArgumentRewriter.replaceUserIdArgOther(args)
                    method.invoke(target, *args.copyOf())
                }
            }
        }
        return method.invoke(target, *args.copyOf())
    } // handleStartService


    private fun handleStopService(target: Any?, method: Method, args: Array<Any?>): Any? {
        val token = args[0] as IBinder?
        val service = args[1] as Intent?
        val resolvedType = args[2] as String?
        if (service != null) {
            service.setDataAndType(service.data, resolvedType)
        }
        // Without an explicit component the service is resolved with the unhooked PackageManager.
        // A null intent at that point makes the !! throw.
        var component: ComponentName? = service?.component
        if (component == null) {
            val pm: PackageManager = VirtualCore.unHookPackageManager
            val resolveInfo = pm.resolveService(service!!, 0)
            val serviceInfo = resolveInfo?.serviceInfo
            if (serviceInfo != null) {
                component = ComponentName(serviceInfo.packageName, serviceInfo.name)
            }
        }
        // Any resolved component outside the host package is stopped through the container. Host
        // and unresolved services are forwarded.
        if (component != null && BaseHook.hostPackageName != component.packageName) {
            return ActivityManagerClient.stopService(token, service, resolvedType, BaseHook.virtualUserId)
        }
        return method.invoke(target, *args.copyOf())
    } // handleStopService

    /**
     * Only tokens that ActivityManagerClient recognises, with a non-null component, are handled in
     * the container. The arguments are component, token and start id in that order.
     */
    private fun handleStopServiceToken(target: Any?, method: Method, args: Array<Any?>): Any? {
        val token = args[1] as IBinder?
        if (ActivityManagerClient.isServiceToken(token) && args[0] != null) {
            val componentName = args[0] as ComponentName
            val startId = args[2] as Int
            return ActivityManagerClient.stopServiceToken(componentName, token, startId, BaseHook.virtualUserId)
        }
        return method.invoke(target, *args.copyOf())
    } // handleStopServiceToken


    /**
     * Never forwarded: the container is told the unbind finished, and Unit is returned to the
     * caller.
     */
    private fun handleUnbindFinished(target: Any?, method: Method, args: Array<Any?>): Any {
        val token = args[0] as IBinder?
        val service = args[1] as Intent?
        val doRebind = args[2] as Boolean
        ActivityManagerClient.notifyUnbindFinished(token, service, doRebind, BaseHook.virtualUserId)
        return Unit
    }

    /**
     * bindService replaced the caller's connection with a wrapper from ServiceConnectionProxy.
     * Unbinding swaps that same wrapper back in, so the system sees the object it was given at
     * bind time.
     */
    private fun handleUnbindService(target: Any?, method: Method, args: Array<Any?>): Any? {
        val token = args[0] as IServiceConnection
        val proxy = ServiceConnectionProxy.removeProxy(token)
        if (proxy != null) {
            args[0] = proxy
        }
        return method.invoke(target, *args.copyOf())
    }

    /**
     * After the base reset, installs the proxy where the platform caches the manager. On API 26
     * and up that is IActivityManagerSingleton. On older versions it is gDefault, set directly
     * when it holds the interface or through its Singleton's mInstance otherwise.
     */
    override fun reset() {
        super.reset()
        if (VersionCheck.isSupported(26)) {
            val defaultSingleton = RActivityManager.IActivityManagerSingleton.get()
            RSingleton.mInstance.set(defaultSingleton, proxy)
        } else {
            val iamField = RActivityManagerNative.gDefault
            if (iamField.getType() == RIActivityManager.TYPE) {
                iamField.set(null, proxy)
            } else if (iamField.getType() == RSingleton.TYPE) {
                val iamSingleton = iamField.get()
                RSingleton.mInstance.set(iamSingleton, proxy)
            }
        }
    }

    override fun invokeHook(target: Any?, method: Method, args: Array<Any?>): Any? {
        // Dispatches by method name. Several names return a fixed value without reaching the
        // system: 0 for the URI-permission and uid-observer calls, false for updateConfiguration.
        // Unlisted names go to logAndInvoke.
        return when (method.name) {
            "getIntentSender", "getIntentSenderWithFeature", "getIntentSenderWithFeatureAsApp" -> handleGetIntentSender(target, method, args)
            "getIntentForIntentSender" -> handleGetIntentForIntentSender(target, method, args)
            "unbindService" -> handleUnbindService(target, method, args)
            "startActivity" -> handleStartActivity(target, method, args)
            "startActivityAsUser", "startActivityAsUserWithFeature", "startActivityWithFeature" -> handleStartActivity(target, method, args)
            "registerReceiverWithFeature" -> handleRegisterReceiverWithFeature(target, method, args)
            "broadcastIntentWithFeature" -> handleBroadcastIntentWithFeature(target, method, args)
            "registerReceiver" -> handleRegisterReceiver(target, method, args)
            "finishActivity" -> handleFinishActivity(target, method, args)
            "getServices" -> handleGetServices(target, method, args)
            "bindIsolatedService", "bindServiceInstance" -> handleBindService(target, method, true, args)
            "bindService" -> handleBindService(target, method, false, args)
            "reportJunkFromApp", "setAppLockedVerifying", "addPackageDependency" -> {
                // These three calls are forwarded through BinderProxy.invokeChecked instead of a
                // plain invoke.
                BinderProxy.invokeChecked(target, method, args)
            }
            "getAppStartMode" -> BinderProxy.invokeAsHost(target, method, args)
            "setRequestedOrientation" -> handleSetRequestedOrientation(target, method, args)
            "checkUriPermission", "registerUidObserver", "unregisterUidObserver" -> 0
            "updateConfiguration" -> false
            "activityDestroyed" -> handleActivityDestroyed(target, method, args)
            "checkPermission" -> handleCheckPermission(target, method, args)
            "stopService" -> handleStopService(target, method, args)
            "getContentProvider" -> handleGetContentProvider(target, method, args)
            "broadcastIntent" -> handleBroadcastIntent(target, method, args)
            "overridePendingTransition" -> handleOverridePendingTransition(target, method, args)
            "activityResumed" -> handleActivityResumed(target, method, args)
            "getRunningAppProcesses" -> handleGetRunningAppProcesses(target, method, args)
            "startService" -> handleStartService(target, method, args)
            "stopServiceToken" -> handleStopServiceToken(target, method, args)
            "grantUriPermission" -> {
                // grantUriPermission is never forwarded. It reports through onHookFailure and
                // returns Unit.
                onHookFailure()
                Unit
            }
            "unbindFinished" -> handleUnbindFinished(target, method, args)
            else -> logAndInvoke(target, method, args)
        }
    } // invokeHook

    /**
     * The container is told about the destroyed activity first, then the call continues to the
     * system.
     */
    private fun handleActivityDestroyed(target: Any?, method: Method, args: Array<Any?>): Any? {
        val token = args[0] as IBinder?
        ActivityManagerClient.onActivityDestroyed(token, BaseHook.virtualUserId)
        return method.invoke(target, *args.copyOf())
    }

    /**
     * The container records the resume before the system sees it.
     */
    private fun handleActivityResumed(target: Any?, method: Method, args: Array<Any?>): Any? {
        val token = args[0] as IBinder?
        ActivityManagerClient.onActivityResumed(token, BaseHook.virtualUserId)
        return method.invoke(target, *args.copyOf())
    }

    /**
     * Rewrites bindService so container services bind through a proxy service. The intent is
     * copied first, so the caller's Intent stays unchanged. The slots are 2 intent, 3 resolved
     * type, 4 connection and 5 flags.
     */
    private fun handleBindService(target: Any?, method: Method, isolated: Boolean, args: Array<Any?>): Any? {
        // handle 外部服务
        val service = Intent(args[2] as Intent)
        val connection = args[4] as IServiceConnection?
        val resolvedType = args[3] as String?
        service.setDataAndType(service.data, resolvedType)
        val component = service.component
        val packageName = component?.packageName
        // 不能删
        if (packageName == VirtualCore.hostPackageName) {
            return method.invoke(target, *args.copyOf())
        }

        // The calling-package slot is 7 for the isolated and instance variants and 6 otherwise. It
        // is replaced with the host package only on API 23 and up, when at least 8 arguments exist
        // and that slot holds a String.
        val callingPackageIndex = if (isolated) 7 else 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && args.size >= 8 && args[callingPackageIndex] is String) {
            args[callingPackageIndex] = VirtualCore.hostPackageName
        }
        // The flags are a long from API 34 on.
        val flags = (args[5] as Number).toInt()
        // In the virtual environment the user id must come from the intent extra. A missing extra
        // gives -1 and an IllegalArgumentException.
        val userId = if (ProcessMode.isVirtualEnv()) {
            service.getIntExtra("_virtual_app_user_id_", -1)
        } else {
            UserHandle.getUID()
        }
        if (userId == -1) {
            throw IllegalArgumentException()
        }
        // Resolved services whose package name contains the checked substring are treated as
        // unresolved, so they never take the proxy-service path.
        var info = VirtualCore.resolveServiceInfo(service, userId)
        if (info != null) {
            // google 的服务不走替身
            if (info.packageName.contains("google")) {
                info = null
            }
        }
        if (info != null) {
            // 回调置null
            if (isolated) {
                // For the isolated and instance variants, slot 6 is cleared before forwarding.
                args[6] = null
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 适配安卓N flag 标识
                if ((flags and 0x80000000.toInt()) != 0) {
                    args[5] = (args[5] as? Long)?.let { it and 0x80000000L.inv() } ?: (flags and 0x7fffffff)
                }
            }
            // If the target process cannot be set up, 0 is returned and nothing is bound.
            val apiConfig: ClientConfig = ActivityManagerClient.initProcess(info.packageName, info.processName, userId, 32) ?: return 0
            // stub startService
            args[2] = IntentBuilder.createBindProxyServiceIntent(apiConfig.apiLevel, apiConfig.enabled, info, service, flags, userId, connection) // 创建替身服务 返回单独的代理 Intent
            args[4] = ServiceConnectionProxy.getOrCreateProxy(connection) // 将connection进行代理
            return method.invoke(target, *args.copyOf())
        } else if (component != null && MethodProxy.isOutsidePackage(component.packageName)) {
            MethodProxy.replaceLastUserId(args)
            return method.invoke(target, *args.copyOf())
        }
        return 0
    } // handleBindService

    /**
     * Plain broadcastIntent keeps the intent at 1 and the cleared argument at 7.
     */
    private fun handleBroadcastIntent(target: Any?, method: Method, args: Array<Any?>): Any? {
        return sanitizeIntentAndInvoke(target, method, args, 1, 7)
    } // handleBroadcastIntent


    /**
     * Shared broadcast path. Intents that IntentChecks skips go out untouched. Otherwise the type
     * is merged, the intent is filtered, and a null filter result drops the broadcast with 0.
     */
    private fun sanitizeIntentAndInvoke(
        target: Any?,
        method: Method,
        args: Array<Any?>,
        intentIndex: Int,
        notificationMarkerIndex: Int
    ): Any? {
        val intent = args[intentIndex] as Intent?

        if (IntentChecks.shouldSkip(intent)) {
            return method.invoke(target, *args.copyOf())
        }

        val resolvedType = args[intentIndex + 1] as String?
        intent?.setDataAndType(intent.data, resolvedType)
        val sanitizedIntent = filterLauncherIntent(intent)
        if (sanitizedIntent == null) {
            return 0
        }

        args[intentIndex] = sanitizedIntent

        // The argument at notificationMarkerIndex is set to null before forwarding.
        args[notificationMarkerIndex] = null

        // The first Boolean argument found by type is forced to false. If no Boolean is found,
        // nothing changes.
        val serializedFlagIndex = ArgFinder.indexOfType(args, Boolean::class.java)
        if (serializedFlagIndex != -1) {
            args[serializedFlagIndex] = false
        }

        ArgumentRewriter.replaceUserIdArgOther(args)

        return method.invoke(target, *args.copyOf())
    }

    /**
     * The feature overload shifts each slot by one: intent at 2, cleared argument at 8.
     */
    private fun handleBroadcastIntentWithFeature(target: Any?, method: Method, args: Array<Any?>): Any? {
        return sanitizeIntentAndInvoke(target, method, args, 2, 8)
    } // handleBroadcastIntentWithFeature


    /**
     * Permission checks reuse the package-manager proxy's permission logic with the same target,
     * method and arguments.
     */
    private fun handleCheckPermission(target: Any?, method: Method, args: Array<Any?>): Any? {
        return PackageManagerProxy.checkPermissionHook(target, method, args)
    } // handleCheckPermission

    /**
     * The activity record is read before onActivityDestroyed is reported. If the container did not
     * handle the destroy and the record has a themed activity, that theme's close animations are
     * applied before forwarding.
     */
    @SuppressLint("ResourceType")
    private fun handleFinishActivity(target: Any?, method: Method, args: Array<Any?>): Any? {
        val token = args[0] as IBinder?
        val record = ActivityManagerClient.getActivityRecord(token)
        var hasDestroy = ActivityManagerClient.onActivityDestroyed(token, BaseHook.virtualUserId)
        if (!hasDestroy
            && record != null
            && record.activity != null
            && record.activityInfo != null
            && record.activityInfo!!.themeResource != 0) {
            // 修复插件退出动画问题
            try {
                val typedValue = TypedValue()
                val theme = record.activity!!.resources.newTheme()
                theme.applyStyle(record.activityInfo!!.themeResource, true)
                if (theme.resolveAttribute(
                        android.R.attr.windowAnimationStyle,
                        typedValue,
                        true)) {
                    // Resolves windowAnimationStyle from the activity's theme and reads the close
                    // enter and exit animations. A missing one reads as 0, and any failure is
                    // printed and ignored.
                    val styledAttrs = theme.obtainStyledAttributes(typedValue.data,
                        intArrayOf(android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation))
                    record.activity!!.overridePendingTransition(
                        styledAttrs.getResourceId(0, 0),
                        styledAttrs.getResourceId(1, 0))
                    styledAttrs.recycle()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return method.invoke(target, *args.copyOf())
    } // handleFinishActivity

    /**
     * Resolves content providers. Stub authorities go to the system. Container providers are
     * reached through a stub authority, and their interface is swapped for the container's.
     * Providers outside the container keep the system interface, wrapped by ProviderHook.
     */
    private fun handleGetContentProvider(target: Any?, method: Method, args: Array<Any?>): Any? {
        val client = ProviderClient
        val providerArgIndex = client.providerArgIndex()
        val name = args[providerArgIndex] as String
        // The !! makes a null stub authority throw before any forwarding.
        if (name.startsWith(StubConfig.virtualStubAuthority!!)
            || name.startsWith(StubConfig.virtualStubAuthority32!!)
            || name == StubConfig.binderProviderAuthority) {
            return method.invoke(target, *args.copyOf())
        }

        // fix 是否为Stub 的ContentProvider 属于动态注册
        if (StubIntents.isStubProvider(name)) {
            return method.invoke(target, *args.copyOf())
        }

        // The calling-package slot right before the provider name is set to the host package when
        // it holds a String.
        if (args[providerArgIndex - 1] is String) {
            args[providerArgIndex - 1] = BaseHook.hostPackageName
        }
        val userId = UserHandle.getUID()

        val providerInfo = PackageManagerHelper.resolveContentProvider(name, 0, userId)
        // A container provider that is disabled returns null without calling the system.
        if (providerInfo != null && !providerInfo.enabled) {
            return null
        }

        ArgumentRewriter.replaceUserIdArgOther(args)
        if (providerInfo != null) {
            // Starts the provider's process with the request value 64 and asks the system for the
            // stub authority of that process's config. A null config returns null.
            val apiConfig: ClientConfig = ActivityManagerClient.initProcess(providerInfo.packageName, providerInfo.processName, userId, 64)
                ?: return null
            args[providerArgIndex] = StubConfig.getStubAuthority(apiConfig.apiLevel, apiConfig.enabled) // 替换authority
            val invoke = method.invoke(target, *args.copyOf()) ?: return null
            var provider = client.getProviderInterface(invoke)
            // The container's provider replaces the interface only when the system returned one. A
            // null interface stays null, and the container provider info is attached either way.
            if (provider != null) {
                provider = ActivityManagerClient.getContentProvider(
                    userId, providerInfo, BaseHook.pid, BaseHook.virtualUid, BaseHook.currentPackage)
            }
            client.setProviderInterface(invoke, provider)
            client.setProviderInfo(invoke, providerInfo)
            return invoke
        } else {
            // 外层应用provider
            val invoke = method.invoke(target, *args.copyOf()) ?: return null
            val iProvider = client.getProviderInterface(invoke)
            val provider = if (iProvider != null) {
                ProviderHook.wrap(true, name, iProvider)
            } else {
                iProvider
            }
            client.setProviderInterface(invoke, provider)
            return invoke
        }
    } // handleGetContentProvider

    /**
     * A null result stays null. Otherwise the wrapped intent is unwrapped before the caller sees
     * it.
     */
    private fun handleGetIntentForIntentSender(target: Any?, method: Method, args: Array<Any?>): Any? {
        val output = method.invoke(target, *args.copyOf()) ?: return null
        return ComponentUtils.unwrapIntent(output as Intent)
    } // handleGetIntentForIntentSender

    /**
     * Rewrites the intents of a pending-intent request before the system creates it, and records
     * the returned sender's binder against the requesting package.
     */
    private fun handleGetIntentSender(target: Any?, method: Method, args: Array<Any?>): Any? {
        val packageName = args[1] as String?
        var intentsIndex = ArgFinder.indexOfType(args, Array<Intent>::class.java)
        val type: Int
        if (intentsIndex != -1) {
            type = args[0] as Int
            val intents = args[intentsIndex] as Array<Intent>
            // Missing resolved types become an empty array, so no type is merged. Types beyond the
            // array's length are also skipped per intent.
            var resolvedTypes = args[intentsIndex + 1] as Array<String?>?
            if (resolvedTypes == null) {
                resolvedTypes = arrayOfNulls(0)
            }
            val count = intents.size
            if (count > 0) {
                for (i in 0 until count) {
                    val intent = intents[i]
                    if (i < resolvedTypes.size) {
                        intent.setDataAndType(intent.data, resolvedTypes[i])
                    }
                    // Each intent is rewritten for the sender type and package. A null rewrite
                    // keeps the original intent in that slot.
                    val rewritten = ComponentUtils.rewriteIntent(type, packageName, intent) // 构造新的Intent
                    if (rewritten != null) {
                        intents[i] = rewritten
                    }
                }
            }
        }
        ArgumentRewriter.replaceUserIdArgAt(args)
        // Calls with at most 11 arguments are normalized as a whole. Longer ones only have their
        // last uid argument replaced.
        if (args.size <= 11) {
            BinderProxy.normalizeArgs(args)
        } else {
            BinderProxy.replaceLastUidArg(args)
        }
        val invoke = method.invoke(target, *args.copyOf()) as IInterface? ?: return null
        if (packageName != null) {
            ActivityManagerClient.addPendingIntent(invoke.asBinder(), packageName)
        }
        return invoke
    } // handleGetIntentSender

    private fun handleGetRunningAppProcesses(target: Any?, method: Method, args: Array<Any?>): Any? {
        // Until the client environment is prepared, the system's list is returned unchanged.
        val result = method.invoke(target, *args.copyOf()) as List<ActivityManager.RunningAppProcessInfo>? ?: return null
        if (!VMClient.get().environmentPrepared) {
            return result
        }
        val packageName = BaseHook.currentPackage
        val runningProcessInfos = ActivityManagerClient.getRunningAppProcesses(packageName, BaseHook.virtualUserId)
        val infoList = ArrayList(result)
        val myList = ArrayList<ActivityManager.RunningAppProcessInfo>()
        // Entries with a different uid are kept as they are. Entries with the host uid are kept
        // only when the container knows a process with the same pid; they then get its package
        // list and, when it has a name, its process name, with the importance-reason fields
        // cleared. For example, a host-uid pid 100 that the container does not list is dropped.
        for (info in infoList) {
            val uid = info.uid
            var allow = true

            // 避免影响宿主
            if (allow && uid == BaseHook.uid) {
                val processInfo = runningProcessInfos?.firstOrNull { it!!.pid == info.pid }
                if (processInfo == null) {
                    allow = false
                } else {
                    val collection = processInfo.pkgList
                    val processName = processInfo.processName
                    if (processName != null) {
                        info.importanceReasonCode = 0
                        info.importanceReasonPid = 0
                        info.importanceReasonComponent = null
                        info.processName = processName
                    }
                    info.pkgList = collection.toTypedArray()
                }
            }
            if (allow) {
                myList.add(info)
            }
        }
        return myList
    } // handleGetRunningAppProcesses

    /**
     * Never forwarded: the service list comes from the container for the virtual user.
     */
    private fun handleGetServices(target: Any?, method: Method, args: Array<Any?>): Any? {
        val maxNum = args[0] as Int
        val flags = args[1] as Int
        val userId: Int = BaseHook.virtualUserId
        return ActivityManagerClient.getServices(maxNum, flags, userId)
    } // handleGetServices

    /**
     * Shortcut-install broadcasts give null and are dropped with 0. Shortcut-uninstall broadcasts
     * pass through unchanged. Media scans go through the file-URI rewrite, and all other
     * broadcasts are rewritten for the current UID.
     */
    private fun filterLauncherIntent(intent: Intent?): Intent? {
        if (intent == null) {
            return null
        }
        val action = intent.action
        if (Intent.ACTION_CREATE_SHORTCUT == action
            || "com.android.launcher.action.INSTALL_SHORTCUT" == action
            || "com.aliyun.homeshell.action.INSTALL_SHORTCUT" == action // 阿里云OS
        ) {
            return null
        } else if ("com.android.launcher.action.UNINSTALL_SHORTCUT" == action
            || "com.aliyun.homeshell.action.UNINSTALL_SHORTCUT" == action // 阿里云OS
        ) {
            return intent
        } else if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE == action) {
            return handleMediaScannerIntent(intent)
        }
        return ComponentUtils.rewriteForUser(intent, UserHandle.getUID())
    }

    /**
     * Leaves the intent unchanged when there is no EXTRA_OUTPUT or it cannot be redirected.
     * Otherwise it clears the clip data and sets the redirected URI as the output.
     */
    private fun convertOutputUri(context: Context?, intent: Intent) {
        val src = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT) ?: return
        val fixed = ProviderUriResolver.toRedirectedFileUri(context, src) ?: return
        intent.clipData = null
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fixed)
    } // convertOutputUri

    /**
     * Returns true for every intent, so every matching uninstall request is consumed by
     * handleStartActivity.
     */
    private fun shouldBlockUninstall(intent: Intent): Boolean {
        return true
    } // shouldBlockUninstall
}
