package vm.runtime.app.stub

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import app.core.VirtualCore
import app.launch.LaunchRecord
import app.stub.StubConfig
import com.norvivik.vm.client.stub.PlaceHolderActivity
import com.norvivik.vm.client.stub.PlaceHolderDialogActivity

/**
 * Recognises the intents and components of the host's stubs: the PlaceHolder activities a guest
 * activity is launched in (carrying a LaunchRecord), and the host's own providers.
 */
object StubIntents {

    /**
     * The "$V" suffix limits the match to classes whose binary name goes on past the placeholder's
     * own, so the placeholder class itself never counts.
     */
    private val activityStubPrefix = PlaceHolderActivity::class.java.name + "\$V"
    private val dialogStubPrefix = PlaceHolderDialogActivity::class.java.name + "\$V"

    /** A stub activity of the host (either bitness). */
    fun isStubComponent(component: ComponentName?): Boolean {
        if (component == null) return false
        val packageName = component.packageName
        // Either package is accepted, because the stubs may be declared by the host or by the
        // package StubConfig names.
        if (packageName != VirtualCore.hostPackageName && packageName != StubConfig.packageName) {
            return false
        }
        val className = component.className
        return className.startsWith(activityStubPrefix) || className.startsWith(dialogStubPrefix)
    }

    /** An intent for a stub activity that carries the guest intent it stands for. */
    fun isStubIntent(intent: Intent?): Boolean {
        if (intent == null || !isStubComponent(intent.component)) return false
        // A stub component alone is not enough: only an intent holding the "VAM_INTENT" extra
        // carries a guest intent.
        return intent.hasExtra("VAM_INTENT")
    }

    /**
     * Turns a stub intent back into the guest intent it carries, in place. A stub intent without
     * a saved intent is left as it is.
     */
    fun restoreIntent(intent: Intent) {
        val real = LaunchRecord(intent).intent ?: return
        intent.component = real.component
        intent.action = real.action
        intent.setDataAndType(real.data, real.type)
        // Package and selector exclude each other, so the selector is cleared before the package is
        // set.
        intent.selector = null
        intent.`package` = real.`package`
        intent.selector = real.selector
        intent.flags = real.flags
        // Iterates over a copy, because the loop removes entries from the very set it reads.
        intent.categories?.toList()?.forEach { intent.removeCategory(it) }
        real.categories?.forEach { intent.addCategory(it) }
        intent.clipData = real.clipData
        // Every extra is replaced by the guest's, so the stub's own extras, including the saved
        // record, are gone afterwards.
        intent.replaceExtras(real)
    }

    /**
     * The activity a stub intent launches: the guest activity saved with it, otherwise the stub's
     * own entry in the host manifest.
     */
    fun getStubActivityInfo(intent: Intent): ActivityInfo? {
        // A guest activity saved in the record takes precedence over the manifest lookup.
        LaunchRecord(intent).info?.let { return it }
        val component = intent.component ?: return null
        return try {
            // Any failure, such as a component the host does not declare, gives null instead of
            // throwing.
            VirtualCore.unHookPackageManager.getActivityInfo(component, 0)
        } catch (e: Exception) {
            null
        }
    }

    /** An authority served by one of the host's own providers. */
    fun isStubProvider(authority: String?): Boolean {
        if (authority == null) return false
        val info = VirtualCore.unHookPackageManager.resolveContentProvider(authority, 0) ?: return false
        // Only the host package counts here; unlike isStubComponent, StubConfig.packageName is not
        // accepted.
        return info.packageName == VirtualCore.hostPackageName
    }
}
