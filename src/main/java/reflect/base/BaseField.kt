/*
 * Holds the shared state of every reflective handle: the target class and member name that reflect
 * fills in, and a list of version-ranged signatures added through map or mapString. Subclasses
 * check isEnable at first use, and the method and constructor handles also read types to pick the
 * signature that matches the running SDK. Each subclass resolves its member only once, so every
 * map call must come before the first lookup.
 */
package reflect.base

import android.os.Build

import app.util.Logger

abstract class BaseField {
    /**
     * Target class, set by reflect; it stays null when the wrapped class could not be loaded.
     */
    var cls: Class<*>? = null
    /**
     * Subclasses set this before their single lookup attempt, so a failed lookup is never retried.
     */
    var isInit = false
    /**
     * Member name to look up, copied from the Kotlin property name by reflect; reading it before
     * reflect has run throws.
     */
    lateinit var name: String
    private val reflectInfoList = ArrayList<ReflectInfo>()

    /**
     * 判断是否有支持这个版本
     */
    fun isEnable(): Boolean {
        // With no mapping registered, every version is accepted; otherwise at least one range must
        // contain the running SDK.
        if (reflectInfoList.isEmpty()) return true
        for (reflectInfo in reflectInfoList) {
            if (reflectInfo.checkVersionRight()) return true
        }
        return false
    }

    /**
     * 返回当前版本的函数或者参数
     */
    val types: Array<Class<*>?>
        get() {
            // Returns an empty array when nothing is mapped or no range matches, and subclasses
            // treat that as a no-parameter member.
            if (reflectInfoList.isEmpty() || !isEnable()) return arrayOfNulls<Class<*>>(0)
            //过滤非当前版本
            val tmpList = ArrayList<ReflectInfo>()
            // Entries keep insertion order, so when ranges overlap the earliest map call wins.
            for (info in reflectInfoList) {
                if (info.checkVersionRight()) {
                    tmpList.add(info)
                }
            }
            //返回兼容当前版本的第一个
            return tmpList[0].types
        }

    /**
     * 映射当前函数或字段版本
     *
     * @param minVersion 最低支持版本,可不入参
     * @param maxVersion 最高支持版本 可不入参
     * @param signature  参数类型，当此参数为空时表示是字段
     */
    fun map(minVersion: Int = 0, maxVersion: Int = 0, signature: List<Class<*>?> = emptyList()): BaseField {
        // Takes the list's lock so concurrent registrations don't interleave, and returns this so
        // calls can be chained.
        synchronized(reflectInfoList) {
            reflectInfoList.add(ReflectInfo(minVersion, maxVersion, signature.toTypedArray()))
        }
        return this
    }

    /**
     * 根据字符串来映射函数参数
     * @param minVersion 最低支持版本,可不入参
     * @param maxVersion 最高支持版本 可不入参
     * @param signature  参数类型，当此参数为空时表示是字段
     * 如果是基本类型则返回like int.class,否则class
     */
    fun mapString(minVersion: Int = 0, maxVersion: Int = 0, signature: List<String>? = null): BaseField {
        // A null signature counts as empty, which registers an entry with no parameter types.
        val tmpList = signature ?: ArrayList()
        val tmpTypeList = ArrayList<Class<*>?>(tmpList.size)
        for (className in tmpList) {
            var tmpType: Class<*>? = null
            try {
                // Primitive names map to their TYPE class and other names go through
                // Class.forName; any failure leaves the entry null.
                tmpType = getBaseClassType(className) ?: Class.forName(className)
            } catch (ignored: Exception) {
            }
            tmpTypeList.add(tmpType)
        }
        //去掉当前版本找不到的类
        val foundTypeList: List<Class<*>?> = tmpTypeList.filterNotNull()
        // If any name failed to load, the whole signature is skipped and only logged, so a
        // signature citing a class absent on this SDK never matches. The log reads name, so
        // reflect must already have set it.
        if (foundTypeList.size < (signature?.size ?: 0)) {
            Logger.debug("BaseField", "mapString:" + name + " -> min:" + minVersion + ", max:" + maxVersion + " is not contain version " + Build.VERSION.SDK_INT)
            return this//版本太低没有对应参数
        }
        return map(minVersion, maxVersion, foundTypeList)
    }

    companion object {

        /**
         * Maps Java primitive keywords to their primitive Class objects and returns null for
         * anything else.
         */
        private fun getBaseClassType(baseClassType: String): Class<*>? {
            return when (baseClassType) {
                "int" -> Integer.TYPE
                "long" -> java.lang.Long.TYPE
                "boolean" -> java.lang.Boolean.TYPE
                "byte" -> java.lang.Byte.TYPE
                "short" -> java.lang.Short.TYPE
                "char" -> java.lang.Character.TYPE
                "float" -> java.lang.Float.TYPE
                "double" -> java.lang.Double.TYPE
                "void" -> Void.TYPE
                else -> null
            }
        }

        /**
         * Scans the wrapper object's own declared fields and gives each BaseField-backed property
         * the target class and its property name. Each property must therefore be named exactly
         * like the hidden member, for example mService.
         */
        fun reflect(obj: RBase, targetClass: Class<*>) {
            val sourceFields = obj.javaClass.declaredFields
            for (field in sourceFields) {
                field.isAccessible = true
                val baseField = field.get(obj)
                if (baseField is BaseField) {
                    baseField.cls = targetClass
                    baseField.name = field.name
                }
            }
        }
    }

}
