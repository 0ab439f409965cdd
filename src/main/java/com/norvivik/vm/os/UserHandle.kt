package com.norvivik.vm.os

import com.norvivik.vm.client.VMClient

/**
 * Virtual user of a uid inside the container, as in android.os.UserHandle: uid = userId *
 * PER_USER_RANGE + appId.
 */
class UserHandle(private val handle: Int) {

    fun getUserId(): Int = handle

    companion object {
        const val PER_USER_RANGE = 100000

        /**
         * uid 100010 gives user 1, and getAppId gives 10.
         */
        @JvmStatic
        fun getUserId(uid: Int): Int = uid / PER_USER_RANGE

        @JvmStatic
        fun getAppId(uid: Int): Int = uid % PER_USER_RANGE

        /** The uid of appId for the user. */
        @JvmStatic
        fun secondOf(userId: Int, appId: Int): Int = userId * PER_USER_RANGE + getAppId(appId)

        @JvmStatic
        fun getDefaultUserId(uid: Int): Int = getUserId(uid)

        /** The virtual uid of this process. */
        @JvmStatic
        fun getUID(): Int = VMClient.get().vUid

        @JvmStatic
        fun myUserId(): Int = getUserId(getUID())

        // Not @JvmStatic: a static getUserId() would clash with the instance getter.
        fun getUserId(): Int = myUserId()

        @JvmStatic
        fun getVirtualUserId(): Int = myUserId()

        /** The real (host) user this process runs as. */
        @JvmStatic
        fun getCurrentUserId(): Int = getUserId(android.os.Process.myUid())
    }
}
