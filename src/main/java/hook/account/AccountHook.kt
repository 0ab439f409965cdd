/*
 * Intercepts account manager binder calls through a proxy. reset installs the proxy into the
 * context's account manager object, and invokeHook sends getAccountsAsUser to
 * ArgsHelper.invokeSanitized while every other call is logged and forwarded.
 */
package hook.account

import android.content.Context
import app.core.VirtualCore
import app.hook.base.BinderProxy
import reflect.android.accounts.RAccountManager
import reflect.android.accounts.RIAccountManager
import java.lang.reflect.Method

/**
 * Proxy for the system account manager service; getAccountsAsUser goes
 * through the companion's sanitizing invoke.
 */
object AccountHook : BinderProxy(
    RIAccountManager.Stub.asInterface,
    Context.ACCOUNT_SERVICE) {

    /**
     * After the base reset, proxy is written into the mService field of the ACCOUNT_SERVICE
     * manager obtained from VirtualCore.context, so that manager's calls go to proxy.
     */
    override fun reset() {
        super.reset()
        try {
            val mirror = VirtualCore.context.getSystemService(Context.ACCOUNT_SERVICE)
            RAccountManager.mService.set(mirror, proxy)
        }catch (e: Throwable){
            // A failed lookup or reflective write is printed and swallowed, leaving the manager
            // with its previous service.
            e.printStackTrace()
        }
    }

    override fun invokeHook(proxyObj: Any?, method: Method, args: Array<Any?>): Any? {
        return when (method.name) {
            "getAccountsAsUser" -> ArgsHelper.invokeSanitized(proxyObj, method, args)
            else -> logAndInvoke(proxyObj, method, args)
        }
    }
}
