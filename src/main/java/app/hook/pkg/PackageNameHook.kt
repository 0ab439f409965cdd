/*
 * Before a provider call goes out, replaces a plugin's identity in the first argument with the
 * host's. A plain package-name string is swapped for the host package name. On API 31 and later,
 * an AttributionSource has its inner state rewritten through reflection so that it carries the
 * host package, this process's uid and this process's pid.
 */
package app.hook.pkg

import android.content.AttributionSource
import android.os.Build
import android.os.Process
import app.core.VirtualCore
import reflect.android.content.RAttributionSource
import reflect.android.content.RAttributionSourceState
import java.lang.reflect.Method

open class PackageNameHook(base: Any?, name: String) : ProviderHook(base, name) {

    override fun beforeCall(method: Method, args: Array<Any?>?) {
        if (args != null && args.size >= 1) {
            if (args[0] is String) {
                val packageName = args[0] as String

                val vc = VirtualCore
                // The host's own name and packages that are not installed plugins are left
                // unchanged.
                if (args[0] != vc.hostPackageName &&
                    vc.isPluginInstalled(packageName)) {
                    args[0] = vc.hostPackageName
                }
            } else if (Build.VERSION.SDK_INT >= 31 && args[0] is AttributionSource) {
                val attribution = args[0] as AttributionSource
                // The state object is edited in place, so the AttributionSource that is passed on
                // sees every change.
                val attributionState: Any? = RAttributionSource.mAttributionSourceState.get(args[0])
                if (attribution.packageName != VirtualCore.hostPackageName &&
                    VirtualCore.isPluginInstalled(attribution.packageName)) {
                    RAttributionSourceState.packageName.set(attributionState, VirtualCore.hostPackageName)
                }
                if (attribution.uid != Process.myUid()) {
                    RAttributionSourceState.uid.set(attributionState, Process.myUid())
                }
                val pid = RAttributionSourceState.pid[attributionState] as Int?
                if (pid == null || pid != Process.myPid()) {
                    RAttributionSourceState.pid.set(attributionState, Process.myPid())
                }
            }
        }
    }
}
