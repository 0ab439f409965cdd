/*
 * Acts as an IBinder that forwards every binder operation to the real service binder, while
 * queryLocalInterface returns the hooked interface proxy. As a result, an asInterface call on this
 * binder yields the proxy instead of a remote stub. Constructors either take an interface directly
 * or resolve one by service name through ServiceManager.getService and a reflected asInterface
 * function. reset stores this binder in the service manager's cache under serviceName, so later
 * lookups by that name find it. The ArgsHelper companion rewrites argument arrays in place
 * (package names, uids, user ids, components) before invoking a method reflectively.
 */
package app.hook.base

import android.content.ComponentName
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.ResultReceiver
import android.os.ShellCallback
import app.hook.resource.ArgumentRewriter
import app.util.helper.array.ArgFinder
import reflect.android.os.RServiceManager
import reflect.base.FunctionField
import java.io.FileDescriptor
import java.lang.reflect.Method

/**
 * Binder that forwards every call to the real service binder and hands out the hooked interface proxy.
 */
abstract class BinderProxy : BaseHook<IInterface?>, IBinder {

    /**
     * Key used by reset to re-register this binder; it is null when built from an interface
     * without a name, in which case reset does nothing.
     */
    var serviceName: String? = null
    /**
     * The real service binder that every IBinder method forwards to; each forward dereferences it
     * with !!, so a null binder makes those calls throw NullPointerException.
     */
    var binder: IBinder? = null

    constructor(service: IInterface?) : super(service) {
        val iface = getOriginal()
        binder = iface?.asBinder()
    }

    /**
     * Resolves the named service binder, then wraps it with the reflected asInterface; a null
     * field or a missing service gives a null interface, leaving the hook inactive.
     */
    constructor(asInterface : FunctionField<IInterface>?, serviceName : String?) : this(ArgsHelper.asInterface(asInterface, ArgsHelper.getService(serviceName))) {
        this.serviceName = serviceName
    }

    constructor(asInterface : FunctionField<IInterface>, binder : IBinder) : this(ArgsHelper.asInterface(asInterface, binder))

    constructor(service: IInterface?, clipboardService : String) : this(service) {
        this.serviceName = clipboardService
    }

    override fun reset() {
        cacheByName(serviceName)
    }

    override fun dump(fd: FileDescriptor, args: Array<out String>?) {
        return binder!!.dump(fd, args)
    }

    override fun dumpAsync(fd: FileDescriptor, args: Array<out String>?) {
        return binder!!.dumpAsync(fd, args)
    }

    override fun getInterfaceDescriptor(): String? {
        return binder!!.interfaceDescriptor
    }

    override fun isBinderAlive(): Boolean {
        return binder!!.isBinderAlive
    }

    /**
     * Writes into RServiceManager.sCache, cast to a mutable map; it is skipped when either the
     * binder or the name is null.
     */
    fun cacheByName(name : String?) {
        if (binder != null && name != null) {
            (RServiceManager.sCache.get() as MutableMap<String, Any?>)[name] = this
        }
    }

    override fun linkToDeath(recipient: IBinder.DeathRecipient, flags: Int) {
        return binder!!.linkToDeath(recipient, flags)
    }

    override fun pingBinder(): Boolean {
        return binder!!.pingBinder()
    }

    /**
     * Ignores the descriptor and always returns proxy, which is null if proxy creation failed.
     */
    override fun queryLocalInterface(descriptor: String): IInterface? {
        return proxy
    }

