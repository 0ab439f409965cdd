/*
 * Installs the media router service proxy into both router generations: the legacy MediaRouter's
 * static state and the MediaRouter2 singleton. The client, manager and router registration calls
 * are then passed through invokeWithUid, and every other method goes to the original service.
 */
package hook.media

import android.content.Context
import android.media.MediaRouter
import app.core.VirtualCore
import app.hook.base.BinderProxy
import java.lang.reflect.Method
import reflect.android.media.RIMediaRouterService
import reflect.android.media.RMediaRouter
import reflect.android.media.RMediaRouter2

class MediaRouterServiceHook : BinderProxy(RIMediaRouterService.Stub.asInterface,
    Context.MEDIA_ROUTER_SERVICE
) {

    override fun reset() {
        // Runs first so the base reset finishes before proxy is written into the router fields.
        super.reset()
        // MediaRouter::mMediaRouterService
        if (RMediaRouter.Static.mMediaRouterService.isNotEmpty()) {
            val mediaRouter = VirtualCore.context
                .getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
            val service = RMediaRouter.sStatic.get(mediaRouter)
            if (service != null) {
                RMediaRouter.Static.mMediaRouterService.set(service, proxy)
            }
        }
        // MediaRouter2::mMediaRouterService
        if (RMediaRouter2.mMediaRouterService.isNotEmpty()) {
            // The singleton may not exist yet, and when sInstance returns null nothing is patched.
            val mediaRouter2 = RMediaRouter2.sInstance.get()
            if (mediaRouter2 != null) {
                RMediaRouter2.mMediaRouterService.set(mediaRouter2, proxy)
            }
        }
    }

    override fun invokeHook(who: Any?, method: Method, args: Array<Any?>): Any? {
        return when (method.name) {
            "registerClientAsUser",
            "registerManager",
            "registerRouter2" -> BinderProxy.invokeWithUid(who, method, args)
            else -> invokeOriginal(who, method, args)
        }
    }
}
