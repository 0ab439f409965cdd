/*
 * Lazily resolves a declared field of the target class by property name, then reads or writes it,
 * with null as the object for static fields. Unlike the method and constructor handles, it ignores
 * mapped parameter types and uses the version ranges only to decide whether to look up at all.
 */
package reflect.base

import app.util.Logger
import app.util.version.VersionCheck

import java.lang.reflect.Field

class ObjectField<T> : BaseField() {
    private val TAG = ObjectField::class.simpleName

    /**
     * 使用映射版本
     */
    private var mField: Field? = null
        get() {
            // A failed lookup throws only the first time: isInit is already set, so later accesses
            // return null without throwing.
            if (!isInit && field == null && isEnable()) {
                try {
                    isInit = true
                    field = cls!!.getDeclaredField(name)
                    field!!.isAccessible = true
                } catch (e: Throwable) {
                    throw Throwable("not found ${cls?.name}.$name in sdk version ${VersionCheck.instance.sdkVersion()}")
                }

            }
            return field
        }

    /**
     * Pass null for static fields; a missing field or a failed read is logged and returns null.
     */
    operator fun get(obj: Any? = null): T? {
        try {
            val mField = mField
            if (mField != null) return mField.get(obj) as T
        } catch (e: Throwable) {
            Logger.error(e)
        }

        return null
    }

    /**
     * Returns the field's declared type, or null when the field cannot be resolved.
     */
    fun getType(): Class<*>? {
        return try {
            val mField = mField
            if (mField != null) {
                mField.type
            } else null
        } catch (e: Throwable) {
            null
        }
    }

    fun isEmpty(): Boolean {
        return !isNotEmpty()
    }

    /**
     * Swallows the lookup error so that this reports false instead of throwing.
     */
    fun isNotEmpty(): Boolean {
        try {
            if (mField != null) {
                return true
            }
        } catch (ignored: Throwable) {
        }
        return false
    }

    /**
     * 设置值
     */
    operator fun set(obj: Any?, value: T?): Boolean {
        // Returns false when resolving or writing throws, for example on a value of the wrong
        // type; the error is logged.
        try {
            val field = mField
            if (field != null) {
                field.set(obj, value)
            }
            return true
        } catch (e: Throwable) {
            Logger.error(e)
        }
        return false
    }

}
