/*
 * Supplies empty bodies for the create, destroy, pause, resume and stop events, so a subclass
 * registered with addActivityLifecycleCallback overrides only those it needs.
 */
package com.norvivik.vm.callback

abstract class IActivityLifecycleCallbackImpl : IActivityLifecycleCallback.Stub() {
  override fun callActivityOnCreate(packageName: String?, activityName: String?) {}

  override fun callActivityOnDestroy(packageName: String?, activityName: String?) {}

  override fun callActivityOnPause(packageName: String?, activityName: String?) {}

  override fun callActivityOnResume(packageName: String?, activityName: String?) {}

  override fun callActivityOnStop(packageName: String?, activityName: String?) {}
}
