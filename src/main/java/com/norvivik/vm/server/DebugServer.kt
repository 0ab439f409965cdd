/*
 * Implements the IDebug binder stub as a Startable whose getName returns "debug".
 */
package com.norvivik.vm.server

import com.norvivik.vm.server.interfaces.IDebug

import app.service2.Startable

class DebugServer:IDebug.Stub(), Startable {
    override fun getName(): String = "debug"

    override fun debug() {
    }
}
