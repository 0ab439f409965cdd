/*
 * Lazily resolves and invokes a constructor of the target class, taking its parameter types from
 * the signature that matches the running SDK. The first access through isEmpty, isNotEmpty or
 * newInstance triggers a single lookup. A failed lookup is logged and leaves the handle empty for
 * good.
 */
package reflect.base

import app.util.Logger
import app.util.version.VersionCheck

import java.lang.reflect.Constructor

class ConstructorField<T> : BaseField() {
    /**
     * 有入参时为参数个数，否则为0
     */
    var argCount = 0
        private set
    private val TAG = ConstructorField::class.simpleName!!

    /**
     * 判断已有的函数是否可以用
     */
    private var ctr: Constructor<*>? = null
        get() {
            // isInit is set before searching, so a failed search isn't repeated; a version range
            // that doesn't match skips the search entirely.
            if (!isInit && field == null && isEnable()) {
                try {
                    isInit = true
                    val types = types
                    // An empty types array, which comes from having no mapping, selects the
                    // no-argument constructor.
                    field = if (types.isEmpty()) {
                        cls!!.getDeclaredConstructor()
                    } else {
                        argCount = types.size
                        cls!!.getDeclaredConstructor(*types)
                    }
                    field!!.isAccessible = true
                } catch (e: Throwable) {
                    Logger.debug(TAG, "not found Constructor of ${cls?.name} in sdk version ${VersionCheck.instance.sdkVersion()}")
                }
            }
            return field
        }

    fun isEmpty(): Boolean {
        return ctr == null
    }

    fun isNotEmpty(): Boolean {
        return ctr != null
    }

    /**
     * create new instance
     * @param params 输入参数
     * @return 失败时返回空
     */
    fun newInstance(vararg params: Any?): T? {
        return try {
            // Returns null when no constructor was resolved or when the invocation throws;
            // exceptions are swallowed.
            ctr?.newInstance(*params)
        } catch (ignored: Throwable) {
            null
        } as T?
    }

}
