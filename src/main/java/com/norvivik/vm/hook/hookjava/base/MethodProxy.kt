package com.norvivik.vm.hook.hookjava.base

import app.core.VirtualCore
import app.hook.resource.ArgumentRewriter

/**
 * Argument helpers for hooked calls that are handed on to the real system.
 */
object MethodProxy {

    /** A package installed on the device itself, which the system can serve directly. */
    fun isOutsidePackage(packageName: String?): Boolean {
        return VirtualCore.isAppInstalled(packageName)
    }

    /** Puts the real user id in the last Int argument. */
    fun replaceLastUserId(args: Array<Any?>) {
        // Rewrites the given array, since nothing is returned. The caller passes the same args on.
        ArgumentRewriter.replaceUserIdArgAt(args)
    }
}
