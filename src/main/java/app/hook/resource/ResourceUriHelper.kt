package app.hook.resource

import android.content.ContentResolver
import android.net.Uri
import android.provider.Settings
import app.core.VirtualCore
import app.hook.base.BaseHook

/**
 * Makes a guest's notification sound something the system can play: it resolves
 * android.resource URIs against the real package manager, where a guest installed only inside the
 * container does not exist.
 */
object ResourceUriHelper {

    /**
     * An android.resource URI of a package the system doesn't know becomes the default
     * notification sound; every other URI (host, system or outside-installed package, content,
     * file) is returned unchanged.
     */
    fun fixSoundUri(uri: Uri): Uri? {
        // Only android.resource URIs name a package the system must load.
        if (uri.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) return uri
        val pkg = uri.authority ?: return uri
        // The host and packages the system knows resolve outside the container, so their sounds
        // are kept.
        if (pkg == BaseHook.hostPackageName || VirtualCore.isAppInstalled(pkg)) {
            return uri
        }
        // A guest-only package would fail to play; the default sound is used instead.
        return Settings.System.DEFAULT_NOTIFICATION_URI
    }
}
