/*
 * One SDK range plus the parameter types to use inside it, which BaseField consults to pick a
 * signature.
 */
package reflect.base

import android.os.Build

class ReflectInfo(var min: Int = 0, max: Int = 0, var types: Array<Class<*>?>) {
    var max: Int = 0

    init {
        //最高版本默认当前版本以后2个版本
        this.max = if (max != 0) max else Build.VERSION.SDK_INT + 2
    }

    /**
     * 判断当前版本是否在设定内
     * @return 是否可以使用
     */
    fun checkVersionRight(): Boolean {
        val nowVersion = Build.VERSION.SDK_INT

        var tmpMin = this.min
        // Recomputes the open upper bound in case max was set to 0 after construction.
        var tmpMax = if (this.max == 0) Build.VERSION.SDK_INT + 2 else this.max
        // Reversed bounds are swapped rather than rejected: min 31 with max 28 checks the range 28
        // to 31.
        if (tmpMin > tmpMax) {
            val mid = tmpMin
            tmpMin = tmpMax
            tmpMax = mid
        }
        return tmpMin <= nowVersion && nowVersion <= tmpMax
    }

    companion object {

        /**
         * An always-enabled entry with no parameter types.
         */
        val DEFAULT = ReflectInfo(0, 0, arrayOfNulls(0))
    }
}
