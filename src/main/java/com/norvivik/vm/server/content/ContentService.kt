/*
 * Serves the content_service binder, whose observer registration checks that both an observer and
 * a uri were supplied.
 */
package com.norvivik.vm.server.content

import android.database.IContentObserver
import android.net.Uri
import com.norvivik.vm.server.interfaces.IContentService
import app.service2.Startable

class ContentService : IContentService.Stub(), Startable {

    private val name: String = "content_service"

    override fun getName(): String = name

    override fun start() {
        super.register()
    }

    override fun registerContentObserver(
        uri: Uri?,
        notifyForDescendants: Boolean,
        observer: IContentObserver?,
        userId: Int
    ) {
        // require throws IllegalArgumentException with this message when either argument is null;
        // notifyForDescendants and userId are not read.
        require(observer != null && uri != null) { "You must provide a valid uri and observer" }
    }

    override fun notifyChange(uri: Uri?, observer: IContentObserver?, observeSelf: Boolean, syncToNetwork: Boolean, userId: Int) {
    }

    override fun unregisterContentObserver(observer: IContentObserver?) {}
}
