package app.hook.resource

import app.hook.base.BaseHook
import com.norvivik.vm.os.UserHandle

/**
 * Rewrites the arguments of a hooked system-service call so that the system sees the host app:
 * the guest's package name becomes the host's, the container's user id the real one.
 */
object ArgumentRewriter {

    /** Every interface the class and its superclasses implement, for building a proxy. */
    fun getAllInterfaces(cls: Class<*>): Array<Class<*>> {
        // LinkedHashSet drops an interface listed twice in the chain and keeps the order, subclass
        // first.
        val result = LinkedHashSet<Class<*>>()
        var c: Class<*>? = cls
        // Only each class's direct interfaces are collected; a proxy implementing an interface
        // also implements its superinterfaces.
        while (c != null) {
            result.addAll(c.interfaces)
            c = c.superclass
        }
        return result.toTypedArray()
    }

    /**
     * Puts the real user id at index; by default at the last Int argument. A slot that is not an
     * Int is left alone.
     */
    fun replaceUserIdArgAt(args: Array<Any?>, index: Int = args.indexOfLast { it is Int }) {
        // An index out of range, including -1 when there is no Int, leaves args unchanged.
        if (index in args.indices && args[index] is Int) {
            args[index] = UserHandle.getCurrentUserId()
        }
    }

    /** Replaces every Int argument equal to the container's user id by the real user id. */
    fun replaceUserIdArgOther(args: Array<Any?>) {
        val virtualUserId = UserHandle.myUserId()
        for (i in args.indices) {
            // Any Int equal to the id is replaced, flags included: with a container id of 10,
            // every Int argument 10 becomes the real id.
            if (args[i] is Int && args[i] == virtualUserId) {
                args[i] = UserHandle.getCurrentUserId()
            }
        }
    }

    /** Replaces the first String argument by the host package name and returns what it held. */
    fun takeStringArg(args: Array<Any?>): String? {
        // With no String present the index is -1 and null is returned.
        return takeStringArgAt(args, args.indexOfFirst { it is String })
    }

    /**
     * Replaces the String argument at index (by default the last one) by the host package name and
     * returns what it held.
     */
    fun takeStringArgAt(args: Array<Any?>, index: Int = args.indexOfLast { it is String }): String? {
        // A missing or non-String slot returns null and changes nothing.
        if (index !in args.indices || args[index] !is String) return null
        val old = args[index] as String
        args[index] = BaseHook.HostEnv.hostPackageName
        return old
    }
}
