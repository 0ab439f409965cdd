/*
 * Groups reflection bindings for nested Settings classes. Global, Secure and System each expose an
 * sNameValueCache field, while NameValueCache and ContentProviderHolder expose the content
 * provider fields. Each nested object binds its own fields in its initializer, so a class is bound
 * only when its object is first accessed.
 */
package reflect.android.providers

import android.content.ContentResolver
import android.net.Uri
import reflect.base.FunctionField
import reflect.base.ObjectField
import reflect.base.RBase

object RSettings {

    object Global : RBase("android.provider.Settings\$Global") {

        val sNameValueCache = ObjectField<Any>()

        init {
            applyReflect(this)
        }
    }

    object NameValueCache : RBase("android.provider.Settings\$NameValueCache") {

        val mContentProvider = ObjectField<Any>()

        val mProviderHolder = ObjectField<Any>()

        init {
            applyReflect(this)
            // Only mProviderHolder receives an extra map call after applyReflect; mContentProvider
            // in the same class does not.
            mProviderHolder.map(26, 0)
        }
    }

    object ContentProviderHolder : RBase("android.provider.Settings\$ContentProviderHolder") {

        val mContentProvider = ObjectField<Any>()

        init {
            applyReflect(this)
        }
    }

    object Secure : RBase("android.provider.Settings\$Secure") {

        val sNameValueCache = ObjectField<Any>()

        val ANDROID_ID = ObjectField<String>()

        val getString = FunctionField<String>()

        init {
            applyReflect(this)
            // The parameter types are listed in call order, with the ContentResolver first and the
            // setting name String second.
            getString.map(0, 0, listOf(ContentResolver::class.java, String::class.java))
        }
    }

    object System : RBase("android.provider.Settings\$System") {

        val sNameValueCache = ObjectField<Any>()

        val DEFAULT_NOTIFICATION_URI = ObjectField<Uri>()

        init {
            applyReflect(this)
        }
    }
}
