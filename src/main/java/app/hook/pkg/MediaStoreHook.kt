/*
 * Rewrites the "_data" path in insert calls so the stored path begins at the segment
 * PathRedirector reports as kept, then hands the call to the inherited insert handling;
 * package-name rewriting comes from PackageNameHook.
 */
package app.hook.pkg

import android.content.ContentValues
import app.util.Logger
import io.mivavik.PathRedirector
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

internal class MediaStoreHook(base: Any?, name: String) : PackageNameHook(base, name) {

    override val hookName = "MediaProviderHook"

    @Throws(InvocationTargetException::class, IllegalAccessException::class)
    override fun invokeInsert(who: Any?, method : Method, args : Array<Any>) : Any? {
        // Only the third argument is inspected, and only when it is a ContentValues; any other
        // shape goes straight to the inherited insert.
        if (args.size > 2 && (args[2] is ContentValues)) {
            val contentValues = args[2] as ContentValues
            val data: Any? = contentValues.get("_data")
            if (data is String) {
                // Drops everything before the kept segment: for "/x/y/keep/z" with kept path
                // "keep", the stored value becomes "keep/z".
                val keptPath = PathRedirector.findKeptPath(data)
                if (keptPath != null) {
                    Logger.verbose(
                        hookName,
                        "keep item is $keptPath  ${data.substring(data.indexOf(keptPath))}"
                    )
                    contentValues.put("_data", data.substring(data.indexOf(keptPath)))
                }
            }
        }
        return super.invokeInsert(who, method, args)
    }
}
