package com.norvivik.vm.hook.interfaces.proxies.am

import android.content.IIntentReceiver
import android.content.Intent
import android.os.Bundle
import android.os.IInterface
import app.util.helper.ComponentUtils

/**
 * Registered with the system in place of a guest's receiver. A broadcast that was wrapped to
 * reach the container is unwrapped before the guest's receiver sees it.
 */
class IIntentReceiverProxy(private val old: IInterface) : IIntentReceiver.Stub() {

    /**
     * old must be an IIntentReceiver, or the first broadcast fails on the cast. A null intent
     * stays null, and every other argument passes through unchanged.
     */
    override fun performReceive(
        intent: Intent?,
        resultCode: Int,
        data: String?,
        extras: Bundle?,
        ordered: Boolean,
        sticky: Boolean,
        sendingUser: Int
    ) {
        val realIntent = if (intent != null) ComponentUtils.unwrapIntent(intent) else null
        (old as IIntentReceiver).performReceive(realIntent, resultCode, data, extras, ordered, sticky, sendingUser)
    }
}
