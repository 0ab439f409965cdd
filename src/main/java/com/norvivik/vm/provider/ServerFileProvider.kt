package com.norvivik.vm.provider

import android.net.Uri
import androidx.core.content.FileProvider
import app.core.VirtualCore
import java.io.File

/**
 * The server's FileProvider (authority `<host>.server.fileprovider`): hands a guest's file (an APK
 * to install) to a system activity as a content URI.
 */
class ServerFileProvider : FileProvider() {
    companion object {
        val authority: String
            get() = VirtualCore.hostPackageName + ".server.fileprovider"

        /** A file:// URI becomes this provider's content URI; any other URI is returned as it is. */
        fun toProviderUri(uri: Uri): Uri {
            if (uri.scheme != "file") return uri
            // A file URI without a path is returned as it is. getUriForFile throws for a file
            // outside the provider's configured paths.
            val path = uri.path ?: return uri
            return FileProvider.getUriForFile(VirtualCore.context, authority, File(path))
        }
    }
}
