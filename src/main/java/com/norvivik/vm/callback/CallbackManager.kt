/*
 * Relays app, activity and window events: local listeners held in lists are called directly, while
 * lifecycle events are forwarded over Binder to a remote ICallbackManager that is fetched by name
 * and cached. The Activity-taking callActivityOn* methods first walk the activity listener list,
 * then call the string overloads, which look up the service through getService and drop the event
 * when none is available. Keyed IActivityLifecycleCallback and IAppLifecycleCallback registrations
 * go into maps and are mirrored into HostCallbackManagerService under the same map lock. Each
 * listener list is guarded by locking the list itself, and dispatch always walks a snapshot copy.
 */
package com.norvivik.vm.callback

import android.app.Activity
import android.os.RemoteException
import android.view.ViewGroup
import app.activity.ServerServiceFetcher
import app.callback.ActivityLifecycleListener
import app.callback.StringListener
import app.callback.WindowListener
import app.core.VirtualCore
import app.binder.BinderChecker
import com.norvivik.vm.server.callback.HostCallbackManagerService
import com.norvivik.vm.server.interfaces.ICallbackManager

/**
 * 回调通知管理类，负责应用、Activity 及窗口相关回调的注册与分发.
 */
object CallbackManager : ICallbackManager.Stub() {

  /**
   * Cached remote proxy, replaced by getService whenever BinderChecker reports it not alive, so it
   * can be null before first use or after a fetch that found nothing.
   */
  private var service: ICallbackManager? = null
  private val activityCallbackForVirtualList: ArrayList<ActivityLifecycleListener>
  private val appCallbackForVirtualList: ArrayList<StringListener>

  /**
   * Evaluated on every read; the !! throws if VirtualCore has no client package name yet, so the
   * Activity overloads below need it set before they run.
   */
  private val packageName: String
    get() = VirtualCore.clientPackageName!!

  /**
   * Keyed by a caller-chosen string; adding under an existing key replaces the old callback here
   * and, through the same call, in the host service.
   */
  private val appLifecycleCallbackMap = HashMap<String, IAppLifecycleCallback>()
  private val activityLifecycleCallbackMap = HashMap<String, IActivityLifecycleCallback>()

  private val windowCallbackList = ArrayList<WindowListener>()

  private val TAG = "CallbackManager"

  init {
    activityCallbackForVirtualList = ArrayList()
    appCallbackForVirtualList = ArrayList()
  }

  /** A copy taken under the list's lock, for walking while listeners are added or removed. */
  private fun <T> copyOf(list: ArrayList<T>): List<T> = synchronized(list) { ArrayList(list) }

  // 服务不可用时重新获取（双重检查）
  private fun getService(): ICallbackManager? {
    // Unlocked fast path; the second check inside synchronized keeps two racing threads from both
    // fetching a fresh proxy.
    val isAlive = BinderChecker.isInterfaceAlive(service)
    if (!isAlive) {
      synchronized(this) {
        if (!BinderChecker.isInterfaceAlive(service)) {
          val fetcher = ServerServiceFetcher.instance
          // If the fetcher returns null, asInterface also yields null and every forwarding method
          // below skips its call.
          service = ICallbackManager.Stub.asInterface(fetcher.getService("callback_manager_service"))
        }
      }
    }
    return service
  }

  fun addActivityLifecycleCallback(key: String, callback: IActivityLifecycleCallback) {
    // The map update and the host registration share one lock, so concurrent add and remove calls
    // for a key reach both places in the same order.
    synchronized(activityLifecycleCallbackMap) {
      activityLifecycleCallbackMap.put(key, callback)
      HostCallbackManagerService.addActivityLifecycleCallback(key, callback)
    }
  }

