package app.activity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.util.ProviderClient

class ProviderCaller {
    class ProviderCallBuilder(
        context: Context,
        auth: String
    ) {
        private val context: Context
        private val authority: String
        /**
         * lateinit: calling call() before setMethod throws UninitializedPropertyAccessException
         * inside call(), outside callProviderSafe's try, so the exception reaches the caller.
         */
        private lateinit var method: String
        /**
         * There are no setters for arg, extras or mode, so every call sends a null arg, an empty
         * Bundle and mode 5.
         */
        private var arg: String? = null
        private val extras = Bundle()
        private var mode = 5

        init {
            this.context = context
            this.authority = auth
        }

        fun call(): Bundle? {
            return instance.callProviderSafe(
                authority, context, method, arg, extras, mode
            )
        }

        fun setMethod(name: String): ProviderCallBuilder {
            this.method = name
            return this
        }
    }

    @Throws(IllegalAccessException::class)
    fun callProvider(
        authority: String,
        context: Context,
        method: String,
        arg: String?,
        extras: Bundle?,
        mode: Int
    ): Bundle? {
        return ProviderClient.instance.call(
            context,
            Uri.parse("content://$authority"),
            method,
            arg,
            extras,
            mode
        )
    }

    fun callProviderSafe(
        authority: String, context: Context, methodName: String, arg: String?, extras: Bundle?,
        mode: Int = 5
    ): Bundle? {
        return try {
            callProvider(authority, context, methodName, arg, extras, mode)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        val instance: ProviderCaller = ProviderCaller()
    }
}
