/*
 * Pairs a service binder with the component it belongs to and returns both through
 * IBinderDelegateService. At construction, a local Binder is looked up by its interface descriptor
 * in a factory map, and a registered factory's result replaces the stored binder.
 */
package com.norvivik.vm.server.delegate

import android.content.ComponentName
import android.os.Binder
import android.os.IBinder
import com.norvivik.vm.server.IBinderDelegateService

class BinderDelegateService(
    val name: ComponentName,
    private var mService: IBinder?
) : IBinderDelegateService.Stub() {

    interface ServiceFactory {
        fun createService(binder: Binder): IBinder?
    }

    companion object {
        private val mFactories: MutableMap<String?, ServiceFactory?> = HashMap()
    }

    override fun getComponent(): ComponentName = name

    override fun getService(): IBinder? = mService

    /**
     * Runs after the constructor has stored mService, so getService returns the factory's binder;
     * a factory that returns null leaves getService returning null.
     */
    init {
        val binder = mService
        if (binder is Binder) {
            val factory = mFactories[binder.interfaceDescriptor]
            factory?.let {
                mService = it.createService(binder)
            }
        }
    }
}
