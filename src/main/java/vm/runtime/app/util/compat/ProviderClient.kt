package vm.runtime.app.util.compat

import android.content.pm.ProviderInfo
import android.os.Build
import android.os.IInterface
import reflect.android.app.RIActivityManager
import reflect.android.content.RContentProviderHolder

/**
 * Reads and writes the ContentProviderHolder that IActivityManager.getContentProvider returns.
 * From API 26 it is android.app.ContentProviderHolder, before that a nested class of
 * IActivityManager.
 */
object ProviderClient {

    /**
     * Position of the authority in getContentProvider's arguments: API 29 added the calling
     * package before it.
     */
    fun providerArgIndex(): Int {
        // Example: on API 28 the authority is argument 1, on API 29 and later it is argument 2.
        return if (Build.VERSION.SDK_INT >= 29) 2 else 1
    }

    fun getProviderInterface(holder: Any?): IInterface? {
        // A null holder gives null instead of a reflection error.
        if (holder == null) return null
        // The field is read through the wrapper for the holder class of the running API level,
        // since the other class would not match.
        return if (Build.VERSION.SDK_INT >= 26) {
            RContentProviderHolder.provider.get(holder)
        } else {
            RIActivityManager.ContentProviderHolder.provider.get(holder)
        }
    }

    fun setProviderInterface(holder: Any?, provider: IInterface?) {
        // A write to a null holder is dropped.
        if (holder == null) return
        if (Build.VERSION.SDK_INT >= 26) {
            RContentProviderHolder.provider.set(holder, provider)
        } else {
            RIActivityManager.ContentProviderHolder.provider.set(holder, provider)
        }
    }

    fun setProviderInfo(holder: Any?, info: ProviderInfo?) {
        if (holder == null) return
        // Uses the same API 26 split as the getter, so info and provider land on the same class.
        if (Build.VERSION.SDK_INT >= 26) {
            RContentProviderHolder.info.set(holder, info)
        } else {
            RIActivityManager.ContentProviderHolder.info.set(holder, info)
        }
    }
}
