package app.hook.resource

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.system.Os
import app.activity.PackageManagerHelper
import app.util.Logger
import com.norvivik.vm.os.UserHandle
import java.io.File

/**
 * Turns URIs of providers that live inside the container into something an app outside it can
 * use.
 */
object ProviderUriResolver {

    /**
     * A content URI of a container provider (for example a guest's FileProvider) names an
     * authority the system does not know. The URI is opened through the guest's context, which
     * reaches the container provider, and the file behind the descriptor it returns is given as a
     * file URI. Returns null when the URI needs no change or the file cannot be found.
     */
    fun toRedirectedFileUri(context: Context?, uri: Uri): Uri? {
        // Only content URIs are redirected; file and other schemes are left to the caller.
        if (context == null || uri.scheme != "content") return null
        val authority = uri.authority ?: return null
        // An authority with no container provider for this user needs no change.
        PackageManagerHelper.resolveContentProvider(authority, 0, UserHandle.myUserId()) ?: return null
        var descriptor: ParcelFileDescriptor? = null
        return try {
            // Opened "rw", so a provider that only grants reading ends in the catch and null.
            descriptor = context.contentResolver.openFileDescriptor(uri, "rw") ?: return null
            // The kernel names the file an open descriptor refers to.
            val path = Os.readlink("/proc/self/fd/" + descriptor.fd)
            // An empty link or a path that is no file here, such as a pipe, yields null.
            if (path.isEmpty() || !File(path).exists()) null else Uri.fromFile(File(path))
        } catch (t: Throwable) {
            Logger.error(t)
            null
        } finally {
            // The descriptor is closed on every path; the file URI stays usable since it names a
            // path, not the descriptor.
            try {
                descriptor?.close()
            } catch (ignored: Throwable) {
            }
        }
    }
}