    override fun transact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        return binder!!.transact(code, data, reply, flags)
    }

    override fun shellCommand(
        inFd: FileDescriptor?, outFd: FileDescriptor?, errFd: FileDescriptor?,
        args: Array<out String>?, callback: ShellCallback?, resultReceiver: ResultReceiver?
    ) {
        binder!!.shellCommand(inFd, outFd, errFd, args, callback, resultReceiver)
    }

    override fun unlinkToDeath(recipient: IBinder.DeathRecipient, flags: Int): Boolean {
        return binder!!.unlinkToDeath(recipient, flags)
    }

    companion object ArgsHelper {

        fun identity(os: Any?): Any? {
            return os
        }

        /**
         * Precondition: index must be at least 1, since the preceding slot is inspected; that slot
         * is set to the host uid only when it already holds an Int.
         */
        fun setIdentityArgs(args: Array<Any?>, index: Int) {
            args[index] = BaseHook.HostEnv.hostPackageName
            if (args[index - 1] is Int) {
                args[index - 1] = BaseHook.HostEnv.uid
            }
        }

        fun checkArgs(args: Array<Any?>): Array<Any?> {
            ArgumentRewriter.replaceUserIdArgAt(args)
            return args
        }

        fun sanitizeArgs(args: Array<Any?>): Array<Any?> {
            ArgumentRewriter.takeStringArg(args)
            return args
        }

        fun replaceUidArg(args: Array<Any?>, position: Int=0): Array<Any?> {
            ArgumentRewriter.replaceUserIdArgAt(args, position)
            return args
        }

        fun replaceComponentPackage(os: Array<Any?>, name: String?) {
            val index: Int = ArgFinder.indexOfType(os, ComponentName::class.java)
            if (index != -1) {
                val component = os[index] as ComponentName
                os[index] = ComponentName(name, component.className)
            }
        }

        fun scrubArgs(args: Array<Any?>): Array<Any?> {
            ArgumentRewriter.takeStringArg(args)
            return args
        }

        // Replaces the last argument with the host uid unless it is 0
        fun replaceLastUidArg(args: Array<Any?>): Array<Any?> {
            // Throws NoSuchElementException on an empty array; the comparison is against a boxed
            // Int 0, so only an Int 0 is kept as it is.
            if (args.last() != 0) {
                args[args.size - 1] = BaseHook.HostEnv.uid
            }
            return args
        }


        fun normalizeArgs(args: Array<Any?>): Array<Any?> {
            ArgumentRewriter.replaceUserIdArgOther(args)
            return args
        }

        /**
         * The uid parameter is passed through as the position for replaceUserIdArgAt, defaulting
         * to 0.
         */
        fun invoke(receiver: Any?, method: Method, args: Array<Any?>, uid: Int = 0): Any? {
            return method.invoke(receiver, *(replaceUidArg(args, uid)))
        }

        fun invokeWithIdentity(receiver: Any?, method: Method, args: Array<Any?>, index: Int): Any? {
            // setIdentityArgs returns Unit, so run hands back the same args array, now modified in
            // place.
            return method.invoke(receiver, *(setIdentityArgs(args, index).run { args }))
        }

        fun invokeChecked(receiver: Any?, method: Method, args: Array<Any?>): Any? {
            return method.invoke(receiver, *(checkArgs(args).run { args }))
        }

        fun invokeSanitized(receiver: Any?, method: Method, args: Array<Any?>): Any? {
            return method.invoke(receiver, *(sanitizeArgs(args).run { args }))
        }

        fun invokeReplacingPackage(receiver: Any?, method: Method, args: Array<Any?>): Any? {
            // Replaces the package of the ComponentName found by ArgFinder.indexOfType with the
            // host package, keeping its class name, before the string sanitizing.
            replaceComponentPackage(args, BaseHook.HostEnv.hostPackageName)
            return method.invoke(receiver, *(sanitizeArgs(args).run { args }))
        }

        fun invokeMappingUid(receiver: Any?, method: Method, args: Array<Any?>, index: Int): Any? {
            // The slot must hold an Int, otherwise the cast throws. For example, with virtualUid
            // 10050, an argument 10050 becomes Process.myUid(), while any other value passes
            // unchanged.
            val intValue = args[index] as Int
            if (intValue == BaseHook.HostEnv.virtualUid || intValue == BaseHook.HostEnv.baseVirtualUid) {
                args[index] = BaseHook.HostEnv.uid
            }
            return method.invoke(receiver, *args)
        }

        /**
         * Calls as the host: the first String argument (the caller package) becomes the host
         * package, and Int arguments holding the container's user id become the real one.
         */
        fun invokeWithUid(receiver: Any?, method: Method, args: Array<Any?>): Any? {
            // String rewriting runs first, then the user-id rewrite in normalizeArgs; both act on
            // the same array that is spread into the call.
            ArgumentRewriter.takeStringArg(args)
            return method.invoke(receiver, *(normalizeArgs(args)))
        }

        /**
         * Calls as the host app: a String argument naming the guest package becomes the host
         * package, and an Int argument holding the guest's virtual uid becomes the host uid.
         */
        fun invokeAsHost(receiver: Any?, method: Method, args: Array<Any?>): Any? {
            val guestPackage = BaseHook.HostEnv.currentPackage
            val virtualUid = BaseHook.HostEnv.virtualUid
            for (i in args.indices) {
                val arg = args[i]
                if (arg is String && arg == guestPackage) {
                    args[i] = BaseHook.HostEnv.hostPackageName
                } else if (arg is Int && virtualUid != 0 && arg == virtualUid) {
                    args[i] = BaseHook.HostEnv.uid
                }
            }
            return method.invoke(receiver, *args)
        }

        fun invokeScrubbed(receiver: Any?, method: Method, args: Array<Any?>): Any? {
            return method.invoke(receiver, *(scrubArgs(args).run { args }))
        }

        fun invokeNormalized(receiver: Any?, method: Method, args: Array<Any?>): Any? {
            return method.invoke(receiver, *(normalizeArgs(args).run { args }))
        }

        fun asInterface(field: FunctionField<IInterface>?, binder: IBinder?): IInterface? {
            // Calls the reflected static function with a null receiver; it returns null without
            // calling when either input is null.
            return if (binder == null || field == null) null else field.call(null, binder)
        }

        fun getService(name : String?) : IBinder? {
            // Reflective static call to ServiceManager.getService; the result is cast to IBinder?,
            // so a missing service yields null.
            return RServiceManager.getService.call(null, name) as IBinder?
        }

    }
}
