/*
 * Lazily resolves a declared method of the target class, using the property name and the parameter
 * types chosen for the running SDK, then invokes it. Every query goes through getMethod, which
 * tries the lookup once and caches the result. Later calls are therefore cheap, and a missing
 * method stays missing.
 */
package reflect.base

import app.util.Logger
import app.util.version.VersionCheck

import java.lang.reflect.Method
import java.lang.reflect.Modifier

class FunctionField<T>: BaseField() {
    private var method: Method? = null
    private val TAG = FunctionField::class.simpleName!!

    /**
     * 调用此函数
     * @param obj 输入自己
     * @param params 输入参数
     * @return 使用函数获取返回值
     */

    fun call(obj: Any? = null, vararg params: Any?): T? {
        // Pass null as obj for a static method. Invocation errors are logged and return null, the
        // same as a missing method, so null cannot tell a failure from a null result.
        try {
            val method = getMethod()
            if (method != null) {
                return method.invoke(obj, *params) as T?
            }
        } catch (e: Throwable) {
            Logger.error(e)
        }
        return null
    }

    fun getMethod(): Method? {
        // A failed lookup still sets isInit, so it is logged once and never retried.
        if (!isInit && method == null && isEnable()) {
            try {
                isInit = true
                // With nothing mapped, types is empty and only a no-parameter overload matches.
                method = cls!!.getDeclaredMethod(name, *types)
                method!!.isAccessible = true
            } catch (e: Throwable) {
                Logger.debug(TAG, "not found " + cls?.name + "." +name + " in sdk version ${VersionCheck.instance.sdkVersion()}")
            }

        }
        return method
    }

    /**
     * 获取此函数入参列表
     */
    fun getParamList(): Array<Class<*>?> {
        // Throws when the method could not be resolved, so check isNotEmpty first.
        return getMethod()!!.parameterTypes
    }

    fun isEmpty(): Boolean {
        return getMethod() == null
    }

    fun isNative():Boolean{
        // An unresolved method counts as modifiers 0 and reports false.
        return ((getMethod()?.modifiers ?: 0) and Modifier.NATIVE) != 0
    }

    fun isNotEmpty(): Boolean {
        return getMethod() != null
    }

}