  fun addActivityLifecycleVirtualCallback(callback: ActivityLifecycleListener, position: Int) {
    synchronized(activityCallbackForVirtualList) {
      // Removing first keeps each listener in the list at most once, and a negative position
      // appends. Example: with [A, B], adding A at position 1 removes A, giving [B], then inserts
      // it, giving [B, A]. A position larger than the size after removal throws
      // IndexOutOfBoundsException.
      activityCallbackForVirtualList.remove(callback)
      activityCallbackForVirtualList.add(if (position < 0) activityCallbackForVirtualList.size else position, callback)
    }
  }

  fun addAppLifecycleCallback(key: String, callback: IAppLifecycleCallback) {
    synchronized(appLifecycleCallbackMap) {
      appLifecycleCallbackMap.put(key, callback)
      HostCallbackManagerService.addAppLifecycleCallback(key, callback)
    }
  }

  fun addAppVirtualCallback(callback: StringListener, position: Int) {
    synchronized(appCallbackForVirtualList) {
      appCallbackForVirtualList.remove(callback)
      appCallbackForVirtualList.add(if (position < 0) appCallbackForVirtualList.size else position, callback)
    }
  }

  fun addWindowCallback(callback: WindowListener) {
    synchronized(windowCallbackList) {
      // Re-adding an existing listener moves it to the end instead of duplicating it.
      windowCallbackList.remove(callback)
      windowCallbackList.add(callback)
    }
  }

  /**
   * When no live service can be obtained, the event is dropped without any error; the other
   * forwarding methods below work the same way.
   */
  override fun callActivityOnCreate(packageName: String, activityName: String) {
    val service = getService()
    if(service != null)
      service.callActivityOnCreate(packageName, activityName)
  }

  override fun callActivityOnDestroy(packageName: String, activityName: String) {
    val service = getService()
    if(service != null) service.callActivityOnDestroy(packageName, activityName)
  }

  override fun callActivityOnPause(packageName: String, activityName: String) {
    val service = getService()
    if(service != null) service.callActivityOnPause(packageName, activityName)
  }

  override fun callActivityOnResume(packageName: String, activityName: String) {
    val service = getService()
    if(service != null) service.callActivityOnResume(packageName, activityName)
  }

  override fun callActivityOnStart(packageName: String, activityName: String) {
    val service = getService()
    if(service != null) service.callActivityOnStart(packageName, activityName)
  }

  override fun callActivityOnStop(packageName: String, activityName: String) {
    val service = getService()
    if(service != null) service.callActivityOnStop(packageName, activityName)
  }

  override fun onAppExist(packageName: String?) {
    // A null name is not forwarded remotely but still reaches the local listeners.
    if (packageName != null) {
      val service = getService()
      if (service != null) service.onAppExist(packageName)
    }
    // Local listeners run after the remote call, over a snapshot, so a listener may unregister
    // itself during dispatch without disturbing the loop.
    for (listener in copyOf(appCallbackForVirtualList)) {
      listener.onMessage(packageName)
    }
  }

  /**
   * A RemoteException raised by the remote call propagates to the caller instead of being caught
   * here.
   */
  @Throws(RemoteException::class)
  override fun onAppLaunchFailed(packageName: String) {
    val service = getService()
    if(service != null) service.onAppLaunchFailed(packageName)
  }

  @Throws(RemoteException::class)
  override fun onAppLaunched(packageName: String) {
    val service = getService()
    if(service != null) service.onAppLaunched(packageName)
  }

  @Throws(RemoteException::class)
  override fun onPackageInstallFailed(key: String) {
    val service = getService()
    if(service != null) service.onPackageInstallFailed(key)
  }

  @Throws(RemoteException::class)
  override fun onPackageInstallProgressChanged(key: String, progress: Int) {
    val service = getService()
    if(service != null) service.onPackageInstallProgressChanged(key, progress)
  }

  @Throws(RemoteException::class)
  override fun onPackageInstalled(key: String) {
    val service = getService()
    if(service != null) service.onPackageInstalled(key)
  }

