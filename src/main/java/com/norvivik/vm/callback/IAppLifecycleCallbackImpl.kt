/*
 * Supplies empty bodies for the launch, install, progress and server-start events, so a subclass
 * registered with addAppLifecycleCallback overrides only the events it handles.
 */
package com.norvivik.vm.callback

abstract class IAppLifecycleCallbackImpl : IAppLifecycleCallback.Stub() {
    override fun onAppExist(packageName: String?) {}

    override fun onAppLaunchFailed(packageName: String) {}

    override fun onAppLaunched(packageName: String) {}

    override fun onPackageInstallFailed(key: String) {}

    override fun onPackageInstallProgressChanged(key: String, progress: Int) {}

    override fun onPackageInstalled(key: String) {}

    override fun onServerStarted() {}
}
