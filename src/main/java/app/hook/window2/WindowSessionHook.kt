/*
 * Intercepts window-session calls by method name. Add and relayout calls stamp the host package
 * name into any WindowManager.LayoutParams argument. Add, relayout and remove calls also follow
 * the first argument to the ViewRootImpl behind it and report the window to CallbackManager. Other
 * methods go to logAndInvoke. Each handler forwards to the real session only after its
 * notification, passing a shallow copy of the arguments.
 */
package app.hook.window2

import android.os.IInterface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.hook.base.BaseHook
import app.util.helper.array.ArgFinder
import com.norvivik.vm.callback.CallbackManager
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import reflect.android.view.RViewRootImpl
import reflect.android.view.RViewRootImpl.W

internal class WindowSessionHook(session: IInterface) : BaseHook<IInterface>(session) {

    override fun invokeHook(who: Any?, method: Method, args: Array<Any?>): Any? {
        return when (method.name) {
            // add window support
            "addToDisplayAsUser", "add", "addToDisplay",
            "addWithoutInputChannel", "addToDisplayWithoutInputChannel" ->
                this.addWindow(who, method, args)
            // remove window support
            "remove" -> this.removeWindow(who, method, args)
            // relayout support
            "relayout" -> this.relayoutWindow(who, method, args)
            else -> logAndInvoke(who, method, args)
        }
    }
    fun addWindow(who: Any?, method: Method, args: Array<Any?>): Any? {
        // fill the window package name
        val windowParamsIndex: Int = ArgFinder.indexOfType(args, WindowManager.LayoutParams::class.java)
        // indexOfType gives -1 when there is no LayoutParams argument, and then no package name is
        // written.
        if (-1 != windowParamsIndex) {
            val params: WindowManager.LayoutParams = args[windowParamsIndex] as WindowManager.LayoutParams
            params.packageName = hostPackageName
        }

        // notify the callback when a decor view window is added
        val iBinder = args[0]!!.javaClass
        // Matches the W class itself or a direct subclass; deeper subclasses are not recognised.
        // args[0] must be non-null, or the !! above throws before the real call is made.
        if (W.TYPE == iBinder || W.TYPE == iBinder.superclass) {

            val mViewAncestor = W.mViewAncestor[args[0]]
            val weakReference = mViewAncestor as WeakReference<*>
            val viewRootImpl = weakReference.get()
            val mView = RViewRootImpl.mView[viewRootImpl] as View?
            if (mView != null && mView.javaClass.name == "com.android.internal.policy.DecorView") {
                CallbackManager.onWindowAdd(mView as ViewGroup, weakReference.get()!!)
            }
        }
        // Spreading a same-size copy passes each argument positionally to the real session method,
        // and its result is returned unchanged.
        return method.invoke(who, *args.copyOf(args.size))
    }

    fun relayoutWindow(who: Any?, method: Method, args: Array<Any?>): Any? {
        // fill the window package name
        val windowParamsIndex: Int = ArgFinder.indexOfType(args, WindowManager.LayoutParams::class.java)
        if (-1 != windowParamsIndex) {
            val params: WindowManager.LayoutParams = args[windowParamsIndex] as WindowManager.LayoutParams
            params.packageName = BaseHook.hostPackageName
        }
        // notify the callback when a decor view window is relaid out
        val iBinder = args[0]!!.javaClass
        // Uses the same W matching and DecorView filter as addWindow, but reports the event as a
        // relayout.
        if (W.TYPE == iBinder || W.TYPE == iBinder.superclass) {
            val mViewAncestor = W.mViewAncestor[args[0]]
            val weakReference = mViewAncestor as WeakReference<*>
            val mView = RViewRootImpl.mView[weakReference.get()] as View?
            if (mView != null && mView.javaClass.name == "com.android.internal.policy.DecorView") {
                CallbackManager.onWindowRelayout(mView as ViewGroup, weakReference.get()!!)
            }
        }
        return method.invoke(who, *args.copyOf(args.size))
    }

    fun removeWindow(who: Any?, method: Method, args: Array<Any?>): Any? {
        // notify the callback that the window is removed
        val iBinder = args[0]!!.javaClass
        // Unlike add and relayout, removal is reported for any W-backed window with no DecorView
        // check, and the ViewRootImpl passed on is null if the weak reference was cleared.
        if (W.TYPE == iBinder || W.TYPE == iBinder.superclass) {
            val mViewAncestor = W.mViewAncestor[args[0]]
            val weakReference = mViewAncestor as WeakReference<*>
            val mView = RViewRootImpl.mView[weakReference.get()] as View?
            CallbackManager.onWindowRemove(weakReference.get())
        }
        return method.invoke(who, *args.copyOf(args.size))
    }


}