  @Throws(RemoteException::class)
  override fun onServerStarted() {
    val service = getService()
    if(service != null) service.onServerStarted()
  }

  fun onWindowAdd(decorView: ViewGroup, root: Any) {
    // Activity listeners are told before window listeners; relayout and removal keep the same
    // order.
    for (listener in copyOf(activityCallbackForVirtualList)) {
      listener.onWindowCreated(decorView, root)
    }
    for (listener in copyOf(windowCallbackList)) {
      listener.onWindowAttached(decorView, root)
    }
  }

  fun onWindowRelayout(decorView: ViewGroup, root: Any) {
    for (listener in copyOf(activityCallbackForVirtualList)) {
      listener.onWindowRelayout(decorView, root)
    }
    for (listener in copyOf(windowCallbackList)) {
      listener.onWindowRelayout(decorView, root)
    }
  }

  fun onWindowRemove(obj: Any?) {
    for (listener in copyOf(activityCallbackForVirtualList)) {
      listener.onWindowRemoved(obj)
    }
    for (listener in copyOf(windowCallbackList)) {
      listener.onWindowRemoved(obj)
    }
  }

  fun removeActivityLifecycleCallback(key: String) {
    synchronized(activityLifecycleCallbackMap) {
      activityLifecycleCallbackMap.remove(key)
      // Removing an unknown key is harmless for the local map, and the host service is told in any
      // case.
      HostCallbackManagerService.removeActivityLifecycleCallback(key)
    }
  }

  fun removeActivityLifecycleVirtualCallback(callback: ActivityLifecycleListener) {
    synchronized(activityCallbackForVirtualList) { activityCallbackForVirtualList.remove(callback) }
  }

  fun removeAppLifecycleCallback(key: String) {
    synchronized(appLifecycleCallbackMap) {
      appLifecycleCallbackMap.remove(key)
      HostCallbackManagerService.removeAppLifecycleCallback(key)
    }
  }

  fun removeAppVirtualCallback(callback: StringListener) {
    synchronized(appCallbackForVirtualList) { appCallbackForVirtualList.remove(callback) }
  }

  fun removeWindowCallback(callback: WindowListener) {
    synchronized(windowCallbackList) {
      windowCallbackList.remove(callback)
    }
  }

  /**
   * Local listeners see the Activity object before the remote side hears of it; the remote call
   * gets only the class's simple name, and the !! throws for an anonymous class, whose simpleName
   * is null.
   */
  fun callActivityOnCreate(activity: Activity) {
    for (listener in copyOf(activityCallbackForVirtualList)) {
      listener.onActivityCreated(activity)
    }
    callActivityOnCreate(packageName, activity::class.simpleName!!)
  }

  fun callActivityOnDestroy(activity: Activity) {
    for (listener in copyOf(activityCallbackForVirtualList)) {
      listener.onActivityDestroyed(activity)
    }
    callActivityOnDestroy(packageName, activity::class.simpleName!!)
  }

  fun callActivityOnPause(activity: Activity) {
    for (listener in copyOf(activityCallbackForVirtualList)) {
      listener.onActivityPaused(activity)
    }
    callActivityOnPause(packageName, activity::class.simpleName!!)
  }

  fun callActivityOnResume(activity: Activity) {
    for (listener in copyOf(activityCallbackForVirtualList)) {
      listener.onActivityResumed(activity)
    }
    callActivityOnResume(packageName, activity::class.simpleName!!)
  }

  fun callActivityOnStart(activity: Activity) {
    for (listener in copyOf(activityCallbackForVirtualList)) {
      listener.onActivityStarted(activity)
    }
    callActivityOnStart(packageName, activity::class.simpleName!!)
  }

  fun callActivityOnStop(activity: Activity) {
    for (listener in copyOf(activityCallbackForVirtualList)) {
      listener.onActivityStopped(activity)
    }
    callActivityOnStop(packageName, activity::class.simpleName!!)
  }
}
